/*
 * Binds the required title text view of a section header row to the holder's titleView field and
 * clears it in unbind. A layout without that id fails when bound.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

@SuppressWarnings("ALL")
public class SectionHeaderViewHolder$$ViewBinder<T extends SectionHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
