/*
 * Binds the login option dialog: it stores the title TextView and both option views in their
 * fields and routes clicks on the options to their handlers. Unbind clears the three fields again,
 * so the dialog holds no views once its own view is gone.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class LoginOptionBottomDialog$$ViewBinder<T extends LoginOptionBottomDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    // A single lookup serves both the field and the click handler, so option_bond must exist in
    // the layout; the same applies to option_club below.
    view = finder.findRequiredView(source, R.id.option_bond, "field 'optionBond' and method 'onBondOptionClicked'");
    target.optionBond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBondOptionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.option_club, "field 'optionClub' and method 'onClubOptionClicked'");
    target.optionClub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClubOptionClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.optionBond = null;
    target.optionClub = null;
  }
}
