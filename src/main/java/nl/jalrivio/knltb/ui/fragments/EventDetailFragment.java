/*
 * Shows one club event's details, found by the id passed in the arguments. onCreate starts a local
 * loader for that event and enqueues requests for the event and its favorite state. Each loader
 * result replaces the held event and calls bind, which fills the text views, reuses a pool of
 * attachment rows and refreshes the options menu. The loader may deliver before or after the view
 * exists, so bind runs from both onViewCreated and onLoadFinished and returns early until both the
 * views and the event are present. The favorite menu item toggles the event through the events
 * manager.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.FlingNestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.EventsManager;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventLoader;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.adapters.holders.AttachmentViewHolder;
import nl.jalrivio.knltb.ui.util.AttachmentClickHandler;
import nl.jalrivio.knltb.ui.util.LinkifyExtra;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class EventDetailFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance; the id is read both here and by the loader's
     * onCreateLoader.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_FROM_MY_EVENTS = "from_my_events";

    /**
     * Weekday, day, short month and year, in the locale current when the class loads; a later
     * locale change is not picked up by these shared formats.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EE d MMM yyyy", Locale.getDefault());
    private static final DateFormat TITLE_DATE_FORMAT = new SimpleDateFormat("d MMM - HH:mm", Locale.getDefault());

    @Bind(R.id.scroll_view)
    FlingNestedScrollView scrollView;
    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.start_date)
    TextView startDateView;
    @Bind(R.id.end_date)
    TextView endDateView;
    @Bind(R.id.event_content)
    TextView eventContentView;
    @Bind(R.id.attachements_button)
    Button attachmentsButton;
    @Bind(R.id.organizer)
    TextView organizerView;
    @Bind(R.id.event_location)
    TextView eventLocationView;
    @Bind(R.id.attachments_layout)
    LinearLayout attachmentsLayout;

    /**
     * The field is held as a raw LoaderCallbacks so it can be passed to initLoader with any result
     * type.
     */
    private final LoaderManager.LoaderCallbacks mEventLoaderCallbacks = new EventLoaderCallbacks();
    private final AttachmentViewHolder.OnItemClickListener mAttachmentClickListener = new AttachmentClickHandler(this);

    /**
     * Keeps the last favorite request that was enqueued; it is replaced on each toggle.
     */
    private BaseManager.ManagerCall mFavoriteCall;
    /**
     * Null until the loader delivers. The title, menu icon, favorite toggle and bind all check it
     * before use.
     */
    private KnltbEvent mKnltbEvent;

    /**
     * A pool of attachment rows that is kept across binds, grown or shrunk to match the attachment
     * count instead of being rebuilt.
     */
    private List<AttachmentViewHolder> mAttachmentViewHolders = new ArrayList<>(2);

    public static EventDetailFragment newInstance(String id, boolean fromMyEvents) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putBoolean(EXTRA_FROM_MY_EVENTS, fromMyEvents);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started in onCreate with the arguments bundle, so the loader can read the event id; its
        // result may arrive before onCreateView.
        getLoaderManager().initLoader(0, getArguments(), mEventLoaderCallbacks);

        EventsManager eventsManager = EventsManager.getInstance();
        String eventId = getArguments().getString(EXTRA_ID);
        enqueue(eventsManager.getClubEvent(eventId));
        // Both requests use the same id as the loader.
        enqueue(eventsManager.checkFavorite(eventId));
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the loader finished before the view existed; if there is no event
        // yet, bind returns at once.
        bind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only known events are tracked here; the first tracking on initial load is done in
        // onLoadFinished.
        if (mKnltbEvent != null) {
            trackView(mKnltbEvent.title);
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                        TITLE_DATE_FORMAT.format(mKnltbEvent.getStartAt()));
            }
        }
    }

    private void trackView(String title) {
        Tracking.sendView(Tracking.tagWithItemAppended(
                (getArguments() != null && getArguments().getBoolean(EXTRA_FROM_MY_EVENTS, false) ? "jouw profiel/event" : "club/event"),
                title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_event_detail, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The unfavorite icon is shown only when addedToMyEvents is Boolean.TRUE; null or false
        // shows the favorite icon.
        menu.findItem(R.id.menu_favorite).setIcon(
                mKnltbEvent != null && mKnltbEvent.addedToMyEvents == Boolean.TRUE
                        ? R.drawable.icn_unfavorite : R.drawable.icn_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_favorite:
                if (mKnltbEvent != null) {
                    // The requested state is the opposite of the current one, and a null state
                    // counts as not added, so it requests adding.
                    mFavoriteCall = EventsManager.getInstance().setAddedToMyEvents(
                            mKnltbEvent.id, mKnltbEvent.title, mKnltbEvent.addedToMyEvents != Boolean.TRUE);
                    enqueue(mFavoriteCall, "set_event_favorite");
                }
                // The tracking event is sent even when no event is loaded yet, with an empty
                // label.
                Tracking.sendEvent("event", "set event favorite", mKnltbEvent == null ? "" : mKnltbEvent.title);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @UiThread
    private void bind() {
        // Returns until both the views and the event exist. Whichever of onViewCreated and
        // onLoadFinished comes second does the actual bind.
        if (eventContentView == null || mKnltbEvent == null) {
            return;
        }

        // The activity is null-checked here, unlike in onResume, because this can run from a
        // loader callback outside the resumed state.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                    TITLE_DATE_FORMAT.format(mKnltbEvent.getStartAt()));
        }

        titleView.setText(mKnltbEvent.title);

        if (mKnltbEvent.bodyContent != null) {
            eventContentView.setText(LinkifyExtra.addLinksHtmlAware(mKnltbEvent.bodyContent));
            eventContentView.setMovementMethod(LinkMovementMethod.getInstance());
            eventContentView.setLinksClickable(true);
        } else {
            // Cleared explicitly because bind can run again on a reused view, which would
            // otherwise keep the previous event's text.
            eventContentView.setText("");
        }

        startDateView.setText(DATE_FORMAT.format(mKnltbEvent.getStartAt()));
        endDateView.setText(DATE_FORMAT.format(mKnltbEvent.getEndAt()));

        bindAttachments();

        // The first organizer's name is chosen in this order: displayName, fullName, firstName. If
        // all are empty, or there is no organizer, the field is hidden.
        if (mKnltbEvent.organizers != null && mKnltbEvent.organizers.size() > 0) {
            KnltbMember organizer = mKnltbEvent.organizers.get(0);
            String name = null;
            if (organizer.displayName != null && organizer.displayName.length() > 0) {
                name = organizer.displayName;
            } else if (organizer.fullName != null && organizer.fullName.length() > 0) {
                name = organizer.fullName;
            } else if (organizer.firstName != null && organizer.firstName.length() > 0) {
                name = organizer.firstName;
            }
            if (name == null) {
                organizerView.setVisibility(View.GONE);
            } else {
                organizerView.setVisibility(View.VISIBLE);
                organizerView.setText(name);
            }
        } else {
            organizerView.setVisibility(View.GONE);
        }

        // A missing location shows a dash instead of an empty field.
        eventLocationView.setText(mKnltbEvent.location == null ? "-" : mKnltbEvent.location);

        if (getActivity() != null) {
            // Makes onPrepareOptionsMenu run again, so the favorite icon follows the newly bound
            // state.
            getActivity().invalidateOptionsMenu();
        }
    }

    @UiThread
    private void bindAttachments() {
        // A zero count hides the button and the list, but leaves any rows from an earlier bind in
        // the pool.
        if (mKnltbEvent.numAttachments == 0) {
            attachmentsButton.setVisibility(View.GONE);
            attachmentsLayout.setVisibility(View.GONE);
        } else {
            attachmentsButton.setVisibility(View.VISIBLE);
            String text = TagHelper.getString(getContext(), R.string.club_clubagenda_detail_attachments);
            // The count comes from numAttachments, not from the list size; with 3 it reads "3 "
            // followed by the localized label.
            attachmentsButton.setText(String.format(Locale.getDefault(), "%d %s", mKnltbEvent.numAttachments, text));
            attachmentsLayout.setVisibility(View.VISIBLE);

            List<KnltbAttachment> attachments = mKnltbEvent.attachments;

            // Grows the pool to the list size; with 2 rows and 5 attachments, 3 new rows are
            // inflated and appended.
            while (mAttachmentViewHolders.size() < attachments.size()) {
                AttachmentViewHolder viewHolder = new AttachmentViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.row_attachment, attachmentsLayout, false));
                attachmentsLayout.addView(viewHolder.itemView);
                mAttachmentViewHolders.add(viewHolder);
            }

            // Shrinks from the front; with 5 rows and 2 attachments, the first 3 rows are removed
            // and the last 2 are kept.
            while (mAttachmentViewHolders.size() > attachments.size()) {
                AttachmentViewHolder holder = mAttachmentViewHolders.remove(0);
                attachmentsLayout.removeView(holder.itemView);
            }

            // After resizing, row i shows attachment i, so pool and list sizes are equal here.
            for (int i = 0; i < mAttachmentViewHolders.size(); i++) {
                mAttachmentViewHolders.get(i).bind(attachments.get(i), mAttachmentClickListener);
            }
        }
    }

    @OnClick(R.id.attachements_button)
    public void onAttachmentsButtonClicked() {
        // Scrolls down to the full vertical scroll range, which is the end of the content.
        scrollView.smoothScrollTo(0, scrollView.computeVerticalScrollRange());
    }

    private void startMaps(Uri uri) {
        // Restricts the view intent to the Google Maps package and starts it only when that app
        // resolves; otherwise nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private class EventLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbEventLoader.Result> {

        @Override
        public Loader<KnltbEventLoader.Result> onCreateLoader(int id, Bundle args) {
            KnltbEventSelection selection = new KnltbEventSelection();
            // Reads the id from the bundle given to initLoader, so that bundle must hold the
            // EXTRA_ID value.
            selection.id(args.getString(EXTRA_ID));
            // Asks for at most one event matching the id.
            return new KnltbEventLoader(getContext(), null, selection, null, 1);
        }

        // Called when a previously created loader has finished its load.
        @Override
        public void onLoadFinished(Loader<KnltbEventLoader.Result> loader, KnltbEventLoader.Result data) {
            // An empty result keeps the previously loaded event and leaves the views unchanged.
            if (!data.getItems().isEmpty()) {
                KnltbEvent newEvent = data.getItems().get(0);
                // Tracks only the first event loaded; later reloads and resumes are tracked by
                // onResume.
                if (mKnltbEvent == null && newEvent != null) {
                    trackView(newEvent.title);
                }
                mKnltbEvent = newEvent;
                bind();
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbEventLoader.Result> loader) {
        }
    }

}
