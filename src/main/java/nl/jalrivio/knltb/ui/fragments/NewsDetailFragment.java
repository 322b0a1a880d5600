/*
 * Shows one news item whose id comes from the fragment arguments. A loader reads that item, and
 * each result replaces mNewsItem and calls bind, which fills the title, header photo, relative
 * date, linkified body and attachment rows. Load results and view creation can arrive in either
 * order, so bind is called from both onViewCreated and onLoadFinished and does nothing until both
 * the views and the item exist. onCreate also enqueues a NewsManager fetch for the same id. The
 * item's title drives the share action and screen-view tracking, and the news type argument picks
 * the tracking path.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.FlingNestedScrollView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.NewsManager;
import nl.jalrivio.knltb.data.model.KnltbAttachment;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemLoader;
import nl.jalrivio.knltb.data.model.KnltbNewsItemSelection;
import nl.jalrivio.knltb.ui.activities.ImagePagerActivity;
import nl.jalrivio.knltb.ui.adapters.holders.AttachmentViewHolder;
import nl.jalrivio.knltb.ui.util.AttachmentClickHandler;
import nl.jalrivio.knltb.ui.util.LinkifyExtra;
import nl.jalrivio.knltb.util.ImageHelper;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

public class NewsDetailFragment extends BaseFragment {

	@Bind(R.id.scroll_view) FlingNestedScrollView scrollView;
	@Bind(R.id.photo) ImageView photoView;
	@Bind(R.id.pager_items) TextView pagerItemsView;
	@Bind(R.id.title) TextView titleView;
	@Bind(R.id.date) TextView dateView;
	@Bind(R.id.attachements_button) Button attachmentsButton;
	@Bind(R.id.news_content) TextView newsContentView;
	@Bind(R.id.attachments_layout) LinearLayout attachmentsLayout;

	/**
	 * EXTRA_ID is also read in onCreateLoader, because the arguments bundle itself is handed to
	 * initLoader.
	 */
	private static final String EXTRA_ID = "id";
	private static final String EXTRA_NEWS_TYPE = "news_type";

	/**
	 * Stays null until a load result with at least one row arrives; every reader here checks for
	 * null first, and bindAttachments relies on the check in bind.
	 */
	private KnltbNewsItem mNewsItem;
	private int mNewsType;
	/**
	 * A single handler is shared by every attachment row and is passed to each row on every bind.
	 */
	private final AttachmentClickHandler mClickListener = new AttachmentClickHandler(this);
	/**
	 * Holders survive repeated binds so existing rows are reused instead of inflated again.
	 */
	private List<AttachmentViewHolder> mAttachmentViewHolders = new ArrayList<>(2);

	/**
	 * All input travels in the arguments bundle, which Android hands back when it recreates the
	 * fragment, so id and type survive recreation.
	 */
	public static NewsDetailFragment newInstance(String newsId, int newsType) {
		Bundle args = new Bundle();
		args.putString(EXTRA_ID, newsId);
		args.putInt(EXTRA_NEWS_TYPE, newsType);
		NewsDetailFragment fragment = new NewsDetailFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a type argument the fragment falls back to club news, which is tracked under
		// club/news.
		mNewsType = getArguments().getInt(EXTRA_NEWS_TYPE, KnltbNewsItem.TYPE_CLUB);
		// initLoader reuses a running loader with id 0 across configuration changes instead of
		// querying again.
		getLoaderManager().initLoader(0, getArguments(), new NewsItemLoaderCallbacks());
		// Runs next to the loader; the null second argument sits where NewsFragment passes a
		// broadcast action.
		enqueue(NewsManager.getInstance().fetchNewsItem(KnltbNewsItem.TYPE_CLUB, getArguments().getString(EXTRA_ID)), null);
		// Without this, onCreateOptionsMenu is never called and the share item does not appear.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Covers the case where the loader finished before the view existed; with no item yet,
		// bind leaves the views untouched.
		bind();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first view is sent from onLoadFinished; this resends it on every later resume once a
		// titled item is loaded.
		if (mNewsItem != null && mNewsItem.title != null) {
			trackNewsItem(mNewsItem.title);
		}
	}

	@OnClick(R.id.attachements_button)
	public void onAttachementsButtonClicked() {
		// The target y is the full content height minus the visible height, which is the very
		// bottom; for example, range 3000 and height 1200 scroll to 1800.
		scrollView.smoothScrollTo(0, scrollView.computeVerticalScrollRange() - scrollView.getHeight());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_news_detail, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.share:
				// The tap is reported as handled even while mNewsItem is null, so it is consumed
				// without sharing.
				handled = true;
				if (mNewsItem != null) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// With no source URL only the title goes out as text; with one, the title
					// becomes the subject and the URL the text.
					if (TextUtils.isEmpty(mNewsItem.sourceUrl)) {
						shareIntent.putExtra(Intent.EXTRA_TEXT, mNewsItem.title);
					} else {
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, mNewsItem.title);
						shareIntent.putExtra(Intent.EXTRA_TEXT, mNewsItem.sourceUrl);
					}
					// createChooser shows the app picker each time instead of using a remembered
					// default app.
					startActivity(Intent.createChooser(shareIntent, "Share link using"));
					Tracking.sendEvent("social", "share article", mNewsItem.title);
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@UiThread
	private void bind() {
		// titleView is null before the views are bound or after unbind, and mNewsItem is null
		// before the first row loads.
		if (titleView != null && mNewsItem != null) {
			titleView.setText(mNewsItem.title);
			if (mNewsItem.photo != null) {
				// The photo's parent is shown or hidden, so the whole container holding the image
				// appears or vanishes, not only the ImageView.
				Picasso.with(null).load(ImageHelper.getFullWidthImageUri(mNewsItem.photo, 1, 0, 0.56F, "fill", null)).into(photoView);
				((View) photoView.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) photoView.getParent()).setVisibility(View.GONE);
			}
			// Times within two days of now are shown in relative form down to minutes; older times
			// show an abbreviated month, no year, and the time.
			CharSequence timeString = DateUtils.getRelativeDateTimeString(
					getContext(),
					mNewsItem.publishedAt,
					DateUtils.MINUTE_IN_MILLIS,
					DateUtils.DAY_IN_MILLIS * 2,
					DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR
			);
			dateView.setText(timeString);

			// Set news html text.
			if (mNewsItem.bodyContent != null) {
				// LinkMovementMethod makes the link spans respond to taps; without it they render
				// but do nothing.
				newsContentView.setText(LinkifyExtra.addLinksHtmlAware(mNewsItem.bodyContent));
				newsContentView.setMovementMethod(LinkMovementMethod.getInstance());
				newsContentView.setLinksClickable(true);
			}

			// Bind attachments
			bindAttachments();
		}
	}

	@UiThread
	private void bindAttachments() {
		// Requires a non-null mNewsItem, which bind has already checked before calling here.
		List<KnltbAttachment> photoVideoAttachments = mNewsItem.getPhotoVideoAttachments();
		List<KnltbAttachment> documentAttachments = mNewsItem.getDocumentAttachments();

		// Bind document attachments
		if (mNewsItem.numAttachments == 0) {
			attachmentsButton.setVisibility(View.GONE);
			attachmentsLayout.setVisibility(View.GONE);
		} else {
			attachmentsButton.setVisibility(View.VISIBLE);
			// For example, numAttachments 3 gives "3 " followed by the looked-up label.
			attachmentsButton.setText(String.format("%d %s", mNewsItem.numAttachments, TagHelper.getString(getContext(), R.string.club_clubagenda_detail_attachments)));
			attachmentsLayout.setVisibility(View.VISIBLE);

			// Make sure there are enough rows
			while (mAttachmentViewHolders.size() < documentAttachments.size()) {
				AttachmentViewHolder viewHolder = new AttachmentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_attachment, attachmentsLayout, false));
				attachmentsLayout.addView(viewHolder.itemView);
				mAttachmentViewHolders.add(viewHolder);
			}

			// Remove excess rows
			while (mAttachmentViewHolders.size() > documentAttachments.size()) {
				AttachmentViewHolder holder = mAttachmentViewHolders.remove(0);
				attachmentsLayout.removeView(holder.itemView);
			}

			// Bind to rows
			for (int i = 0; i < mAttachmentViewHolders.size(); i++) {
				mAttachmentViewHolders.get(i).bind(documentAttachments.get(i), mClickListener);
			}
		}

		// Count photo/video attachments
		int photos = 0, videos = 0;
		for (KnltbAttachment attachment : photoVideoAttachments) {
			if ("photo".equals(attachment.usage)) photos++;
			if ("video".equals(attachment.usage)) videos++;
		}

		String pagerItems = "";
		// For example, 3 photos and 1 video give "3 <photo>'s 1 <video>", and no photos or videos
		// give an empty string; "'s" is added only for counts above one.
		if (photos > 0) {
			pagerItems += String.valueOf(photos) + " " + TagHelper.getString(getContext(), R.string.club_clubnews_photo);
			if (photos > 1) pagerItems += "'s";
		}
		if (videos > 0) {
			if (pagerItems.length() > 0) pagerItems += " ";
			pagerItems += String.valueOf(videos) + " " + TagHelper.getString(getContext(), R.string.club_clubnews_video);
			if (videos > 1) pagerItems += "'s";
		}
		pagerItemsView.setText(pagerItems);
	}

	@OnClick(R.id.photo)
	void openImageGallery() {
		if (mNewsItem != null) {
			// The gallery receives the full photo and video list, the same one counted for the
			// pager text.
			ImagePagerActivity.start(getContext(), mNewsItem.getPhotoVideoAttachments());
		}
	}

	private void trackNewsItem(String itemTitle) {
		// Federation news is tracked under meer/knltbnews and every other type under club/news.
		final String basePath = mNewsType == KnltbNewsItem.TYPE_FEDERATION ? "meer/knltbnews" : "club/news";
		Tracking.sendView(Tracking.tagWithItemAppended(basePath, itemTitle));
	}

	private class NewsItemLoaderCallbacks implements LoaderManager.LoaderCallbacks<KnltbNewsItemLoader.Result> {
		/**
		 * Kept so that onLoaderReset can release the selection acquired in onCreateLoader.
		 */
		private KnltbNewsItemSelection mSelection;

		@Override
		public Loader<KnltbNewsItemLoader.Result> onCreateLoader(int id, Bundle args) {
			mSelection = KnltbNewsItemSelection.acquire().id(args.getString(EXTRA_ID));
			return new KnltbNewsItemLoader(getContext(), null, mSelection, null, 1);
		}

		@Override
		public void onLoadFinished(Loader<KnltbNewsItemLoader.Result> loader, KnltbNewsItemLoader.Result data) {
			// An empty result keeps the previous item, but bind still runs.
			if (data.getItems().size() > 0) {
				KnltbNewsItem newNewsItem = (KnltbNewsItem) data.getItems().get(0);
				// Tracks only the first loaded item, since onResume ran earlier with no item;
				// later reloads are not tracked again here.
				if (mNewsItem == null && newNewsItem != null) {
					trackNewsItem(newNewsItem.title);
				}
				mNewsItem = newNewsItem;
			}
			bind();
		}

		@Override
		public void onLoaderReset(Loader<KnltbNewsItemLoader.Result> loader) {
			mSelection.release();
		}
	}
}
