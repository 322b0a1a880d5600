/*
 * Overlay that asks whether to cancel a reservation. The booking id travels in the arguments, and
 * confirming closes the dialog and then asks BookingManager to delete that reservation.
 */
package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.os.Bundle;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.BookingManager;

public class RemoveBookingDialog extends OverlayDialogFragment {
    private static final String ARG_BOOKING_ID = "arg_booking_id";

    public static RemoveBookingDialog create(final String bookingId) {
        final Bundle args = createArguments(R.string.myprofiel_myactivereservation_popup_cancel_confirm_label,
                R.string.myprofiel_myactivereservation_popup_cancel_confirm_btn, R.string.myprofiel_myactivereservation_popup_cancel_decline_btn,
                R.string.myprofiel_myactivereservation_popup_cancel_confirm_content);
        args.putString(ARG_BOOKING_ID, bookingId);

        final RemoveBookingDialog fragment = new RemoveBookingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onConfirmClicked() {
        // The dismiss runs first, and the id can still be read afterwards because it comes from
        // the arguments, not from the view.
        super.onConfirmClicked();
        BookingManager.getInstance().deleteReservation(getArguments().getString(ARG_BOOKING_ID)).enqueue(null);
    }
}
