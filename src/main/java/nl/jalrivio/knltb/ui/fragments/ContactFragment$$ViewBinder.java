/*
 * Binds the contact fragment's top card container by id after the base binder's fields, and nulls
 * it on unbind. The view is assigned as a plain View, without a cast.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;

import nl.jalrivio.knltb.R;

public class ContactFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.ContactFragment> extends nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.top_card_container, "field 'topCardContainer'");
    target.topCardContainer = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.topCardContainer = null;
  }
}
