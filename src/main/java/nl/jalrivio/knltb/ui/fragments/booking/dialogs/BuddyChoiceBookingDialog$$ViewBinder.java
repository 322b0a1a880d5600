/*
 * Adds the buddy list and the search button to the container bindings for
 * BuddyChoiceBookingDialog. The super call binds the wrapper, the title and the background tap
 * first, then this binder adds its own views.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BuddyChoiceBookingDialog$$ViewBinder<T extends BuddyChoiceBookingDialog> extends BaseBookingContainerDialogFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Without this super call, contentWrapper and title would stay null and tapping the
        // background would no longer close the dialog.
        super.bind(finder, target, source);
        View view;
        // buddies_list lives in the content layout inflated into the stub, so it can only be found
        // once that stub has been inflated.
        view = finder.findRequiredView(source, R.id.buddies_list, "field 'buddiesList'");
        target.buddiesList = finder.castView(view, R.id.buddies_list, "field 'buddiesList'");
        view = finder.findRequiredView(source, R.id.booking_buddy_search_button, "method 'onSearchClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the parent's fields first, then the list field this binder owns.
        super.unbind(target);
        target.buddiesList = null;
    }
}
