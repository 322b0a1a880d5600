/*
 * Attaches the search dialog's input field and result list to a BuddySearchBookingDialog. It also
 * wires the clear button to searchCleared. This binder stands alone because the search dialog uses
 * its own layout rather than the booking container's. unbind clears only the two view fields.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BuddySearchBookingDialog$$ViewBinder<T extends BuddySearchBookingDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The cast is checked against the field type, so search_input_field must be an EditText in
        // the layout.
        view = finder.findRequiredView(source, R.id.search_input_field, "field 'inputField'");
        target.inputField = finder.castView(view, R.id.search_input_field, "field 'inputField'");
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.search_input_clear, "method 'searchCleared'");
        // Debounced, so rapid taps on the clear button call searchCleared only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchCleared();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The clear button's listener is left in place; only the field references are cleared.
        target.inputField = null;
        target.list = null;
    }
}
