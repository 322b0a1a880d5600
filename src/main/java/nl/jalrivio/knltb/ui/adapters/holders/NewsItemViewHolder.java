/*
 * Shows one news entry with its title, a relative publication time, an optional photo and a top
 * divider. Both public bind overloads read the same values, one from a KnltbNewsItem object and
 * one from the cursor's current row. They pass these to a private bind that fills the views and
 * stores the id and listener for the click handler.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbNewsItemCursor;
import nl.jalrivio.knltb.ui.listeners.OnNewsItemClickListener;
import nl.jalrivio.knltb.util.DateHelper;
import nl.jalrivio.knltb.util.ImageHelper;

public class NewsItemViewHolder extends BaseViewHolder {

	@Nullable @Bind(R.id.image) ImageView imageView;
	@Bind(R.id.title) TextView titleView;
	@Bind(R.id.subtitle) TextView subtitleView;
	@Bind(R.id.divider) View dividerView;

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("d MMM - HH:mm", Locale.getDefault());
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

	private String mNewsItemId;
	private OnNewsItemClickListener mOnNewsItemClickListener;

	public NewsItemViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(KnltbNewsItem newsItem, boolean topDividerVisible, OnNewsItemClickListener onNewsItemClickListener) {
		// Here the caller decides whether the divider shows; the cursor overload derives it
		// instead.
		bind(newsItem.id, newsItem.title, newsItem.publishedAt, newsItem.photo, topDividerVisible, onNewsItemClickListener);
	}

	public void bind(KnltbNewsItemCursor newsItemCursor, OnNewsItemClickListener onNewsItemClickListener) {
		bind(
			newsItemCursor.getIdVal(),
			newsItemCursor.getTitleVal(),
			newsItemCursor.getPublishedAtVal(),
			newsItemCursor.getPhotoVal(),
			newsItemCursor.getPosition() > 0,
			onNewsItemClickListener
		);
	}

	private void bind(String mNewsItemId, String title, long publishedAt, String photo, boolean topDividerVisible, OnNewsItemClickListener onNewsItemClickListener) {
		// The parameter shadows the field of the same name, so the this prefix is what stores it.
		this.mNewsItemId = mNewsItemId;
		mOnNewsItemClickListener = onNewsItemClickListener;

		titleView.setText(title);
		new Date(publishedAt);
		DateHelper.getCalendarAtStartOfDay();
		// Within two days of now the text is relative at minute resolution followed by the time;
		// older items show an abbreviated month and day, without the year, plus the time.
		subtitleView.setText(DateUtils.getRelativeDateTimeString(itemView.getContext(), publishedAt, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS * 2, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR));

		if (imageView != null) {
			// A missing photo hides the image, and a layout without the optional view skips the
			// photo entirely.
			if (photo != null) {
				imageView.setVisibility(View.VISIBLE);
				final android.net.Uri photoUri = ImageHelper.getFullWidthImageUri(photo, 1 ,0, 0.56f,"fill", null);
				// fit() makes Picasso wait for the view's measured size and scale the image to it.
				Picasso.with(null).load(photoUri).fit().into(imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}

		dividerView.setVisibility(topDividerVisible ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.news_item) void onClick() {
		if (mOnNewsItemClickListener != null) {
			// Reports the id stored by the last bind together with the constant 1.
			mOnNewsItemClickListener.onNewsItemClicked(mNewsItemId, 1);
		}
	}

}
