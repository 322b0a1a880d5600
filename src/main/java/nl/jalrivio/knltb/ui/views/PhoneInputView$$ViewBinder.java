/*
 * Copies views found by id in the source into PhoneInputView's fields when bind runs, and clears
 * the same four fields in unbind. The container, phone field and divider must exist. The country
 * code view is looked up as optional, so countryCodeSpinner stays null when the inflated layout
 * has no view with that id.
 */
package nl.jalrivio.knltb.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class PhoneInputView$$ViewBinder<T extends nl.jalrivio.knltb.ui.views.PhoneInputView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = view;
    view = finder.findOptionalView(source, R.id.country_code, null);
    target.countryCodeSpinner = finder.castView(view, R.id.country_code, "field 'countryCodeSpinner'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.horizontal_divider, "field 'horizontalDivider'");
    target.horizontalDivider = view;
  }

  @Override public void unbind(T target) {
    target.containerView = null;
    target.countryCodeSpinner = null;
    target.phoneView = null;
    target.horizontalDivider = null;
  }
}
