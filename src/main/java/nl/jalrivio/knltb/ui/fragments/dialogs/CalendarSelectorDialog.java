/*
 * Bottom-sheet picker listing the device's calendars. A CursorLoader queries the calendar provider
 * between onStart and onPause. Each row of the result becomes a clickable item in a LinearLayout.
 * Tapping one sends the calendar's id and name back to the target fragment through
 * onActivityResult, then dismisses the sheet.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.fenralix.gtm.helper.TagHelper;

public class CalendarSelectorDialog extends BaseBottomDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Identifies this loader within the fragment's LoaderManager; onCreateLoader and
     * onLoadFinished match on it.
     */
    private static final int CALENDAR_LOADER = 55;

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.calendars_list)
    LinearLayout calendarsList;

    public static CalendarSelectorDialog create() {
        return new CalendarSelectorDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_calendar_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(TagHelper.getString(R.string.calendar_sync_choose_calendar));
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses an existing loader with this id. After onPause has destroyed it, a new
        // query is started.
        getLoaderManager().initLoader(CALENDAR_LOADER, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader here ends the query, so the next onStart begins a fresh one.
        getLoaderManager().destroyLoader(CALENDAR_LOADER);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(id == CALENDAR_LOADER) {
            // Fetches only _ID and NAME. The selection compares two columns, keeping calendars
            // whose ACCOUNT_NAME equals their OWNER_ACCOUNT, with no selection arguments and
            // default sort.
            return new CursorLoader(getContext(), CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME},
                    CalendarContract.Calendars.ACCOUNT_NAME + "=" + CalendarContract.Calendars.OWNER_ACCOUNT, null, null);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(loader.getId() == CALENDAR_LOADER) {
            // Clearing first keeps rows from piling up when the loader delivers a result more than
            // once.
            calendarsList.removeAllViews();
            if (data != null && data.getCount() > 0) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                // Rewinds the cursor, since a redelivered cursor may already be positioned past
                // its rows.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    final View calendarItem = inflater.inflate(R.layout.row_active_until, calendarsList, false);
                    final long calId = data.getLong(data.getColumnIndex(CalendarContract.Calendars._ID));
                    final String calName = data.getString(data.getColumnIndex(CalendarContract.Calendars.NAME));
                    ((TextView) calendarItem.findViewById(R.id.text)).setText(calName);
                    // The listener captures the id and name now, so the cursor need not stay open
                    // or positioned for later clicks.
                    calendarItem.setOnClickListener(new OnCalendarSelectedListener(calId, calName));
                    calendarsList.addView(calendarItem);
                }
                // The sheet is expanded only when at least one calendar was listed. For example, 3
                // rows give 3 items and an expanded sheet, while 0 rows leave the list empty and
                // the sheet state unchanged.
                if (getBottomSheetBehavior() != null) {
                    getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }

    /**
     * The result carries RESULT_OK with extras "calId" and "calName". The caller must have set a
     * target fragment; getTargetFragment() returns null otherwise, and the result call would
     * throw.
     */
    public void calendarSelected(long calId, String calName) {
        final Intent data = new Intent();
        data.putExtra("calId", calId);
        data.putExtra("calName", calName);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismiss();
    }

    /**
     * A non-static inner class, so it can call calendarSelected on the enclosing dialog.
     */
    private class OnCalendarSelectedListener implements View.OnClickListener {
        private long calId;
        private String calName;

        private OnCalendarSelectedListener(long calId, String calName) {
            this.calId = calId;
            this.calName = calName;
        }

        @Override
        public void onClick(View view) {
            calendarSelected(calId, calName);
        }
    }
}
