/*
 * Binds the title, content, confirm and cancel views of a BaseDialogFragment layout to its fields,
 * and routes confirm and cancel clicks to its handlers through debouncing listeners. Each lookup
 * is optional, so a view the layout lacks leaves its field null. unbind clears all four fields.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BaseDialogFragment$$ViewBinder<T extends BaseDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.title, null);
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findOptionalView(source, R.id.content, null);
    target.contentTextView = finder.castView(view, R.id.content, "field 'contentTextView'");
    view = finder.findOptionalView(source, R.id.confirm, null);
    target.confirmButton = finder.castView(view, R.id.confirm, "field 'confirmButton'");
    // A listener is attached only when the view exists. A layout without a cancel button therefore
    // gets a null cancelButton and no cancel handler, with no error.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirmClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.cancel, null);
    target.cancelButton = finder.castView(view, R.id.cancel, "field 'cancelButton'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelClicked();
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.contentTextView = null;
    target.confirmButton = null;
    target.cancelButton = null;
  }
}
