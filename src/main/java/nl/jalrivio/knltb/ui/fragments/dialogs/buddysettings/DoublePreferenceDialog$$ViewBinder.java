/*
 * Binds DoublePreferenceDialog's annotated fields to views looked up by id in source, and routes
 * clicks on the no-preference view to onNoPrefClicked. unbind clears the four view references
 * again.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.widgets.NumberPicker;

public class DoublePreferenceDialog$$ViewBinder<T extends nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.DoublePreferenceDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and the description names the field so
        // the failure points at the binding.
        view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.min_value_picker, "field 'minValuePicker'");
        target.minValuePicker = finder.castView(view, R.id.min_value_picker, "field 'minValuePicker'");
        view = finder.findRequiredView(source, R.id.max_value_picker, "field 'maxValuePicker'");
        target.maxValuePicker = finder.castView(view, R.id.max_value_picker, "field 'maxValuePicker'");
        // The description mentions the field and the method, since this view serves both.
        view = finder.findRequiredView(source, R.id.no_pref, "field 'noPrefView' and method 'onNoPrefClicked'");
        target.noPrefView = finder.castView(view, R.id.no_pref, "field 'noPrefView'");
        // A debouncing listener ignores rapid repeat taps, so one tap triggers onNoPrefClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNoPrefClicked();
            }
        });
    }

    /**
     * Only the field references are nulled; the click listener set in bind stays on the view.
     */
    @Override
    public void unbind(T target) {
        target.titleView = null;
        target.minValuePicker = null;
        target.maxValuePicker = null;
        target.noPrefView = null;
    }
}
