/*
 * Callback fired by a show-more control; ProfileFragment opens the events screen.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnShowMoreClickListener {
    void onShowMoreClicked();
}
