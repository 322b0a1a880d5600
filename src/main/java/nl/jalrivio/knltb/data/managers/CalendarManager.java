/*
 * Copies the app's upcoming "added to my events" events into a device calendar the user picked.
 * The calendar id and name are kept in shared preferences. enableCalSync stores them and syncs on
 * a new thread, syncCal syncs again only when a name is stored, and disableCalSync removes both.
 * Events are matched to calendar rows by title, both when syncing and when deleteEvent removes a
 * row.
 */
package nl.jalrivio.knltb.data.managers;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.model.KnltbEventCursor;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.fenralix.util.PrefUtils;

public class CalendarManager {

    private static final String PREF_CAL_SYNC_ID = "pref_cal_sync_id";
    private static final String PREF_CAL_SYNC_NAME = "pref_cal_sync";

    /**
     * Stores the chosen calendar before starting the thread, so the sync reads the new id through
     * getCalId.
     */
    public static void enableCalSync(final long calId, String calName) {
        SharedPreferences prefs = PrefUtils.getPrefs();
        prefs.edit().putLong(PREF_CAL_SYNC_ID, calId).putString(PREF_CAL_SYNC_NAME, calName).apply();
        // Runs the sync on a plain background thread, because syncWithCalendar is meant for a
        // worker thread and queries two content providers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncWithCalendar();
            }
        }).start();
    }

    public static void disableCalSync() {
        SharedPreferences prefs = PrefUtils.getPrefs();
        prefs.edit().remove(PREF_CAL_SYNC_ID).remove(PREF_CAL_SYNC_NAME).apply();
    }

    public static String getSyncCalName() {
        // Returns null when no calendar has been chosen.
        return PrefUtils.getStringPref(PREF_CAL_SYNC_NAME, null);
    }

    public static void syncCal() {
        String calName = getSyncCalName();
        // TextUtils.isEmpty treats both null and "" as "sync not enabled", so nothing runs after
        // disableCalSync.
        if (!TextUtils.isEmpty(calName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncWithCalendar();
                }
            }).start();
        }
    }

    /**
     * Inserts or updates (matched by title) the upcoming events added to my events
     * in the selected device calendar.
     */
    @WorkerThread
    private static void syncWithCalendar() {
        if (ActivityCompat.checkSelfPermission(KnltbApp.getAppContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        long calId = getCalId();


        ContentResolver contentResolver = KnltbApp.getAppContext().getContentResolver();

        // Reads only rows in the selected calendar whose end time is still in the future. Past
        // entries are never matched or updated.
        Cursor calCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events._ID, CalendarContract.Events.TITLE},
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.DTEND + ">?",
                new String[] {String.valueOf(calId), String.valueOf(System.currentTimeMillis())},
                null);

        // Maps each title to its calendar row id. When two rows share a title, the later one read
        // wins.
        HashMap<String, Long> currentEntries = new HashMap<>();
        if (calCursor != null) {
            if (calCursor.getCount() > 0) {
                // Moving before the first row lets the moveToNext loop visit every row starting at
                // row 0.
                calCursor.moveToPosition(-1);
                while (calCursor.moveToNext()) {
                    String title = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    long id = calCursor.getLong(calCursor.getColumnIndex(CalendarContract.Events._ID));
                    currentEntries.put(title, id);
                }
            }
            calCursor.close();
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        KnltbEventSelection eventsSel = new KnltbEventSelection();
        // Selects app events that have not yet ended and that the user added to their events.
        eventsSel.addGreaterThan("end_at", System.currentTimeMillis());
        eventsSel.and().addedToMyEvents(true);
        KnltbEventCursor events = eventsSel.query(contentResolver,
                new String[] {"title", "start_at", "end_at", "location"});

        if (events != null) {
            if (events.getCount() > 0) {
                events.moveToPosition(-1);
                while (events.moveToNext()) {
                    String title = events.getTitleVal();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, calId);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DTSTART, events.getStartAtVal());
                    values.put(CalendarContract.Events.DTEND, events.getEndAtVal());
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    // An event whose start equals its end is written as all-day.
                    if (events.getStartAtVal() == events.getEndAtVal()) {
                        values.put(CalendarContract.Events.ALL_DAY, 1);
                    }
                    values.put(CalendarContract.Events.EVENT_LOCATION, events.getLocationVal());

                    // A title already in the calendar becomes an update of that row, and any other
                    // title becomes an insert. Two app events with the same title therefore target
                    // the same calendar row.
                    Long existingCalEntry = currentEntries.get(title);
                    if (existingCalEntry == null || existingCalEntry <= 0) {
                        operations.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI).withValues(values).build());
                    } else {
                        operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, existingCalEntry))
                                .withValues(values)
                                .build());
                    }

                }
            }
            events.close();
        }

        if (calCursor != null) {
            calCursor.close();
        }

        if (operations.size() > 0) {
            try {
                // All inserts and updates go to the calendar provider in one batch. Remote or
                // operation failures are caught and the method simply returns.
                contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
            } catch (RemoteException | OperationApplicationException e) {}
        }
    }

    private static long getCalId() {
        // Returns 0 when no calendar id is stored.
        return PrefUtils.getLongPref(PREF_CAL_SYNC_ID, 0);
    }

    /**
     * Removes every row with this exact title from the selected calendar, and does nothing without
     * the WRITE_CALENDAR permission.
     */
    static void deleteEvent(String eventTitle) {
        if (ActivityCompat.checkSelfPermission(KnltbApp.getAppContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        KnltbApp.getAppContext().getContentResolver()
                .delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + " = ?",
                        new String[] {String.valueOf(getCalId()), eventTitle});
    }
}
