/*
 * Builds the profile screen list from a member, bookings and events. Every row is described by one
 * int in mItemsMeta that packs a row kind and a category. The setters store data and call
 * refreshList, which rebuilds mItemsMeta through recalculateItemPositions and chooses between a
 * full or a ranged notify. getItemCount and getItemViewType read mItemsMeta, and
 * onCreateViewHolder and onBindViewHolder unpack each code with the two masks. Bookings get their
 * buddy members attached from a map supplied by setBookingMembers, and one OnListItemClick
 * callback serves every row.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.MemberManager;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BookingViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.EventViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.ProfileHeaderViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.SectionHeaderViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.ShowMoreViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnBookingClickListener;
import nl.jalrivio.knltb.ui.listeners.OnEventClickListener;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.ui.listeners.OnShowMoreClickListener;

public class ProfileAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Type bits sit above the low three category bits, so one int carries both. For example, 33 =
     * 32 | 1 is a booking data row, and 18 = 16 | 2 is the events empty row.
     */
    private static final int FILTER_TYPE = 120; // 0b1111000
    /**
     * Being 0, this matches any code whose type bits are all zero, whatever its category bits.
     */
    private static final int TYPE_PROFILE_HEADER = 0;
    private static final int TYPE_ITEM_HEADER = 8; // 0b0001000
    private static final int TYPE_ITEM_EMPTY = 16; // 0b0010000
    private static final int TYPE_ITEM_DATA = 32; // 0b0100000
    private static final int TYPE_EVENTS_BUTTON = 64;

    private static final int FILTER_CATEGORY = 7; // 0b0000111
    private static final int CATEGORY_BOOKINGS = 1;
    private static final int CATEGORY_EVENTS = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<KnltbBooking> mBookings;
    private List<KnltbEvent> mEvents;
    /**
     * Keyed by federation membership number and rebuilt on every setBookingMembers call.
     */
    private Map<String, KnltbMember> mBookingMembers;
    /**
     * One entry per visible row, in display order; its size is the item count, and indexOf on it
     * finds where each section starts.
     */
    private List<Integer> mItemsMeta = new ArrayList<>();
    private KnltbMember mMember;

    private OnListItemClick mCallback;
    private File mLocalImageFile;

    /**
     * Both lists start null, so the first rebuild gives [0, 18]: the profile header plus the
     * events empty row.
     */
    public ProfileAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMember = MemberManager.getInstance()
                               .getCurrentUser();

        recalculateItemPositions();
    }

    public void setOnItemClickedListener(final OnListItemClick callback) {
        mCallback = callback;
        notifyDataSetChanged();
    }

    public void setLocalImageFile(final File file) {
        mLocalImageFile = file;
        notifyDataSetChanged();
    }

    public void setProfile(final KnltbMember knltbMember) {
        mMember = knltbMember;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the map from scratch, and a repeated membership number keeps the later member.
     * Passing the bookings size as both counts lets refreshList re-bind only the bookings section
     * when its header exists. With an empty bookings list the header index is -1, which triggers a
     * full refresh.
     */
    public void setBookingMembers(ArrayList<KnltbMember> bookingMembers) {
        mBookingMembers = new HashMap<>();
        if ((bookingMembers != null) && (bookingMembers.size() != 0)) {
            for (KnltbMember bookingMember : bookingMembers) {
                mBookingMembers.put(bookingMember.federationMembershipNumber, bookingMember);
            }
        }

        if (mBookings != null) {
            assignBookingMembers(false);
            refreshList(CATEGORY_BOOKINGS, mBookings.size(), mBookings.size());
        }
    }

    /**
     * Gives each booking a fresh buddies list filled from its three buddy IDs, changing the
     * booking objects handed to setBookings. IDs missing from the map add no member. It returns
     * the unique non-null buddy IDs of all bookings only when asked; otherwise it returns null.
     */
    private List<String> assignBookingMembers(boolean generateMemberIdList) {
        List<String> allMemberIds = null;

        if (mBookings != null) {
            if (generateMemberIdList) {
                allMemberIds = new ArrayList<>();
            }

            for (KnltbBooking booking : mBookings) {
                booking.buddies = new ArrayList<>();
                addBookingMember(allMemberIds, booking.buddies, booking.buddyFederationId1);
                addBookingMember(allMemberIds, booking.buddies, booking.buddyFederationId2);
                addBookingMember(allMemberIds, booking.buddies, booking.buddyFederationId3);
            }
        }

        return allMemberIds;
    }

    private void addBookingMember(
            List<String> memberIds,
            List<KnltbMember> bookingMembers,
            String memberFedId
    ) {
        // Members are added in the order of the three ID fields; an ID not in the map, or a null
        // map, adds nothing.
        if ((mBookingMembers != null) && (mBookingMembers.size() != 0) && mBookingMembers.containsKey(memberFedId)) {
            bookingMembers.add(mBookingMembers.get(memberFedId));
        }

        // The contains check keeps each ID once across all bookings.
        if ((memberIds != null) && (memberFedId != null) && !memberIds.contains(memberFedId)) {
            memberIds.add(memberFedId);
        }
    }

    /**
     * dataChanged is true on the first call, for a null list, for a size change, or when an old ID
     * is missing from the new list. Same IDs in a new order count as unchanged. Example: old [a,
     * b] and new [b, a] returns null, while new [a, c] returns the buddy ID list.
     */
    public List<String> setBookings(List<KnltbBooking> bookings) {
        boolean dataChanged = false;
        int oldCount;
        if (mBookings == null) {
            oldCount = 0;
            dataChanged = true;
        } else {
            oldCount = mBookings.size();
            if ((bookings == null) || (bookings.size() != oldCount)) {
                dataChanged = true;
            } else {
                for (KnltbBooking prevBooking : mBookings) {
                    boolean exists = false;
                    for (KnltbBooking newBooking : bookings) {
                        // equals is called on the stored booking's id, so every stored booking
                        // needs a non-null id.
                        if (prevBooking.id.equals(newBooking.id)) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        dataChanged = true;
                        break;
                    }
                }
            }
        }

        mBookings = bookings;
        List<String> allMemberIds = assignBookingMembers(dataChanged);

        // oldCount was taken before mBookings was replaced, so refreshList compares the old and
        // new sizes.
        refreshList(CATEGORY_BOOKINGS, oldCount, mBookings == null ? 0 : mBookings.size());

        return allMemberIds;
    }

    public void setEvents(List<KnltbEvent> events) {
        // Trace: going from null to one event gives 1 and 1, but the old rows hold no events
        // header, so refreshList still does a full refresh.
        int oldCount = mEvents == null ? 1 : mEvents.size();

        mEvents = events;

        refreshList(CATEGORY_EVENTS, oldCount, mEvents == null ? 0 : mEvents.size());
    }

    /**
     * changeStart is read from the old rows before the rebuild. With equal counts and the header
     * present, the change covers the header plus its rows; for example, a bookings header at 1
     * with 3 rows gives notifyItemRangeChanged(1, 4). Different counts or a missing header shift
     * later positions, so everything is refreshed.
     */
    private void refreshList(int category, int changedCount, int newCount) {

        int changeStart = mItemsMeta.indexOf(category | TYPE_ITEM_HEADER);
        int changeCount =
                (changedCount == newCount) ? (changedCount + 1) : (mItemsMeta.size() - changeStart);
        boolean rowsAddedOrRemoved = (changedCount != newCount) || (changeStart < 0);

        // dataset changed. Needs more positional information.
        recalculateItemPositions();

        if (rowsAddedOrRemoved) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(changeStart, changeCount);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Empty rows reuse SectionHeaderViewHolder with a different layout; any code with no
        // matching case returns null.
        switch (viewType & FILTER_TYPE) {
            case TYPE_PROFILE_HEADER:
                return ProfileHeaderViewHolder.inflate(mInflater, parent);

            case TYPE_ITEM_HEADER:
                return new SectionHeaderViewHolder(mInflater.inflate(R.layout.row_header, parent, false));

            case TYPE_ITEM_EMPTY:
                return new SectionHeaderViewHolder(mInflater.inflate(R.layout.row_empty, parent, false));

            case TYPE_ITEM_DATA:
                switch (viewType & FILTER_CATEGORY) {
                    case CATEGORY_BOOKINGS:
                        return new BookingViewHolder(mContext, mInflater.inflate(R.layout.row_booking, parent, false));
                    case CATEGORY_EVENTS:
                        return new EventViewHolder(mInflater.inflate(R.layout.row_event, parent, false));
                    default:
                        break;
                }
                break;

            case TYPE_EVENTS_BUTTON:
                return new ShowMoreViewHolder(mInflater.inflate(R.layout.row_show_more_profile, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The code is read again from mItemsMeta, which must match the rows the holder was created
        // for.
        int itemViewType = getItemViewType(position);

        switch (itemViewType & FILTER_TYPE) {
            case TYPE_PROFILE_HEADER:
                ProfileHeaderViewHolder viewHolder = (ProfileHeaderViewHolder) holder;
                viewHolder.bind(mMember, mLocalImageFile, mCallback);
                break;

            case TYPE_ITEM_HEADER:
                // A category with no case leaves resHeader at 0, and the title is not set.
                int resHeader = 0;
                switch (itemViewType & FILTER_CATEGORY) {
                    case CATEGORY_BOOKINGS:
                        resHeader = R.string.myprofiel_activereservation_label;
                        break;
                    case CATEGORY_EVENTS:
                        resHeader = R.string.myprofiel_agenda_label;
                        break;
                }
                if (resHeader != 0) {
                    ((SectionHeaderViewHolder) holder).setTitle(resHeader);
                }
                break;

            case TYPE_ITEM_EMPTY:
                // putItemTypes creates empty rows only for events, so the general label is a
                // fallback.
                if ((itemViewType & FILTER_CATEGORY) == CATEGORY_EVENTS) {
                    ((SectionHeaderViewHolder) holder).setTitle(R.string.myprofiel_no_events_label);
                } else {
                    ((SectionHeaderViewHolder) holder).setTitle(R.string.general_no_content_label);
                }

                break;

            case TYPE_ITEM_DATA:
                int category = itemViewType & FILTER_CATEGORY;
                // Offset from the first data row of the category. Example: rows [0, 9, 33, 33, 10,
                // 34, 64]; position 3 gives 3 − 2 = 1, the second booking, and position 5 gives 5
                // − 5 = 0, the first event.
                int dataPosition = position - mItemsMeta.indexOf(category | TYPE_ITEM_DATA);

                switch (category) {
                    case CATEGORY_BOOKINGS:
                        // Skips binding when a position runs past the current list.
                        if (dataPosition < mBookings.size()) {
                            ((BookingViewHolder) holder).bind(
                                    mBookings.get(dataPosition),
                                    mInflater,
                                    mCallback,
                                    mCallback
                            );
                        }
                        break;
                    case CATEGORY_EVENTS:
                        if (dataPosition < mEvents.size()) {
                            ((EventViewHolder) holder).bind(mEvents.get(dataPosition), true, true, mCallback);
                        }
                        break;
                }
                break;

            case TYPE_EVENTS_BUTTON:
                ((ShowMoreViewHolder) holder).bind(R.string.myprofiel_agenda_btn, mCallback);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItemsMeta.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemsMeta.get(position) != null ? mItemsMeta.get(position) : super.getItemViewType(position);
    }

    /**
     * Order: profile header, then the bookings section, then the events section, with the
     * show-more button only when events exist. Bookings with no items add no rows, not even a
     * header.
     */
    private void recalculateItemPositions() {
        mItemsMeta.clear();

        mItemsMeta.add(TYPE_PROFILE_HEADER);

        putItemTypes(mBookings, CATEGORY_BOOKINGS);
        if (putItemTypes(mEvents, CATEGORY_EVENTS)) {
            mItemsMeta.add(TYPE_EVENTS_BUTTON);
        }
    }

    /**
     * Raw List so it can take both bookings and events; it returns whether rows were added so the
     * caller knows to append the events button.
     */
    private boolean putItemTypes(
            List itemList,
            int category
    ) {
        boolean listHasItems = (itemList != null) && (itemList.size() > 0);

        if (listHasItems) {
            mItemsMeta.add(category | TYPE_ITEM_HEADER);

            for (int i = 0; i < itemList.size(); i++) {
                mItemsMeta.add(category | TYPE_ITEM_DATA);
            }
        } else if (category == CATEGORY_EVENTS) {
            mItemsMeta.add(category | TYPE_ITEM_EMPTY);
        }

        return listHasItems;
    }

    /**
     * Combines every row listener into one type, so the single mCallback object can be handed to
     * every holder; BookingViewHolder receives it for two listener parameters.
     */
    public interface OnListItemClick
            extends OnShowMoreClickListener, OnMemberClickListener, OnEventClickListener, OnBookingClickListener, ProfileHeaderViewHolder.OnChangePictureClickListener
    {
    }
}
