/*
 * Process-wide cache of club bitmaps keyed by club id, reached through a lazily created singleton.
 * Bitmaps are held through weak references, so one can be reclaimed once nothing else holds it.
 */
package nl.jalrivio.knltb.data.util;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores club images in memory
 */
public class ClubLogoCache {
    private static ClubLogoCache sInstance;
    private Map<String, Reference<Bitmap>> mMap = new HashMap<>();

    private ClubLogoCache() {
    }

    public static ClubLogoCache getInstance() {
        if (sInstance == null) {
            synchronized (ClubLogoCache.class) {
                if (sInstance == null) {
                    sInstance = new ClubLogoCache();
                }
            }
        }
        return sInstance;
    }

    public void set(String clubId, Bitmap bitmap) {
        // Replaces any earlier entry for the same id.
        mMap.put(clubId, new WeakReference<>(bitmap));
    }

    @Nullable
    public Bitmap get(String clubId) {
        // Null both for an unknown id and for an entry whose bitmap was already reclaimed.
        return mMap.containsKey(clubId) ? mMap.get(clubId).get() : null;
    }
}
