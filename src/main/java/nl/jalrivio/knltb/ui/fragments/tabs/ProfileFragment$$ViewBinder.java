/*
 * Binds ProfileFragment's RecyclerView to its list field after the base binder's bindings, and
 * clears that field on unbind after the base binder clears its own.
 */
package nl.jalrivio.knltb.ui.fragments.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.BaseFragment$$ViewBinder;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> extends BaseFragment$$ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		View view;
		// findRequiredView fails with the given description when the layout has no R.id.list, so
		// list is never left silently null after bind.
		view = finder.findRequiredView(source, R.id.list, "field 'list'");
		target.list = finder.castView(view, R.id.list, "field 'list'");
	}

	@Override
	public void unbind(final T target) {
		super.unbind(target);
		target.list = null;
	}
}
