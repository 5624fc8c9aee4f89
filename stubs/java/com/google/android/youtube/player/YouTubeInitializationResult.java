// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar): results of checking
// and initializing the player service.
package com.google.android.youtube.player;

/**
 * The library has more results.
 */
public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, SERVICE_DISABLED
}
