/*
 * Finds the name and size text views by id and casts them. It attaches debouncing click listeners
 * that route a tap on the attachment view to onClick and a tap on the download view to
 * onDownloadClick. unbind nulls only the two fields; the listeners stay on their views.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class AttachmentViewHolder$$ViewBinder<T extends AttachmentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.size, "field 'sizeView'");
    target.sizeView = finder.castView(view, R.id.size, "field 'sizeView'");
    view = finder.findRequiredView(source, R.id.attachment, "method 'onClick'");
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not open the
    // attachment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.download, "method 'onDownloadClick'");
    // The download view has no field; it is looked up only to attach this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.nameView = null;
    target.sizeView = null;
  }
}
