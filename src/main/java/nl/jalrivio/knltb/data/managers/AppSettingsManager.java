/*
 * Keeps the current club's settings in a lazily created, double-checked singleton that loads them
 * from the "current_club" object pref when first built. set replaces and persists them, get
 * returns them, and clear drops them along with the separate "arg_club_id" pref. The club id, club
 * name and FAB flag are all derived from whatever settings are held at the time.
 */
package nl.jalrivio.knltb.data.managers;

import android.support.annotation.NonNull;

import nl.jalrivio.knltb.data.model.AppSettings;
import nl.fenralix.util.PrefUtils;

public class AppSettingsManager extends BaseManager {
    private static AppSettingsManager sInstance;

    public static AppSettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (AppSettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new AppSettingsManager();
                }
            }
        }

        return sInstance;
    }

    private AppSettings mAppSettings;

    private AppSettingsManager() {
        mAppSettings = (AppSettings) PrefUtils.getObjectPref("current_club", AppSettings.class);
    }

    @Override
    public String getFederationId() {
        return "KNLTB";
    }

    @Override
    public String getClubId() {
        // Without settings the id comes from the "arg_club_id" string pref, or from the built-in
        // default when that pref is absent. After clear() removes both, the default is what
        // callers get.
        return mAppSettings == null
                ? PrefUtils.getStringPref("arg_club_id", "e6fd9432-283a-4337-8531-0beffc50983d")
                : mAppSettings.clubId;
    }

    public String getClubName() {
        return mAppSettings == null ? "" : mAppSettings.name;
    }

    public boolean isFabEnabled() {
        return mAppSettings != null && mAppSettings.endpoint != null && mAppSettings.endpoint.length() > 0;
    }

    public void set(@NonNull AppSettings appSettings) {
        mAppSettings = appSettings;
        PrefUtils.setObjectPref("current_club", mAppSettings);
    }

    public AppSettings get() {
        return mAppSettings;
    }

    public void clear() {
        sInstance.mAppSettings = null;
        PrefUtils.setObjectPref("current_club", null);
        PrefUtils.setStringPref("arg_club_id", null);
    }
}
