/*
 * Shows a club-branded login screen. A factory stores the club id in the arguments, and a loader
 * fetches that club to fill the background, the logo and the logo's visibility. The login panel
 * slides up half a second after the view is created. Login callbacks from the panel show a
 * progress overlay and enqueue an auth request. The success flag in the broadcast result then
 * either opens the main screen in a fresh task or marks the panel with an error. The fragment also
 * serves as the controller for choosing the login type and gets the choice back through
 * onActivityResult.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbClubLoader;
import nl.jalrivio.knltb.data.model.KnltbClubSelection;
import nl.jalrivio.knltb.data.util.ClubLogoCache;
import nl.jalrivio.knltb.ui.activities.AccessCodeActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.controller.OnLoginTypeChoiceController;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.views.LoginView;
import nl.jalrivio.knltb.util.ImageHelper;
import nl.jalrivio.knltb.util.Tracking;

/**
 * Fragment to show the login stuff
 */
public class LoginFragment extends BaseFragment
        implements LoginView.LoginClickListener, OnLoginTypeChoiceController {

    /**
     * Returned by getControllerRequestCode and checked again in onActivityResult, so the
     * type-selection result is matched back here.
     */
    public static final int REQUEST_CODE_TYPE_SELECT = 1342;

    /**
     * Tag passed to enqueue with both login requests.
     */
    private static final String ACTION_LOGIN_COMPLETE = "login_complete";

    /**
     * Argument key for the club id, read by the loader query and by the logo preview cache lookup.
     */
    private static final String ARG_CLUB_ID = "club_id";

    @Bind(R.id.app_background)
    ImageView backgroundView;

    @Bind(R.id.app_logo_container)
    View logoContainer;

    @Bind(R.id.app_logo)
    ImageView logoView;

    @Bind(R.id.app_club_name)
    TextView clubName;

    @Bind(R.id.login_view)
    LoginView loginView;

    private final AuthManager mAuthManager = AuthManager.getInstance();

    private final AppSettingsManager mAppSettingsManager = AppSettingsManager.getInstance();

    /**
     * The club id goes into the arguments rather than a field because fragment arguments are
     * restored when the fragment is re-created.
     */
    public static Fragment create(String clubId) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLUB_ID, clubId);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideToolbarTitle();
        // initLoader reuses an existing loader with this id after a configuration change instead
        // of starting a new query.
        getLoaderManager().initLoader(1221, null, new ClubLoaderCallbacks());
    }

    private void hideToolbarTitle() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                // Up navigation is shown only when the hosting activity was started with intent
                // extras.
                actionBar.setDisplayHomeAsUpEnabled(getActivity().getIntent().getExtras() != null);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        super.onManagerBroadcast(intent);
        // The success flag defaults to false when absent. The optional extras bundle is forwarded
        // to the main screen on success or carries server errors on failure.
        Bundle data = intent.getBundleExtra("extras");
        boolean success = intent.getBooleanExtra("success", false);
        if (success) {
            loginView.setOverlayVisible(false);
            // NEW_TASK combined with CLEAR_TASK removes this screen and everything below it, so
            // pressing back on the main screen does not return to login.
            startActivity(MainActivity.newIntent(getContext(), data).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            Tracking.sendEvent("authentication", "login succes", "");
        } else {
            loginView.setOverlayVisible(false);
            // With no extras the failure has no detail, so a generic error dialog is shown
            // together with the field error.
            if (data == null) {
                OverlayDialogFragment.create(R.string.general_error_label, R.string.general_error_btn, 0, R
                        .string.login_failed_email_label).show
                        (getChildFragmentManager(), null);
                loginView.setLoginError();
            } else {
                // With extras, only the invalid membership number or password code marks the
                // fields. Any other error code only hides the overlay.
                List<nl.jalrivio.knltb.data.network.model.Error> errors = data.getParcelableArrayList("errors");
                if (errors != null) {
                    for (nl.jalrivio.knltb.data.network.model.Error error : errors) {
                        if ("invalid_federation_membership_number_or_password".equals(error.code)) {
                            loginView.setLoginError();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideToolbarTitle();

        loginView.init(this, this);
        // showLogin reads the panel's measured height, which is known only after layout. Running
        // it 500 ms later keeps the slide offset from being zero.
        loginView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogin();
            }
        }, 500);
    }

    private void bindClub(KnltbClub club) {
        // The splash image is requested at screen size, and the default splash drawable covers
        // both loading and failure.
        Picasso.with(getContext()).load(ImageHelper.getScreenSizeImageUri(club.clubSplash, "fit", null))
                .placeholder(R.drawable.splash)
                .error(R.drawable.splash)
                .into(backgroundView);
        // A null or empty logo string hides the whole logo container.
        logoContainer.setVisibility(TextUtils.isEmpty(club.clubLogo) ? View.GONE : View.VISIBLE);
        RequestCreator requestCreator = Picasso.with(getContext()).load(ImageHelper.getImageUriForDimenSize
                (club.clubLogo, R
                        .dimen.pt_118, R.dimen.pt_118, "fit", null));
        // A bitmap cached under the same club id, if present, is shown while the full logo loads.
        // Otherwise the default logo icon is shown.
        Bitmap logoPreview = getLogoPreview();
        if (logoPreview != null) {
            requestCreator.placeholder(new BitmapDrawable(getResources(), logoPreview));
        } else {
            requestCreator.placeholder(R.drawable.icn_logo_default);
        }
        requestCreator.into(logoView);
    }

    private Bitmap getLogoPreview() {
        return ClubLogoCache.getInstance().get(getArguments().getString(ARG_CLUB_ID));
    }

    @Override
    public void onLoginWithFederationNumber(String fedNr, String pincode) {
        loginView.setOverlayVisible(true);
        // The overlay stays visible until onManagerBroadcast hides it, whichever way the login
        // ends.
        enqueue(mAuthManager.loginWithFederationMembership(fedNr, pincode), ACTION_LOGIN_COMPLETE);
    }

    @Override
    public void onLoginWithClubNumber(String clubNr, String pincode) {
        loginView.setOverlayVisible(true);
        enqueue(mAuthManager.loginWithClubMembership(clubNr, pincode), ACTION_LOGIN_COMPLETE);
    }

    @Override
    public void onFindAccessTokenClicked() {
        AccessCodeActivity.startForHelp(getContext());
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onForgotAccessTokenClicked() {
        AccessCodeActivity.startForForgot(getContext());
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TYPE_SELECT && data != null && loginView != null) {
            // The returned is_bond flag switches the panel's input type and is taken as true when
            // the extra is missing.
            loginView.setInputType(data.getBooleanExtra("is_bond", true));
        }
    }

    public void showLogin() {
        // Example: with a measured height of 401 px, the panel moves from 401 to 0 while the logo
        // container moves from 0 to -200, because the integer division truncates. The AnimatorSet
        // starts both together.
        ObjectAnimator loginSlideIn = ObjectAnimator.ofFloat(loginView, "translationY", loginView
                .getMeasuredHeight(), 0);
        loginSlideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        loginSlideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on at animation start, when the panel is already offset
                // below its final position.
                loginView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator logoSlideUp = ObjectAnimator.ofFloat(logoContainer, "translationY", 0, -loginView
                .getMeasuredHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(loginSlideIn, logoSlideUp);
        animatorSet.start();
    }

    @Override
    public FragmentManager getControllerFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public Fragment getControllerTargetFragment() {
        return this;
    }

    @Override
    public int getControllerRequestCode() {
        return REQUEST_CODE_TYPE_SELECT;
    }

    private String getClubId() {
        return getArguments().getString(ARG_CLUB_ID);
    }

    private class ClubLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbClubLoader.Result> {

        @Override
        public Loader<KnltbClubLoader.Result> onCreateLoader(int id, Bundle args) {
            // Queries clubs filtered by the id from the fragment arguments.
            return new KnltbClubLoader(getContext(), null, KnltbClubSelection.acquire().id(getClubId()), null,
                    0);
        }

        @Override
        public void onLoadFinished(Loader<KnltbClubLoader.Result> loader, KnltbClubLoader.Result data) {
            // Only the first matching club is bound. An empty result leaves the views as the
            // layout defines them.
            if (!data.getItems().isEmpty()) {
                bindClub(data.getItems().get(0));
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbClubLoader.Result> loader) {

        }
    }
}
