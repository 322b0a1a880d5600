/*
 * Keeps one pending alarm per reminder kind: booking (type 0), club event (1) and my event (2).
 * Each alarm fires a prebuilt notification a chosen lead time before the next matching item
 * starts. Each kind's lead time is stored in preferences as an enum name. Saving one records an
 * analytics event and calls syncReminders, which reruns the whole schedule on a background thread.
 * Each pass queries the content provider for the earliest item whose reminder time is still ahead,
 * builds its notification, and sets or cancels the alarm. The type int is also the PendingIntent
 * request code, so a newer schedule for a kind replaces the older one.
 */
package nl.jalrivio.knltb.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.model.KnltbBookingSelection;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.fenralix.gtm.helper.TagHelper;
import nl.fenralix.util.PrefUtils;

public class ReminderHelper {

    /**
     * Preference keys that hold each reminder kind's interval name; the int types map to them as
     * 0, 1 and any other value.
     */
    private static final String ARG_TYPE_BOOKING = "type_booking";
    private static final String ARG_TYPE_CLUB_EVENTS = "type_club_events";
    private static final String ARG_TYPE_MY_EVENTS = "type_my_events";

    /**
     * Extra keys put on both the alarm broadcast and the notification's tap intent: the int type
     * and the item id string.
     */
    public static String REMINDER_TYPE = "reminder_type";
    public static String ITEM_ID = "item_id";

    private ReminderHelper() {
    }


    /**
     * Type 0 maps to bookings, 1 to club events and every other value to my events. Saves the
     * interval's enum name and then reschedules all three kinds, not only the changed one. It
     * returns before the new alarms are set, because the rescheduling runs on its own thread.
     */
    public static void setNotificationInterval(int type, NotificationInterval notificationInterval) {
        String typeString;
        if(type == 0) {
            Tracking.sendEvent(Tracking.Category.SETTINGS, Tracking.Action.REMINDER_BOOKING, "");
            typeString = ARG_TYPE_BOOKING;
        } else if(type == 1) {
            Tracking.sendEvent(Tracking.Category.SETTINGS, Tracking.Action.REMINDER_CLUB_EVENT, "");
            typeString = ARG_TYPE_CLUB_EVENTS;
        } else {
            Tracking.sendEvent(Tracking.Category.SETTINGS, Tracking.Action.REMINDER_MY_EVENT, "");
            typeString = ARG_TYPE_MY_EVENTS;
        }

        PrefUtils.setStringPref(typeString, notificationInterval.name());

        syncReminders();
    }

    /**
     * Uses the same type mapping as setNotificationInterval, so any type other than 0 or 1 reads
     * the my-events setting.
     */
    public static NotificationInterval getNotificationInterval(int type) {
        final String typeString;
        if(type == 0) {
            typeString = ARG_TYPE_BOOKING;
        } else if(type == 1) {
            typeString = ARG_TYPE_CLUB_EVENTS;
        } else {
            typeString = ARG_TYPE_MY_EVENTS;
        }
        return getNotificationInterval(typeString);
    }

    private static NotificationInterval getNotificationInterval(String type) {
        String typeString = PrefUtils.getStringPref(type, NotificationInterval.DISABLED.name());
        // A key that was never stored yields DISABLED; valueOf throws IllegalArgumentException
        // when the stored string is not a constant name of NotificationInterval.
        return NotificationInterval.valueOf(typeString);
    }

    /**
     * Runs on a new thread because it queries the content provider. Every call starts its own
     * thread, and the scheduling work of overlapping calls runs one at a time.
     */
    public static void syncReminders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleNotifications();
            }
        }).start();
    }

    @WorkerThread
    private static synchronized void scheduleNotifications() {
        Log.d("zzz", "scheduleNotifications ");
        scheduleNextBookingNotification();
        scheduleNextEventNotifications();
    }

    private static void scheduleNextBookingNotification() {
        NotificationInterval notificationInterval = getNotificationInterval(ARG_TYPE_BOOKING);

        // Disabled cancels any booking alarm left from an earlier setting, so turning the reminder
        // off takes effect on this pass.
        if (notificationInterval == NotificationInterval.DISABLED) {
            cancelNotification(0);
            Log.d("zzz", "scheduleNextBookingNotification disabled!");
            return;
        }

        final ContentResolver contentResolver = KnltbApp.getAppContext().getContentResolver();
        long notificationTimeDelta = notificationInterval.getNotificationTimeDelta();

        KnltbBookingSelection selection = new KnltbBookingSelection();
        // date holds the booking's day at 00:00 and start_date its start time on 1 January 1970,
        // so the start is their sum less that 1 January's midnight. The delta is added to
        // currentTimeMillis, so it is in milliseconds. Only bookings whose reminder time still
        // lies ahead qualify. With a one-hour delta at 10:00, a booking must start after 11:00;
        // one at 12:00 fires at 11:00. The cast keeps the sum's comparison an integer one.
        final long midnight1970 = -TimeZone.getDefault().getOffset(0);
        selection.addGreaterThan("CAST(date + start_date AS INTEGER)", System.currentTimeMillis() + notificationTimeDelta + midnight1970);
        // The LIMIT rides in the sort-order argument, so the cursor holds at most the earliest
        // qualifying booking.
        final Cursor cursor = contentResolver.query(
            KnltbBookingColumns.CONTENT_URI, new String[] {"id", "date", "start_date"},
            selection.sel(), selection.args(), "date + start_date ASC LIMIT 1"
        );
        // A null cursor leaves whatever booking alarm was set before untouched.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Undoes the midnight1970 shift used in the selection, giving the real start in epoch
            // milliseconds.
            final long bookingStartAt = cursor.getLong(cursor.getColumnIndex("date"))
                    + cursor.getLong(cursor.getColumnIndex("start_date")) - midnight1970;
            final String bookingId = cursor.getString(cursor.getColumnIndex("id"));

            // The alarm time is in the future here, because the selection required the start minus
            // the delta to be after now.
            scheduleNotification(0, bookingId, ReminderHelper.getNotification(0, null, bookingStartAt, bookingId), bookingStartAt - notificationTimeDelta);
            Log.d("zzz", "scheduled booking for " + new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(bookingStartAt - notificationTimeDelta)));
        } else {
            // No upcoming booking: clears any earlier alarm so it cannot fire for a booking that
            // is gone or already past its reminder time.
            cancelNotification(0);
        }
        cursor.close();
    }

    private static void scheduleNextEventNotifications() {
        // Runs first because its result decides whether the club-event query below skips my
        // events.
        boolean scheduledMyEvent = scheduleNextMyEventNotifications();

        NotificationInterval notificationInterval = getNotificationInterval(ARG_TYPE_CLUB_EVENTS);

        // Only the club alarm is cancelled; the my-events alarm set just above stays.
        if (notificationInterval == NotificationInterval.DISABLED) {
            cancelNotification(1);
            return;
        }

        final ContentResolver contentResolver = KnltbApp.getAppContext().getContentResolver();
        long notificationTimeDelta = notificationInterval.getNotificationTimeDelta();

        KnltbEventSelection selection = new KnltbEventSelection();
        // start_at is compared directly in epoch milliseconds. With a two-hour delta at 18:00, an
        // event at 21:00 qualifies and gets an alarm at 19:00, while one at 19:30 is skipped.
        selection.addGreaterThan("start_at", System.currentTimeMillis() + notificationTimeDelta);
        // While my-events reminders are enabled, events in my events are excluded here, so one
        // event never gets both reminders. The flag only reflects that the setting is enabled, not
        // that a my-event was found. An unset flag (null) counts as not in my events; the cast
        // keeps the column's integer comparison.
        if (scheduledMyEvent) {
            selection.and().addNotEquals("CAST(ifnull(knltb_event.added_to_my_events, 0) AS INTEGER)", true);
        }
        final Cursor cursor = contentResolver.query(
                KnltbEventColumns.CONTENT_URI, new String[] {"id", "title", "start_at"},
                selection.sel(), selection.args(), "start_at ASC LIMIT 1"
        );
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            final long eventStartAt = cursor.getLong(cursor.getColumnIndex("start_at"));
            String eventName = cursor.getString(cursor.getColumnIndex("title"));
            final String eventId = cursor.getString(cursor.getColumnIndex("id"));

            // Request code 1 keeps this alarm apart from the booking (0) and my-event (2) alarms.
            scheduleNotification(1, eventId, ReminderHelper.getNotification(1, eventName, eventStartAt, eventId), eventStartAt - notificationTimeDelta);
        } else {
            cancelNotification(1);
        }
        cursor.close();
    }

    private static boolean scheduleNextMyEventNotifications() {
        NotificationInterval notificationInterval = getNotificationInterval(ARG_TYPE_MY_EVENTS);
        boolean shouldExcludeMyEvents = false;

        if (notificationInterval == NotificationInterval.DISABLED) {
            cancelNotification(2);
            return shouldExcludeMyEvents;
        }
        shouldExcludeMyEvents = true;

        final ContentResolver contentResolver = KnltbApp.getAppContext().getContentResolver();
        long notificationTimeDelta = notificationInterval.getNotificationTimeDelta();

        KnltbEventSelection selection = new KnltbEventSelection();
        selection.addGreaterThan("start_at", System.currentTimeMillis() + notificationTimeDelta);
        // Restricts to events marked as added to my events, which is exactly the set the
        // club-event query leaves out while this method returns true.
        selection.and().addedToMyEvents(true);
        final Cursor cursor = contentResolver.query(
                KnltbEventColumns.CONTENT_URI, new String[] {"id", "title", "start_at"},
                selection.sel(), selection.args(), "start_at ASC LIMIT 1"
        );
        // A null cursor keeps the previous my-event alarm but still reports the setting as
        // enabled.
        if (cursor == null) {
            return shouldExcludeMyEvents;
        }
        if (cursor.moveToFirst()) {
            final long eventStartAt = cursor.getLong(cursor.getColumnIndex("start_at"));
            String eventName = cursor.getString(cursor.getColumnIndex("title"));
            final String eventId = cursor.getString(cursor.getColumnIndex("id"));

            scheduleNotification(2, eventId, ReminderHelper.getNotification(2, eventName, eventStartAt, eventId), eventStartAt - notificationTimeDelta);
        } else {
            cancelNotification(2);
        }
        cursor.close();

        return shouldExcludeMyEvents;
    }

    /**
     * Type 0 picks the booking text, 2 the my-event text, and 1 or any other value the club-event
     * text.
     */
    private static Notification getNotification(int type, String title, long time, String id) {

        int stringId;

        switch (type) {
            case 0:
                stringId = R.string.notification_booking_reminder;
                break;
            case 2:
                stringId = R.string.notification_my_event_reminder;
                break;
            default:
                stringId = R.string.notification_club_event_reminder;
                break;
        }

        String message = TagHelper.getString(stringId);
        // Bookings pass a null title, so the event-name tag stays in their text unchanged.
        message = processMessage(message, title, "[evenement_naam]");
        message = processMessage(message, getFormattedTime(time), "[time_string]");

        Context context = KnltbApp.getAppContext();
        Intent notificationIntent = new Intent(context, StartActivity.class);
        notificationIntent.putExtra(REMINDER_TYPE, type);
        notificationIntent.putExtra(ITEM_ID, id);
        // The request code is the type, so each kind has its own tap intent. FLAG_UPDATE_CURRENT
        // overwrites the extras of an existing one, so a tap opens StartActivity with the latest
        // item id for that kind.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, type, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once tapped; the app name is the title and the
        // filled-in message is the expanded text.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .build();
    }

    private static String getFormattedTime(long time) {
        final Date date = new Date(time);
        // Uses the default locale and time zone. For example, a start at 14:30 on 5 March gives "5
        // Mar, 14:30" in an English locale.
        return new SimpleDateFormat("d MMM, HH:mm", Locale.getDefault()).format(date);
    }

    private static String processMessage(String message, String replacement, String searchForTag) {
        // A null or empty replacement leaves the tag text in place instead of removing it;
        // String.replace swaps every occurrence of the tag.
        if (!TextUtils.isEmpty(replacement)) {
            int beginIndex = message.indexOf(searchForTag);
            if (beginIndex >= 0) {
                message = message.replace(searchForTag, replacement);
            }
        }
        return message;
    }

    /**
     * notificationTime is a wall-clock time in epoch milliseconds.
     */
    private static void scheduleNotification(int type, String itemId, Notification notification, final long notificationTime) {
        Context context = KnltbApp.getAppContext();

        Intent notificationIntent = new Intent(context, ReminderPublisher.class);

        notificationIntent.putExtra(ITEM_ID, itemId);
        notificationIntent.putExtra(REMINDER_TYPE, type);
        notificationIntent.putExtra(ReminderPublisher.NOTIFICATION, notification);

        // Uses the same request code and target class as cancelNotification, so that call finds
        // this PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras with the new item id and
        // notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the given wall-clock time. Setting the same PendingIntent
        // again replaces its earlier alarm, which keeps one alarm per type.
        scheduler.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingIntent);
    }

    private static void cancelNotification(int type) {
        Context context = KnltbApp.getAppContext();

        Intent intent = new Intent(context, ReminderPublisher.class);
        // This matches the scheduled PendingIntent even without its extras, because PendingIntent
        // matching ignores extras and compares the request code and intent target. Flag 0 creates
        // one if none exists, and the two calls below then cancel it.
        PendingIntent sender = PendingIntent.getBroadcast(context, type, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        // Cancelling the PendingIntent as well as the alarm means a later lookup with the same
        // code builds a fresh one.
        sender.cancel();
    }
}
