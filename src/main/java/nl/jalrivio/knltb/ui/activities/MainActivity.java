/*
 * Hosts the main tabbed screen: a ViewPager of tab pages linked to the top TabLayout, a floating
 * reservation button, and a second TabLayout at the bottom whose tabs are swapped per registered
 * id. Page changes set the title and the button's scroll behavior, and they decide whether bottom
 * bar 1 shows, which happens only on page 2. On each start the activity may show one credentials
 * dialog for the current member, and on first creation it acts on reminder extras. Fragments reach
 * two controllers through getController, and each controller is created lazily once per activity
 * instance.
 */
package nl.jalrivio.knltb.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbEmail;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbPhone;
import nl.jalrivio.knltb.ui.adapters.pager.MainPagerAdapter;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;
import nl.jalrivio.knltb.ui.controller.BottomBarController;
import nl.jalrivio.knltb.ui.controller.ControllerProvider;
import nl.jalrivio.knltb.ui.fragments.dialogs.BookingsUnavailableDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.ConfirmCredentialsDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import nl.jalrivio.knltb.ui.fragments.dialogs.VerificationExpiredDialog;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.ChangeAvailabilityDialog;
import nl.jalrivio.knltb.ui.fragments.tabs.DashboardFragment;
import nl.jalrivio.knltb.ui.util.ScrollAwareFABBehavior;
import nl.jalrivio.knltb.util.ReminderHelper;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class MainActivity extends BaseActivity implements ControllerProvider {
    /**
     * Key under which the first newIntent stores the Bundle it is given.
     */
    public static final String EXTRA_CONFIRM_CREDENTIALS = "confirm_credentials";
    /**
     * One tag is shared by every dialog that maybeShowConfirmCredentialsDialog shows, which is how
     * it detects a dialog already on screen.
     */
    private static final String TAG_CREDENTIALS_DIALOG = "credentials_dialog";

    public static Intent newIntent(Context context, Bundle bundle) {
        return new Intent(context, MainActivity.class).putExtra(
                EXTRA_CONFIRM_CREDENTIALS, bundle);
    }

    /**
     * Reminder entry point. onCreateWithLayout opens the profile tab for a booking (type 0), and
     * for another type the event detail only when the type is not -1 and the item id is non-empty.
     */
    public static Intent newIntent(Context context, int reminderType, String itemId) {
        return new Intent(context, MainActivity.class)
                .putExtra(ReminderHelper.REMINDER_TYPE, reminderType)
                .putExtra(ReminderHelper.ITEM_ID, itemId);
    }

    /**
     * MainActivity$$ViewBinder assigns these four fields and sets them back to null when it
     * unbinds.
     */
    @Bind(R.id.tab_layout) TabLayout tabLayout;
    @Bind(R.id.fragment_pager) ViewPager tabPager;
    @Bind(R.id.fab_reservation) FloatingActionButton fabReservation;
    @Bind(R.id.bottom_tabs) TabLayout bottomTabs;

    /**
     * Both controllers are created on first request and then reused for the life of this activity
     * instance.
     */
    private BottomBarController mBottomBarControllerImpl;
    private AvailabilityController mAvailabilityController;

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // The layout argument is ignored and activity_main is always passed up. The bound views
        // below are used straight after this call.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_main);

        final MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // Keeps up to five pages on each side of the current one attached, instead of recreating
        // them on a swipe.
        tabPager.setOffscreenPageLimit(5);
        tabPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(tabPager);
        bottomTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.base));
        // The indicator height is 4dp converted to pixels and rounded: at a density of 2.0 that is
        // 8 pixels, and at 1.5 it is 6.
        bottomTabs.setSelectedTabIndicatorHeight(Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())));
        // Creates the bottom bar controller around bottomTabs now, before any page callback asks
        // for it.
        getBottomBarController();
        pagerAdapter.setTabIcons(tabLayout);

        // A ColorStateList takes the first row whose states all match, so pressed wins over
        // selected. Pressed gives flat_base, selected gives white, and the empty last row gives
        // base for every other state.
        final ColorStateList tabListWhite = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                ContextCompat.getColor(this, R.color.flat_base),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.base),
        });

        // Uses the same row order as tabListWhite. Applied to the bottom tab text, a selected tab
        // reads in base and the others in l_base_grey.
        final ColorStateList tabListBlue = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                ContextCompat.getColor(this, R.color.flat_base),
                ContextCompat.getColor(this, R.color.base),
                ContextCompat.getColor(this, R.color.l_base_grey),
        });

        bottomTabs.setTabTextColors(tabListBlue);

        // Background tint of the reservation button: base by default, white when selected
        ViewCompat.setBackgroundTintList(fabReservation, tabListWhite);
        // The pager starts on page 0, so the title starts as the club label, and onPageSelected
        // changes it afterwards.
        setTitle(getPageTitle(0));

        fabReservation.setBackgroundTintList(tabListWhite);

        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // A zero offset means the pager rests exactly on a page. Only then is bottom bar 1
                // shown (on page 2) or hidden (on any other page), so a drag in progress does not
                // toggle it. For example, a swipe from page 1 to 2 shows the bar once it settles
                // at position 2.
                if (positionOffset == 0) {
                    getBottomBarController().setBottomTabsVisible(1, position == 2);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setTitle(getPageTitle(position));

                // Assumes the button sits in a CoordinatorLayout with a ScrollAwareFABBehavior;
                // with any other parent or behavior this cast throws. The behavior is enabled only
                // on page 0.
                ScrollAwareFABBehavior behavior = (ScrollAwareFABBehavior) ((CoordinatorLayout.LayoutParams) fabReservation.getLayoutParams()).getBehavior();
                behavior.setEnabled(fabReservation, position == 0);

                // On any page but 0 the button is forced visible. Back on page 0, the behavior
                // re-reads its state from the recycler view of each DashboardFragment in the
                // fragment manager.
                if (position > 0) {
                    fabReservation.show();
                } else {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment f : fragments) {
                        if (f instanceof DashboardFragment) {
                            behavior.updateState(fabReservation, ((DashboardFragment) f).getRecyclerView());
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reminder extras are handled only on first creation, so a recreated activity does not
        // jump tabs or reopen the detail. Without an ITEM_ID extra nothing happens, and a missing
        // type reads as -1.
        if (savedInstanceState == null && getIntent().hasExtra(ReminderHelper.ITEM_ID)) {
            int reminderType = getIntent().getIntExtra(ReminderHelper.REMINDER_TYPE, -1);
            String itemId = getIntent().getStringExtra(ReminderHelper.ITEM_ID);

            if (reminderType == 0) {
                // A booking reminder opens the profile tab, which lists my bookings.
                tabPager.setCurrentItem(1);
            } else if (reminderType != -1 && !TextUtils.isEmpty(itemId)) {
                EventDetailActivity.start(this, itemId, false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the member's credentials are rechecked each time the activity
        // becomes visible again.
        maybeShowConfirmCredentialsDialog();
    }

    /**
     * Both onCreateWithLayout and getController go through this method, so they share one tab
     * registry and one set of animation flags.
     */
    @NonNull private BottomBarController getBottomBarController() {
        if (mBottomBarControllerImpl == null) {
            mBottomBarControllerImpl = new BottomBarControllerImpl(bottomTabs);
        }
        return mBottomBarControllerImpl;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only request code 1, and only when its first permission is external storage
        // write and was not granted. In that case a short Snackbar anchored to the pager asks for
        // the permission.
        if (requestCode == 1 && permissions.length > 0
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(tabPager, "LeakCanary (Debug tool) heeft permissies nodig", Snackbar.LENGTH_SHORT).show();
        }
    }

    private void maybeShowConfirmCredentialsDialog() {
        // A dialog already shown under the shared tag, including one restored after recreation,
        // stops a second dialog from stacking on a later onStart.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CREDENTIALS_DIALOG) != null) {
            return;
        }
        // When there is no current member, no dialog is shown.
        KnltbMember m = MemberManager.getInstance().getCurrentUser();
        if (m != null) {
            KnltbPhone phone = m.getFirstPhone();
            KnltbEmail email = m.getFirstEmail();

            // A missing email or phone asks for credentials. Expiry is checked only when both
            // exist, email before phone, so at most one dialog appears per call. For example, if
            // both are expired, only the email dialog shows now.
            if (email == null || phone == null) {
                ConfirmCredentialsDialog.newInstance()
                        .show(getSupportFragmentManager(), TAG_CREDENTIALS_DIALOG);
            } else {
                if (email.isVerificationExpired()) {
                    VerificationExpiredDialog.forEmail(email)
                            .show(getSupportFragmentManager(), TAG_CREDENTIALS_DIALOG);
                } else if (phone.isVerificationExpired()) {
                    VerificationExpiredDialog.forPhone(phone)
                            .show(getSupportFragmentManager(), TAG_CREDENTIALS_DIALOG);
                }
            }
        }
    }

    /**
     * BookingActivity.REQUEST_CODE is matched in onActivityResult.
     */
    @OnClick(R.id.fab_reservation) public void reservationClicked() {
        // When the setting is off, BookingsUnavailableDialog is shown instead. It has no tag, so
        // the credentials tag check does not see it.
        if (AppSettingsManager.getInstance().isFabEnabled()) {
            BookingActivity.startForResult(this, BookingActivity.REQUEST_CODE);
        } else {
            BookingsUnavailableDialog.create().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Maps pager positions 0 to 3 to their tab labels through TagHelper. Any other position, such
     * as 4 or -1, falls back to the app name.
     */
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return TagHelper.getString(this, R.string.tab_club);
            case 1:
                return TagHelper.getString(this, R.string.tab_profile);
            case 2:
                return TagHelper.getString(this, R.string.tab_buddies);
            case 3:
                return TagHelper.getString(this, R.string.tab_more);
        }
        return TagHelper.getString(this, R.string.app_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code only reaches the super call.
        switch (requestCode) {
            case BookingActivity.REQUEST_CODE:
                // Only BookingActivity.RESULT_OK shows the confirmation; any other result,
                // including a cancel, shows nothing.
                if (resultCode == BookingActivity.RESULT_OK) {
                    OverlayDialogFragment f = OverlayDialogFragment.create(
                            R.string.reservation_confirm_popup_label,
                            R.string.reservation_confirm_popup_btn,
                            0,
                            R.string.reservation_confirm_popup_content
                    );
                    f.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    /**
     * Matches by exact Class identity, so a subtype, an implementation class or any other class
     * yields null. The unchecked cast holds because the returned object implements the class just
     * compared.
     */
    @Override
    public <T> T getController(Class<T> controllerClass) {
        if (controllerClass == AvailabilityController.class) {
            return (T) getAvailabilityController();
        } else if (controllerClass == BottomBarController.class) {
            return (T) getBottomBarController();
        }
        return null;
    }

    /**
     * Lazy like getBottomBarController, so getController returns the same instance for this
     * activity on every call.
     */
    protected AvailabilityController getAvailabilityController() {
        if (mAvailabilityController == null) {
            mAvailabilityController = new AvailabilityControllerImpl(this);
        }
        return mAvailabilityController;
    }

    /**
     * As a static nested class it holds no implicit reference to the activity. It reaches the
     * activity only through BaseControllerImpl, whose mActivity lookup can yield null.
     */
    private static class AvailabilityControllerImpl extends BaseControllerImpl implements AvailabilityController {

        private static final String TAG_CHANGE_AVAILABILITY = "change_availability";

        /**
         * Taken once at construction. setAvailable, isAvailable and setNewAvailability call
         * getCurrentUser() without a null check, so they need a current member.
         */
        private MemberManager mMemberManager;

        public AvailabilityControllerImpl(BaseActivity activity) {
            super(activity);
            mMemberManager = MemberManager.getInstance();
        }

        public void chooseNewAvailability() {

            // activeUntil stays null when the manager, the member or the buddy settings are
            // missing, and the dialog is still shown with that null.
            String activeUntil = null;
            if (mMemberManager != null &&
                    mMemberManager.getCurrentUser() != null &&
                    mMemberManager.getCurrentUser().buddySettings != null) {
                activeUntil = mMemberManager.getCurrentUser().buddySettings.activeUntil;
            }
            showDialog(ChangeAvailabilityDialog.newInstance(activeUntil), TAG_CHANGE_AVAILABILITY);
        }

        public void setAvailable(boolean isAvailable) {
            // Only a change is sent, so an unchanged value makes no server call. The local flag is
            // set right after queuing the update, so isAvailable reflects the request at once.
            boolean currentVal = mMemberManager.getCurrentUser().availableAsBuddy;
            if (currentVal != isAvailable) {
                enqueue(mMemberManager.newUpdateUserCall().setVisibilityAsBuddy(isAvailable));
                mMemberManager.getCurrentUser().availableAsBuddy = isAvailable;
            }
        }

        public boolean isAvailable() {
            return mMemberManager.getCurrentUser().availableAsBuddy;
        }

        /**
         * Steps run in this order: tracking event, local settings change with background save,
         * queued server update, and then closing the dialog. buddySettings must be non-null here,
         * unlike in chooseNewAvailability.
         */
        public void setNewAvailability(String activeUntil) {
            Tracking.sendEvent("profile", "available", activeUntil);
            KnltbBuddySettings buddySettings = mMemberManager.getCurrentUser().buddySettings;
            // Update the locally stored settings before the server call
            buddySettings.activeUntil = activeUntil;
            buddySettings.saveInBackground(KnltbApp.getAppContext().getContentResolver(), null);
            enqueue(mMemberManager.newUpdateUserCall().setActiveUntil(activeUntil));
            dismissDialog(TAG_CHANGE_AVAILABILITY);
        }

        @Override
        public void openBuddyPreferences() {
            // If the activity is gone by the time this runs, nothing starts.
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                BuddyPreferenceActivity.start(activity);
            }
        }
    }

    /**
     * Keeps bottom tab bars registered by id and shows one at a time in the shared TabLayout,
     * sliding it in and out by animating translationY.
     */
    private static class BottomBarControllerImpl implements BottomBarController {

        private final TabLayout mBottomTabs;
        /**
         * -1 means no registered bar has been put into the tabs yet.
         */
        private int currentId = -1;
        /**
         * Maps an id to its tab labels and selection listener, starting with capacity for one
         * entry.
         */
        private final SparseArray<Pair<String[], TabLayout.OnTabSelectedListener>> mTabBars
                = new SparseArray<>(1);
        /**
         * These flags stop a second animation in the same direction from starting while one runs.
         * A show and a hide can still run at the same time.
         */
        private boolean showAnimationInProgress;
        private boolean hideAnimationInProgress;

        public BottomBarControllerImpl(TabLayout bottomTabs) {
            mBottomTabs = bottomTabs;
        }

        @Override
        public void setBottomTabsVisible(int id, boolean visible) {
            // Tabs are rebuilt only when switching to a different id that has a registration. An
            // unregistered id leaves the current tabs and currentId unchanged, but visibility is
            // still animated below.
            if (currentId != id) {
                Pair<String[], TabLayout.OnTabSelectedListener> tabConfig
                        = mTabBars.get(id);
                if (tabConfig != null) {
                    mBottomTabs.removeAllTabs();
                    for (String tab : tabConfig.first) {
                        mBottomTabs.addTab(mBottomTabs.newTab().setText(tab));
                    }
                    mBottomTabs.setOnTabSelectedListener(tabConfig.second);
                    currentId = id;
                }
            }

            // Showing slides the bar from wherever it is now back to a translation of 0, and makes
            // it visible as the animation starts.
            if (visible && !showAnimationInProgress) {
                showAnimationInProgress = true;
                final ObjectAnimator animation = ObjectAnimator.ofFloat(
                        mBottomTabs,
                        "translationY",
                        mBottomTabs.getTranslationY(),
                        0
                );
                animation.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) {
                        mBottomTabs.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationEnd(Animator animator) {
                        showAnimationInProgress = false;
                    }

                    @Override public void onAnimationCancel(Animator animator) {
                    }

                    @Override public void onAnimationRepeat(Animator animator) {
                    }
                });
                animation.start();
            } else if (!visible && !hideAnimationInProgress) {
                hideAnimationInProgress = true;
                final ObjectAnimator animation = ObjectAnimator.ofFloat(
                        mBottomTabs,
                        "translationY",
                        mBottomTabs.getTranslationY(),
                        mBottomTabs.getMeasuredHeight()
                );
                animation.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) {
                    }

                    @Override public void onAnimationEnd(Animator animator) {
                        if (!showAnimationInProgress) {
                            mBottomTabs.setVisibility(View.GONE);
                        }
                        hideAnimationInProgress = false;
                    }

                    @Override public void onAnimationCancel(Animator animator) {
                    }

                    @Override public void onAnimationRepeat(Animator animator) {
                    }
                });
                animation.start();
            }
        }

        @Override
        public void registerBottomTabs(
                int id,
                String[] barItems,
                TabLayout.OnTabSelectedListener onTabSelected) {
            // A later registration under the same id replaces the earlier pair. Tabs already on
            // screen for that id are not rebuilt, because setBottomTabsVisible only rebuilds on an
            // id change.
            mTabBars.put(id, new Pair<>(barItems, onTabSelected));
        }

        @Override
        public void unregisterBottomTabs(int id) {
            // Only the bar currently shown is hidden and removed. Any other id changes nothing and
            // keeps its registration.
            if (currentId == id) {
                setBottomTabsVisible(id, false);
                mTabBars.remove(id);
            }
        }
    }
}
