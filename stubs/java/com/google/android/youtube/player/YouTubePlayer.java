// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar): the player interface
// with the listener and option types the app uses.
package com.google.android.youtube.player;

/**
 * A player of YouTube playlists; it reports the state of each video to its state change listener.
 */
public interface YouTubePlayer {

	void setPlayerStyle(PlayerStyle style);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void addFullscreenControlFlag(int controlFlag);

	/**
	 * Loads and plays the playlist from its first video.
	 */
	void loadPlaylist(String playlistId);

	void loadPlaylist(String playlistId, int startIndex, int timeMillis);

	boolean hasNext();

	/**
	 * Gives players to listeners.
	 */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	/**
	 * Empty here, unlike the library.
	 */
	enum ErrorReason {
	}

	/**
	 * Library also has MINIMAL and CHROMELESS.
	 */
	enum PlayerStyle {
		DEFAULT
	}
}
