/*
 * Binds OnboardingFragment's search field, search layout and recycler to their views after the
 * base binder's fields are set. Clicks on the search clear view are routed to searchCleared
 * through a debouncing listener. Unbind releases the three view fields after the base unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class OnboardingFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.OnboardingFragment> extends BaseFragment$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the inherited view fields are set before this fragment's
        // own.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails when the id is absent, so the inflated layout must contain each
        // of these ids; the quoted string names the target in that error.
        view = finder.findRequiredView(source, R.id.search_input_field, "field 'mSearchField'");
        target.mSearchField = finder.castView(view, R.id.search_input_field, "field 'mSearchField'");
        view = finder.findRequiredView(source, R.id.search_view_layout, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.search_view_layout, "field 'mSearchView'");
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.search_input_clear, "method 'searchCleared'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // clears the search and restarts the loader only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        target.searchCleared();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Only the field references are released; the clear listener stays on the view.
        target.mSearchField = null;
        target.mSearchView = null;
        target.mRecyclerView = null;
    }
}
