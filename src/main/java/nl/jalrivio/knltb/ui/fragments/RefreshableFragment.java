package nl.jalrivio.knltb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Bind;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BaseManager;

/**
 * Base class for fragments which have some sort of refresh layout
 * Automatically stops the refresh layout on manager callback.
 */
public abstract class RefreshableFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    public RefreshableFragment() {
    }

    /**
     * refreshLayout is bound by this point, so the listener can be attached. Subclasses needing a
     * different layout override this method.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Base refresh layout, if extending class needs another one they can override this method
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The spinner stops only when the last pending call has answered. Earlier responses leave it
     * running.
     */
    @Override
    protected void onResponse(BaseManager.ManagerCall call, boolean hasMoreCalls) {
        super.onResponse(call, hasMoreCalls);
        if (!hasMoreCalls) {
            setRefreshLayoutVisible(false);
        }
    }

    /**
     * Set the visibility of the refresh layout
     *
     * @param visible true if the layout needs to be visible, false if not
     */
    public void setRefreshLayoutVisible(final boolean visible) {
        // Posted to the layout's message queue, so setRefreshing runs on the UI thread even when
        // this is called from elsewhere.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(visible);
            }
        });
    }

    public void setRefreshLayoutEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

}
