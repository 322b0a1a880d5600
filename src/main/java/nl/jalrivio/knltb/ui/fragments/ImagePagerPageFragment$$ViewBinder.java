/*
 * Binds one pager page's title, description, overlay, image and optional play button after the
 * base views, and nulls each of them on unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class ImagePagerPageFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.ImagePagerPageFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.description, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.bottom_overlay, "field 'bottomOverlay'");
    // The overlay is used as a plain View, so no cast is needed.
    target.bottomOverlay = view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // The play button is looked up as optional, so a layout without it leaves the field null
    // instead of failing the bind.
    view = finder.findOptionalView(source, R.id.play_button, null);
    target.playButton = finder.castView(view, R.id.play_button, "field 'playButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.titleView = null;
    target.descriptionView = null;
    target.bottomOverlay = null;
    target.imageView = null;
    target.playButton = null;
  }
}
