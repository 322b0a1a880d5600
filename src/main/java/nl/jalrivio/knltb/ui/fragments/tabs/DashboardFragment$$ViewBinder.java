/*
 * Binds DashboardFragment's list field to the R.id.dashboard_recycler view after the base class
 * bindings, and clears it on unbind; findRequiredView fails when the layout lacks that id.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder;

public class DashboardFragment$$ViewBinder<T extends DashboardFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.dashboard_recycler, "field 'list'");
    target.list = finder.castView(view, R.id.dashboard_recycler, "field 'list'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.list = null;
  }
}
