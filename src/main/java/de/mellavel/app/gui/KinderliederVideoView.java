/*
 * Plays one downloaded video of a song whose number, 1 to 9, arrives in the fragment arguments. On
 * view creation it shows that song's picture and a non-cancelable dialog for choosing karaoke or
 * sung. The choice, as the string "karoke" or "gesang", forms the file path under the mellavel
 * folder and is kept for the play button's analytics events. The play button then toggles pause
 * and resume, and the end of playback resets its icon.
 */
package de.mellavel.app.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;

public class KinderliederVideoView extends BaseFragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {

    private static final String TAG = KinderliederVideoView.class.getSimpleName();
    /**
     * Song number from the arguments; used for the picture, the file name and the song label in
     * events.
     */
    int buttonClicked;
    /**
     * Type chosen in the dialog; it stays null until a choice is made, and onClick reads it.
     */
    String playedSongType;
    VideoView mVideoView;
    ImageView playButton;
    /**
     * Kept so that onDestroyView can close the choice dialog.
     */
    AlertDialog myAlertDialog;

    /**
     * The fragment must be created here, because onCreate reads the song number from the
     * arguments.
     */
    public static KinderliederVideoView newInstance(int buttonClicked) {
        KinderliederVideoView kinderliederVideoView = new KinderliederVideoView();
        Bundle args = new Bundle();
        args.putInt("buttonClicked", buttonClicked);
        kinderliederVideoView.setArguments(args);
        return kinderliederVideoView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonClicked = getArguments().getInt("buttonClicked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackingScreenName = "Kinderlieder-" + getSongName(buttonClicked);
        googleAnalyticsEvent("Kinderlieder", "Lied geklickt", getSongName(buttonClicked));
        View view = inflater.inflate(R.layout.layout_kinderlieder_video_view, container, false);
        // Finds the picture by name, e.g. song 4 looks up kinderlieder_video_image_button4;
        // getIdentifier returns 0 when no such drawable exists.
        int resId = getResources().getIdentifier("kinderlieder_video_image_button" + buttonClicked,
                                                 "drawable", getActivity().getPackageName());

        ImageView imageView = (ImageView) view.findViewById(R.id.video_image);
        imageView.setImageDrawable(getResources().getDrawable(resId));
        playButton = (ImageView) view.findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        mVideoView.setOnCompletionListener(this);

        // The dialog opens with every new view, so each view asks for the type again before
        // anything plays.
        showAlertDialog();
        return view;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_button));

    }

    /**
     * Both buttons log the choice, close the dialog and call playVideo with the matching type;
     * back or outside taps do not close it.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(getString(R.string.kinder_video_select_dialog_msg));
        // positive button clicked
        builder.setPositiveButton(getString(R.string.karaoke), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                googleAnalyticsEvent("Kinderlieder", "Karaoke geklickt", getSongName(buttonClicked));
                arg0.dismiss();
                playVideo("karoke");
            }
        });
        // negative button clicked
        builder.setNegativeButton(getString(R.string.gesang), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                googleAnalyticsEvent("Kinderlieder", "Mit Gesang geklickt", getSongName(buttonClicked));
                arg0.dismiss();
                playVideo("gesang");
            }
        });
        builder.setCancelable(false);
        myAlertDialog = builder.create();
        myAlertDialog.show();
    }

    @Override
    public void onDestroyView() {
        // The choice dialog belongs to this view; it goes with it, e.g. when the device is rotated.
        myAlertDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Logs the start, points the VideoView at the cached file, starts it, then makes the video and
     * the play button visible; any failure is only logged.
     */
    private void playVideo(String type) {
        playedSongType = type;
        if (type.equals("karoke")) {
            googleAnalyticsEvent("Kinderlieder", "Lied mit Karaoke gestartet", getSongName(buttonClicked));
        } else {
            googleAnalyticsEvent("Kinderlieder", "Lied mit Gesang gestartet", getSongName(buttonClicked));
        }
        try {
            String baseDir = Environment.getExternalStorageDirectory().toString();
            // Builds the same path as the download, e.g. song 3 karaoke gives
            // /mellavel/kinder_button3_video_karoke.mp4 under the storage root.
            mVideoView.setVideoPath(baseDir + "/mellavel/" + "kinder_button" + buttonClicked + "_video_" + type
                    + ".mp4");
            mVideoView.requestFocus();
            mVideoView.start();
            mVideoView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            AppUtils.log(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playButton:
                if (mVideoView.isPlaying()) {
                    if (playedSongType.equals("karoke")) {
                        googleAnalyticsEvent("Kinderlieder", "Lied mit Karaoke gestoppt", getSongName(buttonClicked));
                    } else {
                        googleAnalyticsEvent("Kinderlieder", "Lied mit Gesang gestoppt", getSongName(buttonClicked));
                    }
                    mVideoView.pause();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                } else {
                    if (playedSongType.equals("karoke")) {
                        googleAnalyticsEvent("Kinderlieder", "Lied mit Karaoke gestartet", getSongName(buttonClicked));
                    } else {
                        googleAnalyticsEvent("Kinderlieder", "Lied mit Gesang gestartet", getSongName(buttonClicked));
                    }
                    mVideoView.requestFocus();
                    mVideoView.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_button));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps 1 to 9 to the same button labels the song list shows; any other number gives an empty
     * string.
     */
    private String getSongName(int songNumber) {
        String songName = "";
        switch (songNumber) {
            case 1:
                songName = getString(R.string.kinderlieder_btn1_txt);
                break;
            case 2:
                songName = getString(R.string.kinderlieder_btn2_txt);
                break;
            case 3:
                songName = getString(R.string.kinderlieder_btn3_txt);
                break;
            case 4:
                songName = getString(R.string.kinderlieder_btn4_txt);
                break;
            case 5:
                songName = getString(R.string.kinderlieder_btn5_txt);
                break;
            case 6:
                songName = getString(R.string.kinderlieder_btn6_txt);
                break;
            case 7:
                songName = getString(R.string.kinderlieder_btn7_txt);
                break;
            case 8:
                songName = getString(R.string.kinderlieder_btn8_txt);
                break;
            case 9:
                songName = getString(R.string.kinderlieder_btn9_txt);
                break;
            default:
                songName = "";
                break;
        }
        return songName;
    }
}
