/*
 * Runs the signed-in member's profile tab: a RecyclerView whose ProfileAdapter is fed by four
 * cursor loaders over the local content provider (current member, upcoming bookings, dashboard
 * events, members in bookings). On start it enqueues network refreshes of reservations and the
 * dashboard when an account exists, or removes the account and logs an expired session otherwise,
 * and then starts all four loaders; on stop it destroys them. Booking results can trigger a fetch
 * of the member ids the adapter reports. Adapter clicks open dialogs or activities, and picture
 * changes run through a helper from ProfilePictureManager, with a progress dialog shown during
 * upload.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.db.KnltbProvider;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.BookingManager;
import nl.jalrivio.knltb.data.managers.DashboardManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.managers.ProfilePictureManager;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbBookingColumns;
import nl.jalrivio.knltb.data.model.KnltbBookingCursor;
import nl.jalrivio.knltb.data.model.KnltbBookingSelection;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventColumns;
import nl.jalrivio.knltb.data.model.KnltbEventCursor;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.ui.activities.EventDetailActivity;
import nl.jalrivio.knltb.ui.activities.EventsActivity;
import nl.jalrivio.knltb.ui.activities.MemberActivity;
import nl.jalrivio.knltb.ui.activities.SettingsActivity;
import nl.jalrivio.knltb.ui.adapters.ProfileAdapter;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.BookingDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.util.ProfilePictureHelper;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class ProfileFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ProfileAdapter.OnListItemClick, ProfilePictureHelper.Controller {

    /**
     * Loader ids are the keys onCreateLoader and onLoadFinished switch on, so the four values must
     * stay distinct.
     */
    private static final int LOADER_ID_PROFILE = 44;
    private static final int LOADER_ID_BOOKINGS = 45;
    private static final int LOADER_ID_EVENTS = 46;
    private static final int LOADER_ID_BOOKING_MEMBERS = 47;
    /**
     * Parses to false, so the local-image branches in onActivityCreated and onLocalImageAvailable
     * do not run while this stays as is.
     */
    private static final boolean FEATURE_SHOW_LOCAL_IMAGES = Boolean.parseBoolean("false");

    @Bind(R.id.list)
    RecyclerView list;

    private ProfileAdapter mAdapter;
    private ProfilePictureManager mProfilePictureManager = ProfilePictureManager.getInstance();
    /**
     * Holds the upload progress dialog between onUploadingStarted and onProfilePictureProcessed;
     * null means none is open.
     */
    private ProgressDialog mLoading;

    public static ProfileFragment create() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // Set up the profile picture helper for this fragment.
        mProfilePictureManager.getProfilePictureHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AuthManager.getInstance().getAccount() != null) {
            // Both calls pass a null callback, so results only reach the screen through the
            // provider data the loaders watch.
            BookingManager.getInstance().getReservations().enqueue(null);
            BaseManager.ManagerCall<DashboardManager.KnltbMemberDashboard> call = DashboardManager.getInstance().fetchMemberDashboard();
            // fetchMemberDashboard may hand back no call, in which case nothing is enqueued.
            if (call != null) {
                call.enqueue(null);
            }
        } else {
            AuthManager.getInstance().removeAccount(getActivity());
            Tracking.sendEvent("authentication", "expired session", "");
        }
        // Loaders start whether or not an account exists, so cached rows still show after an
        // expired session.
        getLoaderManager().initLoader(LOADER_ID_PROFILE, null, this);
        getLoaderManager().initLoader(LOADER_ID_BOOKINGS, null, this);
        getLoaderManager().initLoader(LOADER_ID_EVENTS, null, this);
        getLoaderManager().initLoader(LOADER_ID_BOOKING_MEMBERS, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying every loader here means each onStart builds them anew and runs fresh queries.
        getLoaderManager().destroyLoader(LOADER_ID_PROFILE);
        getLoaderManager().destroyLoader(LOADER_ID_BOOKINGS);
        getLoaderManager().destroyLoader(LOADER_ID_EVENTS);
        getLoaderManager().destroyLoader(LOADER_ID_BOOKING_MEMBERS);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // list must already be bound by the view binder when this runs.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Until this assignment mAdapter is null, and onLoadFinished and parseBookings skip their
        // work in that state.
        mAdapter = new ProfileAdapter(getContext());
        mAdapter.setOnItemClickedListener(this);
        if (FEATURE_SHOW_LOCAL_IMAGES && getProfilePictureHelper().getLocalFilePath().exists()) {
            mAdapter.setLocalImageFile(getProfilePictureHelper().getLocalFilePath());
        }
        list.setAdapter(mAdapter);
    }

    private ProfilePictureHelper getProfilePictureHelper() {
        // Each call asks the manager again, so after releaseHelper the next call goes back through
        // the manager rather than reusing a held reference.
        return mProfilePictureManager.getProfilePictureHelper(this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_member_settings, menu);

        MenuItem buddyItem = menu.findItem(R.id.member_settings);
        if (buddyItem != null) {
            // Icon and title are set in code, which overrides whatever the menu resource declares
            // for this item.
            buddyItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.icn_settings));
            buddyItem.setTitle(TagHelper.getString(getContext(), R.string.myprofiel_settings_label));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.member_settings:
                SettingsActivity.start(getContext());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void logView() {
        Tracking.sendView("jouw profiel");
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Stays null for an id not matched below, and that null is returned.
        CursorLoader loader = null;
        if (id == LOADER_ID_BOOKINGS) {
            KnltbBookingSelection sel = new KnltbBookingSelection();
            Calendar cal = Calendar.getInstance();
            // Select bookings starting from yesterday
            cal.add(Calendar.DATE, -1);
            sel.addGreaterThan("date", cal.getTimeInMillis());
            loader = new CursorLoader(getContext(), KnltbBookingColumns.CONTENT_URI, null, sel.sel(), sel.args(), "date ASC");
        } else if (id == LOADER_ID_EVENTS) {
            KnltbEventSelection sel = new KnltbEventSelection().memberDashboard(true);
            loader = new CursorLoader(getContext(), KnltbEventColumns.CONTENT_URI, null, sel.sel(), sel.args(), "start_at ASC");
        } else if (id == LOADER_ID_PROFILE) {
            KnltbMemberSelection sel = new KnltbMemberSelection().isCurrentUser(true);
            // The sort string carries the row limit, asking for at most one row, the one with the
            // highest _id.
            loader = new CursorLoader(getContext(), KnltbMemberColumns.CONTENT_URI, null, sel.sel(), sel.args(), "_id DESC LIMIT 1");
        } else if (id == LOADER_ID_BOOKING_MEMBERS) {
            // No selection or sort order; the provider URI alone defines which members come back.
            loader = new CursorLoader(getContext(), KnltbProvider.MEMBERS_IN_BOOKINGS_URI, null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor or a missing adapter ignores the result entirely.
        if (data != null && mAdapter != null) {
            if (loader.getId() == LOADER_ID_BOOKINGS) {
                parseBookings(data);
            } else if (loader.getId() == LOADER_ID_EVENTS) {
                ArrayList<KnltbEvent> events = new KnltbEventCursor(data).getAll();
                mAdapter.setEvents(events);
            } else if (loader.getId() == LOADER_ID_PROFILE) {
                // An empty cursor leaves the adapter's current profile unchanged.
                if (data.moveToFirst()) {
                    mAdapter.setProfile(new KnltbMemberCursor(data).get());
                }
            } else if (loader.getId() == LOADER_ID_BOOKING_MEMBERS) {
                mAdapter.setBookingMembers(new KnltbMemberCursor(data).getAll());
            }
        }
    }

    @Override
    public void enqueue(BaseManager.ManagerCall call, String action) {
        super.enqueue(call, action);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void parseBookings(Cursor data) {
        ArrayList<KnltbBooking> bookings = new KnltbBookingCursor(data).getAll();
        if (mAdapter != null) {
            // setBookings stores the bookings and returns member ids the adapter wants; those are
            // fetched below.
            List<String> memberIds = mAdapter.setBookings(bookings);
            // Null or empty id lists send no request; with three ids, a three-element array is
            // passed to fetchMembers.
            if (memberIds != null && memberIds.size() > 0) {
                String[] idsArray = new String[memberIds.size()];
                memberIds.toArray(idsArray);
                // The fetch goes through this fragment's enqueue with no action string.
                enqueue(MemberManager.getInstance().fetchMembers(idsArray), null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the helper, which decides by requestCode whether it concerns a
        // picture.
        getProfilePictureHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);
        // The helper sees every manager broadcast after the base fragment has handled it.
        getProfilePictureHelper().onManagerBroadcast(intent);
    }

    @Override
    public void onBookingClicked(KnltbBooking booking) {
        BookingDialogFragment.create(booking).show(getChildFragmentManager(), null);
    }

    @Override
    public void onEventClicked(String id) {
        EventDetailActivity.start(getContext(), id, true);
    }

    @Override
    public void onMemberClicked(String memberId, String avatarUrl, String memberFedId) {
        // Only memberId is passed on; the URL and memberFedId are not used here.
        MemberActivity.start(getContext(), memberId, MemberActivity.ORIGIN_OTHER);
    }

    @Override
    public void onChangePictureClicked() {
        getProfilePictureHelper().onChangeProfilePictureClicked();
    }

    @Override
    public void onShowMoreClicked() {
        EventsActivity.start(getContext(), true);
    }

    @Override
    public void onLocalImageAvailable(File file) {
        if (FEATURE_SHOW_LOCAL_IMAGES) {
            mAdapter.setLocalImageFile(file);
        }
    }

    @Override
    public void onUploadingStarted() {
        // Prevents stacking a second dialog while one is still showing; it is indeterminate and
        // cannot be cancelled.
        if (mLoading == null || !mLoading.isShowing()) {
            mLoading = ProgressDialog.show(getContext(), null, "Bezig met uploaden", true, false);
        }
    }

    @Override
    public void onProfilePictureProcessed(boolean success) {
        if (mLoading != null) {
            mLoading.dismiss();
            // Clearing the field lets the next upload open a new dialog.
            mLoading = null;
        }
        // The same overlay is shown for either value of success.
        OverlayDialogFragment.create(R.string.picture_upload_label, R.string.picture_upload_btn, 0, R.string.picture_upload_content).show(getFragmentManager(), null);

        // After release, later picture actions obtain a helper through the manager again.
        mProfilePictureManager.releaseHelper();
    }

    @Override
    public void showImageProcessingFailed() {
        Toast.makeText(getContext(), "Failed to process image", Toast.LENGTH_SHORT).show();
    }
}
