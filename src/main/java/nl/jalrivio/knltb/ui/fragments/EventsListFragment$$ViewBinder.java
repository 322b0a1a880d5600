/*
 * Binds the base fragment's views first and then the recycler view looked up by id, and clears
 * that field on unbind so the fragment holds no reference to the destroyed view.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class EventsListFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.EventsListFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
  }
}
