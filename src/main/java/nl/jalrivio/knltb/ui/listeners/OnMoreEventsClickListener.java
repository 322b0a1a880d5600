/*
 * Callback fired when the user asks to see more events.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnMoreEventsClickListener {
    void onShowMoreEvents();
}
