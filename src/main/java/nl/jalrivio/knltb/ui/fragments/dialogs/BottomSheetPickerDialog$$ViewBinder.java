/*
 * Binds the title, recycler and bottom views of a BottomSheetPickerDialog. A click on the bottom
 * view goes through a debouncing listener to clickedBottomView. All three lookups are required, so
 * a layout missing any of them fails at bind time.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BottomSheetPickerDialog$$ViewBinder<T extends BottomSheetPickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.<TextView>castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recycler, "field 'recyclerView'");
    // The description names the method because this view is bound only for its click. It has no
    // field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bottom_view, "method 'clickedBottomView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBottomView();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.recyclerView = null;
  }
}
