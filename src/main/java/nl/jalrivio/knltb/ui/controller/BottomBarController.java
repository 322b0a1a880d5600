/*
 * Lets a screen register bottom tabs with titles and a selection listener, then show, hide or
 * remove them later; every call takes an int visibility argument.
 */
package nl.jalrivio.knltb.ui.controller;

import android.support.design.widget.TabLayout;

/**
 * Implementations handle bottom bar visibility and actions.
 */
public interface BottomBarController {

	void registerBottomTabs(final int visibility, final String[] bottomBarOptions, TabLayout.OnTabSelectedListener listener);

	void unregisterBottomTabs(final int visibility);

	void setBottomTabsVisible(final int visibility, boolean isVisible);
}
