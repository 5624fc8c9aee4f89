// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar): the player service
// comes with the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the player service can be used.
 */
public final class YouTubeApiServiceUtil {

	private YouTubeApiServiceUtil() {
	}

	/**
	 * @return SUCCESS when the YouTube app is installed and enabled, SERVICE_DISABLED when it is
	 *         installed but disabled, otherwise SERVICE_MISSING
	 */
	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		if (!YouTubeIntents.isYouTubeInstalled(context)) {
			return YouTubeInitializationResult.SERVICE_MISSING;
		}
		// Unlike the library, the app's version is not checked.
		int state = context.getPackageManager().getApplicationEnabledSetting(YouTubeIntents.YOUTUBE_PACKAGE);
		return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				? YouTubeInitializationResult.SERVICE_DISABLED : YouTubeInitializationResult.SUCCESS;
	}
}
