/*
 * Feeds a RecyclerView that lists clubs during onboarding, with one leading row before the club
 * rows and one trailing row after them. setClubs, addClubs and setQuery fill the state.
 * getItemCount and getItemViewType then derive the row layout from the club count, the two search
 * flags and the position. onCreateViewHolder and onBindViewHolder inflate and fill each row. The
 * leading row is either a search-result header or an information panel. No method here calls a
 * notify method, so whoever changes the data must refresh the list.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.ClubManager;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.ui.adapters.holders.BaseViewHolder;
import nl.jalrivio.knltb.ui.adapters.holders.OnboardingViewHolder;
import nl.jalrivio.knltb.ui.listeners.OnClubClickListener;
import nl.fenralix.gtm.helper.TagHelper;

public class OnboardingAdapter extends RecyclerView.Adapter<BaseViewHolder> implements PagingAdapter {
    /**
     * View type codes passed from getItemViewType to onCreateViewHolder; a code with no case there
     * produces a null holder.
     */
    private static final int TYPE_CLUB = 1;
    private static final int TYPE_FOOTER = 2;
    public static final int TYPE_EMPTY = 3;
    private static final int TYPE_RESULT = 4;

    private static final int TYPE_SEARCH = 0;

    /**
     * Read once from ClubManager in the constructor; it decides whether search mode can turn on
     * and which text the information panel shows.
     */
    private boolean mShowSearch;

    private List<KnltbClub> mClubs;
    private int mClubCount = 0;
    /**
     * Static, so one query is shared by every instance of this adapter and outlives any single
     * one; only the header row reads it.
     */
    private static String mSearchQuery;
    private Context mContext;

    private final OnClubClickListener mOnClubClickListener;

    /**
     * Stays false until the first setClubs copies mShowSearch into it, so before that a
     * search-enabled adapter shows only the information panel.
     */
    private boolean isSearch = false;

    /**
     * Page number captured from ClubManager at each setClubs and reported unchanged by
     * getLastAvailablePage.
     */
    private int mLastPage = 1;

    public OnboardingAdapter(Context context,
                             final OnClubClickListener onClubClickListener) {
        mContext = context;
        mOnClubClickListener = onClubClickListener;
        mShowSearch = ClubManager.getInstance()
                                 .isSearchEnabled();
    }

    /**
     * Only the header row and club rows receive data here; the footer and the information panel
     * are fully set up when their holders are created.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (holder instanceof OnboardingAdapter.OnboardingHeaderViewHolder) {
            final OnboardingAdapter.OnboardingHeaderViewHolder headerViewHolder = (OnboardingAdapter.OnboardingHeaderViewHolder) holder;

            String text;
            // An empty query hides the header; otherwise the label depends on the count. Example:
            // query "ten" with 3 clubs picks the several-results label, with [resultcount]
            // becoming "3" and [searchterm] becoming "ten".
            if (TextUtils.isEmpty(mSearchQuery)) {
                text = null;
            } else if (mClubCount == 0) {
                text = TagHelper.getString("general_onboarding_no_results");
            } else if (mClubCount == 1) {
                text = TagHelper.getString("general_onboarding_one_result_label");
            } else if (mClubCount > 1) {
                text = TagHelper.getString("general_onboarding_several_results_label");
            } else {
                text = null;
            }
            if (text != null) {
                if (text.contains("[resultcount]")) {
                    text = text.replace("[resultcount]", String.valueOf(mClubCount));
                }
                if (text.contains("[searchterm]")) {
                    text = text.replace("[searchterm]", mSearchQuery);
                }
            }
            // GONE rather than INVISIBLE, so a missing label leaves no blank space at the top of
            // the list.
            if (TextUtils.isEmpty(text)) {
                headerViewHolder.mTitle.setVisibility(View.GONE);
            } else {
                headerViewHolder.mTitle.setVisibility(View.VISIBLE);
                headerViewHolder.mTitle.setText(text);
            }
        } else if (holder instanceof OnboardingViewHolder) {
            // Position 0 always holds the leading row, so club i sits at position i + 1. If the
            // list was never set or is empty, binding is skipped and a recycled holder keeps its
            // earlier content.
            if ((mClubs != null) && !mClubs.isEmpty()) {
                final KnltbClub club = mClubs.get(position - 1);
                final OnboardingViewHolder clubHolder = (OnboardingViewHolder) holder;

                clubHolder.bind(club, mOnClubClickListener);
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case TYPE_CLUB:
                holder = new OnboardingViewHolder(LayoutInflater.from(mContext)
                                                                .inflate(R.layout.row_club_onboarding, parent, false));
            break;
            case TYPE_FOOTER:
                holder = new OnboardingAdapter.OnboardingFooterViewHolder(LayoutInflater.from(mContext)
                                                                                        .inflate(R.layout.row_footer_onboarding, parent, false));
            break;
            case TYPE_EMPTY:
                holder = new OnboardingAdapter.OnboardingEmptyViewHolder(LayoutInflater.from(mContext)
                                                                                       .inflate(R.layout.fragment_onboarding_information, parent, false));
            break;
            case TYPE_RESULT:
                holder = new OnboardingAdapter.OnboardingHeaderViewHolder(LayoutInflater.from(mContext)
                                                                                         .inflate(R.layout.row_header_onboarding, parent, false));
            break;
        }

        return holder;
    }

    /**
     * Records the current page and turns on search mode if search is enabled. It then replaces the
     * clubs with a copy of data, so the list cleared here is always the adapter's own earlier copy
     * and never a caller's list. Null data keeps the old clubs and count, but still updates the
     * page and isSearch.
     */
    public void setClubs(final List<KnltbClub> data) {
        mLastPage = ClubManager.getInstance()
                               .getPage();
        isSearch = mShowSearch;

        if (data != null) {
            if (mClubs != null) {
                mClubs.clear();
            }
            final List<KnltbClub> tempClubList = new ArrayList<>(data.size());
            for (KnltbClub knltbClub : data) {
                tempClubList.add(knltbClub);
            }
            mClubs = tempClubList;
            mClubCount = mClubs.size();
        }
    }

    /**
     * Only stores the query; the header shows it the next time it is bound.
     */
    public void setQuery(final String query) {
        mSearchQuery = query;
    }


    /**
     * Appends a further page of clubs. Null or empty input is ignored, and so is any call made
     * before a setClubs with non-null data has created mClubs.
     */
    public void addClubs(final List<KnltbClub> data) {
        if ((data != null) && (data.size() > 0) && (mClubs != null)) {
            for (KnltbClub knltbClub : data) {
                mClubs.add(knltbClub);
            }

            mClubCount = mClubs.size();
        }
    }

    private boolean isPositionHeader(final int position) {
        return position == 0;
    }

    /**
     * The footer sits directly after the last club: leading row at 0, clubs at 1..n, footer at n +
     * 1.
     */
    private boolean isPositionFooter(final int position) {
        return position == (mClubCount + 1);
    }

    private boolean isResultRow(final int position) {
        return position == 0;
    }

    /**
     * Example: with search enabled and before setClubs the count is 0 + 1 = 1, only the
     * information panel. After setClubs with 3 clubs it is 3 + 2 = 5. With search disabled it is
     * always n + 2.
     */
    @Override
    public int getItemCount() {
        int headerCount;

        if (mShowSearch) {
            headerCount = isSearch ? 2 : 1;
        } else {
            headerCount = 2;
        }

        return (mClubCount + headerCount);
    }

    @Override
    public int getLastAvailablePage() {
        return mLastPage;
    }

    /**
     * Trace for search mode with 3 clubs: 0 RESULT, 1–3 CLUB, 4 FOOTER. With search disabled it is
     * 0 EMPTY, then clubs, then footer. With search enabled before setClubs, position 0 falls to
     * the else branch and shows EMPTY.
     */
    @Override
    public int getItemViewType(final int position) {
        int itemViewType;

        if (!isPositionHeader(position) || isSearch) {

            if (isSearch && isResultRow(position)) {
                itemViewType = TYPE_RESULT;
            } else {
                if (isPositionFooter(position)) {
                    // The footer turns into the information panel only when there are no clubs,
                    // search is enabled, and search mode has not yet been switched on.
                    itemViewType = (mClubCount != 0) || isSearch || !mShowSearch ? TYPE_FOOTER : TYPE_EMPTY;
                } else {
                    itemViewType = TYPE_CLUB;
                }
            }
        } else {
            itemViewType = TYPE_EMPTY;
        }

        return itemViewType;
    }

    /**
     * The holder classes are inner, not static, so they can read the adapter's mShowSearch and
     * mContext.
     */
    class OnboardingHeaderViewHolder extends BaseViewHolder {
        @Bind(R.id.title_onboarding_result)
        TextView mTitle;

        public OnboardingHeaderViewHolder(final View itemView) {
            super(itemView);
        }
    }

    class OnboardingEmptyViewHolder extends BaseViewHolder {
        /**
         * Inside this holder, mClubCount names this TextView and hides the adapter's int field of
         * the same name.
         */
        @Bind(R.id.onboarding_club_count)
        TextView mClubCount;

        @Bind(R.id.onboarding_information_text)
        TextView mOnboardingInformation;

        /**
         * mOnboardingInformation must already be bound when super returns, since it is used on the
         * next line; its text depends on whether search is enabled.
         */
        public OnboardingEmptyViewHolder(final View itemView) {
            super(itemView);

            if (mShowSearch) {
                mOnboardingInformation.setText(TagHelper.getString("general_onboarding_personal_label"));
            } else {
                mOnboardingInformation.setText(TagHelper.getString("general_onboarding_choose_personal_label"));
            }
        }
    }

    class OnboardingFooterViewHolder extends BaseViewHolder {
        public OnboardingFooterViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Opens the club-apps link from TagHelper through an ACTION_VIEW intent, started with the
         * adapter's context.
         */
        @OnClick(R.id.onboarding_show_clubs)
        public void showApps() {
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                          Uri.parse(TagHelper.getString("general_onboarding_club_apps_link"))
            );

            startBrowser(browserIntent);
        }

        public void startBrowser(final Intent intent) {
            mContext.startActivity(intent);
        }
    }
}
