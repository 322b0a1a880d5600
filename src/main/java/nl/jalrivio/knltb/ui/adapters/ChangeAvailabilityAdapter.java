/*
 * Lists fixed choices for how long the user stays available: each choice is either an offset from
 * today or an entry with no date. A row is highlighted when its date in yyyy-MM-dd equals the
 * current availability, or, for the no-date entry, when there is no current availability. Tapping
 * a row computes the date again and passes it, or null for the no-date entry, to the availability
 * controller.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;

public class ChangeAvailabilityAdapter extends RecyclerView.Adapter<ChangeAvailabilityAdapter.AvailabilityViewHolder> {

    /**
     * The machine format, used both to compare with the current availability and for the value
     * sent to the controller; HUMAN_DATE_FORMAT is only used in the label.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final DateFormat HUMAN_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private final LayoutInflater mInflater;
    private final AvailabilityController mAvailabilityController;

    private Item[] mItems;
    /**
     * Current availability in the DATE_FORMAT pattern, or null when none is set.
     */
    private final String mCurrentAvailability;

    public ChangeAvailabilityAdapter(LayoutInflater inflater, Item[] items, AvailabilityController availabilityController, String currentAvailability) {
        mInflater = inflater;
        mAvailabilityController = availabilityController;
        mItems = items;
        mCurrentAvailability = currentAvailability;
    }

    @Override
    public AvailabilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvailabilityViewHolder(mInflater.inflate(R.layout.row_active_until, parent, false));
    }

    @Override
    public void onBindViewHolder(AvailabilityViewHolder holder, int position) {
        holder.bind(mItems[position]);
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    private String availabilityToString(Calendar calendar) {
        return DATE_FORMAT.format(calendar.getTime());
    }

    /**
     * A calendar field of 0 marks the entry that clears availability. Otherwise the offset is
     * added to that field of today's date; for example, DAY_OF_MONTH with 7 means one week ahead.
     */
    public static class Item {
        private String mName;
        private int mCalendarField;
        private int mValue;

        public Item(String name, int calendarField, int value) {
            this.mName = name;
            this.mCalendarField = calendarField;
            this.mValue = value;
        }

        public String getName() {
            return mName;
        }

        public int getCalendarField() {
            return mCalendarField;
        }

        public int getCalendarOffset() {
            return mValue;
        }
    }

    /**
     * An inner class, so the click and bind code can read the adapter's controller, inflater and
     * current availability.
     */
    class AvailabilityViewHolder extends BaseViewHolder {

        @Bind(R.id.text)
        TextView activeUntilTextView;

        @Bind(R.id.background)
        View background;

        private Item mItem;

        AvailabilityViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAvailabilityController != null) {
                        String result = null;

                        // mItem is set in bind, so a tap uses the item the row currently shows.
                        Item item = mItem;
                        // When the field and the offset are both 0, result stays null, which the
                        // controller receives in place of a date.
                        if(item.getCalendarField() != 0 || item.getCalendarOffset() != 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(item.getCalendarField(), item.getCalendarOffset());

                            result = availabilityToString(calendar);
                        }

                        mAvailabilityController.setNewAvailability(result);
                    }
                }
            });
        }

        public void bind(Item item) {
            mItem = item;

            boolean colorBg = false;

            // An entry with field 0 shows its bare name; other entries show the name with the
            // target date in dd-MM-yyyy in brackets.
            if(item.getCalendarField() == 0) {
                activeUntilTextView.setText(item.getName());
                colorBg = mCurrentAvailability == null;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(item.getCalendarField(), item.getCalendarOffset());

                colorBg = mCurrentAvailability != null && mCurrentAvailability.equals(availabilityToString(calendar));

                activeUntilTextView.setText(String.format("%s (%s)", item.getName(), HUMAN_DATE_FORMAT.format(calendar.getTime())));
            }

            // Tints the background with light_base; otherwise the tint is cleared, because holders
            // are reused for other items.
            if(colorBg) {
                background.getBackground().setColorFilter(ContextCompat.getColor(mInflater.getContext(), R.color.light_base), PorterDuff.Mode.SRC_IN);
            } else {
                background.getBackground().clearColorFilter();
            }
        }
    }

}
