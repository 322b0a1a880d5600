/*
 * Finds the setting row's label, switch, selector container and selector label by resource id,
 * casting the label, switch and selector label to their field types, and unbind nulls all four
 * fields.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class AppSettingViewHolder$$ViewBinder<T extends AppSettingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_setting_switch_label, "field 'settingLabel'");
    target.settingLabel = finder.castView(view, R.id.app_setting_switch_label, "field 'settingLabel'");
    view = finder.findRequiredView(source, R.id.app_setting_switch, "field 'settingSwitch'");
    target.settingSwitch = finder.castView(view, R.id.app_setting_switch, "field 'settingSwitch'");
    // The container is kept as a plain View with no cast, because only its visibility and click
    // listener are used.
    view = finder.findRequiredView(source, R.id.app_setting_selector, "field 'settingSelectorContainer'");
    target.settingSelectorContainer = view;
    view = finder.findRequiredView(source, R.id.app_setting_selector_label, "field 'settingSelector'");
    target.settingSelector = finder.castView(view, R.id.app_setting_selector_label, "field 'settingSelector'");
  }

  @Override
  public void unbind(T target) {
    target.settingLabel = null;
    target.settingSwitch = null;
    target.settingSelectorContainer = null;
    target.settingSelector = null;
  }
}
