// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar): the player service
// comes with the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;

/**
 * Tells whether the player service can be used.
 */
public final class YouTubeApiServiceUtil {

	private YouTubeApiServiceUtil() {
	}

	/**
	 * @return SUCCESS when the YouTube app is installed, otherwise SERVICE_MISSING
	 */
	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		return YouTubeIntents.isYouTubeInstalled(context) ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_MISSING;
	}
}
