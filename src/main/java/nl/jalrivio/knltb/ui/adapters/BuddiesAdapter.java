/*
 * Shows a buddies screen as one list: an optional availability row, one row per horizontal member
 * section that has data, a centred header titled by the vertical section, and then one row per
 * member in the adapter's own cursor. setMemberSections builds the leading extra rows and must run
 * before getItemCount or hasData, which both loop over mMemberSections. getItemViewType maps each
 * extra item to a holder type, onBindExtraViewHolder fills those rows and onBindViewHolder fills
 * the cursor rows.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.ui.adapters.holders.AvailabilityViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.AvailableBuddiesViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BuddyExtendedViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.BuddyViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.LoadingViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.SectionHeaderViewHolder;
import nl.jalrivio.knltb.ui.controller.AvailabilityController;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.fenralix.adapter.CursorExtraRecyclerAdapter;

public class BuddiesAdapter extends CursorExtraRecyclerAdapter<BaseViewHolder, KnltbMemberCursor>
        implements PagingAdapter {

    /**
     * Handed to the horizontal section rows and the vertical buddy rows each time they are bound.
     */
    private OnMemberClickListener mOnMemberClickListener;

    /**
     * Passed to the availability row's holder when it is bound; may be null.
     */
    @Nullable
    private AvailabilityController mAvailabilityController;
    /**
     * Header title, set in setMemberSections from the non-horizontal section; if there are
     * several, the last one wins.
     */
    private String mVerticalSectionTitle;

    private int mLastBuddiesPage = 0;

    private MemberSection[] mMemberSections;
    private KnltbMember mCurrentUser;
    private boolean mAvailabilityView;
    private KnltbBuddySettings mBuddySettings;

    /**
     * Pairs a named member cursor with a flag: horizontal sections get their own row, while the
     * non-horizontal one only supplies the header title.
     */
    public static class MemberSection {
        private KnltbMemberCursor mCursor;
        private String mName;
        private boolean mHorizontal;

        public MemberSection(String name, boolean horizontal) {
            mName = name;
            mHorizontal = horizontal;
        }

        public String getName() {
            return mName;
        }

        public void setCursor(KnltbMemberCursor cursor) {
            mCursor = cursor;
        }

        public KnltbMemberCursor getCursor() {
            return mCursor;
        }

        public boolean isHorizontal() {
            return mHorizontal;
        }

        /**
         * False both before a cursor is set and for an empty cursor, so the section then gets no
         * row.
         */
        public boolean hasData() {
            return mCursor != null && mCursor.getCount() > 0;
        }
    }

    /**
     * Holder types returned by getItemViewType. The value 1 also serves as the extra item that
     * marks the availability row, and 2 as the marker for the header row.
     */
    private static final int VIEW_TYPE_AVAILABILITY = 0;
    private static final int VIEW_TYPE_HORIZONTAL_VIEW = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_BUDDY = 3;
    private static final int VIEW_TYPE_LOADER = 4;

    public BuddiesAdapter(Context context, OnMemberClickListener onMemberClickListener, @Nullable AvailabilityController availabilityController) {
        super(context);
        mOnMemberClickListener = onMemberClickListener;
        mAvailabilityController = availabilityController;
    }

    /**
     * True if the main cursor or any section cursor holds at least one row.
     */
    public boolean hasData() {
        if(getCursor() != null && getCursor().getCount() > 0) {
            return true;
        }

        for(MemberSection memberSection: mMemberSections) {
            if(memberSection.getCursor() != null && memberSection.getCursor().getCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the extra rows from the start. Example: with the availability view and two
     * horizontal sections that have data, position 0 gets marker 1, positions 1 and 2 get the
     * sections, position 3 gets the header marker, and the cursor rows follow.
     */
    public void setMemberSections(MemberSection[] memberSections, boolean availabilityView) {
        mAvailabilityView = availabilityView;
        mMemberSections = memberSections;

        clearExtraItems();

        int position = 0;
        if(mAvailabilityView) {
            addExtraItem(position++, VIEW_TYPE_HORIZONTAL_VIEW);
        }

        for(MemberSection memberSection: mMemberSections) {
            if(memberSection.isHorizontal()) {
                // A horizontal section without data takes no row (see getItemCount).
                if(memberSection.hasData()) {
                    addExtraItem(position++, memberSection);
                }
            } else {
                mVerticalSectionTitle = memberSection.getName();
            }
        }

        // The header is always the last extra row, even when no vertical section supplied a title.
        addExtraItem(position, VIEW_TYPE_HEADER);
    }

    /**
     * Rebuilds the extra rows after a horizontal section's data changed.
     */
    public void refreshMemberSections() {
        setMemberSections(mMemberSections, mAvailabilityView);
    }

    public void setCurrentUser(KnltbMember currentUser) {
        this.mCurrentUser = currentUser;
        if(mAvailabilityView) {
            // Text of the first view has been changed
            notifyItemChanged(0);
        }
    }

    @Override
    public long getExtraItemId(Object object) {
        return (Integer) object;
    }

    /**
     * Takes precedence over the current user's own settings when the availability row is bound; no
     * rebind is triggered here.
     */
    public void setBuddySettings(KnltbBuddySettings buddySettings) {
        this.mBuddySettings = buddySettings;
    }

    /**
     * The availability row stays unbound while no current user is set; otherwise it shows the
     * active-until value of whichever settings apply, or null.
     */
    @Override
    public void onBindExtraViewHolder(BaseViewHolder holder, Object object) {
        if(object instanceof MemberSection) {
            ((AvailableBuddiesViewHolder) holder).setBuddiesCursor(((MemberSection) object).getName(), ((MemberSection) object).getCursor(), mOnMemberClickListener);
        } else if (holder instanceof AvailabilityViewHolder) {
            if(mCurrentUser != null) {
                KnltbBuddySettings buddySettings = mCurrentUser.buddySettings;
                if (mBuddySettings != null) {
                    buddySettings = mBuddySettings;
                }
                ((AvailabilityViewHolder) holder).bind(mCurrentUser.displayName, buddySettings == null ? null : buddySettings.activeUntil, mAvailabilityController);
            }
        } else if (holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).setTitle(mVerticalSectionTitle);
        }
    }

    /**
     * Example: marker 1 gives type 0 (AvailabilityViewHolder), a MemberSection gives type 1
     * (horizontal buddies row), marker 2 gives the header, and an index with no extra item is a
     * buddy row.
     */
    @Override
    public int getItemViewType(int index) {
        Object extraItem = getExtraItem(index);

        if(extraItem instanceof Integer && extraItem.equals(VIEW_TYPE_HORIZONTAL_VIEW)) {
            return VIEW_TYPE_AVAILABILITY;
        } else if(extraItem instanceof MemberSection) {
            return VIEW_TYPE_HORIZONTAL_VIEW;
        } else if (extraItem instanceof Integer) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_BUDDY;
    }

    /**
     * Counts the cursor rows, the availability row, each horizontal section with data and the
     * header. With 10 members, the availability view and two filled sections, that is 10 + 1 + 2 +
     * 1 = 14.
     */
    @Override
    public int getItemCount() {
        int count = (getCursor() != null ? getCursor().getCount() : 0) + (mAvailabilityView ? 1 : 0);
        for(MemberSection memberSection: mMemberSections) {
            if(memberSection.isHorizontal() && memberSection.hasData()) {
                count++;
            }
        }

        return count + 1;
    }

    /**
     * Only member rows are bound from the cursor; the listener is set again on each bind because
     * holders are reused.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, KnltbMemberCursor cursor) {
        if (viewHolder instanceof BuddyViewHolder) {
            ((BuddyViewHolder) viewHolder).setOnMemberClickedListener(mOnMemberClickListener);
            ((BuddyViewHolder) viewHolder).bind(cursor);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        switch (viewType) {
            case VIEW_TYPE_AVAILABILITY:
                viewHolder = new AvailabilityViewHolder(layoutInflater.inflate(R.layout.row_availability, parent, false));
                break;
            case VIEW_TYPE_HORIZONTAL_VIEW:
                viewHolder = new AvailableBuddiesViewHolder(layoutInflater.inflate(R.layout.row_buddies, parent, false), true);
                break;
            case VIEW_TYPE_HEADER:
                viewHolder = new SectionHeaderViewHolder(layoutInflater.inflate(R.layout.row_header, parent, false));
                ((SectionHeaderViewHolder) viewHolder).setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case VIEW_TYPE_BUDDY:
                viewHolder = new BuddyExtendedViewHolder(layoutInflater.inflate(R.layout.row_buddy_vertical, parent, false), true);
                break;
            case VIEW_TYPE_LOADER:
                viewHolder = new LoadingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.row_loading, parent, false));
                break;
            default:
                throw new UnsupportedOperationException("unknown viewType");
        }

        return viewHolder;
    }

    @Override
    public int getLastAvailablePage() {
        return mLastBuddiesPage;
    }

    public void setLastAvailablePage(int lastAvailablePage) {
        this.mLastBuddiesPage = lastAvailablePage;
    }

}
