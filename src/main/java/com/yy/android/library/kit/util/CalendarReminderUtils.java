/*
 * Adds one event with a reminder through the Calendar content provider in three steps. It reads
 * the calendars and takes the first row's id, inserts the event, and then inserts a reminder keyed
 * by the new event's id. Without calendar permission the provider throws, and the catch turns that
 * into 500.
 */
package com.yy.android.library.kit.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.yy.android.library.kit.util.callback.ValueCallback;

import java.util.TimeZone;

/**
 * Inserts an event, with a reminder reminderMinutes before it, into the first calendar of the
 * phone. The callback gets 0 on success, else an error code (404: no calendar).
 */
public class CalendarReminderUtils {

    public static void addCalendarEvent(Context context, String title, String description, long startTime,
                                        long endTime, int reminderMinutes, ValueCallback<Integer> callback) {
        try {
            long calendarId = -1;
            // No selection or sort order, so "first" is whichever calendar row the provider
            // returns first.
            try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) calendarId = cursor.getLong(0);
            }
            // -1 remains when the cursor is null or has no rows.
            if (calendarId < 0) {
                callback.onResult(404);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            // Marks the event as having alarms, to match the reminder row added below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider needs a time zone for an event insert; DTSTART and DTEND are epoch
            // milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                callback.onResult(500);
                return;
            }
            ContentValues reminder = new ContentValues();
            // parseId reads the new event's row id from the end of the returned uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            // 0 is reported once the reminder insert returns without throwing, whatever uri it
            // gives back.
            callback.onResult(0);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(500);
        }
    }
}
