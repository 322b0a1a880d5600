/*
 * Shows the "more" menu: a club header whose background and logo come from the current app
 * settings, and rows that open settings, club sponsors, federation news and about screens.
 * onViewCreated loads the images and sets the row titles through the bound fields after
 * super.onViewCreated has run. The click methods are package-private so the view binder in this
 * package can call them.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.ui.activities.AboutActivity;
import nl.jalrivio.knltb.ui.activities.AppSettingsActivity;
import nl.jalrivio.knltb.ui.activities.ClubSponsorsActivity;
import nl.jalrivio.knltb.ui.activities.NewsActivity;
import nl.jalrivio.knltb.ui.fragments.BaseFragment;
import nl.jalrivio.knltb.util.ImageHelper;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class MoreFragment extends BaseFragment {

    @Bind(R.id.club_background)
    ImageView clubBackgroundView;

    @Bind(R.id.club_logo)
    ImageView clubLogoView;

    @Bind(R.id.more_app_settings)
    View appSettings;

    @Bind(R.id.more_club_sponsors)
    View clubSponsors;

    @NonNull
    public static Fragment create() {
        return new MoreFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without settings no image load starts and both images show bundled drawables instead.
        AppSettings settings = AppSettingsManager.getInstance().get();
        if(settings != null) {
            // The bundled splash drawable shows while the background loads and also if the load
            // fails.
            Picasso.with(getContext())
                    .load(ImageHelper.getFullWidthImageUri(settings.splash, 1, 0, 0.7f, "crop", null))
                    .error(R.drawable.splash)
                    .placeholder(R.drawable.splash)
                    .into(clubBackgroundView);

            // The logo uses the pt_118 dimension for both sides in fit mode; unlike the
            // background, no error drawable is set.
            Picasso.with(getContext())
                    .load(ImageHelper.getImageUriForDimenSize(settings.logo, R.dimen.pt_118, R.dimen.pt_118, "fit", null))
                    .placeholder(R.drawable.icn_logo_default)
                    .into(clubLogoView);
        } else {
            clubBackgroundView.setImageResource(R.drawable.splash);
            clubLogoView.setImageResource(R.drawable.icn_logo_default);
        }
        ((TextView) appSettings.findViewById(R.id.title)).setText(TagHelper.getString(getContext(), R.string.more_settings_btn));

        ((TextView) clubSponsors.findViewById(R.id.title)).setText(TagHelper.getString(getContext(), R.string.more_clubsponsors_btn));
    }

    @Override
    public void logView() {
        Tracking.sendView("meer");
    }

    /**
     * Package-private so the view binder can call it on click; it opens federation news rather
     * than the club news the dashboard links to.
     */
    @OnClick(R.id.federation_news)
    void openFederationNews() {
        NewsActivity.start(getContext(), KnltbNewsItem.TYPE_FEDERATION);
    }

    @OnClick(R.id.about)
    void openAbout() {
        AboutActivity.start(getContext(), 0);
    }

    @OnClick(R.id.more_app_settings)
    void openAppSettings() {
        AppSettingsActivity.start(getContext());
    }

    @OnClick(R.id.more_club_sponsors)
    void openClubSponsors() {
        ClubSponsorsActivity.start(getContext());
    }
}
