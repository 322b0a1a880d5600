/*
 * Lets the user find a buddy by name. While the field is empty it shows recently picked members, a
 * search key press runs a search through BuddiesManager, and tapping a result stamps it as last
 * searched and returns it to the target fragment. Two inner loader callback classes share the
 * fragment's LoaderManager under ids 47 and 46 and both write into the same BuddiesSearchAdapter.
 * When the dialog closes without a result, by cancel or dismiss, it reopens
 * BuddyChoiceBookingDialog with the same view reference, request code and selections, so the user
 * can move back and forth between the two dialogs.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BuddiesManager;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberColumns;
import nl.jalrivio.knltb.data.model.KnltbMemberContentValues;
import nl.jalrivio.knltb.data.model.KnltbMemberLoader;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.util.CallLoader;
import nl.jalrivio.knltb.ui.adapters.BuddiesSearchAdapter;
import nl.jalrivio.knltb.ui.listeners.OnMemberClickListener;
import nl.jalrivio.knltb.util.Tracking;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * The dialog for searching for a buddy to play with. Provides list options, and passes the information back to the target fragment result
 */
public class BuddySearchBookingDialog extends BaseBookingDialogFragment implements TextView.OnEditorActionListener, OnMemberClickListener {
    @Bind(R.id.search_input_field)
    EditText inputField;
    @Bind(R.id.list)
    RecyclerView list;

    /**
     * Same key string as BuddyChoiceBookingDialog's selected-buddies argument.
     */
    private static final String ARG_SELECTED_BUDDIES = "selected_buddies";
    private static final String ARG_REQUEST_CODE = "request_code";

    private BuddiesSearchAdapter mAdapter;

    private String[] mSelectedBuddies;
    /**
     * The watcher switches between these two colours; they are loaded once the view exists.
     */
    private int mInputTextColor;
    private int mInputEmptyColor;

    /**
     * Both loader helpers are created lazily on first use and then reused.
     */
    private LastSearchesLoader mPreviousSearchesLoader;
    private SearchResultsLoader mSearchLoader;
    /**
     * Read from the arguments; it defaults to 0 if the key is absent. It is returned by
     * getRequestCode and given to the reopened choice dialog.
     */
    private int mRequestCode;


    /**
     * Constructor that provides a clean means for instantiating this fragment
     *
     * @return BuddySearchBookingDialog instance that is ready for display
     */
    public static BuddySearchBookingDialog create(int requestCode, int layoutReference, String... selectedBuddies) {
        // This dialog has its own full layout, so no content or title args from assembleBundle are
        // needed.
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putStringArray(ARG_SELECTED_BUDDIES, selectedBuddies);
        // Stored under the choice dialog's key so it can be echoed in the result and handed back
        // on reopen.
        args.putInt(BuddyChoiceBookingDialog.ARG_VIEW_REFERENCE, layoutReference);

        BuddySearchBookingDialog fragment = new BuddySearchBookingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSelectedBuddies = getArguments().getStringArray(ARG_SELECTED_BUDDIES);
            mRequestCode = getArguments().getInt(ARG_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_dialog_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to happen before inputField and list are used below.
        ButterKnife.bind(this, view);

        inputField.setOnEditorActionListener(this);

        mAdapter = new BuddiesSearchAdapter(getContext(), mSelectedBuddies);
        list.setAdapter(mAdapter);
        mAdapter.setCallback(this);

        mInputTextColor = ContextCompat.getColor(getContext(), R.color.xl_base_grey);
        mInputEmptyColor = ContextCompat.getColor(getContext(), R.color.base);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // count 0 with after above 0 is a pure insertion and switches to the text colour.
                // count above 0 with after 0 is a pure deletion and switches to the empty colour.
                // A replacement where both are non-zero leaves the colour as it is.
                if (count == 0 && after > 0) {
                    inputField.setTextColor(mInputTextColor);
                } else if (count > 0 && after == 0) {
                    inputField.setTextColor(mInputEmptyColor);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both loaders are destroyed on stop, so their next use creates fresh loaders.
        getLoaderManager().destroyLoader(SearchResultsLoader.LOADER_ID);
        getLoaderManager().destroyLoader(LastSearchesLoader.LOADER_ID);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recent searches are loaded only while the field is empty; with text present, the adapter
        // keeps its current contents.
        if (inputField != null && inputField.getText().length() == 0) {
            getRecentSearches();
        }
        Tracking.sendView("afhangen/pickplayer/search");
    }

    @Override
    protected int getRequestCode() {
        return mRequestCode;
    }

    @OnClick(R.id.search_input_clear)
    void searchCleared() {
        // Clearing non-empty text triggers the deletion branch, which sets the empty colour; it
        // does not reload recent searches.
        inputField.setText("");
        inputField.requestFocus();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press or an outside tap sends the user back to the choice dialog.
        showBuddyChoice();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss goes through showBuddyChoice, including the one after a pick, which is why
        // it checks isResultSet.
        showBuddyChoice();
    }

    private void showBuddyChoice() {
        // isResultSet is true only after setReturnData has reached a target fragment, so a
        // completed pick does not reopen the choice.
        if (!isResultSet()) {
            // Send back to previous dialog, pass previously selected buddies
            int viewReference = getArguments() != null ? getArguments().getInt(BuddyChoiceBookingDialog.ARG_VIEW_REFERENCE) : 0;
            BuddyChoiceBookingDialog fragment = BuddyChoiceBookingDialog.create(viewReference, mSelectedBuddies);
            // Keeps the request code this dialog was given, so the reopened choice dialog reports
            // under it.
            fragment.setTargetFragment(getTargetFragment(), mRequestCode);
            fragment.show(getFragmentManager(), null);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String value = String.valueOf(view.getText());
            // Last searches
            if (value == null || value.length() <= 0) {
                getRecentSearches();
            } else {
                mAdapter.setLoading(true);
                // One SearchResultsLoader is kept and reused, so later searches restart the same
                // loader id.
                if (mSearchLoader == null) {
                    mSearchLoader = new SearchResultsLoader();
                }
                mSearchLoader.promptSearch(value);
            }
            return true;
        }
        return false;
    }

    private void getRecentSearches() {
        if (mPreviousSearchesLoader == null) {
            mPreviousSearchesLoader = new LastSearchesLoader();
        }
        // registerLoader chooses between restartLoader and initLoader depending on whether the
        // loader is already started.
        mPreviousSearchesLoader.registerLoader();
    }

    @Override
    public void onMemberClicked(String memberId, String avatarUrl, String playerFedId) {
        // Mark the member as last searched
        new KnltbMemberContentValues().putLastSearched(System.currentTimeMillis()).update(getContext().getContentResolver(), new KnltbMemberSelection().id(memberId));

        Intent dataIntent = new Intent();
        dataIntent.putExtra(BuddyChoiceBookingDialog.ARG_PLAYER_ID, playerFedId);
        dataIntent.putExtra(BuddyChoiceBookingDialog.ARG_PLAYER_IMG, avatarUrl);
        // getArguments is read without a null check here, unlike in showBuddyChoice.
        dataIntent.putExtra(BuddyChoiceBookingDialog.ARG_VIEW_REFERENCE, getArguments().getInt(BuddyChoiceBookingDialog.ARG_VIEW_REFERENCE));

        // This sets the result flag before dismiss, so showBuddyChoice skips reopening the choice
        // dialog.
        setReturnData(dataIntent);
        dismiss();
    }

    private class LastSearchesLoader implements LoaderManager.LoaderCallbacks<KnltbMemberLoader.Result> {
        public static final int LOADER_ID = 47;

        /**
         * Restarts the loader with this loader manager instance
         */
        public void registerLoader() {
            Loader result = getLoaderManager().getLoader(LOADER_ID);
            if (result != null && result.isStarted()) {
                // restartLoader drops a running load and starts a new one; otherwise initLoader
                // creates the loader or reuses an existing one.
                getLoaderManager().restartLoader(LOADER_ID, null, LastSearchesLoader.this);
            } else {
                getLoaderManager().initLoader(LOADER_ID, null, LastSearchesLoader.this);
            }
        }

        @Override
        public Loader<KnltbMemberLoader.Result> onCreateLoader(int id, Bundle args) {
            KnltbMemberLoader loader = null;
            if (id == LOADER_ID) {
                KnltbMemberSelection sel = new KnltbMemberSelection();
                // Keeps only rows whose last_searched value is above 0.
                sel.addGreaterThan("last_searched", 0);
                loader = new KnltbMemberLoader(getContext(), KnltbMemberColumns.CONTENT_URI, null, sel, "last_searched desc", 0, true);
            }
            // Returns null for any id other than 47.
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<KnltbMemberLoader.Result> loader, KnltbMemberLoader.Result data) {
            if (loader.getId() == LOADER_ID && mAdapter != null) {
                // With at least one recent item, the recent players label is shown; with none or
                // null, the search placeholder is shown.
                int titleRes = data != null && data.getItems() != null && data.getItems().size() > 0 ?
                        R.string.reservation_chooseplayer_detail_search_recentplayers_label :
                        R.string.reservation_chooseplayer_detail_search_placeholder;
                String title = TagHelper.getString(getContext(), titleRes);
                mAdapter.setSearchResults(title, data == null ? null : data.getItems());
                // Destroyed after delivery, so the next registerLoader finds no loader and
                // initLoader runs a fresh query.
                getLoaderManager().destroyLoader(LOADER_ID);
            }
        }

        @Override
        public void onLoaderReset(Loader<KnltbMemberLoader.Result> loader) {
        }
    }

    private class SearchResultsLoader implements LoaderManager.LoaderCallbacks<List<KnltbMember>> {

        public static final int LOADER_ID = 46;
        private static final String ARG_SEARCH_TERM = "arg_search_term";

        private String mSearchTerm;

        public void promptSearch(String searchTerm) {
            Loader result = getLoaderManager().getLoader(LOADER_ID);
            Bundle args = new Bundle();
            args.putString(ARG_SEARCH_TERM, searchTerm);

            // Unlike the recent-searches loader, this one is not destroyed on delivery, so a later
            // search restarts it with the new term.
            if (result != null && result.isStarted()) {
                getLoaderManager().restartLoader(LOADER_ID, args, SearchResultsLoader.this);
            } else {
                getLoaderManager().initLoader(LOADER_ID, args, SearchResultsLoader.this);
            }
        }

        @Override
        public Loader<List<KnltbMember>> onCreateLoader(int id, Bundle args) {
            CallLoader<List<KnltbMember>> loader = null;
            // Returns null when no term is given; promptSearch always supplies one.
            if (id == LOADER_ID && args != null && args.containsKey(ARG_SEARCH_TERM)) {
                // Kept so onLoadFinished can put the term into the results title.
                mSearchTerm = args.getString(ARG_SEARCH_TERM);
                loader = new CallLoader<>(getContext(), BuddiesManager.getInstance().searchBuddies(mSearchTerm));
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<KnltbMember>> loader, List<KnltbMember> data) {
            if (loader.getId() == LOADER_ID && mAdapter != null) {
                String title = TagHelper.getString(getContext(), R.string.reservation_chooseplayer_detail_search_recentresults_label);
                // With 3 results for ann, [amount] becomes "3 " and [search_name] becomes 'ann' in
                // quotes; null data gives "0 ".
                title = title.replace("[amount]", data == null ? "0 " : data.size() + " ").replace("[search_name]", "'" + mSearchTerm + "'");
                mAdapter.setSearchResults(title, data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<KnltbMember>> loader) {
        }
    }
}
