/*
 * Shows a searchable list of clubs and passes the chosen club on to the club login screen. A
 * single loader, keyed by mLoaderId, builds a CallLoader for ClubManager's club search from the
 * search field's current text, and its results replace the adapter's club list. A keyboard search
 * or the clear button restarts that loader with the new query, while scrolling to the end forces
 * the current loader to run again. Selecting a club stores its app settings with the club logo,
 * then starts the login activity.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.data.managers.ClubManager;
import nl.jalrivio.knltb.data.model.AppSettings;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.util.CallLoader;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.ui.adapters.OnboardingAdapter;
import nl.jalrivio.knltb.ui.listeners.OnClubClickListener;
import nl.jalrivio.knltb.ui.util.LoadMoreScrollListener;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * Fragment for the Onboarding screen
 */
public class OnboardingFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ClubManager.ClubSearchData>, OnClubClickListener, TextView.OnEditorActionListener {

    public static Fragment create() {
        return newInstance();
    }

    public static OnboardingFragment newInstance() {
        return new OnboardingFragment();
    }

    @Bind(R.id.search_input_field)
    EditText mSearchField;
    @Bind(R.id.search_view_layout)
    LinearLayout mSearchView;
    @Bind(R.id.recycler)
    RecyclerView mRecyclerView;

    private OnboardingAdapter mOnboardingAdapter;
    /**
     * Identifies the search loader; the loader callbacks ignore any other id.
     */
    private int mLoaderId = 1337;
    /**
     * Kept so the scroll listener can force a reload; it is replaced each time the loader is
     * created or restarted.
     */
    private CallLoader<ClubManager.ClubSearchData> mSearchLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before any view exists, so onViewCreated can attach it and loader
        // results can fill it.
        mOnboardingAdapter = new OnboardingAdapter(getContext(), this);

        Bundle bundle = new Bundle();
        if (!ClubManager.getInstance().isSearchEnabled()) {
            bundle.putString("search_query", "");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so onCreateLoader can read the search field; the first
        // search uses whatever text the field holds at that moment.
        getLoaderManager().initLoader(mLoaderId, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchField.setHint(TagHelper.getString(getContext(), R.string.general_onboarding_searchclub_label));

        if (!ClubManager.getInstance().isSearchEnabled()) {
            mSearchView.setVisibility(View.GONE);
        }

        mSearchField.setOnEditorActionListener(this);

        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // count 0 with after > 0 is an insertion with nothing replaced, for example typing
                // one letter gives count 0 and after 1; count > 0 with after 0 is a pure deletion.
                // Both cases set the text colour to black.
                if (count == 0 && after > 0) {
                    mSearchField.setTextColor(Color.BLACK);
                } else if (count > 0 && after == 0) {
                    mSearchField.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOnboardingAdapter);

        // At the end of the list the current loader runs again with the query it was created with;
        // the page number is not passed on.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (mSearchLoader != null) {
                    mSearchLoader.forceLoad();
                }
            }
        });
    }

    @Override
    public Loader<ClubManager.ClubSearchData> onCreateLoader(int id, Bundle args) {
        // Returning null for unknown ids means only mLoaderId gets a loader.
        if (id != mLoaderId) {
            return null;
        }

        // The query comes from the field's text, not from args, so the field must already hold the
        // query when the loader is restarted.
        String query = mSearchField.getText().toString();
        mSearchLoader = new CallLoader<>(getContext(), ClubManager.getInstance().fetchSearchClub(query));

        return mSearchLoader;
    }

    @Override
    public void onLoadFinished(Loader<ClubManager.ClubSearchData> loader, ClubManager.ClubSearchData data) {
        // Null results are skipped and the current list stays; otherwise the adapter's clubs are
        // replaced, not appended.
        if (loader.getId() == mLoaderId && data != null) {
            mOnboardingAdapter.setClubs(data.getClubs());
            mOnboardingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ClubManager.ClubSearchData> loader) {
    }

    @Override
    public void onClubClicked(KnltbClub club) {
        AppSettings appSettings = club.getAppSettings();
        // The logo is copied into the settings before they are stored, so the stored settings
        // carry it.
        appSettings.logo = club.clubLogo;

        AppSettingsManager.getInstance().set(appSettings);

        StartActivity.startForClubLogin(getContext(), club.id);
        // Called right after the activity is started, so the slide animations apply to that
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = String.valueOf(textView.getText());
            Log.d("FFF", "Query: "+query);

            // An empty query does nothing here, so returning to the full list goes through
            // searchCleared.
            if (query != null && query.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("search_query", query);

                mOnboardingAdapter.setQuery(query);
                getLoaderManager().restartLoader(mLoaderId, bundle, this);
            }
        }


        // Returning false lets the keyboard's default handling of the action run as well.
        return false;
    }

    @OnClick(R.id.search_input_clear)
    void searchCleared() {
        // The field is emptied first because onCreateLoader reads it; the restart then fetches
        // with an empty query.
        mSearchField.setText("");
        mSearchField.requestFocus();

        Bundle bundle = new Bundle();
        bundle.putString("search_query", "");

        mOnboardingAdapter.setQuery("");
        getLoaderManager().restartLoader(mLoaderId, bundle, this);
    }

    private boolean isInSearch() {
        return mSearchField.getText().length() > 0;
    }
}
