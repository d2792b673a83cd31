package com.solvera.xiti.ad;

import static com.solvera.xiti.ad.DeviceJobsTest.pageGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.solvera.xiti.activity.BaseWebViewActivity;
import com.solvera.xiti.activity.MainActivity;
import com.solvera.xiti.ad.calendar.CalendarEvent;
import com.solvera.xiti.ad.calendar.CalendarReminderManager;
import com.solvera.xiti.upgrade.PermissionGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Calendar reminders from the page: the permission, add, update, find and delete; the RRULE from an event. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /** Test stand-in for the system calendar provider (com.android.calendar), which Robolectric lacks. */
    public static class CalendarStandIn extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName,"
                    + " calendar_color, calendar_access_level, visible, calendar_timezone, canModifyTimeZone, sync_events,"
                    + " ownerAccount, canOrganizerRespond, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes)");
            db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description, eventLocation,"
                    + " displayColor, eventStatus, dtstart, dtend, duration, eventTimezone, eventEndTimezone, allDay, accessLevel,"
                    + " availability, hasAlarm, rrule, rdate, hasAttendeeData, lastDate, organizer, isOrganizer)");
            db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id INTEGER, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            return db.query(path.get(0), projection, path.size() > 1 ? "_id=" + path.get(1) : selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static final String[] CALENDAR = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private BaseWebViewActivity.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        main = DeviceJobsTest.mainPage();
        bridge = DeviceJobsTest.bridge(main);
    }

    private List<String> column(Uri uri, String name) {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, new String[]{name}, null, null, "_id")) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(CALENDAR), Arrays.asList(asked.requestedPermissions));
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
    }

    @Test
    public void pageAddsUpdatesAndDeletesAReminderAfterAskingThePermission() {
        shadowOf(app).denyPermissions(CALENDAR);
        bridge.addCalendarEvent("c1", "{\"title\":\"签到\",\"description\":\"d1\",\"startTime\":1735700400000,"
                + "\"repeatRule\":\"1\",\"repeatCount\":5,\"advanceTimes\":[5,30]}");
        shadowOf(app).grantPermissions(CALENDAR);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("1", pageGot(main, "19", "c1"));
        assertEquals(Arrays.asList("签到"), column(CalendarContract.Events.CONTENT_URI, "title"));
        assertEquals(Arrays.asList("FREQ=DAILY;INTERVAL=1;COUNT=5"), column(CalendarContract.Events.CONTENT_URI, "rrule"));
        assertEquals(Arrays.asList("5", "30"), column(CalendarContract.Reminders.CONTENT_URI, "minutes"));

        long id = CalendarReminderManager.getInstance().queryEventByTitleAndDesc(app, "签到", "d1").getEventId();
        bridge.addCalendarEvent("c2", "{\"eventId\":" + id + ",\"title\":\"签到\",\"description\":\"d1\","
                + "\"startTime\":1735704000000,\"advanceTimes\":[10],\"advanceTimeTag\":\"1\"}");
        assertEquals("1", pageGot(main, "19", "c2"));
        assertEquals(Arrays.asList("1735704000000"), column(CalendarContract.Events.CONTENT_URI, "dtstart"));
        assertEquals(Arrays.asList("10"), column(CalendarContract.Reminders.CONTENT_URI, "minutes"));

        bridge.delCalendarEventWithTitle("c3", "签到", "d1");
        assertEquals("1", pageGot(main, "20", "c3"));
        assertTrue(column(CalendarContract.Events.CONTENT_URI, "title").isEmpty());
        assertTrue(column(CalendarContract.Reminders.CONTENT_URI, "minutes").isEmpty());
    }

    @Test
    public void refusedPermissionAnswersFailureAndShowsTheGuide() {
        shadowOf(app).denyPermissions(CALENDAR);
        bridge.delCalendarEventWithTitle("c4", "签到", "d1");
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("0", pageGot(main, "20", "c4"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repeatRuleFromTheEvent() {
        Calendar start = Calendar.getInstance();
        start.set(2025, Calendar.JANUARY, 15, 9, 0); // a Wednesday
        String[][] cases = {{"2", "0", "0", "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=WE"},
                {"3", "0", "0", "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=15"},
                {"FR", "0", "1738368000000", "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=FR;UNTIL=20250201T000000Z"},
                {"1", "3", "1738368000000", "FREQ=DAILY;INTERVAL=1;COUNT=3"}, // COUNT and UNTIL never together
                {"9", "0", "0", null}};
        for (String[] c : cases) {
            CalendarEvent event = new CalendarEvent();
            event.setTitle("r" + c[0]);
            event.setStartTime(start.getTimeInMillis());
            event.setRepeatRule(c[0]);
            event.setRepeatCount(Integer.parseInt(c[1]));
            event.setRepeatDeadline(Long.parseLong(c[2]));
            long id = CalendarReminderManager.getInstance().addCalendarEvent(app, event);
            assertEquals(c[0], c[3], column(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), "rrule").get(0));
        }
    }
}
