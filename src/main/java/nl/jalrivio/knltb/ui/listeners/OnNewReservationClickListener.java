/*
 * Callback fired when the user starts a new reservation.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnNewReservationClickListener {
    void onNewReservationClicked();
}
