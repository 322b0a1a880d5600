/*
 * Binds RefreshableFragment's refreshLayout to the refresh_layout view after the base binder's
 * fields are set. Unbind clears that reference after the base unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class RefreshableFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.RefreshableFragment> extends BaseFragment$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // refresh_layout is required, so binding a layout without it fails.
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.refreshLayout = null;
    }
}
