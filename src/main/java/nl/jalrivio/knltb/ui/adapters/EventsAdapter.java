/*
 * Turns a flat list of events into month groups, each shown as a header row followed by that
 * month's events. setEvents rebuilds the groups and caches the total row count, which getItemCount
 * returns directly. getItemViewType and onBindViewHolder resolve a position by subtracting each
 * month's row count until it falls inside one, where relative position 0 is the header. The page
 * number passed with the events is kept only to answer getLastAvailablePage.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.EventViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.EventsHeaderViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnEventClickListener;
import nl.jalrivio.knltb.util.Utils;

public class EventsAdapter extends RecyclerView.Adapter<BaseViewHolder> implements PagingAdapter {

    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Context mContext;
    private final OnEventClickListener mOnEventClickListener;
    /**
     * Month groups in input order; mItemCount caches their summed row counts so getItemCount needs
     * no loop.
     */
    private List<MonthSection> mMonthSections = new ArrayList<>(3);
    private int mItemCount = 0;
    private int mLastpage;

    public EventsAdapter(Context context, OnEventClickListener clickListener) {
        mContext = context;
        mOnEventClickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                holder = new EventsHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_events_header, parent, false));
                break;
            case TYPE_ITEM:
                holder = new EventViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_event, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Rebuilds everything from scratch; events are grouped by consecutive runs of the same month,
     * so the list is expected to be sorted by start time, otherwise a month splits into several
     * sections.
     */
    public void setEvents(List<KnltbEvent> events, int lastpage) {
        mLastpage = lastpage;
        // Clear all currently available items
        mMonthSections.clear();
        mItemCount = 0;

        // Now create all month headers with items
        List<KnltbEvent> tempList = new ArrayList<>(events.size());
        Calendar calendar = Calendar.getInstance();
        // Zero means no month seen yet, so the first event opens a group without flushing an empty
        // one.
        int lastAbsoluteMonth = 0;
        for (KnltbEvent event : events) {
            calendar.setTimeInMillis(event.startAt);
            // Year times twelve plus the zero-based month rises by one per month, also across year
            // ends: December of year Y gives 12Y + 11 and the next January 12Y + 12.
            int absoluteMonth = (calendar.get(Calendar.YEAR) * 12) + calendar.get(Calendar.MONTH);
            if (absoluteMonth != lastAbsoluteMonth) {
                // Make sure we add the last created section before continuing
                if (lastAbsoluteMonth != 0) {
                    // Copies the buffer, since tempList is cleared and reused for the next month.
                    mMonthSections.add(new MonthSection(new ArrayList<>(tempList)));
                    // Each month contributes its events plus one header row.
                    mItemCount += tempList.size() + 1;
                    tempList.clear();
                }
                lastAbsoluteMonth = absoluteMonth;
            }
            tempList.add(event);
        }
        // Flushes the final month, which no later month change triggers. Two events in one month
        // and one in the next give sections of 3 and 2 rows, so mItemCount is 5.
        if (tempList.size() > 0) {
            mMonthSections.add(new MonthSection(new ArrayList<>(tempList)));
            mItemCount += tempList.size() + 1;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Same subtraction walk as getItemViewType; the holder's class, created for that view
        // type, decides between header and event binding.
        int remainingPos = position;
        for (MonthSection monthSection : mMonthSections) {
            int monthCount = monthSection.getItemCount();
            if (remainingPos >= monthCount) {
                remainingPos -= monthCount;
            } else {
                if (holder instanceof EventsHeaderViewHolder) {
                    monthSection.bindHeader((EventsHeaderViewHolder) holder);
                } else {
                    monthSection.bindItem((EventViewHolder) holder, remainingPos);
                }
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int remainingPos = position;
        for (MonthSection monthSection : mMonthSections) {
            int monthCount = monthSection.getItemCount();
            if (remainingPos >= monthCount) {
                remainingPos -= monthCount;
            } else {
                // remainingPos is 0 if it is the first item in a monthsection
                if (remainingPos == 0) {
                    return TYPE_SECTION_HEADER;
                }
                return TYPE_ITEM;
            }
        }

        return super.getItemViewType(remainingPos);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getLastAvailablePage() {
        return mLastpage;
    }

    private class MonthSection {
        List<KnltbEvent> mEvents;

        public MonthSection(List<KnltbEvent> events) {
            mEvents = events;
        }

        public int getItemCount() {
            if (mEvents == null || mEvents.isEmpty()) {
                return 0;
            }

            return mEvents.size() + 1;
        }

        void bindHeader(EventsHeaderViewHolder viewHolder) {
            // The header shows the first event's start time and how many events the month holds.
            viewHolder.bind(mEvents.get(0).startAt, mEvents.size());
        }

        void bindItem(EventViewHolder viewHolder, int position) {
            // mEvents does not contain the header item, so substract 1
            KnltbEvent event = mEvents.get(position - 1);
            // The date is shown for the first event of the month, or when its day differs from the
            // previous event's according to Utils.isSameDate; the third argument is true for every
            // event but the first.
            Date prevDate = null;
            if (position > 1) {
                prevDate = mEvents.get(position - 2).getStartAt();
            }
            viewHolder.bind(event, (prevDate == null || !Utils.isSameDate(event.getStartAt(), prevDate)), position > 1, mOnEventClickListener);
        }
    }
}
