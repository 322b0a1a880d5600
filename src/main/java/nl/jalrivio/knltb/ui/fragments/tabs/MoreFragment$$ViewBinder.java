/*
 * Binds MoreFragment's two image views and two menu rows to their layout ids and wires four rows'
 * clicks to the fragment's open methods. Each lookup uses findRequiredView, so a layout missing
 * any of the six ids fails at bind time with the quoted field or method name in the message.
 * Clicks go through DebouncingOnClickListener, which ignores a click that follows another one too
 * quickly. unbind clears the four fields but leaves the click listeners on the views.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder;

public class MoreFragment$$ViewBinder<T extends MoreFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.club_background, "field 'clubBackgroundView'");
    target.clubBackgroundView = finder.castView(view, R.id.club_background, "field 'clubBackgroundView'");
    view = finder.findRequiredView(source, R.id.club_logo, "field 'clubLogoView'");
    target.clubLogoView = finder.castView(view, R.id.club_logo, "field 'clubLogoView'");
    // The same view is stored in a field and given a click handler, because MoreFragment both sets
    // its title and reacts to clicks on it.
    view = finder.findRequiredView(source, R.id.more_app_settings, "field 'appSettings' and method 'openAppSettings'");
    target.appSettings = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openAppSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.more_club_sponsors, "field 'clubSponsors' and method 'openClubSponsors'");
    target.clubSponsors = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openClubSponsors();
        }
      });
    // Only a click handler here: MoreFragment keeps no field for the federation news row or for
    // the about row.
    view = finder.findRequiredView(source, R.id.federation_news, "method 'openFederationNews'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openFederationNews();
        }
      });
    view = finder.findRequiredView(source, R.id.about, "method 'openAbout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openAbout();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.clubBackgroundView = null;
    target.clubLogoView = null;
    target.appSettings = null;
    target.clubSponsors = null;
  }
}
