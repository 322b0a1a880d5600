/*
 * Chooses the first screen at launch and holds it back until the data it needs has loaded. A
 * nested ApplicationStarter keeps one flag per prerequisite. The tag manager container update and
 * each manager broadcast set a flag and call startIfReady, which enqueues any missing load and
 * opens the screen once everything is present. A logged-in user gets the club profile and the
 * current member loaded before MainActivity opens; otherwise the club profile is loaded and
 * LoginFragment is shown in place. Each load is tied to its broadcast by a shared action string
 * and routed back through onManagerBroadcast.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.google.android.gms.tagmanager.Container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.ClubManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.ui.fragments.LoginFragment;
import nl.jalrivio.knltb.util.ReminderHelper;
import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.layout.GtmChangeListener;

public class StartActivity extends BaseActivity {

    /**
     * Start types decide which loads startIfReady requests and which screen it opens once they
     * finish.
     */
    private static final int START_TYPE_LOGGED_IN = 0;
    private static final int START_TYPE_CLUB = 1;
    private static final int START_TYPE_CLUB_SELECTION = 2;

    /**
     * Each action names both the local broadcast filter and the enqueued request, so
     * onManagerBroadcast can tell which load finished and set the matching starter flag.
     */
    private static final String ACTION_LOAD_ALL_CLUBS = "load_all_clubs";
    private static final String ACTION_LOAD_LOGIN_CLUBS = "load_login_clubs";
    private static final String ACTION_LOAD_CURRENT_USER = "load_current_user";

    public static final String EXTRA_CLUB_ID = "club_id";

    private final AuthManager mAuthManager = AuthManager.getInstance();
    private final ClubManager mClubManager = ClubManager.getInstance();
    private final MemberManager mMemberManager = MemberManager.getInstance();

    private ApplicationStarter mApplicationStarter;
    /**
     * Set in onStart; onManagerBroadcast measures against it to keep the club selection off screen
     * until 2 seconds have passed.
     */
    private long mStartedAt;

    public static void start(Context context) {
        context.startActivity(newIntent(context));
    }

    public static void startForClubLogin(Context context, String clubId) {
        context.startActivity(newIntent(context).putExtra(EXTRA_CLUB_ID, clubId));
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layoutRes) {
        super.onCreateWithLayout(savedInstanceState, 0);

        setContentView(R.layout.activity_start);

        if (mAuthManager.isLoggedIn()) {
            mApplicationStarter = new ApplicationStarter(START_TYPE_LOGGED_IN, getClubId());
        } else {
            boolean wasLaunchedForClubLogin = wasLaunchedForClubLogin();
            if (wasLaunchedForClubLogin) {
                mApplicationStarter = new ApplicationStarter(START_TYPE_CLUB, getClubId());
            } else {
                mApplicationStarter = new ApplicationStarter(START_TYPE_CLUB, getClubId());
            }
        }

        // Until onContainerUpdated sets mGtmInitialized, startIfReady returns without loading
        // anything. The call below therefore only proceeds if that update has already arrived;
        // otherwise the first real step comes from the listener callback.
        Gtm.registerGtmListener(mApplicationStarter);

        mApplicationStarter.startIfReady();
    }

    /**
     * The extra is used whenever its key is present, even if its value is null. Without the key a
     * fixed default club id is returned, so a missing extra never yields null.
     */
    private String getClubId() {
        //noinspection ConstantConditions,ConstantConditions
        return getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_CLUB_ID) ? getIntent().getStringExtra(EXTRA_CLUB_ID) : "e6fd9432-283a-4337-8531-0beffc50983d";
    }

    private boolean wasLaunchedForClubLogin() {
        return getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_CLUB_ID);
    }

    private void startLoggedIn() {
        Intent i;
        if (getIntent().hasExtra(ReminderHelper.REMINDER_TYPE)) {
            i = MainActivity.newIntent(this, getIntent().getIntExtra(ReminderHelper.REMINDER_TYPE, -1), getIntent().getStringExtra(ReminderHelper.ITEM_ID));
            //make sure we only use the reminder type data once
            getIntent().removeExtra(ReminderHelper.REMINDER_TYPE);
            getIntent().removeExtra(ReminderHelper.ITEM_ID);
        } else {
            i = MainActivity.newIntent(this, null);
        }
        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from MainActivity cannot
        // return to this start screen; finish then ends this instance.
        startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private void startClubSelection() {
        startActivity(OnboardingActivity.newIntent(this).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Must follow startActivity to set this transition; the finish that follows may replace it
        // with the slide-right pair when the club id extra is present.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start time, so the club selection is shown no earlier than 2 seconds after start
        mStartedAt = System.currentTimeMillis();
    }

    private void startLogin(String clubId) {
        // The fragment replaces android.R.id.content and covers activity_start. The activity stays
        // alive, unlike the other two start paths, which finish it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, LoginFragment.create(clubId)).commit();
    }

    @Override
    protected void onManagerBroadcast(Intent intent) {
        if (ACTION_LOAD_ALL_CLUBS.equals(intent.getAction())) {
            // Worked example: a broadcast 500 ms after onStart is delayed by 2000 − 500 = 1500 ms,
            // while one arriving at 2500 ms is passed on at once. The delay is recomputed from the
            // clock at posting time.
            final long millisSinceStart = System.currentTimeMillis() - mStartedAt;
            if (millisSinceStart > 2000L) {
                mApplicationStarter.onAllClubDataAvailable();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mApplicationStarter.onAllClubDataAvailable();
                    }
                }, 2000L - (System.currentTimeMillis() - mStartedAt));
            }
        } else if (ACTION_LOAD_LOGIN_CLUBS.equals(intent.getAction())) {
            mApplicationStarter.onLoginClubDataAvailable();
        } else if (ACTION_LOAD_CURRENT_USER.equals(intent.getAction())) {
            mApplicationStarter.onCurrentUserLoaded();
        }
    }

    @Override
    public void finish() {
        // Runs for every finish, including those in startLoggedIn and startClubSelection, so
        // whenever the club id extra is present the exit uses the slide-right pair.
        super.finish();

        // If started for club login motion should be different
        if (wasLaunchedForClubLogin()) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the starter is only assigned in onCreateWithLayout; unregistering pairs
        // with the registration made there.
        if (mApplicationStarter != null) {
            Gtm.unregisterGtmListener(mApplicationStarter);
        }

        super.onDestroy();
    }

    /**
     * These loaders run from startIfReady on each event while their flag is still false, so the
     * same listener and request can be added more than once before the result arrives.
     */
    private void loadCurrentUserData() {
        addLocalBroadcastListener(new IntentFilter(ACTION_LOAD_CURRENT_USER));
        enqueue(mMemberManager.loadCurrentUser(), ACTION_LOAD_CURRENT_USER);
    }

    private void loadAllClubData() {
        addLocalBroadcastListener(new IntentFilter(ACTION_LOAD_ALL_CLUBS));
        enqueue(mClubManager.fetchAllInitialClubs(), ACTION_LOAD_ALL_CLUBS);
    }

    private void loadLoginClubData(String clubId) {
        addLocalBroadcastListener(new IntentFilter(ACTION_LOAD_LOGIN_CLUBS));
        enqueue(mClubManager.fetchClubProfile(clubId), ACTION_LOAD_LOGIN_CLUBS);
    }

    @IntDef({START_TYPE_LOGGED_IN, START_TYPE_CLUB, START_TYPE_CLUB_SELECTION})
    @Retention(RetentionPolicy.SOURCE)
    private @interface StartType {}

    /**
     * Gathers completion signals from the tag manager and the manager broadcasts. Every signal
     * method sets its flag and re-runs startIfReady, so the order in which they arrive does not
     * matter.
     */
    private class ApplicationStarter implements GtmChangeListener {

        /**
         * Set once a screen is launched, so signals arriving later do nothing.
         */
        private boolean mStarted = false;
        private boolean mGtmInitialized;
        private boolean mAllClubDataLoaded;
        private boolean mLoginClubDataLoaded;
        private boolean mCurrentUserLoaded;

        private final @StartType int mStartType;
        private final String mClubId;

        /**
         * Make sure the application only starts once the required data is loaded
         *
         * @param startType the type of start
         * @param clubId    the club Id, can be null
         */
        ApplicationStarter(@StartType int startType, @Nullable String clubId) {
            mStartType = startType;
            mClubId = clubId;
        }

        @Override
        public void onContainerUpdated(Container container) {
            mGtmInitialized = true;

            startIfReady();
        }

        void onLoginClubDataAvailable() {
            mLoginClubDataLoaded = true;

            startIfReady();
        }

        void onAllClubDataAvailable() {
            mAllClubDataLoaded = true;

            startIfReady();
        }

        void onCurrentUserLoaded() {
            mCurrentUserLoaded = true;

            startIfReady();
        }

        private void startIfReady() {
            // Nothing is loaded or started before the tag manager container has updated at least
            // once.
            if (!mStarted && mGtmInitialized) {
                switch (mStartType) {
                    case START_TYPE_LOGGED_IN:
                        // Both loads are requested together on the first pass; the main screen
                        // opens only when both flags are set, whichever finishes last.
                        if (!mLoginClubDataLoaded) {
                            loadLoginClubData(mClubId);
                        }

                        if (!mCurrentUserLoaded) {
                            loadCurrentUserData();
                        }

                        if (mLoginClubDataLoaded && mCurrentUserLoaded) {
                            startLoggedIn();
                            mStarted = true;
                        }
                        break;
                    case START_TYPE_CLUB:
                        // Only the club profile is needed before the login fragment can be shown
                        // for mClubId.
                        if (mLoginClubDataLoaded) {
                            startLogin(mClubId);
                            mStarted = true;
                        } else {
                            loadLoginClubData(mClubId);
                        }
                        break;
                    case START_TYPE_CLUB_SELECTION:
                        // All clubs must be loaded, and the broadcast for that load is held back
                        // until 2 seconds after onStart.
                        if (mAllClubDataLoaded) {
                            startClubSelection();
                            mStarted = true;
                        } else {
                            loadAllClubData();
                        }
                        break;
                }
            }
        }
    }
}
