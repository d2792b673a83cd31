/*
 * Listener that reports, by id, whether a reminder was added or removed.
 */
package com.solvera.xiti.ad.calendar;

public interface ReminderListener {

    void onReminderAdded(String id, boolean success);
    void onReminderRemoved(String id, boolean success);
}
