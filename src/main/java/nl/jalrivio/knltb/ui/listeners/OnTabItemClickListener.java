/*
 * Callback that passes on the index of the tapped tab.
 */
package nl.jalrivio.knltb.ui.listeners;

public interface OnTabItemClickListener {
    void onTabItemClicked(int selectedIndex);
}
