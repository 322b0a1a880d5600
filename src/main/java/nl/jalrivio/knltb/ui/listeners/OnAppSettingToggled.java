/*
 * Callbacks for setting or changing notification intervals and the club.
 */
package nl.jalrivio.knltb.ui.listeners;

import nl.jalrivio.knltb.util.NotificationInterval;

public interface OnAppSettingToggled {
    void setIntervalType(int intervalId, NotificationInterval interval);
    void onChangeClubClicked();
    void changeIntervalType(int intervalId);
}
