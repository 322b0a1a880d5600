package nl.jalrivio.knltb.ui.controller;

/**
 * Implementations can control the visibility of the overlay.
 */
public interface OverlayVisibilityController {

	/**
	 * Listener for visibility changes.
	 */
	interface Listener {
		void onOverlayVisibilityChanged(boolean visible);
	}

	void addOverlayVisibilityListener(Listener listener);

	void removeOverlayVisibilityListener(Listener listener);

	boolean isOverlayVisible();

	/**
	 * Flips the overlay without being told a target state. Call isOverlayVisible to learn the
	 * result.
	 */
	void toggleOverlay();
}
