/*
 * Wires the availability row. The switch is cast and given a checked-change listener that calls
 * setAvailable. Five content and label views are bound to fields. Debounced click listeners on the
 * availability area and on the buddy preferences button call onAvailableUntilClicked and
 * openBuddyPreferences. unbind nulls the six fields but leaves every listener attached.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class AvailabilityViewHolder$$ViewBinder<T extends AvailabilityViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.availability_switch, "field 'availabilitySwitch' and method 'setAvailable'");
    target.availabilitySwitch = finder.castView(view, R.id.availability_switch, "field 'availabilitySwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.setAvailable(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.available_content, "field 'availableContent'");
    // Kept as a plain View because the holder only changes its visibility.
    target.availableContent = view;
    view = finder.findRequiredView(source, R.id.unavailable_content, "field 'unavailableContent'");
    target.unavailableContent = finder.castView(view, R.id.unavailable_content, "field 'unavailableContent'");
    view = finder.findRequiredView(source, R.id.available_until, "field 'availbleUntilView'");
    target.availbleUntilView = finder.castView(view, R.id.available_until, "field 'availbleUntilView'");
    view = finder.findRequiredView(source, R.id.current_user_name, "field 'userFirstNameView'");
    target.userFirstNameView = finder.castView(view, R.id.current_user_name, "field 'userFirstNameView'");
    view = finder.findRequiredView(source, R.id.buddy_preference_container, "field 'buddyPrefernceContainer'");
    // Likewise a plain View, used only for showing or hiding the buddy preference area.
    target.buddyPrefernceContainer = view;
    // R.id.available has no field; the view is looked up only to attach this click listener.
    view = finder.findRequiredView(source, R.id.available, "method 'onAvailableUntilClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvailableUntilClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.buddy_preferences_button, "method 'openBuddyPreferences'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBuddyPreferences();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.availabilitySwitch = null;
    target.availableContent = null;
    target.unavailableContent = null;
    target.availbleUntilView = null;
    target.userFirstNameView = null;
    target.buddyPrefernceContainer = null;
  }
}
