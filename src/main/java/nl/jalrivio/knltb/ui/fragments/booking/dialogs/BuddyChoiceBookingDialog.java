/*
 * Shows the user's buddies for today and returns the chosen one to the target fragment. create
 * packs the content layout, title, a caller's view reference and the already selected federation
 * ids into the arguments. onStart works out the weekday, asks the manager to refresh and starts a
 * cursor loader whose query leaves out selected ids, and the rows flow into BuddiesCursorAdapter.
 * Tapping a member sends its id, avatar and the view reference back through setReturnData. The
 * search button replaces this dialog with BuddySearchBookingDialog, giving it the same target,
 * request code and selections.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.KnltbProvider;
import nl.jalrivio.knltb.data.managers.BuddiesManager;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.ui.adapters.BuddiesCursorAdapter;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.util.Tracking;

/**
 * The dialog for choosing a buddy to play wit. Provides list options, and passes the information back to the target fragment result
 */
public class BuddyChoiceBookingDialog extends BaseBookingContainerDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnMemberClickListener {
    /**
     * Loader id within this fragment's LoaderManager; the callbacks check it before touching the
     * adapter.
     */
    private static final int LOADER_MY_BUDDIES = 17;

    private static final String ARG_SELECTED_BUDDY_IDS = "selected_buddies";
    /**
     * Extra keys for the result Intent, public so the target and the search dialog use the same
     * keys.
     */
    public static final String ARG_PLAYER_IMG = "player_img";
    public static final String ARG_PLAYER_ID = "player_id";

    /**
     * The caller's int is echoed back unchanged in every result and passed on to the search
     * dialog.
     */
    public static final String ARG_VIEW_REFERENCE = "view_reference";

    /**
     * Set in onStart before the loader starts, because onCreateLoader builds the buddies URI from
     * it.
     */
    private String mToday;
    @Bind(R.id.buddies_list)
    RecyclerView buddiesList;

    private BuddiesCursorAdapter mAdapter;

    /**
     * May be null or empty, and then the query does not filter out anyone.
     */
    private String[] mSelectedBuddies;

    /**
     * Used both as the target request code and as the code the search dialog is created with.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Constructor that provides a clean means for instantiating this fragment
     *
     * @return BuddyChoiceBookingDialog instance that is ready for display
     */
    public static BuddyChoiceBookingDialog create(int viewReference, String... selectedBuddyFedIds) {
        // The base onViewCreated reads these two args to fill the content stub and set the title.
        Bundle args = BuddyChoiceBookingDialog.assembleBundle(R.layout.view_booking_chooser_players, R.string.reservation_chooseplayer_detail_label);
        args.putInt(ARG_VIEW_REFERENCE, viewReference);

        // Calling with no ids stores an empty array, which onCreateLoader treats like null.
        args.putStringArray(ARG_SELECTED_BUDDY_IDS, selectedBuddyFedIds);
        BuddyChoiceBookingDialog fragment = new BuddyChoiceBookingDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSelectedBuddies = getArguments().getStringArray(ARG_SELECTED_BUDDY_IDS);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.setElevation(view.findViewById(R.id.booking_buddy_search_button), getResources().getDimensionPixelOffset(R.dimen.pt_2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new BuddiesCursorAdapter(getContext(), true);
        mAdapter.setOnMemberClickedListener(this);
        buddiesList.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Calendar cal = Calendar.getInstance();
        // Style 2 is Calendar.LONG, so with Locale.US this gives a full name such as Monday,
        // lowered to monday.
        mToday = cal.getDisplayName(Calendar.DAY_OF_WEEK, 2, Locale.US).toLowerCase();

        // Refresh the buddies available today
        BuddiesManager.getInstance().getBuddiesAvailableTodayCall().enqueue(null);

        // onStop destroys this loader, so each start builds a new query using the current day.
        getLoaderManager().initLoader(LOADER_MY_BUDDIES, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("afhangen/pickplayer");
    }

    @Override
    public void onStop() {
        super.onStop();
        getLoaderManager().destroyLoader(LOADER_MY_BUDDIES);
    }

    @OnClick(R.id.booking_buddy_search_button)
    void onSearchClicked() {
        // Passes REQUEST_CODE and the view reference on, so the search dialog reports under the
        // same code.
        BuddySearchBookingDialog fragment = BuddySearchBookingDialog.create(REQUEST_CODE, getArguments().getInt(ARG_VIEW_REFERENCE), mSelectedBuddies);
        // The search dialog targets this dialog's own target, so its result goes straight to that
        // fragment.
        fragment.setTargetFragment(getTargetFragment(), REQUEST_CODE);
        fragment.show(getFragmentManager(), null);
        // Dismissed after showing the search dialog; both transactions use the same
        // FragmentManager.
        dismiss();
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == LOADER_MY_BUDDIES) {
            KnltbMemberSelection sel = new KnltbMemberSelection();
            // The NOT filter is added only when ids exist, since an empty list would give an
            // invalid clause.
            if (mSelectedBuddies != null && mSelectedBuddies.length > 0) {
                // Leave out buddies that are already selected
                sel.federationMembershipNumberNot(mSelectedBuddies);
            }
            Uri buddiesUri = KnltbProvider.getBuddiesFromRequest(mToday);
            // A null projection asks for all columns, and a null sort order leaves the order to
            // the provider.
            cursorLoader = new CursorLoader(getContext(), buddiesUri, null, sel.sel(), sel.args(), null);
        }
        // Returns null for any id other than LOADER_MY_BUDDIES.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_MY_BUDDIES && mAdapter != null) {
            // Wraps the raw cursor so the adapter reads typed member fields.
            mAdapter.swapCursor(new KnltbMemberCursor(data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_MY_BUDDIES && mAdapter != null) {
            // Runs when the loader is torn down, for example by destroyLoader in onStop, so the
            // adapter drops the old cursor.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onMemberClicked(String memberId, String avatarUrl, String memberFedId) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ARG_PLAYER_ID, memberFedId);
        dataIntent.putExtra(ARG_PLAYER_IMG, avatarUrl);
        dataIntent.putExtra(ARG_VIEW_REFERENCE, getArguments().getInt(ARG_VIEW_REFERENCE));

        // Uses result code 0 and only delivers the result, and marks it set, when a target
        // fragment exists.
        setReturnData(dataIntent);
        dismiss();
    }
}
