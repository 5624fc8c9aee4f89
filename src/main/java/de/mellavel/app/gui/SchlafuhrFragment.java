/*
 * Shows a countdown in minutes as a sliding rope image and an m:ss label, plays one of five
 * downloaded ambient tracks while it runs, and fades the track out at the end. Remaining time,
 * elapsed time and play state live in static fields, so they outlive a single view. When idle,
 * onResume refills the time from the track length through autoStart or singleStart, and when
 * autostart is off the user may also drag the rope. The start button runs switchStartButton, which
 * either downloads missing tracks through DownloadTask, with a progress dialog and the
 * TaskListener callbacks, or starts playback and the one-second updateTimeTask chain. When the
 * countdown reaches zero, stopSong may start listenTask, which polls a SoundMeter and either
 * restarts playback on repeated noise or only refills the counter after a quiet spell.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import androidx.legacy.app.FragmentCompat;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.DialogListener;
import de.mellavel.app.utils.DownloadTask;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.MellavelDialog;
import de.mellavel.app.utils.SoundManager;
import de.mellavel.app.utils.SoundMeter;
import de.mellavel.app.utils.Storage;
import de.mellavel.app.utils.TaskListener;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for displaying the basic clock functions like autostart and display.
 */
public class SchlafuhrFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnDismissListener, TaskListener, FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Log Prefix
     */
    private static final String TAG = SchlafuhrFragment.class.getSimpleName();

    /**
     * Download Task to get missing songs
     */
    private DownloadTask download_task = null;

    /**
     * Progress Dialog
     */
    private Dialog downloadDialog = null;

    /**
     * Progressbar of the Progressdialog
     */
    private ProgressBar progressBar = null;

    /**
     * Static, so play state is shared by every instance of this fragment and survives a new view;
     * switchStartButton sets it, stopSong and onDestroyView clear it, and the fade task in
     * pauseSong reads it.
     */
    private static boolean isPlaying = false;

    /**
     * The times below are in minutes and are moved by 1/60 per one-second tick. MAX_TIME is the
     * top of the rope scale: 10 in singleStart, or the track length times factor in autoStart.
     * counter is the time left, consumedTime is the time already played, and oldY is the last
     * touch y.
     */
    private static float MAX_TIME = 10;
    private static final float MIN_TIME = 0;
    private static float counter = 0;
    private static float consumedTime = 0;
    private static float oldY = 0;

    /**
     * A fade window of 10 seconds, expressed in minutes; inside it the volume falls linearly with
     * counter.
     */
    private static final float DELAYED_SONG_TIME = (float) (10. / 60.);

    private PowerManager.WakeLock mWakeLock;

    private static final int ROPE_DIVISION = 4;

    /**
     * Tick lengths in milliseconds for the countdown and for noise polling; MAX_NOISE is the
     * amplitude a SoundMeter sample must exceed to count as a hit.
     */
    private static final int POLL_PLAYING_INTERVAL = 1000; // Milliseconds = 1sec
    private static final int POLL_LISTEN_INTERVAL = 100;
    private static final double MAX_NOISE = 1.6f;
    /**
     * Per listening session: polls taken and loud samples seen; startListenTask resets both.
     */
    private int listenTickCount = 0;
    private int listenHitCount = 0;
    /**
     * Volume of the song last started by playSong, used as the base of both fades; soundDuration
     * is the track length in minutes.
     */
    private int soundVolume = 0;
    private float soundDuration = 0;

    /**
     * Fade-out step count, 1 to 10 while fading, advanced on the Timer thread of pauseSong.
     */
    private int pauseCounter = 0;

    private SoundManager soundManager = SoundManager.getInstance();
    private Handler timeHandler = new Handler();
    private SoundMeter soundSensor = new SoundMeter();
    private Handler listenHandler = new Handler();
    /**
     * Repeat factor chosen by autoStart: MAX_TIME is the track length times this, and
     * switchStartButton loops from 0 up to it; it stays 0 until autoStart first runs.
     */
    float factor;
    /**
     * Registers the five tracks with the SoundManager under their file names, the same names
     * playSong passes to playStream. It does nothing until all five exist, so onPostExecute posts
     * it again after a successful download.
     */
    private Runnable soundLoadHandler = new Runnable() {
        public void run() {
            if (songExists()) {
                soundManager.initSoundPool(getActivity(), 0);

                soundManager.addStream("Ambient_1a.mp3", Storage.getPath("Ambient_1a.mp3"));
                soundManager.addStream("Ambient_3.mp3", Storage.getPath("Ambient_3.mp3"));
                soundManager.addStream("Ambient_4.mp3", Storage.getPath("Ambient_4.mp3"));
                soundManager.addStream("Ambient_6.mp3", Storage.getPath("Ambient_6.mp3"));
                soundManager.addStream("Ambient_5.mp3", Storage.getPath("Ambient_5.mp3"));

            }
        }
    };

    private TextView start_btn;

    /**
     * Runs once per second on the main thread while playing, moving one second (1/60 minute) from
     * counter to consumedTime and redrawing the rope.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            counter = counter - (1f / 60f);
            consumedTime = consumedTime + (1f / 60f);
            adjustRope(clock_rope, counter);
            float loop_time = 1;
            loop_time = (1 - ((consumedTime / soundDuration) % 1));

            // In the last ten seconds the volume scales with the time left: with soundVolume 80
            // and 5 seconds left, (5/60) / (10/60) × 80 = 40.
            if ((counter < DELAYED_SONG_TIME) && (counter > 0)) {
                // Set Volume
                int newVolume = Math.round(counter / DELAYED_SONG_TIME * soundVolume);
                soundManager.setVolume(newVolume);
            }

            // At zero the stream stops and stopSong ends the session, which may begin noise
            // listening; otherwise the task reposts itself, so removing it from timeHandler ends
            // the chain.
            if (counter <= 0) {
                soundManager.stopStream();
                stopSong();
            } else {
                // Continue running
                timeHandler.postAtTime(this, SystemClock.uptimeMillis() + POLL_PLAYING_INTERVAL);
            }
        }
    };
    /**
     * Acts as a start-button press; soundDetected posts it after the counter has been refilled.
     */
    private Runnable autoStartHandler = new Runnable() {
        @Override
        public void run() {
            switchStartButton();
        }
    };
    /**
     * Polls the sound level every 100 ms. Loud samples need not be consecutive: the fourth one
     * above MAX_NOISE restarts playback through soundDetected. Every poll that does not trigger
     * counts a tick, and past 40 ticks, about four seconds, listening ends and autoStart only
     * refills the counter without playing.
     */
    private Runnable listenTask = new Runnable() {
        @Override
        public void run() {
            double amp = soundSensor.getAmplitude();
            AppUtils.log(TAG, "listenTask: Amp: " + amp);
            if (amp > MAX_NOISE) {
                listenHitCount++;
                if (listenHitCount > 3) {
                    AppUtils.log(TAG, "listenTask: hitCount > 3");
                    stopListenTask();
                    // consumedTime is reset first, so autoStart refills the whole time and the next
                    // playback seeks from the start of the song.
                    consumedTime = 0;
                    soundDetected();
                    return;
                }
            }
            listenTickCount++;
            if (listenTickCount > 40) {
                AppUtils.log(TAG, "stopListenTask");
                stopListenTask();
                consumedTime = 0;
                autoStart();
            } else {

                listenHandler.postDelayed(listenTask, POLL_LISTEN_INTERVAL);

            }
        }
    };
    /**
     * Image whose matrix offset shows the remaining time, and the m:ss label; adjustRope and
     * updateCounter write them.
     */
    private ImageView clock_rope;
    private TextView counter_display;

    /**
     * Return Instanve of clock fragment.
     *
     * @return Instance of clock fragment.
     */
    public static SchlafuhrFragment newInstance() {
        SchlafuhrFragment schlafuhrFragment = new SchlafuhrFragment();
        return schlafuhrFragment;
    }

    public void onAttach(Activity activity) {
        super.onAttach(getActivity());
        // Posted to the current looper, so the tracks are loaded after this call returns rather
        // than inside it.
        new Handler().post(soundLoadHandler);

    }

    public void onDetach() {
        super.onDetach();
        if (soundManager != null) {
            // Once destroyed, the tracks must be registered again by soundLoadHandler, as onAttach
            // does, before playback.
            soundManager.destroy();
        }
        // Stops the countdown and the noise listening so no timer task runs after the fragment is
        // detached.
        stopCounter();
        stopListenTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackingScreenName = "Schlafuhr";

        // Fragment with view
        View view = inflater.inflate(R.layout.layout_schlafuhr, container, false);

        view.findViewById(R.id.schlafuhr_start_btn).setOnClickListener(this);
        view.findViewById(R.id.schlafuhr_settings_btn).setOnClickListener(this);
        view.findViewById(R.id.schlafur_info_btn).setOnClickListener(this);
        counter_display = (TextView) view.findViewById(R.id.schlafuhr_counter);
        clock_rope = (ImageView) view.findViewById(R.id.schlafuhr_clock_rope);
        // The rope is draggable only when autostart is off; with autostart on, its length comes
        // only from autoStart.
        if (AppUtils.getAutostart(getActivity()) == R.id.aus_btn) {
            clock_rope.setOnTouchListener(this);
        }

        TextView songTitle = (TextView) view.findViewById(R.id.schlafuhr_song_title);
        songTitle.setText(getSongTitle(AppUtils.getSelectedSong(getActivity())));

        ImageView clock = (ImageView) view.findViewById(R.id.schlafuhr_clock);
        clock.bringToFront();
        clock.setImageResource(getClock(AppUtils.getSelectedMotive(getActivity())));

        start_btn = (TextView) view.findViewById(R.id.schlafuhr_start_btn);

        // Make sure everything is loading correctly
        consumedTime = 0;
        // Starts the view at zero; onViewCreated then redraws the rope from the static counter,
        // which may still hold time from an earlier view.
        adjustRope(clock_rope, 0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a session plays, so the running counter is not overwritten; otherwise the
        // time left is refilled from the track length, by autoStart when autostart is on and by
        // singleStart when it is off.
        if (!isPlaying) {
            // Posted through the rope so it runs after the current pass, once the view is attached.
            clock_rope.post(new Runnable() {
                public void run() {
                    if (AppUtils.getAutostart(getActivity()) == R.id.an_btn) {
                        autoStart();
                    }
                    if (AppUtils.getAutostart(getActivity()) == R.id.aus_btn) {
                        singleStart();
                    }
                }
            });
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustRope(clock_rope, counter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (soundManager != null) {
            // The stream is stopped only if playing; the static isPlaying and the countdown are
            // then cleared so a new view starts idle, while counter keeps its value.
            if (isPlaying) {
                soundManager.stopStream();
            }
        }
        isPlaying = false;
        start_btn.setText(R.string.schlafuhr_start);
        timeHandler.removeCallbacks(updateTimeTask);
    }


    @Override
    public void onClick(View v) {
        // Also handles the cancel text of the download dialog, whose dismissal fires onDismiss and
        // cancels the download.
        switch (v.getId()) {

            case R.id.schlafuhr_start_btn:
                switchStartButton();
                break;

            case R.id.schlafuhr_settings_btn:
                googleAnalyticsEvent(trackingScreenName, "Einstellungen geklickt");
                // Settings open only once all tracks are present; otherwise the click starts the
                // download instead.
                if (!songExists()) {
                    startDownloadTask();
                } else {
                    // Navigate to Einstellungen
                    getBaseActivity().navigateTo(SchlafuhrSetupFragment.newInstance(), true, null);
                }
                break;

            case R.id.schlafur_info_btn:
                googleAnalyticsEvent(trackingScreenName, "Info geklickt");

                getBaseActivity().navigateTo(SchlafuhrInfoFragment.newInstance(), true, null);
                break;

            case R.id.cancel_text:
                downloadDialog.dismiss();
                break;
        }
    }

    /**
     * Returns true for every event, so the rope consumes the whole gesture; on down it stops the
     * parent from intercepting, and it releases that again on up or cancel.
     */
    public boolean onTouch(View v, MotionEvent e) {

        final int action = e.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                oldY = e.getY();
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                float y = e.getY();

                // The drag scales with track length: counter changes by dy × soundDuration / 150
                // minutes, so with a 5-minute track a 30 px downward drag adds 1 minute and
                // dragging up removes time. The result is clamped to MIN_TIME..MAX_TIME.
                float ropeDragSensibilityFactor = 10 / soundDuration;

                counter += (y - oldY) / (15 * ropeDragSensibilityFactor);

                if (counter > MAX_TIME) {
                    counter = MAX_TIME;
                }
                if (counter < MIN_TIME) {
                    counter = MIN_TIME;
                }
                adjustRope(clock_rope, counter);

                oldY = y;
                break;
        }
        v.invalidate();
        v.postInvalidate();
        return true;
    }

    /**
     * True only when all five tracks are in storage; a single missing track makes callers fetch
     * all five.
     */
    protected boolean songExists() {

        return Storage.fileExists("Ambient_1a.mp3")
                && Storage.fileExists("Ambient_3.mp3")
                && Storage.fileExists("Ambient_4.mp3")
                && Storage.fileExists("Ambient_6.mp3")
                && Storage.fileExists("Ambient_5.mp3");
    }

    /**
     * Returns false without downloading when all tracks already exist, external storage is
     * unavailable, or there is no network, in which case the user is told. Otherwise it shows the
     * progress dialog before starting the task and returns true; results arrive in
     * onProgressUpdate and onPostExecute.
     */
    protected boolean startDownloadTask() {

        boolean ret = false;


        if (songExists()) {
            return ret;
        }

        if (!Storage.checkExternal()) {
            AppUtils.log(TAG, "External storage is not available.");
            return ret;
        }

        if (!InternetUtils.isNetworkConnected(getActivity())) {
            // Show message
            InternetUtils.noInternetAvailable(getActivity());
            AppUtils.log(TAG, "Internet connection is not available.");
            return ret;
        }

        // Create New Download
        download_task = new DownloadTask();
        download_task.setListener(this);

        showDownloadDialog();

        URL song_url_1 = null;
        URL song_url_2 = null;
        URL song_url_3 = null;
        URL song_url_4 = null;
        URL song_url_5 = null;
        try {
            song_url_1 = new URL("http://media.example/musik/schlafuhr/Ambient_1a.mp3");
            song_url_2 = new URL("http://media.example/musik/schlafuhr/Ambient_3.mp3");
            song_url_3 = new URL("http://media.example/musik/schlafuhr/Ambient_4.mp3");
            song_url_4 = new URL("http://media.example/musik/schlafuhr/Ambient_6.mp3");
            song_url_5 = new URL("http://media.example/musik/schlafuhr/Ambient_5.mp3");
        } catch (Exception e) {
            AppUtils.log(TAG, e.toString());
        }


        download_task.execute(song_url_1, song_url_2, song_url_3, song_url_4, song_url_5);

        ret = true;

        return ret;
    }

    public void onPreExecute() {
    }

    @Override
    public void onCancelled() {
    }

    public void onPostExecute(Boolean isSuccessful) {
        // Dismissing the dialog also fires onDismiss, which cancels and clears download_task. On
        // success the sounds are registered again now that the files exist; the error dialog
        // appears only while the fragment is still added.
        downloadDialog.dismiss();

        if (isSuccessful) {
            showFlightModeDialog();
            // Reload sounds
            new Handler().post(soundLoadHandler);
        } else {
            if (isAdded()) {
                showErrorDialog(getString(R.string.download_error_title), getString(R.string.download_song_error_msg));
            }
        }
    }

    public void onProgressUpdate(Integer... progress) {
        // Writes the first progress value into the bar that showDownloadDialog created, so that
        // dialog must exist first.
        progressBar.setProgress(progress[0]);
    }


    // Private methods

    private void showDownloadDialog() {

        // Builds a full-width dialog with no title that an outside touch cannot close. Its cancel
        // text routes to onClick, and because this fragment is the dismiss listener, the download
        // is cancelled however the dialog closes.
        downloadDialog = new Dialog(getActivity());
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        downloadDialog.setContentView(R.layout.custom_dialog);

        downloadDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle(null);

        TextView cancelText = (TextView) downloadDialog.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);

        progressBar = (ProgressBar) downloadDialog.findViewById(R.id.progressBar);

        downloadDialog.setOnDismissListener(this);
        downloadDialog.show();
    }

    private void showErrorDialog(String title, String msg) {

        // create a new AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Not cancelable, so it closes only through the OK button.
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);

        AlertDialog myAlertDialog = builder.create();
        myAlertDialog.show();
    }

    private boolean showFlightModeDialog() {

        boolean ret = false;

        // Shown only when airplane mode is off and the user has not opted out; the return value
        // tells whether it was shown. Only the never choice acts, turning the prompt off for
        // later.
        if (AppUtils.isAirplaneModeOn(getActivity()) || !AppUtils.isFlightModeToBeShown(getActivity())) {
            return ret;
        }

        MellavelDialog dialog = new MellavelDialog(getActivity(), R.layout.flight_mode_dialog);

        // Set listener
        dialog.setDialogListener(new DialogListener() {
            public void onYes() {
            }

            public void onNope() {
            }

            public void onNever() {
                AppUtils.disableFlightMode(getActivity());
            }
        });

        // Show dialog
        dialog.show();

        ret = true;

        return ret;
    }

    public void showInternetDialog() {

        // Same pattern as the flight mode dialog: only the never choice acts, turning off the
        // internet settings prompt.
        MellavelDialog dialog = new MellavelDialog(getActivity(), R.layout.internet_type_dialog);

        // Set listener
        dialog.setDialogListener(new DialogListener() {
            public void onYes() {
            }

            public void onNope() {
            }

            public void onNever() {
                AppUtils.disableInternetSettings(getActivity());
            }
        });

        // Show dialog
        dialog.show();
    }

    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one in onPostExecute after the task has finished;
        // download_task is cleared so the next download builds a fresh task.
        download_task.cancel(true);
        download_task = null;
    }

    protected void playSong(int song) {

        // Maps a song id to its file name and stored volume; an unknown id leaves an empty name
        // and volume 0. The start position comes from consumedTime, so a restarted session
        // continues where the countdown left off.
        String name = "";
        int volume = 0;

        switch (song) {

            case R.id.song_01:

                name = "Ambient_1a.mp3";
                volume = AppUtils.getVolumeSong(getActivity(), R.id.song_01_volume);
                break;

            case R.id.song_02:

                name = "Ambient_3.mp3";
                volume = AppUtils.getVolumeSong(getActivity(), R.id.song_02_volume);
                break;

            case R.id.song_03:

                name = "Ambient_4.mp3";
                volume = AppUtils.getVolumeSong(getActivity(), R.id.song_03_volume);
                break;

            case R.id.song_04:

                name = "Ambient_6.mp3";
                volume = AppUtils.getVolumeSong(getActivity(), R.id.song_04_volume);
                break;

            case R.id.song_05:

                name = "Ambient_5.mp3";
                volume = AppUtils.getVolumeSong(getActivity(), R.id.song_05_volume);
                break;

            default:

                break;
        }

        soundVolume = volume;
        int seekTo;
        // Within the first pass the seek is consumedTime in ms, so 1.5 minutes gives 90000. Later,
        // with a 4-minute track and 10 minutes consumed, 10/4 = 2.5 leaves a fraction of 0.5, and
        // × 4 minutes gives 120000 ms.
        if (consumedTime < soundDuration) {
            seekTo = Math.round(consumedTime * 60 * 1000);
        } else {
            // Past the first run-through, the seek comes from the fraction of the current loop
            // scaled to the song's length.
            seekTo = Math.round(((consumedTime / soundDuration) % 1) * soundDuration * 60 * 1000);
        }
        AppUtils.log(TAG, "seekTo: " + seekTo);

        soundManager.playStream(name, soundVolume, seekTo);
    }

    protected int getClock(int id) {

        // Any motive other than clock 2 or 3 yields the first clock drawable.
        int ret = R.drawable.schlafuhr_clock_big_1;

        switch (id) {

            case R.id.schlafuhr_clock_2:

                ret = R.drawable.schlafuhr_clock_big_2;
                break;

            case R.id.schlafuhr_clock_3:

                ret = R.drawable.schlafuhr_clock_big_3;
                break;

            default:

                break;
        }

        return ret;
    }

    protected int getSongTitle(int id) {

        // Unknown song ids fall back to the first title.
        int ret = R.string.song_title_1;

        switch (id) {

            case R.id.song_02:

                ret = R.string.song_title_2;
                break;

            case R.id.song_03:

                ret = R.string.song_title_3;
                break;

            case R.id.song_04:

                ret = R.string.song_title_4;
                break;

            case R.id.song_05:

                ret = R.string.song_title_5;
                break;

            default:

                break;
        }

        return ret;
    }

    public void pauseSong() {

        // Reset pause counter
        pauseCounter = 0;

        final Timer timer = new Timer(true);

        TimerTask fadeTask = new TimerTask() {
            public void run() {
                pauseCounter++;

                if (pauseCounter <= 10 && !isPlaying) {

                    int newVolume = Math.round(soundVolume - soundVolume / 10 * pauseCounter);
                    // Keep playing
                    soundManager.setVolume(newVolume);
                } else {
                    timer.cancel();
                    timer.purge();
                    // Stop stream
                    if (!isPlaying) {
                        soundManager.stopStream();
                    }
                }
            }
        };

        // Reset Song
        stopSong();
        // Fade out song . Start right away. Schedule timertask every 100ms
        timer.schedule(fadeTask, 0 /*firststarttime*/, 100 /*reoccurancetime*/);
    }

    protected void stopSong() {
        // Ends the countdown and resets the button label, which switchStartButton reads as state.
        // Noise listening starts only when autostart is on, its type is button_play_song_4 and
        // counter has reached zero, so a stop with time left never listens.
        googleAnalyticsEvent(trackingScreenName, "Uhr gestoppt");

        start_btn.setText(R.string.schlafuhr_start);

        isPlaying = false;
        stopCounter();

        if (AppUtils.getAutostartType(getActivity()) == R.id.button_play_song_4 &&
                AppUtils.getAutostart(getActivity()) == R.id.an_btn && counter <= 0) {
            // Start listening
            AppUtils.log(TAG, "stopSong: Infinite mode detected. Checking Noise...");
            startListenTask();
        }
    }

    protected void switchStartButton() {


        // The button label doubles as state: the start text with time left starts playback, and
        // any other case pauses. Storage permission is checked first, and missing tracks trigger a
        // download instead of playback.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            permissionMessage = "Bitte erteilen Sie der App die Berechtigung zum Zugriff auf Ihren Speicher (Storage), um Lieder und Songtextvideos zu speichern und abzuspielen.";
            showMessageMissingPermission(permissionMessage);
        } else {
            if (getString(R.string.schlafuhr_start).equals(start_btn.getText().toString()) && counter > 0) {
                if (!songExists()) {
                    startDownloadTask();
                } else {
                    googleAnalyticsEvent(trackingScreenName, "Uhr gestartet");
                    start_btn.setText(R.string.schlafuhr_stop);
                    isPlaying = true;

                    // Runs once for each integer from 0 to factor: once while factor is still 0,
                    // and three times after autoStart has set it to 2; exceptions from playSong
                    // are ignored.
                    for (int i = 0; i <= factor; i++) {
                        try {
                            playSong(AppUtils.getSelectedSong(getActivity()));
                        } catch (Exception e) {

                        }
                    }

                    startCounter();
                }
            } else {
                if (songExists()) {
                    pauseSong();
                }
            }
        }

    }

    protected void singleStart() {
        // Duration is truncated to whole seconds before converting to minutes
        soundDuration = (soundManager.getDuration(getFileName()) / 1000 / 60f);
        // With autostart off the scale is a fixed 10 minutes, and counter is the part of the track
        // not yet played. A track longer than 10 minutes leaves counter above MAX_TIME, and
        // adjustRope clamps only what it draws.
        MAX_TIME = 10;
        counter = soundDuration - consumedTime;
        adjustRope(clock_rope, counter);
    }

    protected void autoStart() {

        // The repeat factor comes from the autostart type (2, 3, 4 or 1; other types keep 1). A
        // 3.5-minute track with factor 3 gives MAX_TIME 10.5 and, with nothing consumed, counter
        // 10.5.
        soundDuration = (soundManager.getDuration(getFileName()) / 1000 / 60f);
        factor = 1;

        switch (AppUtils.getAutostartType(getActivity())) {
            case R.id.button_play_song_1:
                factor = 2;
                break;
            case R.id.button_play_song_2:
                factor = 3;
                break;
            case R.id.button_play_song_3:
                factor = 4;
                break;
            case R.id.button_play_song_4:
                factor = 1;
                break;
        }

        MAX_TIME = soundDuration * factor;
        counter = MAX_TIME - consumedTime;
        adjustRope(clock_rope, counter);
    }

    public String getFileName() {
        // Returns the full storage path of the selected song; an unknown selection returns the
        // bare name of the first track, not a path.
        String fileName = "Ambient_1a.mp3";
        switch (AppUtils.getSelectedSong(getActivity())) {
            case R.id.song_01:
                fileName = Storage.getPath("Ambient_1a.mp3");
                break;
            case R.id.song_02:
                fileName = Storage.getPath("Ambient_3.mp3");
                break;
            case R.id.song_03:
                fileName = Storage.getPath("Ambient_4.mp3");
                break;
            case R.id.song_04:
                fileName = Storage.getPath("Ambient_6.mp3");
                break;
            case R.id.song_05:
                fileName = Storage.getPath("Ambient_5.mp3");
                break;
        }
        return fileName;
    }

    protected void adjustRope(ImageView originalImage, float time) {

        // Clamps time to the scale, then slides the rope image up by up to 73% of its intrinsic
        // height in proportion to the missing time. With MAX_TIME 10 and 2.5 minutes left the
        // proportion is 0.75, so a 1000 px image moves up 547.5 px; a full counter leaves it
        // unshifted.
        if (time > MAX_TIME) {
            time = MAX_TIME;
        }
        if (time < MIN_TIME) {
            time = MIN_TIME;
        }

        int original_height = originalImage.getDrawable().getIntrinsicHeight();

        float proportion = 1 - ((time - MIN_TIME) / (MAX_TIME - MIN_TIME));
        Matrix matrix = new Matrix();
        matrix.setTranslate(0, (-original_height * 0.73f) * proportion);
        originalImage.setImageMatrix(matrix);

        updateCounter(time);
    }

    protected void updateCounter(float time) {

        if (time < MIN_TIME || time > MAX_TIME) {
            return;
        }

        // Shows whole minutes and truncated seconds, so 2.75 becomes 2:45; values from 1 up to
        // under 2 minutes get the singular background.
        int minutes = (int) (time);
        int seconds = (int) ((time - minutes) * 60);

        if ((time >= 1) && (time < 2)) {
            counter_display.setBackgroundResource(R.drawable.counter_bg);
        } else {
            counter_display.setBackgroundResource(R.drawable.counter_plural_bg);
        }
        counter_display.setText(String.format("%d:%02d", minutes, seconds));
    }

    protected void startCounter() {
        // Does nothing when no time is left. Removing the task first keeps a single updateTimeTask
        // chain, and the first tick comes a full second later.
        if (counter > 0) {
            timeHandler.removeCallbacks(updateTimeTask);
            timeHandler.postDelayed(updateTimeTask, POLL_PLAYING_INTERVAL);
        }

    }

    protected void stopCounter() {
        timeHandler.removeCallbacks(updateTimeTask);
    }

    protected void startListenTask() {
        // Resets both counts for a new session and starts the meter before the first poll, which
        // comes 100 ms later.
        listenTickCount = 0;
        listenHitCount = 0;
        soundSensor.start();
        listenHandler.postDelayed(listenTask, POLL_LISTEN_INTERVAL);
    }

    protected void stopListenTask() {
        // Removes any pending poll and stops the meter; listenTask calls this itself before ending
        // a session.
        listenHandler.removeCallbacks(listenTask);
        soundSensor.stop();
    }

    protected void soundDetected() {
        AppUtils.log(TAG, "SoundDetected, launching autostart.");
        // autoStart refills counter first, and the start press is posted so that switchStartButton
        // runs on a later pass, sees the start label and time left, and begins playback.
        autoStart();
        new Handler().post(autoStartHandler);
    }

}
