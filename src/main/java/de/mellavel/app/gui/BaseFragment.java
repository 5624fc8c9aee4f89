/*
 * Base for the app's fragments, sending analytics on each visibility cycle and helping open
 * YouTube videos. onStart stores the entry time and sends a screen view when a subclass has set
 * trackingScreenName before it runs. Otherwise it sends a generic "Divers" event labelled with the
 * class name. onStop sends the time spent as a user timing. For videos, handleClickWebView checks
 * storage permission and whether YouTube is installed and its service works. It then starts
 * YoutubePlayerActivity or shows a dialog that offers the store page or direct playback.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;

import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.model.AnalyticsScreenViewTrackingData;
import de.mellavel.app.model.AnalyticsUserTimingTrackingData;
import de.mellavel.app.utils.AppUtils;

public class BaseFragment extends Fragment {
    /**
     * Text for the missing-permission dialog; handleClickWebView sets it before showing the
     * dialog.
     */
    protected String permissionMessage;
    protected String trackingScreenName;
    protected long trackingUserEnteredScreenTime;

    /**
     * Does nothing itself; AlertDialog buttons close the dialog on their own, so this only gives
     * the OK button a listener.
     */
    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop subtracts this from its own time to get the time on screen.
        trackingUserEnteredScreenTime = System.currentTimeMillis();
        if (trackingScreenName != null) {
            googleAnalyticsScreenView(trackingScreenName);
        } else {
            // Without a screen name, the visit is reported as an event with the class name as
            // label, e.g. "EinstellFragment".
            googleAnalyticsEvent("Divers", "Screen visited", getClass().getSimpleName());
        }
    }

    @Override
    public void onStop() {
        // Elapsed milliseconds: entered at 10000 and stopped at 12500 gives 2500.
        long timeOnScreen = System.currentTimeMillis() - trackingUserEnteredScreenTime;

        if (trackingScreenName != null) {
            googleAnalyticsUserTiming(trackingScreenName, timeOnScreen);
        } else {
            // Untitled screens are timed under "Divers", with no name and the class name as label.
            googleAnalyticsUserTiming("Divers", timeOnScreen, null, getClass().getSimpleName());
        }
        super.onStop();
    }

    /**
     * Casts the host activity, which throws ClassCastException when it is not a BaseActivityInTab.
     * It returns null while the fragment is detached.
     */
    public BaseActivityInTab getBaseActivity() {
        return ((BaseActivityInTab) getActivity());
    }

    public void download() {

    }

    /**
     * Each analytics helper fills a data object and hands it to the matching AppUtils sender.
     */
    public void googleAnalyticsScreenView(String screenName) {
        AnalyticsScreenViewTrackingData trackingData = new AnalyticsScreenViewTrackingData();
        trackingData.setScreenName(screenName);
        AppUtils.sendAnalyticsScreenView(trackingData);
    }

    /**
     * Shorthand that sends the timing with both name and label null.
     */
    public void googleAnalyticsUserTiming(String category, long timing) {
        googleAnalyticsUserTiming(category, timing, null, null);
    }

    public void googleAnalyticsUserTiming(String category, long timing, String name, String label) {
        AnalyticsUserTimingTrackingData trackingData = new AnalyticsUserTimingTrackingData();
        trackingData.setCategory(category);
        trackingData.setTiming(timing);
        trackingData.setName(name);
        trackingData.setLabel(label);
        AppUtils.sendAnalyticsUserTiming(trackingData);
    }

    public void googleAnalyticsEvent(String categoryId, String actionId) {
        googleAnalyticsEvent(categoryId, actionId, null);
    }

    /**
     * The label is stored as the event's unique name; the two-argument overload passes null.
     */
    public void googleAnalyticsEvent(String categoryId, String actionId, String labelId) {
        AnalyticsEventsTrackingData analyticsEventsTrackingData = new AnalyticsEventsTrackingData();
        analyticsEventsTrackingData.setCategory(categoryId);
        analyticsEventsTrackingData.setAction(actionId);
        analyticsEventsTrackingData.setUniqueName(labelId);

        AppUtils.sendAnalyticsEvent(analyticsEventsTrackingData);
    }

    //ASKS THE USER TO UPDATE THE YOUTUBE APP OR PLAY THE VIDEO THERE
    public void showDialog(final String videoId) throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please download and update the newest version of YouTube App!! ");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens the YouTube app's store page. If no activity can take the intent, the
                    // catch shows a toast instead.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en"));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity().getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Cancel skips the update and asks the installed YouTube app to play the video by
                // id.
                Intent intentStartYoutube = YouTubeIntents.createPlayVideoIntent(getActivity().getApplicationContext(), videoId);
                startActivity(intentStartYoutube);

            }
        });
        builder.show();
    }

    /**
     * Three outcomes: no storage permission shows only a message; an installed YouTube app with a
     * working API service opens YoutubePlayerActivity; an installed app without one shows the
     * update dialog. Nothing happens when YouTube is not installed.
     */
    public void handleClickWebView(int videoIndex, String videoName, String videoId) {

        // Without storage access the user only sees the
        // message, and nothing plays.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissionMessage = "Bitte erteilen Sie der App die Berechtigung zum Zugriff auf Ihren Speicher (Storage), um das Video zu speichern und abzuspielen.";
            showMessageMissingPermission(permissionMessage);
        } else {
            if (YouTubeIntents.isYouTubeInstalled(getActivity())) {
                if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity())
                        == YouTubeInitializationResult.SUCCESS) {
                    // The player activity gets only the index and name; videoId is used only in
                    // the dialog path.
                    Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
                    intent.putExtra("videoIndex", videoIndex);
                    intent.putExtra("videoName", videoName);
                    startActivity(intent);
                } else {
                    try {
                        showDialog(videoId);

                    } catch (Exception e) {

                    }

                }

            }
        }
    }

    public void showMessageMissingPermission(String message) {
        // Not cancelable, so the user has to press OK to close the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

}
