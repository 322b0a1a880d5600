/*
 * Binds the fields of BaseBuddiesFragment after the RefreshableFragment binder. The recycler is
 * required and cast to RecyclerView. The empty view is optional, so it stays null in layouts that
 * lack it. Unbinding runs the parent first and then clears both fields.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class BaseBuddiesFragment$$ViewBinder<T extends BaseBuddiesFragment> extends RefreshableFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = finder.findOptionalView(source, R.id.empty_view, null);
        target.emptyView = view;
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.recyclerView = null;
        target.emptyView = null;
    }
}
