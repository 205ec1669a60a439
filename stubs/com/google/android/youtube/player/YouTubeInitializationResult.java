// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (YouTubeAndroidPlayerApi.jar),
// which no registry serves. The app only receives it in onInitializationFailure and never reads it, and
// nothing in this stand-in reports a failure, so it needs no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
