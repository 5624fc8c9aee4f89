/*
 * Plays a fixed YouTube playlist in a player fragment added when the activity is created. onCreate
 * adds the fragment, starts player initialization with this activity as listener, and reads the
 * start index and video name from the intent extras. Once the player is ready,
 * onInitializationSuccess stores it, attaches a listener that logs state changes, sends an
 * analytics event at each video start and reloads the playlist when nothing follows the ended
 * video, then loads the playlist at videoIndex unless the player was restored.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import de.mellavel.app.R;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.utils.AppUtils;

public class YoutubePlayerActivity extends FragmentActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerSupportFragment youTubePlayerFragment;
    YouTubePlayer mplayer;
    /**
     * Playlist position to start from; 0 without extras or when the key is absent.
     */
    private int videoIndex = 0;
    /**
     * Used as the analytics action and as the label prefix; empty when no extras are passed.
     */
    private String videoName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        youTubePlayerFragment = new YouTubePlayerSupportFragment();
        fragmentTransaction.add(R.id.fragmentz, youTubePlayerFragment);
        fragmentTransaction.commit();
        // The player arrives later through onInitializationSuccess or onInitializationFailure.
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            videoIndex = 0;
        } else {
            videoIndex = bundle.getInt("videoIndex");
            videoName = bundle.getString("videoName");
        }
    }

    @Override
    public void onInitializationFailure(Provider arg0, YouTubeInitializationResult arg1) {

    }

    @Override
    public void onInitializationSuccess(Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // Kept in a field so the state listener can query and reload the same player.
        mplayer = player;

        final class MyPlayerStateChangeListener implements PlayerStateChangeListener {

            private void updateLog(String prompt) {
                Log.d("YT", prompt);
            }

            @Override
            public void onAdStarted() {
                updateLog("onAdStarted()");
            }

            @Override
            public void onError(ErrorReason errorReason) {
                updateLog("onError(): " + errorReason.toString());
            }

            @Override
            public void onLoaded(String videoId) {
                updateLog("onLoaded(): " + videoId);
            }

            @Override
            public void onLoading() {
                updateLog("onLoading()");
            }

            @Override
            public void onVideoEnded() {

                updateLog("onVideoEnded()");
                // Reloading only when no next video exists makes playback start over after the
                // last item.
                if (!mplayer.hasNext()) {
                    mplayer.loadPlaylist("PLz_UPe_HRGfMfMR74aElXNGDKg5EX2mn7");
                }

            }

            @Override
            public void onVideoStarted() {

                updateLog("onVideoStarted()");
                // Example: with videoName "Intro" the action is "Intro" and the label is "Intro "
                // followed by the label string resource.
                sendGAEvent(getString(R.string.ga_category_video_played), videoName, videoName.concat(" ")
                        .concat(getString(R.string.ga_label_video_played)));

            }
        }
        MyPlayerStateChangeListener myPlayerStateChangeListener = new MyPlayerStateChangeListener();
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setPlayerStateChangeListener(myPlayerStateChangeListener);
        player.addFullscreenControlFlag(4);
        // A restored player keeps its previous playlist state, so videoIndex applies only on a
        // fresh start; the last argument is the start time in milliseconds.
        if (!wasRestored) {
            player.loadPlaylist("PLz_UPe_HRGfMfMR74aElXNGDKg5EX2mn7", videoIndex, 0);
        }

    }

    /**
     * Packs the three strings into the tracking model, the label going into the unique name, and
     * hands it to AppUtils.
     */
    private void sendGAEvent(String categoryId, String actionId, String labelId) {
        AnalyticsEventsTrackingData analyticsEventsTrackingData = new AnalyticsEventsTrackingData();
        analyticsEventsTrackingData.setCategory(categoryId);
        analyticsEventsTrackingData.setAction(actionId);
        analyticsEventsTrackingData.setUniqueName(labelId);
        AppUtils.sendAnalyticsEvent(analyticsEventsTrackingData);
    }
}
