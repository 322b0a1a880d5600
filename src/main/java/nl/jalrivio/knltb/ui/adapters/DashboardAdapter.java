/*
 * Builds a single scrolling dashboard list out of a weather row, club news, available buddies and
 * club events, followed by one contact-link row at the end. Each section is an inner
 * DashboardSection that reports its own row count and resolves view types and binding for
 * positions relative to its first row. The adapter flattens positions by walking the sorted
 * section list and subtracting each section's count until the position falls inside one. The
 * setters replace one section's data and redraw the whole list, because any count change moves
 * every later section. Clicks from every row go to the single OnItemClickListener passed to the
 * constructor.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbNewsItem;
import nl.jalrivio.knltb.data.model.KnltbWeather;
import nl.jalrivio.knltb.ui.adapters.holders.AvailableBuddiesViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.EventViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.NewsItemViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.SectionHeaderViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.ShowMoreViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.WeatherViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnEventClickListener;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.ui.listeners.OnMoreEventsClickListener;
import nl.jalrivio.knltb.ui.listeners.OnNewReservationClickListener;
import nl.jalrivio.knltb.ui.listeners.OnNewsItemClickListener;
import nl.jalrivio.knltb.ui.listeners.OnShowMoreClickListener;
import nl.jalrivio.knltb.util.DateHelper;
import nl.fenralix.gtm.helper.TagHelper;

public class DashboardAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type ids returned by the sections' getItemViewType and switched on in
     * onCreateViewHolder; VIEW_TYPE_CONTACTS is produced only by the adapter itself, for the final
     * row.
     */
    private static final int VIEW_TYPE_WEATHER = 0;
    private static final int VIEW_TYPE_SECTION_HEADER = 1;
    private static final int VIEW_TYPE_NEWS_ITEM = 2;
    private static final int VIEW_TYPE_MORE = 3;
    private static final int VIEW_TYPE_EVENT = 4;
    private static final int VIEW_TYPE_BUDDIES = 5;
    private static final int VIEW_TYPE_CONTACTS = 6;
    /**
     * Sections in display order after sorting; every position lookup walks this list and subtracts
     * each section's item count.
     */
    List<DashboardSection> mDashboardSections = new ArrayList<>(5);
    private final WeatherSection mWeatherSection = new WeatherSection();
    private final NewsSection mNewsSection = new NewsSection();
    private final EventsSection mClubEventsSection = new EventsSection();
    private final BuddiesSection mBuddiesSection = new BuddiesSection();
    private final LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public DashboardAdapter(Context context, OnItemClickListener onItemClickListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mDashboardSections.addAll(Arrays.asList(
                mWeatherSection, mNewsSection, mBuddiesSection, mClubEventsSection
        ));
        // The sortOrder values, not the addAll order, decide what is shown: weather (0), news
        // (10), buddies (20), then events (30).
        Collections.sort(mDashboardSections);

        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_WEATHER:
                holder = new WeatherViewHolder(mLayoutInflater.inflate(R.layout.row_weather, parent, false));
                break;
            case VIEW_TYPE_SECTION_HEADER:
                holder = new SectionHeaderViewHolder(mLayoutInflater.inflate(R.layout.row_header, parent, false));
                break;
            case VIEW_TYPE_NEWS_ITEM:
                holder = new NewsItemViewHolder(mLayoutInflater.inflate(R.layout.row_news_item, parent, false));
                break;
            case VIEW_TYPE_MORE:
                holder = new ShowMoreViewHolder(mLayoutInflater.inflate(R.layout.row_show_more, parent, false));
                break;
            case VIEW_TYPE_EVENT:
                holder = new EventViewHolder(mLayoutInflater.inflate(R.layout.row_event, parent, false));
                break;
            case VIEW_TYPE_BUDDIES:
                holder = new AvailableBuddiesViewHolder(mLayoutInflater.inflate(R.layout.row_buddies, parent, false), false);
                break;
            case VIEW_TYPE_CONTACTS:
                // The contact row reuses the link layout with extra side padding and gets its
                // click handler here, once per created view, rather than in onBindViewHolder.
                View showContactHolder = mLayoutInflater.inflate(R.layout.row_link, parent, false);

                int sidePadding = mLayoutInflater.getContext().getResources().getDimensionPixelOffset(R.dimen.main_margin_extra);
                showContactHolder.setPadding(sidePadding, showContactHolder.getPaddingTop(), sidePadding, showContactHolder.getPaddingBottom());
                showContactHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The constructor accepts any listener reference, so the contact click
                        // checks for null before forwarding.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onShowContactInfo();
                        }
                    }
                });

                holder = new ShowMoreViewHolder(showContactHolder);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Callbacks the host implements: the inherited ones are handed to the view holders, and the
     * two declared here are triggered by the news show-more row and the contact row.
     */
    public interface OnItemClickListener extends OnNewReservationClickListener, OnEventClickListener, OnNewsItemClickListener, OnMemberClickListener, OnMoreEventsClickListener {
        void onShowMoreNews();

        void onShowContactInfo();
    }

    /**
     * Always exactly one row; its four fields are filled by setClubName and setWeather on the
     * outer adapter and stay null until those are called.
     */
    public class WeatherSection extends DashboardSection {
        private KnltbWeather morning, afternoon, evening;
        private String clubName;

        public WeatherSection() {
            super(0);
        }

        @Override
        int getItemCount() {
            return 1;
        }

        @Override
        int getItemViewType(int relativePosition) {
            return VIEW_TYPE_WEATHER;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int relativePosition) {
            if (holder instanceof WeatherViewHolder) {
                ((WeatherViewHolder) holder).bind(clubName, morning, afternoon, evening, mOnItemClickListener);
            }
        }
    }

    public class NewsSection extends DashboardSection {
        private List<KnltbNewsItem> mNewsItems;

        public NewsSection() {
            super(10);
        }

        public void setNewsItems(List<KnltbNewsItem> newsItems) {
            mNewsItems = newsItems;
        }

        /**
         * Header, one row per news item, then a show-more row, so three items give five rows; a
         * null or empty list hides the whole section, header included.
         */
        @Override
        int getItemCount() {
            if (mNewsItems != null && mNewsItems.size() > 0) {
                return mNewsItems.size() + 2;
            }
            return 0;
        }

        @Override
        int getItemViewType(int relativePosition) {
            // The last relative position is size + 1: with three items, 0 is the header, 1 to 3
            // are items and 4 is show-more.
            if (relativePosition == 0) {
                return VIEW_TYPE_SECTION_HEADER;
            } else if (relativePosition == mNewsItems.size() + 1) {
                return VIEW_TYPE_MORE;
            } else {
                return VIEW_TYPE_NEWS_ITEM;
            }
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int relativePosition) {
            // The holder's class, fixed by the view type, picks the branch; news items are indexed
            // at relativePosition - 1 because row 0 is the header, and the flag passed is true for
            // every item after the first.
            if (holder instanceof SectionHeaderViewHolder) {
                ((SectionHeaderViewHolder) holder).setTitle(R.string.club_clubnews_label);
            } else if (holder instanceof NewsItemViewHolder) {
                ((NewsItemViewHolder) holder).bind(mNewsItems.get(relativePosition - 1), relativePosition > 1, mOnItemClickListener);
            } else if (holder instanceof ShowMoreViewHolder) {
                ((ShowMoreViewHolder) holder).bind(R.string.club_news_btn, new OnShowMoreClickListener() {
                    @Override
                    public void onShowMoreClicked() {
                        mOnItemClickListener.onShowMoreNews();
                    }
                });
            }
        }
    }

    public class EventsSection extends DashboardSection {
        private List<KnltbEvent> mEvents;

        public EventsSection() {
            super(30);
        }

        public void setEvents(List<KnltbEvent> events) {
            mEvents = events;
        }

        @Override
        int getItemCount() {
            // Same shape as the news section: header, one row per event, show-more; nothing at all
            // when the list is null or empty.
            if (mEvents != null && mEvents.size() > 0) {
                return mEvents.size() + 2;
            }
            return 0;
        }

        @Override
        int getItemViewType(int relativePosition) {
            if (relativePosition == 0) {
                return VIEW_TYPE_SECTION_HEADER;
            } else if (relativePosition == mEvents.size() + 1) {
                return VIEW_TYPE_MORE;
            } else {
                return VIEW_TYPE_EVENT;
            }
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int relativePosition) {
            if (holder instanceof SectionHeaderViewHolder) {
                ((SectionHeaderViewHolder) holder).setTitle(R.string.club_agenda_label);
            } else if (holder instanceof EventViewHolder) {

                // Row 0 is the header, so the event index is one less than the relative position.
                KnltbEvent event = mEvents.get(relativePosition - 1);
                // The first event always shows its date; each later event instead compares the
                // start-of-day values DateHelper returns for its own and the previous event's
                // start time.
                boolean showDate = true;
                if (relativePosition > 1) {
                    showDate = DateHelper.getCalendarAtStartOfDay(mEvents.get(relativePosition - 2).startAt)
                            != DateHelper.getCalendarAtStartOfDay(event.startAt);
                }

                ((EventViewHolder) holder).bind(event,
                        showDate, relativePosition > 1,
                        mOnItemClickListener);
            } else if (holder instanceof ShowMoreViewHolder) {
                ((ShowMoreViewHolder) holder).bind(R.string.club_agenda_btn, new OnShowMoreClickListener() {
                    @Override
                    public void onShowMoreClicked() {
                        mOnItemClickListener.onShowMoreEvents();
                    }
                });
            }
        }
    }

    public class BuddiesSection extends DashboardSection {
        private KnltbMemberCursor mBuddiesCursor;

        public BuddiesSection() {
            super(20);
        }

        public void setBuddiesCursor(KnltbMemberCursor buddiesCursor) {
            mBuddiesCursor = buddiesCursor;
        }

        @Override
        int getItemCount() {
            //TODO: check whether viewholder will show anything if count == 0
            if (mBuddiesCursor != null && mBuddiesCursor.getCount() > 0) {
                return 1;
            }

            return 0;
        }

        @Override
        int getItemViewType(int relativePosition) {
            return VIEW_TYPE_BUDDIES;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int relativePosition) {
            if (holder instanceof SectionHeaderViewHolder) {
                ((SectionHeaderViewHolder) holder).setTitle(R.string.club_buddy_label);
            } else if (holder instanceof AvailableBuddiesViewHolder) {
                ((AvailableBuddiesViewHolder) holder).setBuddiesCursor(
                        TagHelper.getString(KnltbApp.getAppContext(), R.string.club_buddy_label),
                        mBuddiesCursor,
                        mOnItemClickListener);
            }
        }
    }

    /**
     * Base of the four sections; sortOrder is read only by compareTo, which Collections.sort in
     * the constructor uses to order the sections.
     */
    public abstract static class DashboardSection implements Comparable<DashboardSection> {
        private final int sortOrder;

        public DashboardSection(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compareTo(@NonNull DashboardSection another) {
            // Three-way comparison on sortOrder; equal orders compare as 0, so their relative
            // order is left to the sort.
            return sortOrder < another.sortOrder ? -1 : sortOrder == another.sortOrder ? 0 : 1;
        }

        abstract int getItemCount();

        abstract int getItemViewType(int relativePosition);

        public abstract void bindViewHolder(BaseViewHolder holder, int relativePosition);
    }

    /**
     * Writes straight into the weather section's private field, which the outer class may do
     * because it is an inner class, then redraws the list.
     */
    public void setClubName(String clubName) {
        mWeatherSection.clubName = clubName;
        notifyDataSetChanged();
    }

    /**
     * Each item fills the slot named by its dayPart; other values are ignored, a later duplicate
     * overwrites an earlier one, and slots absent from the list keep their previous value. The
     * list must not be null.
     */
    public void setWeather(List<KnltbWeather> weatherItems) {
        for (KnltbWeather weatherItem : weatherItems) {
            if ("morning".equals(weatherItem.dayPart)) {
                mWeatherSection.morning = weatherItem;
            } else if ("afternoon".equals(weatherItem.dayPart)) {
                mWeatherSection.afternoon = weatherItem;
            } else if ("evening".equals(weatherItem.dayPart)) {
                mWeatherSection.evening = weatherItem;
            }
        }
        notifyDataSetChanged();
    }

    public void setClubNews(List<KnltbNewsItem> newsItems) {
        mNewsSection.setNewsItems(newsItems);
        // Replacing the list can change this section's row count and so the position of every
        // later section, hence a full notifyDataSetChanged rather than a ranged update.
        notifyDataSetChanged();
    }

    public void setBuddiesCursor(KnltbMemberCursor cursor) {
        mBuddiesSection.setBuddiesCursor(cursor);
        notifyDataSetChanged();
    }

    public void setClubEvents(List<KnltbEvent> events) {
        mClubEventsSection.setEvents(events);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Walks the sections, subtracting counts until the position falls inside one. With weather
        // 1, news 5, buddies 1 and events 4 rows, position 6 leaves 6 - 1 - 5 = 0, the buddies
        // row. The contact row is bound with only its label; its click handler was attached in
        // onCreateViewHolder.
        if (getItemViewType(position) != VIEW_TYPE_CONTACTS) {
            int remainingPos = position;
            for (DashboardSection dashboardSection : mDashboardSections) {
                int dashboardItemCount = dashboardSection.getItemCount();
                if (remainingPos >= dashboardItemCount) {
                    remainingPos -= dashboardItemCount;
                } else {
                    dashboardSection.bindViewHolder(holder, remainingPos);
                    break;
                }
            }
        } else {
            ((ShowMoreViewHolder) holder).bind(R.string.club_contact_label, null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int remainingPos = position;
        // Sums the rows of every section passed; when no section contains the position, this
        // equals the full section total, and that position, one past the sections, is the contact
        // row. With the counts above, 11 section rows make position 11 the contact row.
        int totalItemCount = 0;
        for (DashboardSection dashboardSection : mDashboardSections) {
            int dashboardItemCount = dashboardSection.getItemCount();
            totalItemCount += dashboardItemCount;
            if (remainingPos >= dashboardItemCount) {
                remainingPos -= dashboardItemCount;
            } else {
                return dashboardSection.getItemViewType(remainingPos);
            }
        }

        if (position == totalItemCount) {
            return VIEW_TYPE_CONTACTS;
        }

        return super.getItemViewType(remainingPos);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DashboardSection dashboardSection : mDashboardSections) {
            count += dashboardSection.getItemCount();
        }

        // One extra row for the contact link, so even with every data section empty the list has 2
        // rows: weather and contacts.
        return count + 1;
    }
}
