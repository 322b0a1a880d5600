/*
 * Finds the buddies RecyclerView and the title text view by id, casts them to their field types,
 * and nulls both fields in unbind.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class AvailableBuddiesViewHolder$$ViewBinder<T extends AvailableBuddiesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buddies_list, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.buddies_list, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
  }

  @Override
  public void unbind(T target) {
    target.recycler = null;
    target.titleView = null;
  }
}
