/*
 * Binds a NewsItemViewHolder's views. The image is optional and stays null when the layout has
 * none, while the title, subtitle and divider are required and fail with the quoted description if
 * missing. The news_item view is found only to route its taps to onClick and is not kept. unbind
 * clears the four stored fields.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class NewsItemViewHolder$$ViewBinder<T extends nl.jalrivio.knltb.ui.adapters.holders.NewsItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Casting the null result of a missing optional view leaves the @Nullable imageView null.
    view = finder.findOptionalView(source, R.id.image, null);
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitleView'");
    target.subtitleView = finder.castView(view, R.id.subtitle, "field 'subtitleView'");
    view = finder.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.dividerView = view;
    view = finder.findRequiredView(source, R.id.news_item, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
    target.subtitleView = null;
    target.dividerView = null;
  }
}
