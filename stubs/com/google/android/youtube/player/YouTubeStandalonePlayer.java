// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry serves.
// createVideoIntent builds a plain ACTION_VIEW intent for the video's watch page, so any installed app
// that plays YouTube links (the YouTube app or a browser) opens it; with none, startActivity throws
// ActivityNotFoundException as the real player intent does.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    private static final String WATCH_URL = "https://www.youtube.com/watch";

    private YouTubeStandalonePlayer() {
    }

    /**
     * The developer key is for the player service of the real API; a view intent has no use for it.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        if (videoId == null) {
            throw new NullPointerException("videoId cannot be null");
        }
        Uri video = Uri.parse(WATCH_URL).buildUpon().appendQueryParameter("v", videoId).build();
        return new Intent(Intent.ACTION_VIEW, video);
    }
}
