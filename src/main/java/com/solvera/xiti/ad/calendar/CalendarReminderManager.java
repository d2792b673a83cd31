/*
 * Stores app reminders in the Android calendar provider under one local calendar account that the
 * app owns. addCalendarEvent finds or creates that account (query first, then insert as a sync
 * adapter), builds the event row with buildEventContentValues, which may fill defaults and a
 * recurrence rule from buildRRule, inserts it, then adds reminder rows. If the reminders fail, the
 * event is deleted again. Update, delete and title-plus-description lookup work on the same event
 * and reminder tables. Failure is reported as -1 or null, and exceptions, including missing
 * calendar permissions, are caught and printed. The account name and display name are shared
 * static state set once by the constructor.
 */
package com.solvera.xiti.ad.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.solvera.xiti.R;
import com.solvera.xiti.app.LMApplication;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 系统日历接入管理类
 */
public class CalendarReminderManager {
    private static final String TAG = "CalendarReminderManager";

    private static CalendarReminderManager instance;
    /**
     * Parsed with Color.parseColor only when the account is created.
     */
    private static String accentColor = "#fe7f1d";
    /**
     * Unlike accountName and displayName, this is never replaced, so the calendar's NAME is always
     * AppConstants.APP_DIR_NAME.
     */
    private static String calendarName = AppConstants.APP_DIR_NAME;
    /**
     * Replaced by the package name in the constructor. It is both the lookup key in
     * queryCalendarAccountId and the owner written in createCalendarAccount.
     */
    private static String accountName = AppConstants.APP_DIR_NAME;
    /**
     * Becomes the app_name string and is also the default event location in
     * buildEventContentValues.
     */
    private static String displayName = AppConstants.APP_DIR_NAME;


    /**
     * The trailing index comments only record positions. buildEventFromCursor looks columns up by
     * name, so reordering this array does not change what it reads.
     */
    private final static String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Events.CALENDAR_ID, //0
            CalendarContract.Events.TITLE, //1
            CalendarContract.Events.DESCRIPTION, //2
            CalendarContract.Events.EVENT_LOCATION, //3
            CalendarContract.Events.DISPLAY_COLOR, //4
            CalendarContract.Events.STATUS, //5
            CalendarContract.Events.DTSTART, //6
            CalendarContract.Events.DTEND, //7
            CalendarContract.Events.DURATION, //8
            CalendarContract.Events.EVENT_TIMEZONE, //9
            CalendarContract.Events.EVENT_END_TIMEZONE, //10
            CalendarContract.Events.ALL_DAY, // 11
            CalendarContract.Events.ACCESS_LEVEL, // 12
            CalendarContract.Events.AVAILABILITY, // 13
            CalendarContract.Events.HAS_ALARM, // 14
            CalendarContract.Events.RRULE,//15
            CalendarContract.Events.RDATE,//16
            CalendarContract.Events.HAS_ATTENDEE_DATA,//17
            CalendarContract.Events.LAST_DATE,//18
            CalendarContract.Events.ORGANIZER,//19
            CalendarContract.Events.IS_ORGANIZER,//20
            CalendarContract.Events._ID,//21
    };
    /**
     * Limits the reminder query to these four columns. Only MINUTES is read from the result.
     */
    private final static String[] REMINDER_PROJECTION = new String[] {
            CalendarContract.Reminders._ID,//0
            CalendarContract.Reminders.EVENT_ID,//1
            CalendarContract.Reminders.MINUTES,//2
            CalendarContract.Reminders.METHOD,//3

    };


    /**
     * If either lookup throws, the fields keep AppConstants.APP_DIR_NAME. A later change of
     * package name would therefore no longer match an account that already exists.
     */
    private CalendarReminderManager() {
        try {
            this.accountName = LMApplication.getInstance().getPackageName();
            this.displayName = LMApplication.getInstance().getApplicationContext().getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "CalendarReminderManager init AccountName:" + this.accountName
                + ", displayName:" + this.displayName, false);
    }


    public static synchronized CalendarReminderManager getInstance() {
        if (instance == null) {
            instance = new CalendarReminderManager();
        }
        return instance;
    }


    /**
     * 获取日历账户的ID，如果为-1表示获取失败
     *
     * @return
     */
    public long obtainCalendarAccountId(Context context) {
        // Stays -1 if querying or creating throws, so callers only need to check for a negative
        // value.
        long accountId = -1;
        try {
            accountId = queryCalendarAccountId(context);
            // Creation is attempted only when the lookup returns a negative id.
            if (accountId < 0) {//查询不到,即不存在 创建账号
                accountId = createCalendarAccount(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "obtainCalendarAccountID accountId:" + accountId, false);
        return accountId;
    }


    /**
     * 查询是否存在此账户，如果不存在则返回-1,存在返回对应的ID
     *
     * @return
     */
    private long queryCalendarAccountId(Context context) {
        long accountId = -1;
        Cursor calendarCursor = null;
        try {
            // An account is matched by name and local account type together. If several rows
            // match, only the first one is used.
            final String selectStr = "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                    + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
            final String selectArgs[] = new String[]{
                    accountName,
                    CalendarContract.ACCOUNT_TYPE_LOCAL
            };
            calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    null, selectStr, selectArgs, null);
            if (null != calendarCursor) {
                if (calendarCursor.getCount() > 0) {
                    calendarCursor.moveToFirst();
                    // The _ID is read as an int and widened to long. The name fields that follow
                    // are read only for the log.
                    accountId = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String name = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    String accountName = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    String displayName = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    Logger.i(TAG, "checkCalendarAccount id:" + accountId + ", name:" + name
                            + ", accountName:" + accountName + ", displayName:" + displayName, false);
                } else {
                    Logger.i(TAG, "checkCalendarAccount account not exist 2...", false);
                    accountId = -1;
                }
            } else {
                Logger.i(TAG, "checkCalendarAccount account not exist 1...", false);
                accountId = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
        return accountId;
    }


    /**
     * 创建日历账号
     *
     * @return
     */
    private long createCalendarAccount(Context context) {
        // Exceptions are not caught here, so they reach obtainCalendarAccountId, which catches
        // them and returns -1.
        long accountId = -1;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, this.calendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, this.accountName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, this.displayName);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(this.accentColor));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, this.accountName);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        values.put(CalendarContract.Calendars.MAX_REMINDERS, 8);
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4");
        values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        // The reminder, availability and attendee lists are comma-separated type codes that the
        // provider stores as text.
        values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2");

        Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
        // The provider accepts inserts into the Calendars table only from a sync adapter. So the
        // URI carries CALLER_IS_SYNCADAPTER together with the account name and type parameters it
        // requires.
        calendarsUri = calendarsUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "calendar_location").build();
        Uri insertRet = context.getContentResolver().insert(calendarsUri, values);
        if (insertRet != null) {
            // The new row id is the last path segment of the returned URI. A null URI leaves -1.
            accountId = ContentUris.parseId(insertRet);
        }
        Logger.i(TAG, "createCalendarAccount acctountId：" + accountId, false);
        return accountId;
    }


    /**
     * 添加日程
     *
     * @param event
     * @return
     */
    public long addCalendarEvent(Context context, CalendarEvent event) {
        // Runs before any event work, so a missing calendar permission or a failed account
        // creation stops here with -1.
        final long accountId = obtainCalendarAccountId(context);
        if (accountId < 0) {
            Logger.i(TAG, "addCalendarEvent failed,can not get accountId....", false);
            return -1;
        }
        long eventId = -1;
        try {
            // Can change the caller's event: it fills a blank location and a missing start or end
            // time in place.
            ContentValues addEventContentValue = buildEventContentValues(event);
            if (addEventContentValue == null) {
                Logger.i(TAG, "addCalendarEvent failed,consultEventContentValue is null...", false);
                return -1;
            }
            // CALENDAR_ID is added after the values are built because the values builder does not
            // know the account.
            addEventContentValue.put(CalendarContract.Events.CALENDAR_ID, accountId);

            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,
                    addEventContentValue);
            if (null == eventUri) {
                Logger.i(TAG, "addCalendarEvent failed,insert eventUri is null...", false);
                return -1;
            }
            eventId = ContentUris.parseId(eventUri);
            //保存提醒
            long reminderRet = addEventReminders(context, eventId, event.getAdvanceTimes());
            if (reminderRet < 0) {//提醒没存上：不留下这条日程
                deleteCalendarEvent(context, eventId);
            }
            eventId = reminderRet;

        } catch (Exception e) {
            e.printStackTrace();
            // An exception after a successful insert deletes the partly written event. An
            // exception before the insert leaves eventId at -1, so nothing is deleted.
            if (eventId >= 0) {
                deleteCalendarEvent(context, eventId);
                eventId = -1;
            }
        }
        Logger.i(TAG, "addCalendarEvent eventId：" + eventId, false);
        return eventId;
    }


    /**
     * 保存日程提醒,比如：提前10分钟，提前2天等
     *
     * @param context
     * @param eventId
     * @param advanceTimes
     * @return
     */
    private long addEventReminders(Context context, long eventId, List<Integer> advanceTimes) {
        // One ContentValues object is reused, and only MINUTES is overwritten on each pass. So
        // every row gets the same event id and the alert method.
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = null;
        // For example, [10, 1440] inserts two reminder rows, 10 and 1440 minutes before the start.
        // A null or empty list inserts a single reminder at the start time.
        if (advanceTimes != null && !advanceTimes.isEmpty()) {
            for (Integer minute : advanceTimes) {
                // 提前几分钟有提醒
                reminderValues.put(CalendarContract.Reminders.MINUTES, minute);
                uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                if (uri == null) {
                    // Stops at the first failed insert, and rows inserted before it stay. In the
                    // add path they are removed when the event is deleted.
                    break;
                }
            }
        } else {
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
            uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        }
        // Only the last insert result is checked. After a break that is the failed one, so any
        // failure gives -1.
        if (uri == null) {
            Logger.i(TAG, "addCalendarEvent failed,insert reminderUri is null...", false);
            return -1;
        }
        return eventId;
    }


    /**
     * 更新日历事件，返回事件的eventId,如果失败返回-1
     *
     * @param event
     * @return
     */
    public long updateCalendarEvent(Context context, final long eventId, CalendarEvent event) {
        // Nothing is written when the id is negative or the event is null.
        if (eventId < 0 || event == null) {//参数错误
            Logger.i(TAG, "updateCalendarEvent failed,params error....", false);
            return -1;
        }
        try {
            ContentValues updateEventContentValue = buildEventContentValues(event);
            if (updateEventContentValue == null) {
                Logger.i(TAG, "updateCalendarEvent failed,consultEventContentValue is null...", false);
                return -1;
            }

            String[] selectionArgs = {String.valueOf(eventId)};
            // The row count is only logged. The method still returns eventId when no row matched.
            long updatedEventRet = context.getContentResolver().update(CalendarContract.Events.CONTENT_URI,
                    updateEventContentValue, "(" + CalendarContract.Events._ID + " = ?)", selectionArgs);

            //删除之前的提醒
            if ("1".equals(event.getAdvanceTimeTag())) {//需要删除掉原来的提前提醒
                int delRet = context.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI,
                        "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", new String[]{
                                String.valueOf(eventId)
                        });
                Logger.i(TAG, "updateCalendarEvent need del old advance time,delRet:" + delRet, false);
            }
            //保存提醒
            long addAdvanceRet = addEventReminders(context, eventId, event.getAdvanceTimes());
            Logger.i(TAG, "updateCalendarEvent updatedEventRet：" + updatedEventRet
                    + ", addAdvanceRet:" + addAdvanceRet, false);

        } catch (Exception e) {
            Logger.i(TAG, "updateCalendarEvent exception...", false);
            e.printStackTrace();
            return -1;
        }
        return eventId;
    }


    /**
     * 删除失败返回-1，否则返回删除的日程数与提醒数之和的一半
     *
     * @param eventId
     * @return
     */
    public int deleteCalendarEvent(Context context, final long eventId) {
        // Events are deleted before reminders. Each delete matches on the event id, so an id that
        // does not exist deletes nothing and returns 0.
        try {
            //删除对应的日程
            int delEventRet = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    "(" + CalendarContract.Events._ID + " = ?)", new String[]{String.valueOf(eventId)});
            //删除对应的提醒
            int delReminderRet = context.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI,
                    "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", new String[]{String.valueOf(eventId)});
            // Integer division. For example, one event and two reminders give (1 + 2) / 2 = 1, and
            // one event with one reminder also gives 1.
            return (delEventRet + delReminderRet) / 2;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * The cursor must already point at a row and include the columns read here, which
     * EVENT_PROJECTION provides. Any failure returns null instead of a partly filled event.
     */
    private CalendarEvent buildEventFromCursor(Context context, Cursor eventCursor) {
        try {
            CalendarEvent existEvent = new CalendarEvent();
            long eventId = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events._ID));
            existEvent.setEventId(eventId);
            existEvent.setTitle(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE)));
            existEvent.setDescription(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
            existEvent.setEventLocation(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
            existEvent.setStartTime(eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART)));
            existEvent.setEndTime(eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND)));
            existEvent.setRepeatRule(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE)));
            // Reminders live in a separate table, so each event built costs one more query.
            existEvent.setAdvanceTimes(queryAdvanceReminders(context, eventId));
            return existEvent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private List<Integer> queryAdvanceReminders(Context context, final long eventId) {
        // Returns null, not an empty list, when the event has no reminders or the query fails.
        List<Integer> advanceTimes = null;
        Cursor reminderCursor = null;
        try {
            String[] reminderSelectionArgs = {String.valueOf(eventId)};
            reminderCursor = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    REMINDER_PROJECTION, "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", reminderSelectionArgs,
                    null);
            if (reminderCursor != null && reminderCursor.getCount() > 0) {
                //提前提醒
                advanceTimes = new ArrayList<>();
                // A new cursor starts before the first row, so moveToNext visits every row,
                // starting with the first.
                while (reminderCursor.moveToNext()) {
                    advanceTimes.add(reminderCursor.getInt(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reminderCursor != null) {
                reminderCursor.close();
            }
        }
        Logger.i(TAG, "queryAdvanceReminderWithEventId advanceTimes:" + advanceTimes, false);
        return advanceTimes;
    }


    /**
     * 根据标题和描述查询日程，没有则返回null
     *
     * @param title
     * @param description
     * @return
     */
    public CalendarEvent queryEventByTitleAndDesc(Context context, String title, String description) {
        CalendarEvent existInfo = null;
        Cursor eventCursor = null;
        try {
            // Both fields must match exactly. When several events match, only the first row
            // returned is used.
            final String selectStr = "((" + CalendarContract.Events.TITLE + " = ?) AND ("
                    + CalendarContract.Events.DESCRIPTION + " = ?))";
            final String selectArgs[] = new String[]{
                    title,
                    description
            };
            // EVENT_PROJECTION supplies the columns that buildEventFromCursor reads by name.
            eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    EVENT_PROJECTION, selectStr, selectArgs, null);
            if (eventCursor != null) {
                if (eventCursor.getCount() > 0) {
                    eventCursor.moveToFirst();
                    existInfo = buildEventFromCursor(context, eventCursor);
                }
            } else {//不存在日程
                Logger.i(TAG, "queryEventWithTitleAndDesc no event exist....return", false);
                existInfo = null;
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            existInfo = null;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        Logger.i(TAG, "queryEventWithTitleAndDesc existInfo:" + existInfo, false);
        return existInfo;
    }


    /**
     * A blank title returns null, and every caller treats that as failure.
     */
    private ContentValues buildEventContentValues(CalendarEvent event) {
        if (StringUtil.isNull(event.getTitle())) {//必须先设置标题
            Logger.i(TAG, "consultEventContentValue title is null,return....", false);
            return null;
        }
        // The defaults are written back onto the event itself, so the caller's object keeps them
        // after the call.
        if (StringUtil.isNull(event.getEventLocation())) {
            event.setEventLocation(displayName);//设置为APP名称
            Logger.i(TAG, "consultEventContentValue location is null,repair....", false);
        }
        if (event.getStartTime() <= 0) {
            event.setStartTime(System.currentTimeMillis());
            Logger.i(TAG, "consultEventContentValue startTime <= 0,repair....", false);
        }
        if (event.getEndTime() <= 0) {
            // For example, start 1,000,000 ms with no end time gives an end of 1,060,000 ms.
            event.setEndTime(event.getStartTime() + (60 * 1000));//默认结束时间，开始时间延后1分钟
            Logger.i(TAG, "consultEventContentValue endTime <= 0,repair....", false);
        }
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
        values.put(CalendarContract.Events.DTEND, event.getEndTime());
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT);
        values.put(CalendarContract.Events.STATUS, 0);
        // HAS_ALARM is always 1 because the add and update paths both write at least one reminder
        // row for the event.
        values.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒

        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        //重复规则
        if (!StringUtil.isNull(event.getRepeatRule())) {
            String rrule = buildRRule(event.getStartTime(), event.getRepeatRule(),
                    event.getRepeatCount(), event.getRepeatDeadline());
            if (!StringUtil.isNull(rrule)) {
                values.put(CalendarContract.Events.RRULE, rrule);
            }
        }
        return values;
    }


    /**
     * 传入重复规则，生成组装好的rrule
     *
     * @param startTime      开始时间：当传入为每周、每月的时候启用
     * @param repeatCount    重复次数
     * @param repeatRule     重复规则
     * @param repeatDeadline 重复截止时间
     * @return
     */
    private String buildRRule(long startTime, String repeatRule, int repeatCount,
                              long repeatDeadline) {
        String fullRule = null;
        // Codes "1", "2" and "3" mean daily, weekly and monthly. The two-letter codes mean weekly
        // on that fixed weekday. Any other code returns null.
        if ("1".equals(repeatRule)) {//每天
            fullRule = "FREQ=DAILY;INTERVAL=1";
        } else if ("2".equals(repeatRule)) {//每周
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=";
        } else if ("3".equals(repeatRule)) {//每月
            fullRule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=";
        } else if ("MO".equals(repeatRule)) {//每周的周一
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO";
        } else if ("TU".equals(repeatRule)) {//每周的周二
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU";
        } else if ("WE".equals(repeatRule)) {//每周的周三
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=WE";
        } else if ("TH".equals(repeatRule)) {//每周的周四
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TH";
        } else if ("FR".equals(repeatRule)) {//每周的周五
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=FR";
        } else if ("SA".equals(repeatRule)) {//每周的周六
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SA";
        } else if ("SU".equals(repeatRule)) {//每周的周日
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SU";
        }
        if (StringUtil.isNull(fullRule)) {
            Logger.i(TAG, "getFullRRuleForRRule fullRule is null,return....", false);
            return null;
        }
        String retRule = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.delete(0, builder.length());
            builder.append(fullRule);
            // The switch compares the whole rule string, so only codes "2" and "3" reach a case.
            // Their rules end in an empty BYDAY= or BYMONTHDAY=, which is filled from startTime.
            switch (fullRule) {
                case "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=":
                    builder.append(RRuleFormatter.formatWeekDay(startTime));//开始时间所在的星期几
                    break;
                case "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=":
                    builder.append(RRuleFormatter.formatMonthDay(startTime));//每月号数
                    break;
                default:
                    break;
            }

            // COUNT takes priority over UNTIL. For example, rule "1" with count 5 gives
            // "FREQ=DAILY;INTERVAL=1;COUNT=5", and the deadline is ignored. With count 0 and a
            // positive deadline, UNTIL is appended. With neither, the rule repeats with no end.
            if (repeatCount > 0) {//设置了重复次数
                builder.append(";COUNT=");
                builder.append(repeatCount);
            } else if (repeatDeadline > 0) {//设置了重复截断时间（RFC 5545：COUNT与UNTIL不能同时出现）
                builder.append(";UNTIL=");
                builder.append(RRuleFormatter.formatUntil(repeatDeadline));
            }

            retRule = builder.toString();
            Logger.i(TAG, "getFullRRuleForRRule retRule:" + retRule, false);

        } catch (Exception e) {
            e.printStackTrace();
            retRule = null;
        }
        return retRule;
    }



}
