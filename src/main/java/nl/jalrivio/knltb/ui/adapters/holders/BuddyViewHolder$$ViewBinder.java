/*
 * Binds the buddy avatar and name views to a BuddyViewHolder and routes avatar taps to its
 * onClicked method. unbind clears both fields.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BuddyViewHolder$$ViewBinder<T extends BuddyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buddy_avatar, "field 'avatarView' and method 'onClicked'");
    target.avatarView = finder.castView(view, R.id.buddy_avatar, "field 'avatarView'");
    // ButterKnife's debouncing listener drops a click that follows another too quickly, then
    // passes the tapped view to onClicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.buddy_name, "field 'firstNameView'");
    target.firstNameView = finder.castView(view, R.id.buddy_name, "field 'firstNameView'");
  }

  /**
   * Only the fields are cleared; the avatar's click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.firstNameView = null;
  }
}
