/*
 * Copies the five login-screen views from the inflated layout into the fragment's package-visible
 * fields, and clears them again on unbind. It extends the base fragment's binder, and each method
 * calls super first, so the parent's fields are handled before these.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;

import nl.jalrivio.knltb.R;

public class LoginFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.LoginFragment> extends nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup requires the view to exist, and the quoted field name labels the error raised
    // when it is missing.
    view = finder.findRequiredView(source, R.id.app_background, "field 'backgroundView'");
    target.backgroundView = finder.castView(view, R.id.app_background, "field 'backgroundView'");
    view = finder.findRequiredView(source, R.id.app_logo_container, "field 'logoContainer'");
    // logoContainer is declared as a plain View, so it is assigned without a cast.
    target.logoContainer = view;
    view = finder.findRequiredView(source, R.id.app_logo, "field 'logoView'");
    target.logoView = finder.castView(view, R.id.app_logo, "field 'logoView'");
    view = finder.findRequiredView(source, R.id.app_club_name, "field 'clubName'");
    target.clubName = finder.castView(view, R.id.app_club_name, "field 'clubName'");
    view = finder.findRequiredView(source, R.id.login_view, "field 'loginView'");
    target.loginView = finder.castView(view, R.id.login_view, "field 'loginView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the fragment's references to views from a layout that is being torn
    // down.
    target.backgroundView = null;
    target.logoContainer = null;
    target.logoView = null;
    target.clubName = null;
    target.loginView = null;
  }
}
