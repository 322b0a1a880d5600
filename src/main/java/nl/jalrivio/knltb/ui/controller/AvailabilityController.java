/*
 * Lets a screen read and toggle the user's availability, pick a new one, and open buddy
 * preferences.
 */
package nl.jalrivio.knltb.ui.controller;

/**
 * Controller for setting availability.
 */
public interface AvailabilityController {

	boolean isAvailable();

	void setAvailable(boolean available);

	void setNewAvailability(String availability);

	void chooseNewAvailability();

	void openBuddyPreferences();
}
