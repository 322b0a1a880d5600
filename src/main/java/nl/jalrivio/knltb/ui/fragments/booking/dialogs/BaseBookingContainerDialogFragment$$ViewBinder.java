/*
 * Attaches the booking container dialog's shared views to a BaseBookingContainerDialogFragment. It
 * finds the wrapper layout and title view in the source and casts them into the target's fields.
 * It also sends taps on the background view to onDialogFinished, which dismisses the dialog. The
 * container fragment calls bind only after inflating its content stub, and unbind clears the two
 * fields so the target stops holding the views.
 */
package nl.jalrivio.knltb.ui.fragments.booking.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.jalrivio.knltb.R;

public class BaseBookingContainerDialogFragment$$ViewBinder<T extends BaseBookingContainerDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description instead of returning null when the id is
        // missing, so the base layout must contain every bound id.
        view = finder.findRequiredView(source, R.id.booking_dialog_wrapper, "field 'contentWrapper'");
        target.contentWrapper = finder.castView(view, R.id.booking_dialog_wrapper, "field 'contentWrapper'");
        view = finder.findRequiredView(source, R.id.booking_dialog_title, "field 'title'");
        target.title = finder.castView(view, R.id.booking_dialog_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.booking_dialog_background, "method 'onDialogFinished'");
        // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on
        // the background calls onDialogFinished only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogFinished();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the background's click listener stays set.
        target.contentWrapper = null;
        target.title = null;
    }
}
