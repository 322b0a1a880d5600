/*
 * Wires the onboarding club row: finds the logo image view and the name and location text views in
 * the source view and stores them in the holder's fields. It also routes clicks on the whole row
 * to onClubClicked. unbind clears the three fields but leaves the click listener on the row in
 * place.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

@SuppressWarnings("ALL")
public class OnboardingViewHolder$$ViewBinder<T extends OnboardingViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, so every id used here must exist in the row
   * layout. castView then casts the found view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.onboarding_club_logo, "field 'mClubLogo'");
    target.mClubLogo = finder.castView(view, R.id.onboarding_club_logo, "field 'mClubLogo'");
    view = finder.findRequiredView(source, R.id.onboarding_club_name, "field 'mClubName'");
    target.mClubName = finder.castView(view, R.id.onboarding_club_name, "field 'mClubName'");
    view = finder.findRequiredView(source, R.id.onboarding_club_location, "field 'mClubLocation'");
    target.mClubLocation = finder.castView(view, R.id.onboarding_club_location, "field 'mClubLocation'");
    view = finder.findRequiredView(source, R.id.club_row, "method 'onClubClicked'");
    // The debouncing listener drops rapid repeat taps, so a double tap calls onClubClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClubClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mClubLogo = null;
    target.mClubName = null;
    target.mClubLocation = null;
  }
}
