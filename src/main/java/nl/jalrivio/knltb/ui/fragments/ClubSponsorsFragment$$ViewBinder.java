/*
 * Binds the sponsor fragment's RecyclerView field by id after the base binder's fields, and clears
 * it again on unbind so the fragment keeps no reference to a destroyed view.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;

import nl.jalrivio.knltb.R;

public class ClubSponsorsFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.ClubSponsorsFragment> extends nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.list = null;
  }
}
