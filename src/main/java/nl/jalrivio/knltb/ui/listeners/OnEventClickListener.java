/*
 * Callback that passes on the id of the tapped event.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnEventClickListener {
    void onEventClicked(String eventId);
}
