// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar): the player fragment.
// Nothing is streamed; its player only reports the states a video goes through.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment showing a player. The listener given to {@link #initialize} gets the player once the
 * fragment has started.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private YouTubePlayer.OnInitializedListener listener;
	private boolean restored;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState != null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View screen = new View(getActivity());
		screen.setBackgroundColor(Color.BLACK);
		return screen;
	}

	@Override
	public void onStart() {
		super.onStart();
		initializePlayer();
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Unlike the library, the developer key is ignored and initialization always succeeds.
		this.listener = listener;
		if (isResumed()) {
			initializePlayer();
		}
	}

	private void initializePlayer() {
		if (listener != null) {
			YouTubePlayer.OnInitializedListener initializedListener = listener;
			listener = null;
			initializedListener.onInitializationSuccess(this, new Player(), restored);
		}
	}

	/**
	 * The stand-in player. It knows only the playlist item it was told to load (so it has no next
	 * item): loading it reports loading, loaded and started at once; {@link #endVideo()} reports
	 * its end.
	 */
	public static class Player implements YouTubePlayer {
		private PlayerStateChangeListener stateChangeListener;

		/**
		 * The stand-in shows no controls, so style and fullscreen flags change nothing.
		 */
		@Override
		public void setPlayerStyle(PlayerStyle style) {
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateChangeListener = listener;
		}

		@Override
		public void addFullscreenControlFlag(int controlFlag) {
		}

		@Override
		public void loadPlaylist(String playlistId) {
			loadPlaylist(playlistId, 0, 0);
		}

		@Override
		public void loadPlaylist(String playlistId, int startIndex, int timeMillis) {
			if (stateChangeListener != null) {
				stateChangeListener.onLoading();
				// The reported video id is playlistId/startIndex, unlike a real id; timeMillis is
				// ignored.
				stateChangeListener.onLoaded(playlistId + "/" + startIndex);
				stateChangeListener.onVideoStarted();
			}
		}

		@Override
		public boolean hasNext() {
			return false;
		}

		/**
		 * Reports that the current video has played to its end.
		 */
		public void endVideo() {
			if (stateChangeListener != null) {
				stateChangeListener.onVideoEnded();
			}
		}
	}
}
