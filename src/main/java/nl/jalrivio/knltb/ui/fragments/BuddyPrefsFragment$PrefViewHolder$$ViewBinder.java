/*
 * Finds a PrefViewHolder's title and value views, which must exist, and its optional minimum and
 * maximum text views, then clears all four on unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

// Generated code from Butter Knife. Do not modify!
public class BuddyPrefsFragment$PrefViewHolder$$ViewBinder<T extends BuddyPrefsFragment.PrefViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the view is absent. valueView is stored as a plain View without
    // a cast, so any view type can serve as the value.
    view = finder.findRequiredView(source, R.id.title, "field 'labelView'");
    target.labelView = finder.castView(view, R.id.title, "field 'labelView'");
    view = finder.findRequiredView(source, R.id.value, "field 'valueView'");
    target.valueView = view;
    // The range views stay null when the layout has none, and PrefViewHolder's three-argument bind
    // checks for that before setting text.
    view = finder.findOptionalView(source, R.id.range_min_value, null);
    target.minValueView = finder.castView(view, R.id.range_min_value, "field 'minValueView'");
    view = finder.findOptionalView(source, R.id.range_max_value, null);
    target.maxValueView = finder.castView(view, R.id.range_max_value, "field 'maxValueView'");
  }

  @Override public void unbind(T target) {
    target.labelView = null;
    target.valueView = null;
    target.minValueView = null;
    target.maxValueView = null;
  }
}
