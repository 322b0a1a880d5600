/*
 * Finds the location_recycler child in an inflated LocationsView and stores it in recyclerView,
 * requiring it to exist and to cast to RecyclerView; unbind drops that reference.
 */
package nl.jalrivio.knltb.ui.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class LocationsView$$ViewBinder<T extends LocationsView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.location_recycler, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
