/*
 * Callback that passes on which available court time slot was tapped.
 */
package nl.jalrivio.knltb.ui.listeners;

import nl.jalrivio.knltb.data.network.model.AvailableBookingSlot;

public interface OnBookingCourtTimeClicked {
    void onCourtTimeClicked(AvailableBookingSlot slot);
}
