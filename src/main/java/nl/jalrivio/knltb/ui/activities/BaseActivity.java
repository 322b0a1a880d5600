/*
 * Common base for the app's activities. The final onCreate installs an inflater factory that turns
 * plain widgets into AppCompat ones, sets the status bar colour and orientation, then calls
 * onCreateWithLayout, where subclasses pick a layout; a bound toolbar then becomes the action bar.
 * Manager calls report back either through local broadcasts (enqueue with an action, then
 * onManagerBroadcast) or through a lazily created CallController (enqueue, then onResponse). The
 * broadcast helper follows onResume and onPause, and the controller is released in onDestroy.
 * isReady combines the TagManager, club and member checks.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.tagmanager.Container;

import java.lang.ref.WeakReference;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.data.managers.ClubManager;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.ui.controller.CallController;
import nl.jalrivio.knltb.util.ManagerBroadcastReceiverHelper;
import nl.fenralix.gtm.Gtm;
import nl.fenralix.gtm.layout.GtmChangeListener;
import nl.fenralix.gtm.layout.GtmLayoutInflaterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements GtmChangeListener {
    static {
        // Runs once when the class loads, before any activity instance exists, so AppCompat can
        // use vector drawables from resources everywhere.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Filled by the generated view binder and null when the layout has no toolbar.
     */
    @Nullable
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Fixed per instance by the constructor and applied in onCreate.
     */
    protected final int mRequestedOrientation;
    private CallController mCallController;
    private Resources mResources;
    private ManagerBroadcastReceiverHelper mBroadcastReceiverHelper;

    public BaseActivity() {
        // The system creates activities through this public no-argument constructor, which gives
        // sensor-driven portrait.
        this(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public BaseActivity(int requestedOrientation) {
        mRequestedOrientation = requestedOrientation;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that inflated text views get their custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected final void onCreate(@Nullable final Bundle savedInstanceState) {
        // Inflate the standard widgets as their AppCompat variants through the GTM layout factory
        LayoutInflaterCompat.setFactory(LayoutInflater.from(this), new GtmLayoutInflaterFactory() {
            @Nullable
            @Override
            public View createView(View parent, String name, Context context, AttributeSet attrs) {
                // Any other tag, such as a layout container, gets null here.
                View view = null;
                if ("TextView".equals(name) || AppCompatTextView.class.getCanonicalName().equals(name)) {
                    view = new AppCompatTextView(context, attrs);
                } else if ("Button".equals(name) ||AppCompatButton.class.getCanonicalName().equals(name) ) {
                    view = new AppCompatButton(context, attrs);
                } else if ("EditText".equals(name) || AppCompatEditText.class.getCanonicalName().equals(name)) {
                    view = new AppCompatEditText(context, attrs);
                } else if ("ImageView".equals(name) || AppCompatImageView.class.getCanonicalName().equals(name)) {
                    view = new AppCompatImageView(context, attrs);
                }
                return view;
            }
        });
        // Runs after the factory is installed: a LayoutInflater accepts only one factory, and
        // AppCompat installs its own here only when none is set yet.
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        setRequestedOrientation(mRequestedOrientation);
        // Passing 0 sets no content view; subclasses override onCreateWithLayout and pass their
        // own layout to super, for example BookingActivity with R.layout.activity_booking.
        onCreateWithLayout(savedInstanceState, 0);
        // The toolbar can only be bound once onCreateWithLayout has set a layout, so it is checked
        // afterwards.
        if (toolbar != null) {
            initActionBar();
        }
    }

    protected void initActionBar() {
        setSupportActionBar(toolbar);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper exists only after addLocalBroadcastListener has been called once.
        if (mBroadcastReceiverHelper != null) {
            mBroadcastReceiverHelper.onResume();
        }
        // Registered only while the activity is resumed and removed again in onPause.
        Gtm.registerGtmListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroadcastReceiverHelper != null) {
            mBroadcastReceiverHelper.onPause();
        }
        Gtm.unregisterGtmListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallController != null) {
            // Only needed when enqueue(call) created a controller.
            mCallController.release(this);
        }
    }

    @CallSuper
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        if (layout != 0) {
            setContentView(layout);
            // Binds after setContentView so the annotated views can be found.
            ButterKnife.bind(this);
        }
    }

    @Override
    public void onContainerUpdated(Container container) {
        // Does nothing by default
    }

    /**
     * Creates a single helper per activity on first use; each call adds its filter to that same
     * helper, which forwards broadcasts to onManagerBroadcast.
     */
    protected final void addLocalBroadcastListener(IntentFilter filter) {
        if (mBroadcastReceiverHelper == null) {
            mBroadcastReceiverHelper = new ManagerBroadcastReceiverHelper(this) {
                @Override
                protected void onManagerBroadcastReceived(Intent intent) {
                    Log.d(BaseActivity.this.getClass().getSimpleName(), "onManagerBroadcastReceived() called with: " + "intent = [" + intent + "]");
                    BaseActivity.this.onManagerBroadcast(intent);
                }
            };
        }
        mBroadcastReceiverHelper.addLocalBroadcastListener(filter);
    }

    protected void onManagerBroadcast(Intent intent) {

    }

    protected void enqueue(BaseManager.ManagerCall call, String action) {
        // The listener is added before the call is enqueued with the action; a null action
        // enqueues it without any listener.
        if (action != null) {
            addLocalBroadcastListener(new IntentFilter(action));
        }
        call.enqueue(action);
    }

    /**
     * Result path without broadcasts: the controller is created on first use and forwards each
     * finished call to onResponse.
     */
    protected void enqueue(BaseManager.ManagerCall call) {
        if (mCallController == null) {
            mCallController = new CallController(this) {
                @Override
                protected void onResponse(BaseManager.ManagerCall call) {
                    BaseActivity.this.onResponse(call);
                }
            };
        }
        mCallController.enqueue(call);
    }

    protected void onResponse(BaseManager.ManagerCall call) {
        // Does nothing by default
    }

    protected AuthManager getAuthManager() {
        return AuthManager.getInstance();
    }

    protected ClubManager getClubManager() {
        return ClubManager.getInstance();
    }

    protected AppSettingsManager getCurrentClubManager() {
        return AppSettingsManager.getInstance();
    }

    /**
     * By default checks that TagManager, the club data and, when logged in, the member data are available.
     */
    protected boolean isReady() {
        // Logs are tagged with the concrete subclass name.
        String name = getClass().getSimpleName();
        Log.d(name, "isReady() called");
        boolean tagManagerOk = Gtm.getContainer() != null;
        if (!tagManagerOk) {
            Log.w(name, "isReady: TagManager not initialized");
        }

        // Which check applies depends only on whether the string constant in these methods is
        // empty: if it is not, the app settings must be loaded.
        boolean clubOk = isClubAppAndReady() || isGenericAppAndReady();

        if (!clubOk) {
            Log.w(name, "isReady: Club data not available");
        }

        // Logged-out users pass; a logged-in user needs the current member loaded.
        boolean userOk = !AuthManager.getInstance().isLoggedIn()
                || MemberManager.getInstance().getCurrentUser() != null;
        if (!userOk) {
            Log.w(name, "isReady: Member data not yet available");
        }

        // All three values are computed and logged before combining, so every missing part shows
        // up in the log.
        return tagManagerOk && clubOk && userOk;
    }

    protected boolean isClubAppAndReady() {
        return !TextUtils.isEmpty("e6fd9432-283a-4337-8531-0beffc50983d")
                && AppSettingsManager.getInstance().get() != null;
    }

    protected boolean isGenericAppAndReady() {
        return TextUtils.isEmpty("e6fd9432-283a-4337-8531-0beffc50983d");
    }

    /**
     * Holds the activity weakly, so a controller that lives longer does not keep it in memory;
     * each helper does nothing once the activity is gone.
     */
    protected static class BaseControllerImpl {
        protected WeakReference<BaseActivity> mActivity;

        protected BaseControllerImpl(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public BaseActivity getActivity() {
            return mActivity.get();
        }

        protected void showDialog(DialogFragment dialog, String tag) {
            AppCompatActivity activity = getActivity();
            if (activity != null) {
                dialog.show(activity.getSupportFragmentManager(), tag);
            }
        }

        protected void enqueue(BaseManager.ManagerCall<Boolean> call) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                activity.enqueue(call);
            }
        }

        protected void dismissDialog(String tag) {
            AppCompatActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // A missing tag or a fragment of another type is ignored.
            if (fragment instanceof AppCompatDialogFragment) {
                ((AppCompatDialogFragment) fragment).dismiss();
            }
        }
    }
}
