// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (YouTubeAndroidPlayerApi.jar), which
// no registry serves. The app uses it only as a type: its fragment implements OnInitializedListener and shows
// the thumbnail in a plain ImageView.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    /** Told when a thumbnail view has its loader ready, or could not get one. */
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
