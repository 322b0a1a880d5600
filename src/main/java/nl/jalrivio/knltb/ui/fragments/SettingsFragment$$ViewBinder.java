/*
 * Connects SettingsFragment's layout to its fields and handlers. bind looks up each view by
 * resource id through the Finder, casts it into the matching field of the target, and attaches
 * listeners that call the fragment's methods. unbind clears those same fields. Both methods first
 * call the BaseFragment binder, so base-class views are bound and released along with these.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class SettingsFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.SettingsFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the quoted
    // text names the field in that error. So every id listed here must exist in the view hierarchy
    // that source holds.
    view = finder.findRequiredView(source, R.id.current_user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.current_user_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    // The found view both fills the field and receives a checked-change listener. The listener is
    // set through the uncast view, so it does not depend on the field's type.
    view = finder.findRequiredView(source, R.id.email_visibility, "field 'emailVisibilitySwitch' and method 'onCheckedChance'");
    target.emailVisibilitySwitch = finder.castView(view, R.id.email_visibility, "field 'emailVisibilitySwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // All three switches call the one handler onCheckedChance, which tells them apart by
        // comparing the button it receives with the bound fields. The listener fires on every
        // change of checked state, including changes the fragment makes itself through setChecked.
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChance(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.email_visibility_label, "field 'emailVisibilityLabel'");
    target.emailVisibilityLabel = finder.castView(view, R.id.email_visibility_label, "field 'emailVisibilityLabel'");
    view = finder.findRequiredView(source, R.id.phone_input, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.phone_input, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.phone_visibility, "field 'phoneVisibilitySwitch' and method 'onCheckedChance'");
    target.phoneVisibilitySwitch = finder.castView(view, R.id.phone_visibility, "field 'phoneVisibilitySwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChance(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.app_setting_switch_label, "field 'calendarLabel'");
    target.calendarLabel = finder.castView(view, R.id.app_setting_switch_label, "field 'calendarLabel'");
    view = finder.findRequiredView(source, R.id.app_setting_switch, "field 'calendarSwitch' and method 'onCheckedChance'");
    target.calendarSwitch = finder.castView(view, R.id.app_setting_switch, "field 'calendarSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChance(p0, p1);
        }
      });
    // The selector container is stored as a plain View, so no cast is needed. Its debouncing
    // listener drops a click that follows too closely on one just handled, which keeps a quick
    // double tap from opening two calendar dialogs.
    view = finder.findRequiredView(source, R.id.app_setting_selector, "field 'calendarSelectorContainer' and method 'selectCalendar'");
    target.calendarSelectorContainer = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectCalendar();
        }
      });
    view = finder.findRequiredView(source, R.id.app_setting_selector_label, "field 'calendarSelector'");
    target.calendarSelector = finder.castView(view, R.id.app_setting_selector_label, "field 'calendarSelector'");
    view = finder.findRequiredView(source, R.id.phone_visibility_label, "field 'phoneVisibilityLabel'");
    target.phoneVisibilityLabel = finder.castView(view, R.id.phone_visibility_label, "field 'phoneVisibilityLabel'");
    view = finder.findRequiredView(source, R.id.current_federation_number, "field 'federationNumberView'");
    target.federationNumberView = finder.castView(view, R.id.current_federation_number, "field 'federationNumberView'");
    // The change-info and logout buttons get only click handlers and no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.change_info_button, "method 'onChangeInfoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onChangeInfoClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.logout_button, "method 'onLogoutClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLogoutClicked();
        }
      });
  }

  /**
   * Nulls exactly the twelve fields set in bind; the listeners stay on the views.
   * SettingsFragment's calendarSwitch == null check in onRequestPermissionsResult depends on this
   * clearing to detect an unbound view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.userNameView = null;
    target.emailView = null;
    target.emailVisibilitySwitch = null;
    target.emailVisibilityLabel = null;
    target.phoneView = null;
    target.phoneVisibilitySwitch = null;
    target.calendarLabel = null;
    target.calendarSwitch = null;
    target.calendarSelectorContainer = null;
    target.calendarSelector = null;
    target.phoneVisibilityLabel = null;
    target.federationNumberView = null;
  }
}
