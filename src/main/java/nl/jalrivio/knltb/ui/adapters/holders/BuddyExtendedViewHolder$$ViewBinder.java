/*
 * Extends the base buddy binder with the age and two strength text views of an extended buddy row,
 * binding and clearing them after the base fields.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class BuddyExtendedViewHolder$$ViewBinder<T extends BuddyExtendedViewHolder> extends BuddyViewHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, wiring the avatar, its click handler and the name field.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.buddy_age, "field 'age'");
    target.age = finder.castView(view, R.id.buddy_age, "field 'age'");
    view = finder.findRequiredView(source, R.id.buddy_strength_singles, "field 'strengthSingles'");
    target.strengthSingles = finder.castView(view, R.id.buddy_strength_singles, "field 'strengthSingles'");
    view = finder.findRequiredView(source, R.id.buddy_strength_doubles, "field 'strengthDoubles'");
    target.strengthDoubles = finder.castView(view, R.id.buddy_strength_doubles, "field 'strengthDoubles'");
  }

  @Override public void unbind(T target) {
    // Clears the base fields first, then the three added here.
    super.unbind(target);

    target.age = null;
    target.strengthSingles = null;
    target.strengthDoubles = null;
  }
}
