package com.i61.draw.promote.tech_app_ad_promotion.common.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Writes a one-hour event, with a reminder, into the device's first calendar.
 */
public class CalendarUtils {

    /**
     * @param rule RRULE of the repeat, or null for a single event
     * @return false when the device has no calendar or the write fails
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long startMillis,
                                           String rule, int reminderMinutes) {
        long calendarId = -1;
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (TextUtils.isEmpty(rule)) {
            event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000);
        } else {
            event.put(CalendarContract.Events.RRULE, rule);
            event.put(CalendarContract.Events.DURATION, "PT1H");
        }
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
