/*
 * Wires the picker's camera and gallery views to its two handlers, so binding the picker with
 * ButterKnife attaches both click listeners and keeps no view in a field.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class ImageSourcePickerFragment$$ViewBinder<T extends ImageSourcePickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera, "method 'onCameraSelected'");
    // Both ids are required: findRequiredView throws if the layout lacks either, and the
    // debouncing listener drops a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.gallery, "method 'onGallerySelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGallerySelected();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
