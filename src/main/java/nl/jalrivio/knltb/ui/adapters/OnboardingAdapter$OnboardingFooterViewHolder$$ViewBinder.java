/*
 * Wires the footer row of the onboarding list: bind finds the required show-clubs view by id and
 * attaches a debouncing click listener that filters out rapid repeat taps and calls the holder's
 * showApps. unbind is empty because bind assigns no field on the holder.
 */
package nl.jalrivio.knltb.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class OnboardingAdapter$OnboardingFooterViewHolder$$ViewBinder<T extends OnboardingAdapter.OnboardingFooterViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.onboarding_show_clubs, "method 'showApps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View p0) {
                target.showApps();
            }
        });
    }

    @Override public void unbind(final T target) {
    }
}
