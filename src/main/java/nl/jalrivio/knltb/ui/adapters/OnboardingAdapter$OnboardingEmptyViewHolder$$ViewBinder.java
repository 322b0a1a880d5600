/*
 * Connects the empty-state holder of the onboarding list to its layout: bind looks up two required
 * views by id and stores them as text views on the holder, and unbind sets both fields back to
 * null so the holder drops its references to those views.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.jalrivio.knltb.R;

public class OnboardingAdapter$OnboardingEmptyViewHolder$$ViewBinder<T extends OnboardingAdapter.OnboardingEmptyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description instead of returning null when
        // the id is absent from source.
        view = finder.findRequiredView(source, R.id.onboarding_club_count, "field 'mClubCount'");
        target.mClubCount = finder.castView(view, R.id.onboarding_club_count, "field 'mClubCount'");
        view = finder.findRequiredView(source, R.id.onboarding_information_text, "field 'mOnboardingInformation'");
        target.mOnboardingInformation = finder.castView(view, R.id.onboarding_information_text, "field 'mOnboardingInformation'");
    }

    @Override public void unbind(final T target) {
        target.mClubCount = null;
        target.mOnboardingInformation = null;
    }
}
