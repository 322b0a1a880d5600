/*
 * Callback that passes on which booking the user tapped.
 */
package nl.jalrivio.knltb.ui.listeners;

import nl.jalrivio.knltb.data.model.KnltbBooking;

public interface OnBookingClickListener {
    void onBookingClicked(KnltbBooking booking);
}
