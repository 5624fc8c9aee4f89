/*
 * Keeps the video area's views and the index of the shown stage in step. The ViewFlipper shows
 * either its child 0 (the still image, with the progress bar) or its child 1 (the VideoView),
 * chosen by showImageView and showVideoView. setImageStill and startNewVideo both record the index
 * that getCurrentVideoIndex later returns, so the index reflects whichever of the two ran last.
 */
package de.cyletra.diaperfinder;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;
import android.widget.ViewFlipper;

/**
 * Class for helping with Video handling
 * Switches between the still image and the video view and keeps track of the current video index
 *
 */

public final class VideoHandler {
	
	private final ImageView iv_video_still;
	private final ProgressBar pb_video_loading;
	private final VideoView vv_babyvideo;
	private final ViewFlipper vf_video_flipper;
	/**
	 * Written only by setImageStill and startNewVideo, and read by getCurrentVideoIndex.
	 */
	private int videoIndex = 0;
	
	public VideoHandler(ImageView iv, ProgressBar pb, VideoView vv, ViewFlipper vf) {
		iv_video_still = iv;
		pb_video_loading = pb;
		vv_babyvideo = vv;
		vf_video_flipper = vf;
	}
	
	public final int getCurrentVideoIndex() {
		return videoIndex;
	}

	public final void hideProgressBar() {
		pb_video_loading.setVisibility(View.GONE);
	}
	
	public final boolean isPlaying() {
		return vv_babyvideo.isPlaying();
	}
	
	public final void setImageStill(int index) {
		videoIndex = index;
		
		// Only indices 0 to 4 have a still image; any other index is still stored in videoIndex
		// but leaves the current image unchanged.
		switch(index) {
			case 0:
				iv_video_still.setImageResource(R.drawable.stage1);
				break;
			case 1:
				iv_video_still.setImageResource(R.drawable.stage2);
				break;
			case 2:
				iv_video_still.setImageResource(R.drawable.stage3);
				break;
			case 3:
				iv_video_still.setImageResource(R.drawable.stage4);
				break;
			case 4:
				iv_video_still.setImageResource(R.drawable.stage5);
				break;
		}
	}
	
	public final void showImageView() {
		vf_video_flipper.setDisplayedChild(0);
	}
	
	public final void showProgressBar() {
		pb_video_loading.setVisibility(View.VISIBLE);
	}
	
	public final void showVideoView() {
		vf_video_flipper.setDisplayedChild(1);
	}
	
	public final void startNewVideo(String path, int index) {
		videoIndex = index;
		// Playback is stopped only if it is running, so that the new path starts from a stopped
		// view.
		if(vv_babyvideo.isPlaying()) {
			vv_babyvideo.stopPlayback();
		}
		
		vv_babyvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set once the player is prepared, so each stage video repeats until
				// another one is started.
				mp.setLooping(true);
			}
		});
		
		vv_babyvideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error unhandled, so the platform's default error
				// handling applies.
				return false;
			}
		});
		
		vv_babyvideo.setVideoPath(path);
		vv_babyvideo.start();
	}
}
