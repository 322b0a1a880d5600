package nl.jalrivio.knltb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.Reader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import nl.jalrivio.knltb.data.db.KnltbDbSQLiteOpenHelper;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import stub.api.StubApiServer;

/**
 * Runs the app in Robolectric as Android would: the API stand-in serves at the address the app's
 * setting names, every activity the app starts is started, finished ones are destroyed, and the
 * intents handed to other apps (dialer, browser, ...) are kept.
 */
public class AppHost implements AutoCloseable {

    public final StubApiServer server;
    public final List<Intent> handedOff = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> mResumed = new HashSet<>();
    private long mClock = System.currentTimeMillis();

    public AppHost() throws IOException {
        server = new StubApiServer(StubApiServer.DEFAULT_PORT);
        server.start();
    }

    /** As AppHost(), with the stand-in seeded from the given JSON instead of stubs/server/seed.json. */
    public AppHost(Reader seedJson) throws IOException {
        server = new StubApiServer(StubApiServer.DEFAULT_PORT, seedJson);
        server.start();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher intent of StartActivity. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(intent);
    }

    public Activity launch(Intent intent) {
        start(intent);
        return top();
    }

    /** Launches the app and waits for its first screen: the login screen or the main screen. */
    public Activity launchToFirstScreen() {
        launch();
        waitUntil("the login screen or the main screen",
                () -> top().findViewById(R.id.login_button) != null || top() instanceof MainActivity);
        return top();
    }

    /** On the login screen: enters the number and access code and taps the login button. */
    public void submitLogin(String number, String accessCode) {
        Activity login = top();
        ((EditText) login.findViewById(R.id.identifier)).setText(number);
        ((EditText) login.findViewById(R.id.access_code)).setText(accessCode);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Whether the login screen marks its fields as wrong. */
    public boolean loginMarkedWrong() {
        View icon = top().findViewById(R.id.access_code_error_icon);
        return icon != null && icon.getVisibility() == View.VISIBLE;
    }

    /** Launches the app and logs in as a seeded member (see stubs/server/seed.json). */
    public MainActivity launchLoggedIn(String number, String accessCode) {
        launchToFirstScreen();
        submitLogin(number, accessCode);
        return waitFor(MainActivity.class);
    }

    public Activity top() {
        pump();
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Lets the main looper and the app's background threads run, following started activities.
     * The looper's clock keeps pace with real time, so delayed posts and animations run as on a device.
     */
    public void pump() {
        for (int i = 0; i < 20; i++) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - mClock));
            mClock = now;
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (int j = mStack.size() - 1; j >= 0; j--) {
                ActivityController<? extends Activity> c = mStack.get(j);
                if (c.get().isFinishing()) {
                    mStack.remove(j);
                    end(c);
                    changed = true;
                    if (j == mStack.size() && j > 0) {
                        mResumed.add(mStack.get(j - 1).restart().resume());
                    }
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Waits up to 15 s, pumping, until the condition holds; fails otherwise. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> activity) {
        waitUntil(activity.getSimpleName(), () -> activity.isInstance(top()));
        return (T) top();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            handedOff.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : mStack) {
                c.get().finish();
            }
        }
        if (!mStack.isEmpty() && !mStack.get(mStack.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            mResumed.remove(below.pause().stop());
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(c);
        mResumed.add(c);
    }

    @Override
    public void close() {
        try {
            for (int j = mStack.size() - 1; j >= 0; j--) {
                end(mStack.get(j));
            }
        } finally {
            // Also after a failed test, so the next one starts afresh
            server.stop();
            // The app's database helper and Picasso are static singletons: each test starts on a new
            // database, and with a Picasso of its own application
            ReflectionHelpers.setStaticField(KnltbDbSQLiteOpenHelper.class, "sInstance", null);
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        }
    }

    private void end(ActivityController<? extends Activity> c) {
        if (mResumed.remove(c)) {
            c.pause().stop();
        }
        c.destroy();
    }
}
