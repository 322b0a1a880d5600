/*
 * Base class for the app's fragments that binds an optional toolbar and refresh layout once the
 * view exists, then installs the toolbar as the action bar with an up arrow. setupToolbar runs
 * from both onViewCreated and onActivityCreated, and does nothing until the toolbar is bound and
 * the host is an AppCompatActivity. The refresh layout serves only as a loading spinner, driven by
 * showLoader and hideLoader. Manager calls go through one of two enqueue paths. A tagged call
 * reaches onManagerBroadcast through a lazily made broadcast helper that follows resume and pause.
 * An untagged call reaches onResponse through a lazily made CallController that onDestroy
 * releases. The paused flag and the visibility hint decide when logView fires.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;
import nl.jalrivio.knltb.ui.controller.CallController;
import nl.jalrivio.knltb.ui.controller.ControllerProvider;
import nl.jalrivio.knltb.util.ManagerBroadcastReceiverHelper;

public abstract class BaseFragment extends Fragment {

    @SuppressWarnings("SpellCheckingInspection")
    @Nullable @Bind(R.id.toolbar) Toolbar toolbar;

    @SuppressWarnings("SpellCheckingInspection")
    @Nullable @Bind(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;

    /**
     * Created on the first addLocalBroadcastListener call; onResume and onPause forward to it, so
     * its listening follows the fragment's lifecycle.
     */
    private ManagerBroadcastReceiverHelper mBroadcastReceiverHelper;
    /**
     * While true, onResume skips logView; onPause always resets it to false.
     */
    private boolean mFromBackStack;
    /**
     * True from onPause until the end of the next onResume, so onResume can tell a return from
     * pause apart from the first resume.
     */
    protected boolean paused;
    /**
     * Created by the first untagged enqueue and released in onDestroy; stays null if no such call
     * was made.
     */
    protected CallController mCallController;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The pull gesture is switched off, so the layout shows a spinner only when
        // setLoaderVisible asks for one.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.base));
        }
        setupToolbar();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    @SuppressWarnings("SameParameterValue")
    @Nullable
    protected <ControllerType> ControllerType getController(Class<ControllerType> controllerClass) {
        return getController(getActivity(), controllerClass);
    }

    /**
     * The controller that the host activity provides, for fragments of other bases too.
     */
    @Nullable
    public static <ControllerType> ControllerType getController(@Nullable FragmentActivity activity, Class<ControllerType> controllerClass) {
        ControllerType controller = null;
        // A null activity, as when the fragment is detached, yields null without error. An
        // attached host that is not a ControllerProvider, or that returns null, causes a
        // RuntimeException instead, so callers only see null when there is no activity.
        if (activity != null) {
            if (activity instanceof ControllerProvider) {
                controller = ((ControllerProvider) activity).getController(controllerClass);
            }
            if (controller == null) {
                throw new RuntimeException(String.format("Host Activity %s did not provide a Controller of type %s",
                        activity, controllerClass));
            }
        }
        return controller;
    }

    /**
     * Hook for subclasses to record a screen view; it is called from onResume after a pause, and
     * from setUserVisibleHint when the fragment becomes visible.
     */
    public void logView() {}

    @Override
    public void onResume() {
        super.onResume();
        if (mBroadcastReceiverHelper != null) {
            mBroadcastReceiverHelper.onResume();
        }

        // On the first resume, paused is still false, so nothing is logged. After onPause sets it,
        // the next resume logs only while the fragment is marked visible to the user.
        if (!mFromBackStack) {
            if (paused && getUserVisibleHint()) {
                logView();
            }
        }

        paused = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can be set while the fragment has no context, and logging is skipped in
            // that case.
            if (getContext() != null) {
                logView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBroadcastReceiverHelper != null) {
            mBroadcastReceiverHelper.onPause();
        }

        paused = true;

        mFromBackStack = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallController != null) {
            mCallController.release(getContext());
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Nullable
    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * One helper is shared by every filter added. Each broadcast it receives is handed to
     * onManagerBroadcast, whichever filter matched.
     */
    @SuppressWarnings("SameParameterValue")
    protected final void addLocalBroadcastListener(IntentFilter filter) {
        if (mBroadcastReceiverHelper == null) {
            mBroadcastReceiverHelper = new ManagerBroadcastReceiverHelper(getContext()) {
                @Override
                protected void onManagerBroadcastReceived(Intent intent) {
                    onManagerBroadcast(intent);
                }
            };
        }

        mBroadcastReceiverHelper.addLocalBroadcastListener(filter);
    }

    /**
     * The tag becomes the action of an IntentFilter, so broadcasts with that action reach
     * onManagerBroadcast. A null tag enqueues the call without listening for anything.
     */
    protected void enqueue(BaseManager.ManagerCall call, String tag) {
        if (tag != null) {
            addLocalBroadcastListener(new IntentFilter(tag));
        }
        call.enqueue(tag);
    }

    /**
     * The untagged path reports each finished call to onResponse, together with whether the
     * controller still has calls in flight. A subclass can use that flag to hide the loader only
     * after the last call.
     */
    protected void enqueue(BaseManager.ManagerCall call) {
        if (mCallController == null) {
            mCallController = new CallController(getContext()) {
                @Override
                protected void onResponse(BaseManager.ManagerCall call) {
                    BaseFragment.this.onResponse(call, mCallController.hasActiveCalls());
                }
            };
        }
        mCallController.enqueue(call);
    }

    protected void onResponse(BaseManager.ManagerCall call, boolean hasActiveCalls) {}

    protected void showLoader() {
        setLoaderVisible(true);
    }

    protected void hideLoader() {
        setLoaderVisible(false);
    }

    /**
     * The change is posted to the view's message queue rather than applied at once, so it runs
     * after work already queued there. With no refresh layout, nothing happens.
     */
    private void setLoaderVisible(final boolean active) {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(active);
                }
            });
        }
    }

    protected void onManagerBroadcast(Intent intent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar arrives as android.R.id.home and acts like the
            // back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The up arrow and the options menu are enabled only when the activity actually returns an
     * action bar after the toolbar is installed.
     */
    private void setupToolbar() {
        if (toolbar != null && getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }
    }
}
