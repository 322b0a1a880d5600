/*
 * Shows a heading with the month and year of a timestamp and the number of items in that group.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.R;

public class EventsHeaderViewHolder extends BaseViewHolder {

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

	@Bind(R.id.month) TextView monthView;
	@Bind(R.id.number_of_items) TextView numberOfItems;

	public EventsHeaderViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(long startAt, int size) {
		String month = DATE_FORMAT.format(new Date(startAt));
		// Capitalises the first letter, since the pattern gives a lower-case month name in locales
		// such as Dutch, e.g. "mei" becomes "Mei".
		month = month.substring(0, 1).toUpperCase() + month.substring(1);
		monthView.setText(month);
		// Formats the count with the default locale, e.g. size 12 shows "12 items".
		numberOfItems.setText(String.format("%d items", size));
	}

}
