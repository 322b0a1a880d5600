/*
 * Tracks the activity currently in the foreground from activity lifecycle callbacks, holding it
 * only through a weak reference so it never keeps an activity in memory. Start and resume events
 * set the reference, and it is cleared when the current activity pauses, so getCurrentActivity
 * returns null until the next start or resume.
 */
package nl.jalrivio.knltb.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class KnltbLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    WeakReference<Activity> mActivityWeakReference;

    private int started;
    private int stopped;

    @Nullable
    public Activity getCurrentActivity() {
        return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Equal counts mean no activity is started and not yet stopped, so this start brings the
        // app to the foreground and is recorded right away.
        if (started == stopped) {
            setActivityReference(activity);
        }

        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setActivityReference(activity);
    }

    private void setActivityReference(Activity activity) {
        // Replaces the reference only when it points to another activity or its target has been
        // collected.
        if (mActivityWeakReference == null || mActivityWeakReference.get() != activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mActivityWeakReference != null && mActivityWeakReference.get() == activity) {
            mActivityWeakReference = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;

        if (stopped == started) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
