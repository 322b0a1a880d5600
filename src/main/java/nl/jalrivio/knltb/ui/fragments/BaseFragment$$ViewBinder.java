/*
 * Wires a BaseFragment's toolbar and refresh layout fields to the matching views found in the
 * given source, and sets both fields back to null on unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

// Generated code from Butter Knife. Do not modify!
public class BaseFragment$$ViewBinder<T extends BaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are optional, so a layout without a toolbar or refresh layout leaves the field
    // null instead of failing; BaseFragment checks each field for null before using it.
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findOptionalView(source, R.id.refresh_layout, null);
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.refreshLayout = null;
  }
}
