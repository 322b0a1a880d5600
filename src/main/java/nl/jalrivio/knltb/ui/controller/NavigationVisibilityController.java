package nl.jalrivio.knltb.ui.controller;

/**
 * Implementations can control the visibility of the controls.
 */
public interface NavigationVisibilityController {

	void toggleControls(boolean visible);

	/**
	 * Takes no target state, unlike toggleControls, which is given the visibility.
	 */
	void toggleFab();
}
