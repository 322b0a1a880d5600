/*
 * Renders one calendar event row: the title, a time line built from start and end, and, when
 * showDate is set, the day and abbreviated month. It then places the top divider. The click
 * handler reports the id of the event last bound to the OnEventClickListener passed to bind. The
 * three formatters are static, shared by all holders, and fixed to the default locale when the
 * class loads.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.ui.listeners.OnEventClickListener;

public class EventViewHolder extends BaseViewHolder {

	private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	private static final DateFormat DAY_FORMAT = new SimpleDateFormat("d", Locale.getDefault());
	private static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MMM", Locale.getDefault());

	@Bind(R.id.divider) View divider;
	@Bind(R.id.date_container) View dateContainer;
	@Bind(R.id.event_container) View eventContainer;
	@Bind(R.id.date) TextView dateView;
	@Bind(R.id.month) TextView monthView;
	@Bind(R.id.title) TextView titleView;
	@Bind(R.id.subtitle) TextView subTitleView;

	private KnltbEvent mEvent;
	private OnEventClickListener mOnEventClickListener;

	public EventViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(KnltbEvent event, boolean showDate, boolean topDividerVisible, OnEventClickListener onEventClickListener) {
		mOnEventClickListener = onEventClickListener;
		mEvent = event;

		titleView.setText(event.title);
		final String startTime = TIME_FORMAT.format(event.getStartAt());
		final String endTime = TIME_FORMAT.format(event.getEndAt());

		// Identical formatted times collapse to one, e.g. a start and end of 10:00 show just
		// "10:00"; the short time format has no seconds, so times equal to the minute also
		// collapse.
		if (startTime.equals(endTime)) {
			subTitleView.setText(startTime);
		} else {
			subTitleView.setText(String.format("%s - %s", startTime, endTime));
		}

		if (showDate) {
			dateView.setText(DAY_FORMAT.format(event.getStartAt()));
			monthView.setText(MONTH_FORMAT.format(event.getStartAt()));
		} else {
			// Cleared rather than left alone, so a holder bound again does not keep the previous
			// event's date.
			dateView.setText(null);
			monthView.setText(null);
		}

		applyTopMargin(topDividerVisible, showDate);
	}

	private void applyTopMargin(boolean topDividerVisible, boolean showDate) {
		// Rows with a date get a divider starting at the edge; rows without one indent the divider
		// start by the pt_70 dimension.
		if (topDividerVisible) {
			if (showDate) {
				((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).leftMargin = 0;
				MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) divider.getLayoutParams(), 0);
			} else {
				MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) divider.getLayoutParams(), itemView.getResources().getDimensionPixelOffset(R.dimen.pt_70));
			}
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.event) public void onEventClicked() {
		if (mOnEventClickListener != null) {
			// Only bind sets a listener, and it sets mEvent at the same time, so mEvent is
			// non-null whenever this line runs.
			mOnEventClickListener.onEventClicked(mEvent.id);
		}
	}
}
