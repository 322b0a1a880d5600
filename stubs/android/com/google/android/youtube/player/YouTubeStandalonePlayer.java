/*
 * Stand-in for the YouTube Android Player API, which no registry serves: only the member the app
 * calls. The YouTube app is a host program, so the video is handed to Android as a plain view
 * intent for its web address. See README, "stubs/".
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /**
     * An ACTION_VIEW intent for the video, starting at startTimeMillis (whole seconds). The
     * developer key, autoplay and lightbox mode have no meaning for a plain view intent.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int startTimeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        Uri.Builder uri = Uri.parse("https://www.youtube.com/watch").buildUpon().appendQueryParameter("v", videoId);
        if (startTimeMillis > 0) {
            uri.appendQueryParameter("t", String.valueOf(startTimeMillis / 1000));
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }
}
