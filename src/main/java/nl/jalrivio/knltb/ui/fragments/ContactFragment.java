/*
 * Shows the contact card of the club chosen in the app settings. Once the view exists, the top
 * card container is wrapped in a contact card holder. Between onStart and onStop, a loader fetches
 * the club's first location by parent club id and binds it to that holder. Taps on call, mail,
 * website and navigate in the card come back to this fragment as the listener, and it hands them
 * to the contact utilities or to a maps intent.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import java.util.List;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbAddress;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.model.KnltbLocationColumns;
import nl.jalrivio.knltb.data.model.KnltbLocationLoader;
import nl.jalrivio.knltb.data.model.KnltbLocationSelection;
import nl.jalrivio.knltb.ui.adapters.holders.ContactCardViewHolder;
import nl.jalrivio.knltb.ui.views.LocationsView;
import nl.jalrivio.knltb.util.ContactUtils;
import nl.jalrivio.knltb.util.Tracking;

public class ContactFragment extends BaseFragment
        implements ContactCardViewHolder.OnClickListener, LocationsView.OnScrollPositionChangedListener, LocationsView.OnClickListener {

    @Bind(R.id.top_card_container)
    View topCardContainer;

    /**
     * A separate callbacks object, so the fragment itself does not implement LoaderCallbacks
     * alongside its click listener interfaces.
     */
    private final LocationLoaderCallbacks mLocationLoaderCallbacks = new LocationLoaderCallbacks();

    /**
     * Created in onViewCreated and used in onLoadFinished, so it must exist before the loader
     * delivers; the loader starts only in onStart, which comes after view creation.
     */
    private ContactCardViewHolder mMainContact;

    public static ContactFragment create() {
        return new ContactFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The holder wraps the view bound by the view binder, so binding must already have
        // happened by the time the super call returns.
        mMainContact = new ContactCardViewHolder(topCardContainer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 is the only loader here; it is destroyed in onStop, so each start reloads
        // the location.
        getLoaderManager().initLoader(0, null, mLocationLoaderCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.sendView("club/contact");
    }

    @Override
    public void onStop() {
        super.onStop();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onCallClicked(String phoneNumber) {
        // The child fragment manager is passed so the call helper can show its own fragment, such
        // as a dialog, within this one.
        ContactUtils.callPhone(getChildFragmentManager(), phoneNumber);
    }

    @Override
    public void onMailClicked(String email) {
        ContactUtils.sendEmail(getContext(), email);
    }

    @Override
    public void onWebClicked(String website) {
        ContactUtils.openWebsite(getContext(), website);
    }

    @Override
    public void onNavigateToClicked(String name, KnltbAddress address) {
        // Builds a maps URL with the address coordinates as destination, e.g. daddr=52.0,4.3.
        // Locale.US keeps the formatting independent of the device locale.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?daddr=%s,%s", address.latitude, address.longitude)));
        startActivity(intent);
    }

    @Override
    public void onScrolledToPosition(int viewId, int newPosition) {
    }

    private class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbLocationLoader.Result> {

        @Override
        public Loader<KnltbLocationLoader.Result> onCreateLoader(int id, Bundle args) {
            // Restricts the query to locations whose parent club id matches the configured club.
            KnltbLocationSelection selection = new KnltbLocationSelection();
            selection.parentClubId(AppSettingsManager.getInstance().getClubId());
            // The sort string also carries LIMIT 1, so at most one location, the one with the
            // lowest id, is returned.
            return new KnltbLocationLoader(getContext(), KnltbLocationColumns.CONTENT_URI, null, selection,
                    "id ASC LIMIT 1", 1);
        }

        @Override
        public void onLoadFinished(Loader<KnltbLocationLoader.Result> loader, KnltbLocationLoader.Result data) {
            List<KnltbLocation> allItems = data.getItems();
            // An empty result leaves the card as it was; nothing is bound or cleared.
            if (allItems.size() > 0) {
                KnltbLocation clubLocation = allItems.get(0);

                // if no logo was set, use the club logo
                if (clubLocation.logo == null) {
                    AppSettings appSettings = AppSettingsManager.getInstance().get();
                    if (appSettings != null) {
                        // The fallback logo is written into the loaded location object itself
                        // before binding, and only when app settings are available.
                        clubLocation.logo = appSettings.logo;
                    }
                }

                mMainContact.bind(clubLocation, ContactFragment.this);
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbLocationLoader.Result> loader) {
        }
    }
}
