/*
 * Binds a NewsDetailFragment to its layout by looking up each view by id, casting it to the
 * field's declared type and storing it on the target. It also attaches click listeners that
 * forward taps on the photo and on the attachments button to the fragment's own methods. bind runs
 * the parent binder first, so inherited fields are set before these eight. unbind clears the same
 * eight fields after the parent's unbind, so the fragment keeps no view references once its layout
 * is gone.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v4.widget.FlingNestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class NewsDetailFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.NewsDetailFragment> extends BaseFragment$$ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// findRequiredView fails when the id is not in source, and castView fails when the view
		// has another type; the description string names the field in either failure.
		view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
		target.scrollView = (FlingNestedScrollView) finder.castView(view, R.id.scroll_view, "field 'scrollView'");
		view = finder.findRequiredView(source, R.id.photo, "field 'photoView' and method 'openImageGallery'");
		target.photoView = (ImageView) finder.castView(view, R.id.photo, "field 'photoView'");
		// DebouncingOnClickListener lets a quick burst of taps on the photo reach openImageGallery
		// once, not once per tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				// target is final so the anonymous listener can capture it and call back into the
				// fragment.
				target.openImageGallery();
			}
		});
		view = finder.findRequiredView(source, R.id.pager_items, "field 'pagerItemsView'");
		target.pagerItemsView = (TextView) finder.castView(view, R.id.pager_items, "field 'pagerItemsView'");
		view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
		target.titleView = (TextView) finder.castView(view, R.id.title, "field 'titleView'");
		view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
		target.dateView = (TextView) finder.castView(view, R.id.date, "field 'dateView'");
		view = finder.findRequiredView(source, R.id.attachements_button, "field 'attachmentsButton' and method 'onAttachementsButtonClicked'");
		target.attachmentsButton = (Button) finder.castView(view, R.id.attachements_button, "field 'attachmentsButton'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View p0
			) {
				target.onAttachementsButtonClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.news_content, "field 'newsContentView'");
		target.newsContentView = (TextView) finder.castView(view, R.id.news_content, "field 'newsContentView'");
		view = finder.findRequiredView(source, R.id.attachments_layout, "field 'attachmentsLayout'");
		target.attachmentsLayout = (LinearLayout) finder.castView(view, R.id.attachments_layout, "field 'attachmentsLayout'");
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);

		// Clearing titleView matters beyond releasing memory, because the fragment's bind returns
		// early while titleView is null and so never writes into a destroyed layout.
		target.scrollView = null;
		target.photoView = null;
		target.pagerItemsView = null;
		target.titleView = null;
		target.dateView = null;
		target.attachmentsButton = null;
		target.newsContentView = null;
		target.attachmentsLayout = null;
	}
}
