/*
 * Finds the recycler view by id in the NewsFragment layout and stores it after the parent binder's
 * fields, failing with the field name if it is absent. unbind clears it after the parent's unbind.
 */
package nl.jalrivio.knltb.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class NewsFragment$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.NewsFragment> extends BaseFragment$$ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
		target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
	}

	@Override
	public void unbind(T target) {
		super.unbind(target);

		target.recyclerView = null;
	}
}
