/*
 * Connects the profile header row's views to ProfileHeaderViewHolder fields. All of them are
 * required except the change-picture button, which a layout may leave out. Only that button gets a
 * click handler, which forwards to onChangePictureClicked. unbind sets all seven fields back to
 * null.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

@SuppressWarnings("ALL")
public class ProfileHeaderViewHolder$$ViewBinder<T extends ProfileHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_picture, "field 'profilePicture'");
    target.profilePicture = finder.castView(view, R.id.profile_picture, "field 'profilePicture'");
    // findOptionalView returns null instead of throwing when the id is absent, so the button may
    // not exist. The click listener is attached only when it was found, and the holder checks
    // profileChangePicture for null before using it.
    view = finder.findOptionalView(source, R.id.profile_change_picture, null);
    target.profileChangePicture = finder.castView(view, R.id.profile_change_picture, "field 'profileChangePicture'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onChangePictureClicked();
        }
      });
    }
    // The remaining views are required: findRequiredView throws if any of these ids is missing
    // from the inflated layout.
    view = finder.findRequiredView(source, R.id.profile_name, "field 'profileName'");
    target.profileName = finder.castView(view, R.id.profile_name, "field 'profileName'");
    view = finder.findRequiredView(source, R.id.profile_age, "field 'profileAge'");
    target.profileAge = finder.castView(view, R.id.profile_age, "field 'profileAge'");
    view = finder.findRequiredView(source, R.id.profile_stats_singles, "field 'profileStatSingles'");
    target.profileStatSingles = finder.castView(view, R.id.profile_stats_singles, "field 'profileStatSingles'");
    view = finder.findRequiredView(source, R.id.profile_stats_doubles, "field 'profileStatDoubles'");
    target.profileStatDoubles = finder.castView(view, R.id.profile_stats_doubles, "field 'profileStatDoubles'");
    view = finder.findRequiredView(source, R.id.profile_blur, "field 'profileBlur'");
    target.profileBlur = finder.castView(view, R.id.profile_blur, "field 'profileBlur'");
  }

  @Override public void unbind(T target) {
    target.profilePicture = null;
    target.profileChangePicture = null;
    target.profileName = null;
    target.profileAge = null;
    target.profileStatSingles = null;
    target.profileStatDoubles = null;
    target.profileBlur = null;
  }
}
