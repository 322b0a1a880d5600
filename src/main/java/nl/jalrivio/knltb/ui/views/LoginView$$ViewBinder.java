/*
 * Finds the identifier input, access-code field, its error icon, the progress bar and the loading
 * overlay inside an inflated LoginView and stores them in the view's fields. It also attaches
 * debounced click listeners that pass taps on the overlay, the two access-token links and the
 * login button to the view's handlers. Every lookup uses findRequiredView, so a layout missing one
 * of these ids fails at bind time. unbind clears only the five fields.
 */
package nl.jalrivio.knltb.ui.views;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.jalrivio.knltb.R;

public class LoginView$$ViewBinder<T extends LoginView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.identifier_input, "field 'identifierInputView'");
    target.identifierInputView = finder.castView(view, R.id.identifier_input, "field 'identifierInputView'");
    view = finder.findRequiredView(source, R.id.access_code, "field 'accessCodeTextView'");
    target.accessCodeTextView = finder.castView(view, R.id.access_code, "field 'accessCodeTextView'");
    view = finder.findRequiredView(source, R.id.access_code_error_icon, "field 'accessCodeErrorIcon'");
    target.accessCodeErrorIcon = view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    // The overlay is both stored and given a click listener, so while it is visible it takes taps
    // for itself.
    view = finder.findRequiredView(source, R.id.loading_overlay, "field 'loadingOverlay' and method 'loadingOverlayClicked'");
    target.loadingOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadingOverlayClicked();
      }
    });
    // The two access-token links and the login button keep no field: each view is looked up, given
    // its listener, and the local reference is then reused.
    view = finder.findRequiredView(source, R.id.find_access_token, "method 'findAccessTokenClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findAccessTokenClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_access_token, "method 'forgotAccessTokenClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotAccessTokenClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.login_button, "method 'onLoginClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The listeners set above stay on their views; only the field references are dropped.
    target.identifierInputView = null;
    target.accessCodeTextView = null;
    target.accessCodeErrorIcon = null;
    target.progressBar = null;
    target.loadingOverlay = null;
  }
}
