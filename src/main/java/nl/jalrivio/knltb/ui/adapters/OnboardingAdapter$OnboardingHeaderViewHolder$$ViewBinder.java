/*
 * Binds the result-header row of the onboarding list: bind stores the required title view, found
 * by id, in the holder's mTitle, and unbind sets it back to null so the holder drops the view
 * reference.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class OnboardingAdapter$OnboardingHeaderViewHolder$$ViewBinder<T extends OnboardingAdapter.OnboardingHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_onboarding_result, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title_onboarding_result, "field 'mTitle'");
    }

    @Override public void unbind(final T target) {
        target.mTitle = null;
    }
}
