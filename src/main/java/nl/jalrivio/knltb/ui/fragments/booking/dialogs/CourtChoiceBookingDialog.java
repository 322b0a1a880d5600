/*
 * Shows the open court slots for one date and a set of buddies in a two-column grid, and hands the
 * chosen slot back to the caller. The loader is started in onStart, and its callbacks fill the
 * adapter and swap the progress view for the list. It is destroyed in onStop and again after its
 * first result, so each start fetches fresh data. A tapped slot is returned through setReturnData
 * before the dialog dismisses. An empty or null result also closes the dialog, with an Intent that
 * holds no slot and RESULT_OK.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import java.util.Date;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BookingManager;
import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.DateParser;
import nl.jalrivio.knltb.data.util.CallLoader;
import nl.jalrivio.knltb.ui.adapters.BookingCourtTimesAdapter;
import nl.jalrivio.knltb.ui.listeners.OnBookingCourtTimeClicked;
import nl.jalrivio.knltb.util.OutlineDecoration;
import nl.jalrivio.knltb.util.Tracking;

public class CourtChoiceBookingDialog extends BaseBookingContainerDialogFragment implements OnBookingCourtTimeClicked {

    /**
     * Extra key the chosen slot is stored under in the returned Intent.
     */
    public static final String DATA_BOOKING_SLOT = "arg_booking_slot";
    public static final int REQUEST_CODE = 3;

    // Extras
    private static final String ARG_BOOKING_DATE = "arg_booking_date";
    private static final String ARG_BUDDY_LIST = "arg_buddy_list";

    private String mDate;
    private String[] mBuddies;

    @Bind(R.id.progress_bar)
    View progress;
    @Bind(R.id.list)
    RecyclerView list;

    private BookingCourtTimesAdapter mAdapter;
    private OutlineDecoration mDecoration;

    /**
     * The date is stored as a string formatted by DateParser, and that string is later passed to
     * BookingManager. With no buddies given, varargs stores an empty array, not null.
     */
    public static CourtChoiceBookingDialog create(Date bookingDate, String ... buddies) {
        Bundle args = assembleBundle(R.layout.view_booking_chooser_court, R.string.reservation_choosetimeandcourt_detail_label);
        args.putString(ARG_BOOKING_DATE, DateParser.dateToString(bookingDate));
        args.putStringArray(ARG_BUDDY_LIST, buddies);

        CourtChoiceBookingDialog fragment = new CourtChoiceBookingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the loader passes those nulls on to
        // getAvailableSlots.
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_BOOKING_DATE);
            mBuddies = getArguments().getStringArray(ARG_BUDDY_LIST);
        }
        // Created once per fragment instance but added to the list each time the view is created.
        // onPause clears it.
        mDecoration = new OutlineDecoration(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses a live loader with the same id. Because onStop and onLoadFinished
        // destroy it, each start normally creates a new CallLoader and a new request.
        getLoaderManager().initLoader(BookingsLoader.LOADER_ID, null, new BookingsLoader(mDate, mBuddies));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two spans: time items fill one column each, and court items are widened to both by the
        // lookup below.
        final GridLayoutManager layout = new GridLayoutManager(getContext(), 2);

        list.addItemDecoration(mDecoration);

        list.setLayoutManager(layout);

        mAdapter = new BookingCourtTimesAdapter(getContext());
        // Taps on a time come back through onCourtTimeClicked.
        mAdapter.setCallback(this);

        list.setAdapter(mAdapter);

        // Court items span the full width of the grid
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Court items take both columns; all others take one.
                return mAdapter.getItemViewType(position) == BookingCourtTimesAdapter.LAYOUT_TYPE_COURT ? 2 : 1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("afhangen/choosecourt");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending load when the dialog leaves the screen, so no result reaches views
        // that may be unbound.
        getLoaderManager().destroyLoader(BookingsLoader.LOADER_ID);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDecoration != null) mDecoration.clear();
    }

    /**
     * Puts the slot in the result Intent under DATA_BOOKING_SLOT, then closes. The base class
     * decides the result code.
     */
    @Override
    public void onCourtTimeClicked(AvailableBookingSlot slot) {
        Intent data = new Intent();
        data.putExtra(DATA_BOOKING_SLOT, slot);
        setReturnData(data);
        dismiss();
    }

    /**
     * Inner, non-static class: its callbacks use the outer fragment's adapter, views, context and
     * loader manager directly.
     */
    private class BookingsLoader implements LoaderManager.LoaderCallbacks<List<AvailableBookingSlot>> {
        public static final int LOADER_ID = 44;

        private String mDate;
        private String[] mBuddies;

        private BookingsLoader(String date, String ... buddies) {
            mDate = date;
            mBuddies = buddies;
        }

        @Override
        public Loader<List<AvailableBookingSlot>> onCreateLoader(int id, Bundle args) {
            // Returning null for an unknown id means only LOADER_ID is ever served.
            if (id != LOADER_ID) return null;
            // The request comes from BookingManager when the loader is created, using the date
            // string and buddy array captured in the constructor.
            return new CallLoader<>(getContext(), BookingManager.getInstance().getAvailableSlots(mDate, mBuddies));
        }

        @Override
        public void onLoadFinished(Loader<List<AvailableBookingSlot>> loader, List<AvailableBookingSlot> data) {
            if (loader.getId() != LOADER_ID) return;
            // Only a non-empty list is shown. For example, with three slots the list becomes
            // visible and the spinner is hidden.
            if (data != null && data.size() > 0) {
                mAdapter.setAvailableSlots(data);
                list.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            } else {
                Log.d("zzz", "onLoadFinished got no slots.");
                // No slots: the caller still gets RESULT_OK, but the Intent has no
                // DATA_BOOKING_SLOT extra.
                setReturnData(new Intent(), Activity.RESULT_OK);
                dismiss();
            }
            // Dropping the loader after its first delivery keeps this result from being delivered
            // again.
            getLoaderManager().destroyLoader(LOADER_ID);
        }

        @Override
        public void onLoaderReset(Loader<List<AvailableBookingSlot>> loader) {
        }
    }
}
