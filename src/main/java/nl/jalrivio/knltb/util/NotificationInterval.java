/*
 * Lists notification timing options, each mapping to a settings label resource and a time offset
 * in milliseconds.
 */
package nl.jalrivio.knltb.util;

import android.support.annotation.StringRes;
import android.text.format.DateUtils;

import nl.jalrivio.knltb.R;

public enum NotificationInterval {
    DISABLED,
    IMMEDIATE,
    HALF_HOUR,
    HOUR,
    DAY,
    WEEK;

    @StringRes
    public int getLabelRes() {
        int res;
        switch (this) {
            case DISABLED:
                // 0 means no label resource; IMMEDIATE reaches the default branch and gets the
                // at-start label.
                res = 0;
                break;
            case HALF_HOUR:
                res = R.string.more_settings_detail_myagenda_30min_label;
                break;
            case HOUR:
                res = R.string.more_settings_detail_myagenda_1hour_label;
                break;
            case DAY:
                res = R.string.more_settings_detail_myagenda_1day_label;
                break;
            case WEEK:
                res = R.string.more_settings_detail_myagenda_1week_label;
                break;
            default:
                res = R.string.more_settings_detail_myagenda_atstart_label;
        }
        return res;
    }

    /**
     * Callers cannot tell DISABLED from IMMEDIATE by this value alone, since both give 0.
     */
    public long getNotificationTimeDelta() {
        // DISABLED and IMMEDIATE keep 0; the others are fixed lengths, e.g. HALF_HOUR is 30 ×
        // 60,000 = 1,800,000 ms.
        long timeInterval = 0;
        switch (this) {
            case HALF_HOUR:
                timeInterval = DateUtils.MINUTE_IN_MILLIS * 30;
                break;
            case HOUR:
                timeInterval = DateUtils.HOUR_IN_MILLIS;
                break;
            case DAY:
                timeInterval = DateUtils.DAY_IN_MILLIS;
                break;
            case WEEK:
                timeInterval = DateUtils.WEEK_IN_MILLIS;
                break;
        }
        return timeInterval;
    }
}
