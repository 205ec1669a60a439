// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (YouTubeAndroidPlayerApi.jar), which
// no registry serves: the loader a thumbnail view hands to its OnInitializedListener.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {
    /** Loads the thumbnail of the given video into the view. */
    void setVideo(String videoId);
}
