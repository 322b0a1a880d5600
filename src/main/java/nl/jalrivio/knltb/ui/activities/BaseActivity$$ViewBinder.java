/*
 * Binds BaseActivity's toolbar field: bind looks the view up by id and may leave it null, and
 * unbind clears the field again.
 */
package nl.jalrivio.knltb.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

// Generated code from Butter Knife. Do not modify!
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookup, so a layout without a toolbar leaves the field null; BaseActivity checks
    // for that before setting up the action bar.
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
