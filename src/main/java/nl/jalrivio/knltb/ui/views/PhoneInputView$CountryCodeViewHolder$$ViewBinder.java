/*
 * Assigns the two text views of a country code row, found by the country_code and country_flag
 * ids, to CountryCodeViewHolder's fields. Both views are required, and unbind sets both fields
 * back to null so the holder drops its view references.
 */
package nl.jalrivio.knltb.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class PhoneInputView$CountryCodeViewHolder$$ViewBinder<T extends nl.jalrivio.knltb.ui.views.PhoneInputView.CountryCodeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_code, "field 'codeView'");
    target.codeView = finder.castView(view, R.id.country_code, "field 'codeView'");
    view = finder.findRequiredView(source, R.id.country_flag, "field 'flagView'");
    target.flagView = finder.castView(view, R.id.country_flag, "field 'flagView'");
  }

  @Override public void unbind(T target) {
    target.codeView = null;
    target.flagView = null;
  }
}
