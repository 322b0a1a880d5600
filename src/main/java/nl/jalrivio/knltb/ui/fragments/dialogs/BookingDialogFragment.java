package nl.jalrivio.knltb.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.fenralix.gtm.helper.TagHelper;

/**
 * Shows one of the member's bookings: court, day and time. Confirming goes on to
 * RemoveBookingDialog, which asks whether to cancel the reservation.
 */
public class BookingDialogFragment extends OverlayDialogFragment {
    private static final String ARG_BOOKING_ID = "arg_booking_id";

    /**
     * The texts are resolved now, so only strings travel in the arguments.
     */
    public static BookingDialogFragment create(KnltbBooking booking) {
        final Context context = KnltbApp.getAppContext();
        // The day comes from date; startDate and endDate hold only the times.
        String when = DateUtils.formatDateTime(context, booking.date, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE)
                + " " + DateUtils.formatDateRange(context, booking.startDate, booking.endDate, DateUtils.FORMAT_SHOW_TIME);
        String content = booking.courtName + (booking.courtType == null ? "" : " (" + booking.courtType + ")") + "\n" + when;

        final Bundle args = createArguments(TagHelper.getString(context, R.string.reservation_label),
                TagHelper.getString(context, R.string.myprofiel_myactivereservation_popup_cancel_btn),
                TagHelper.getString(context, R.string.myprofiel_myactivereservation_popup_close_btn),
                content);
        args.putString(ARG_BOOKING_ID, booking.id);
        args.putBoolean(ARG_DISMISS_ON_CLICK_OUTSIDE, true);
        args.putBoolean(ARG_CANCELABLE, true);

        final BookingDialogFragment fragment = new BookingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onConfirmClicked() {
        RemoveBookingDialog.create(getArguments().getString(ARG_BOOKING_ID)).show(getFragmentManager(), null);
        super.onConfirmClicked();
    }
}
