/*
 * Configures the settings screen for the Schlafuhr feature and saves each choice through AppUtils
 * as the user makes it. onCreateView reads the saved song, per-song slider volumes, motive,
 * autostart id and autostart type, and turns them into checkbox, image and button states. onClick
 * routes every tap: song checkboxes are kept to a single selection, volume buttons open one
 * overlay at a time, and opening an overlay posts playSong. playSong plays the chosen song through
 * the shared SoundManager for five seconds while a CountDownTimer applies slider changes. The
 * overlays, the Handler, the timer and onDetach share the selectedSong, selectedVolume and timer
 * fields, so any new path that starts playback must cancel the timer and remove the pending
 * runnable first.
 */
package de.mellavel.app.gui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.SoundManager;
import de.mellavel.app.utils.Storage;

public class SchlafuhrSetupFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private CheckBox song_01, song_02, song_03, song_04, song_05;

    private RelativeLayout song_01_volume, song_02_volume, song_03_volume, song_04_volume, song_05_volume, song_timing, song_repetition_info;

    private ImageView button_play_song_1;
    private ImageView button_play_song_2;
    private ImageView button_play_song_3;
    private ImageView button_play_song_4;

    private ImageView clock_1;
    private ImageView clock_2;
    private ImageView clock_3;

    private Button an_button;
    private Button aus_button;
    private Button back_button;

    /**
     * Holds the preview timer currently running, if any; it is replaced each time playSong runs
     * and is cancelled before a new preview starts, when an overlay closes and on detach.
     */
    CountDownTimer timer;

    private SoundManager soundManager;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * playSong runs on that thread.
     */
    private Handler playSongHandler = new Handler();

    /**
     * File name of the song to preview, set by updateSelectedSongAndVolume when an overlay opens
     * and read by playSong.
     */
    private String selectedSong;

    /**
     * Static, so its value is shared by every instance of this fragment and persists after one is
     * detached; onTick compares it with selectedVolume so it can call setVolume only when the
     * value changes.
     */
    private static int previousVolume = 0;

    /**
     * Volume used by the preview; it is loaded from storage when an overlay opens and then
     * overwritten by every slider callback, so the running preview follows whichever slider moved
     * last.
     */
    private int selectedVolume;

    public static SchlafuhrSetupFragment newInstance() {
        SchlafuhrSetupFragment myFragment = new SchlafuhrSetupFragment();
        return myFragment;
    }

    /**
     * Gets the SoundManager singleton and prepares its sound pool before any view exists, because
     * playSong and toggleVisibility call into it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        soundManager = SoundManager.getInstance();
        soundManager.initSoundPool(getActivity(), 0);
    }

    /**
     * Teardown order matters: cancelling the timer stops further onTick and onFinish calls, and
     * removing playSong drops a preview that was posted but has not run, so neither reaches the
     * sound manager after destroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (timer != null) {
            timer.cancel();
        }

        playSongHandler.removeCallbacks(playSong);

        if (soundManager != null) {
            soundManager.destroy();
        }
    }

    /**
     * Hides a view only when it is VISIBLE, so an INVISIBLE view stays as it is; it returns the
     * same view.
     */
    protected View setGone(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shows a view only when it is GONE, so an INVISIBLE view is not changed.
     */
    protected View setVisible(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Opens or closes one volume overlay. Opening loads the song and its stored volume, cancels
     * any running preview and then reposts playSong; removing the callback first means two quick
     * taps queue only one preview. Closing cancels the timer, stops the stream and removes any
     * pending preview. An overlay that is INVISIBLE counts as open and gets closed.
     */
    protected View toggleVisibility(View view) {

        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);

            updateSelectedSongAndVolume(view);

            if (timer != null) {
                timer.cancel();
            }

            playSongHandler.removeCallbacks(playSong);
            playSongHandler.post(playSong);

        } else {
            view.setVisibility(View.GONE);

            if (timer != null) {
                timer.cancel();
            }

            soundManager.stopStream();
            playSongHandler.removeCallbacks(playSong);
        }

        return view;

    }

    /**
     * Maps an overlay id to a song file and that song's saved slider volume. The file numbers do
     * not follow the slot order: for example song_03_volume_overlay selects Ambient_4.mp3 at the
     * volume stored for the song_03_volume slider. Any other id falls back to the first slot.
     */
    protected void updateSelectedSongAndVolume(View volumeBarOverlay) {
        switch (volumeBarOverlay.getId()) {
            case R.id.song_01_volume_overlay:
                selectedSong = "Ambient_1a.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_01_volume);
                break;
            case R.id.song_02_volume_overlay:
                selectedSong = "Ambient_3.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_02_volume);
                break;
            case R.id.song_03_volume_overlay:
                selectedSong = "Ambient_4.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_03_volume);
                break;
            case R.id.song_04_volume_overlay:
                selectedSong = "Ambient_6.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_04_volume);
                break;
            case R.id.song_05_volume_overlay:
                selectedSong = "Ambient_5.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_05_volume);
                break;
            default:
                selectedSong = "Ambient_1a.mp3";
                selectedVolume = AppUtils.getVolumeSong(getActivity(), R.id.song_01_volume);
                break;
        }
    }

    /**
     * Gives the chosen clock image its selected drawable, resets the other two and saves the
     * chosen id. A null view or an unknown id changes nothing and is returned unchanged.
     */
    protected View setMotiveChecked(View button) {

        if (button != null) {
            switch (button.getId()) {
                case R.id.schlafuhr_clock_1:
                    clock_1.setImageResource(R.drawable.schlafuhr_clock_selected_1);
                    clock_2.setImageResource(R.drawable.schlafuhr_clock_2);
                    clock_3.setImageResource(R.drawable.schlafuhr_clock_3);
                    AppUtils.setSelectedMotive(getActivity(), R.id.schlafuhr_clock_1);
                    break;
                case R.id.schlafuhr_clock_2:
                    clock_1.setImageResource(R.drawable.schlafuhr_clock_1);
                    clock_2.setImageResource(R.drawable.schlafuhr_clock_selected_2);
                    clock_3.setImageResource(R.drawable.schlafuhr_clock_3);
                    AppUtils.setSelectedMotive(getActivity(), R.id.schlafuhr_clock_2);
                    break;
                case R.id.schlafuhr_clock_3:
                    clock_1.setImageResource(R.drawable.schlafuhr_clock_1);
                    clock_2.setImageResource(R.drawable.schlafuhr_clock_2);
                    clock_3.setImageResource(R.drawable.schlafuhr_clock_selected_3);
                    AppUtils.setSelectedMotive(getActivity(), R.id.schlafuhr_clock_3);
                    break;
            }
        }
        return button;

    }

    /**
     * Applies an autostart state and saves it. For an_btn it shows the timing panel, hides the
     * repetition info and leaves both button backgrounds unchanged; for aus_btn it does the
     * reverse, marks aus as selected and clears all four play-type highlights. A null view or an
     * unknown id is ignored.
     */
    protected View setAutostart(View button) {

        if (button != null) {
            switch (button.getId()) {
                case R.id.an_btn:
                    setVisible(song_timing);
                    setGone(song_repetition_info);
                    AppUtils.setAutostart(getActivity(), button.getId());

                    break;
                case R.id.aus_btn:
                    setVisible(song_repetition_info);
                    setGone(song_timing);
                    aus_button.setBackgroundResource(R.drawable.simple_button_bg_selected);
                    an_button.setBackgroundResource(R.drawable.simple_button_bg);
                    button_play_song_1.setBackgroundResource(R.drawable.button_play_song_not_selected);
                    button_play_song_2.setBackgroundResource(R.drawable.button_play_song_not_selected);
                    button_play_song_3.setBackgroundResource(R.drawable.button_play_song_not_selected);
                    button_play_song_4.setBackgroundResource(R.drawable.button_play_song_not_selected);
                    AppUtils.setAutostart(getActivity(), button.getId());
                    break;
                default:
                    break;
            }
        }
        return button;
    }

    /**
     * Expects a non-null view. It highlights the chosen play-type button and saves that type, then
     * for every id marks an as selected, shows the repetition info, hides the timing panel and
     * saves autostart as an_btn. So picking a type both turns autostart on and closes the timing
     * panel.
     */
    protected View timingButton(View button) {

        switch (button.getId()) {
            case R.id.button_play_song_1:
                button_play_song_1.setBackgroundResource(R.drawable.button_play_song_selected);
                button_play_song_2.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_3.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_4.setBackgroundResource(R.drawable.button_play_song_not_selected);
                AppUtils.setAutostartType(getActivity(), R.id.button_play_song_1);
                break;
            case R.id.button_play_song_2:
                button_play_song_1.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_2.setBackgroundResource(R.drawable.button_play_song_selected);
                button_play_song_3.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_4.setBackgroundResource(R.drawable.button_play_song_not_selected);
                AppUtils.setAutostartType(getActivity(), R.id.button_play_song_2);
                break;
            case R.id.button_play_song_3:
                button_play_song_1.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_2.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_3.setBackgroundResource(R.drawable.button_play_song_selected);
                button_play_song_4.setBackgroundResource(R.drawable.button_play_song_not_selected);
                AppUtils.setAutostartType(getActivity(), R.id.button_play_song_3);
                break;
            case R.id.button_play_song_4:
                button_play_song_1.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_2.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_3.setBackgroundResource(R.drawable.button_play_song_not_selected);
                button_play_song_4.setBackgroundResource(R.drawable.button_play_song_selected);
                AppUtils.setAutostartType(getActivity(), R.id.button_play_song_4);
                break;
            default:
                break;
        }

        an_button.setBackgroundResource(R.drawable.simple_button_bg_selected);
        aus_button.setBackgroundResource(R.drawable.simple_button_bg);
        setVisible(song_repetition_info);
        setGone(song_timing);
        AppUtils.setAutostart(getActivity(), R.id.an_btn);

        return button;

    }

    /**
     * Runs on the handler thread. It registers the song under its own name with the file path from
     * Storage, starts it at selectedVolume and then begins a five-second preview.
     */
    private Runnable playSong = new Runnable() {
        public void run() {
            soundManager.addStream(selectedSong, Storage.getPath(selectedSong));
            soundManager.playStream(selectedSong, selectedVolume);

            // preview for five seconds, following volume changes from the slider
            timer = new CountDownTimer(5000, 300) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (previousVolume != selectedVolume) {
                        previousVolume = selectedVolume;
                        soundManager.setVolume(selectedVolume);
                    }
                }

                @Override
                public void onFinish() {
                    // Stops the preview when the five seconds end. A preview cancelled earlier
                    // never reaches this, which is why toggleVisibility stops the stream itself.
                    soundManager.stopStream();
                }

            };

            timer.start();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The screen name is set before inflation; it is an inherited field.
        trackingScreenName = "Schlafuhreinstellungen";

        View layoutView = inflater.inflate(R.layout.layout_schlafuhr_setup, container, false);

        /*******************************************************************************************
         * left arrow
         */

        View left = layoutView.findViewById(R.id.left_arrow_btn_setup);
        left.setOnClickListener(this);

        /*******************************************************************************************
         * song checkboxes
         */

        song_01 = (CheckBox) layoutView.findViewById(R.id.song_01);
        song_02 = (CheckBox) layoutView.findViewById(R.id.song_02);
        song_03 = (CheckBox) layoutView.findViewById(R.id.song_03);
        song_04 = (CheckBox) layoutView.findViewById(R.id.song_04);
        song_05 = (CheckBox) layoutView.findViewById(R.id.song_05);

        song_01.setOnClickListener(this);
        song_02.setOnClickListener(this);
        song_03.setOnClickListener(this);
        song_04.setOnClickListener(this);
        song_05.setOnClickListener(this);

        // This local selectedSong shadows the String field of the same name for the rest of
        // onCreateView.
        CheckBox selectedSong = (CheckBox) layoutView.findViewById(AppUtils.getSelectedSong(getActivity()));

        // Set default song if none is selected
        if (selectedSong == null) {
            AppUtils.setSelectedSong(getActivity(), R.id.song_01);
            selectedSong = song_01;
        }

        selectedSong.setChecked(true);

        /*******************************************************************************************
         * sound overlays
         */

        ImageView song_01_volume_btn = (ImageView) layoutView.findViewById(R.id.song_01_volume_btn);
        ImageView song_02_volume_btn = (ImageView) layoutView.findViewById(R.id.song_02_volume_btn);
        ImageView song_03_volume_btn = (ImageView) layoutView.findViewById(R.id.song_03_volume_btn);
        ImageView song_04_volume_btn = (ImageView) layoutView.findViewById(R.id.song_04_volume_btn);
        ImageView song_05_volume_btn = (ImageView) layoutView.findViewById(R.id.song_05_volume_btn);

        song_01_volume = (RelativeLayout) layoutView.findViewById(R.id.song_01_volume_overlay);
        song_02_volume = (RelativeLayout) layoutView.findViewById(R.id.song_02_volume_overlay);
        song_03_volume = (RelativeLayout) layoutView.findViewById(R.id.song_03_volume_overlay);
        song_04_volume = (RelativeLayout) layoutView.findViewById(R.id.song_04_volume_overlay);
        song_05_volume = (RelativeLayout) layoutView.findViewById(R.id.song_05_volume_overlay);

        song_01_volume_btn.setOnClickListener(this);
        song_02_volume_btn.setOnClickListener(this);
        song_03_volume_btn.setOnClickListener(this);
        song_04_volume_btn.setOnClickListener(this);
        song_05_volume_btn.setOnClickListener(this);

        /*******************************************************************************************
         * slider
         */

        SeekBar song_01_volume = (SeekBar) layoutView.findViewById(R.id.song_01_volume);
        SeekBar song_02_volume = (SeekBar) layoutView.findViewById(R.id.song_02_volume);
        SeekBar song_03_volume = (SeekBar) layoutView.findViewById(R.id.song_03_volume);
        SeekBar song_04_volume = (SeekBar) layoutView.findViewById(R.id.song_04_volume);
        SeekBar song_05_volume = (SeekBar) layoutView.findViewById(R.id.song_05_volume);

        // Listeners are attached before setProgress, so restoring a value that differs from the
        // slider's current progress calls onProgressChanged. That call writes the same value back
        // to storage and sets selectedVolume; the last restore that changes a slider decides the
        // starting value.
        song_01_volume.setOnSeekBarChangeListener(this);
        song_02_volume.setOnSeekBarChangeListener(this);
        song_03_volume.setOnSeekBarChangeListener(this);
        song_04_volume.setOnSeekBarChangeListener(this);
        song_05_volume.setOnSeekBarChangeListener(this);

        song_01_volume.setProgress(AppUtils.getVolumeSong(getActivity(), R.id.song_01_volume));
        song_02_volume.setProgress(AppUtils.getVolumeSong(getActivity(), R.id.song_02_volume));
        song_03_volume.setProgress(AppUtils.getVolumeSong(getActivity(), R.id.song_03_volume));
        song_04_volume.setProgress(AppUtils.getVolumeSong(getActivity(), R.id.song_04_volume));
        song_05_volume.setProgress(AppUtils.getVolumeSong(getActivity(), R.id.song_05_volume));

        /*******************************************************************************************
         * motives
         */

        clock_1 = (ImageView) layoutView.findViewById(R.id.schlafuhr_clock_1);
        clock_2 = (ImageView) layoutView.findViewById(R.id.schlafuhr_clock_2);
        clock_3 = (ImageView) layoutView.findViewById(R.id.schlafuhr_clock_3);

        clock_1.setOnClickListener(this);
        clock_2.setOnClickListener(this);
        clock_3.setOnClickListener(this);

        ImageView selectedMotive = (ImageView) layoutView.findViewById(AppUtils.getSelectedMotive(getActivity()));

        // Set default motive if none is selected
        if (selectedMotive == null) {
            selectedMotive = clock_1;
        }

        setMotiveChecked(selectedMotive);

        /*******************************************************************************************
         * autostart
         */

        an_button = (Button) layoutView.findViewById(R.id.an_btn);
        aus_button = (Button) layoutView.findViewById(R.id.aus_btn);

        an_button.setOnClickListener(this);
        aus_button.setOnClickListener(this);

        song_timing = (RelativeLayout) layoutView.findViewById(R.id.song_timing_layout);
        // Brings the timing panel to the front among its siblings so it is not covered by the
        // repetition info layout it shares space with.
        song_timing.bringToFront();

        song_repetition_info = (RelativeLayout) layoutView.findViewById(R.id.song_repetition_info_layout);

        /*******************************************************************************************
         * repetition buttons
         */

        button_play_song_1 = (ImageView) layoutView.findViewById(R.id.button_play_song_1);
        button_play_song_2 = (ImageView) layoutView.findViewById(R.id.button_play_song_2);
        button_play_song_3 = (ImageView) layoutView.findViewById(R.id.button_play_song_3);
        button_play_song_4 = (ImageView) layoutView.findViewById(R.id.button_play_song_4);

        button_play_song_1.setOnClickListener(this);
        button_play_song_2.setOnClickListener(this);
        button_play_song_3.setOnClickListener(this);
        button_play_song_4.setOnClickListener(this);

        Button autostart = (Button) layoutView.findViewById(AppUtils.getAutostart(getActivity()));

        // Set default autostart if none is selected
        if (autostart == null) {
            autostart = (Button) layoutView.findViewById(R.id.aus_btn);
        }

        setAutostart(autostart);

        // Trace for a saved an_btn: setAutostart shows the timing panel, then timingButton
        // highlights the saved type, marks an as selected, hides the timing panel again and shows
        // the repetition info. The screen therefore opens with the panel closed.
        if (autostart.getId() == R.id.an_btn) {
            ImageView selectedAutostartType = (ImageView) layoutView.findViewById(AppUtils.getAutostartType(getActivity()));
            timingButton(selectedAutostartType);
        }

        return layoutView;
    }

    @Override
    public void onClick(View v) {

        // trackeaufruf
        switch (v.getId()) {
            case R.id.song_01:
            case R.id.song_02:
            case R.id.song_03:
            case R.id.song_04:
            case R.id.song_05:
                googleAnalyticsEvent("Schlafuhreinstellungen Songauswahl", "Lied geklickt", ((CheckBox) v).getText().toString());
                break;
        }

        switch (v.getId()) {
            /*******************************************************
             * events for left arrows
             */
            case R.id.left_arrow_btn_setup:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            /*******************************************************
             * events for song checkboxes
             */
            case R.id.song_01:
                song_01.setChecked(true);
                song_02.setChecked(false);
                song_03.setChecked(false);
                song_04.setChecked(false);
                song_05.setChecked(false);
                AppUtils.setSelectedSong(getActivity(), R.id.song_01);
                break;
            case R.id.song_02:
                song_01.setChecked(false);
                song_02.setChecked(true);
                song_03.setChecked(false);
                song_04.setChecked(false);
                song_05.setChecked(false);
                AppUtils.setSelectedSong(getActivity(), R.id.song_02);
                break;
            case R.id.song_03:
                song_01.setChecked(false);
                song_02.setChecked(false);
                song_03.setChecked(true);
                song_04.setChecked(false);
                song_05.setChecked(false);
                AppUtils.setSelectedSong(getActivity(), R.id.song_03);
                break;
            case R.id.song_04:
                song_01.setChecked(false);
                song_02.setChecked(false);
                song_03.setChecked(false);
                song_04.setChecked(true);
                song_05.setChecked(false);
                AppUtils.setSelectedSong(getActivity(), R.id.song_04);
                break;
            case R.id.song_05:
                song_01.setChecked(false);
                song_02.setChecked(false);
                song_03.setChecked(false);
                song_04.setChecked(false);
                song_05.setChecked(true);
                AppUtils.setSelectedSong(getActivity(), R.id.song_05);
                break;
            /*******************************************************
             * events for song overlays
             */
            case R.id.song_01_volume_btn:
                toggleVisibility(song_01_volume);
                song_02_volume.setVisibility(View.GONE);
                song_03_volume.setVisibility(View.GONE);
                song_04_volume.setVisibility(View.GONE);
                song_05_volume.setVisibility(View.GONE);
                break;
            case R.id.song_02_volume_btn:
                song_01_volume.setVisibility(View.GONE);
                toggleVisibility(song_02_volume);
                song_03_volume.setVisibility(View.GONE);
                song_04_volume.setVisibility(View.GONE);
                song_05_volume.setVisibility(View.GONE);
                break;
            case R.id.song_03_volume_btn:
                song_01_volume.setVisibility(View.GONE);
                song_02_volume.setVisibility(View.GONE);
                toggleVisibility(song_03_volume);
                song_04_volume.setVisibility(View.GONE);
                song_05_volume.setVisibility(View.GONE);
                break;
            case R.id.song_04_volume_btn:
                song_01_volume.setVisibility(View.GONE);
                song_02_volume.setVisibility(View.GONE);
                song_03_volume.setVisibility(View.GONE);
                toggleVisibility(song_04_volume);
                song_05_volume.setVisibility(View.GONE);
                break;
            case R.id.song_05_volume_btn:
                song_01_volume.setVisibility(View.GONE);
                song_02_volume.setVisibility(View.GONE);
                song_03_volume.setVisibility(View.GONE);
                song_04_volume.setVisibility(View.GONE);
                toggleVisibility(song_05_volume);
                break;
            /*******************************************************
             * events for motives
             */
            case R.id.schlafuhr_clock_1:
                googleAnalyticsEvent("Schlafuhreinstellungen Schlafuhrmotiv", "Motiv geklickt", "Sterne");
                setMotiveChecked(v);
                break;
            case R.id.schlafuhr_clock_2:
                googleAnalyticsEvent("Schlafuhreinstellungen Schlafuhrmotiv", "Motiv geklickt", "Zebra");
                setMotiveChecked(v);
                break;
            case R.id.schlafuhr_clock_3:
                googleAnalyticsEvent("Schlafuhreinstellungen Schlafuhrmotiv", "Motiv geklickt", "Hase");
                setMotiveChecked(v);
                break;
            /*******************************************************
             * events for repetition buttons
             */
            case R.id.button_play_song_1:
                timingButton(v);
                break;
            case R.id.button_play_song_2:
                timingButton(v);
                break;
            case R.id.button_play_song_3:
                timingButton(v);
                break;
            case R.id.button_play_song_4:
                timingButton(v);
                break;
            /*******************************************************
             *events for autostart
             */
            case R.id.an_btn:
                googleAnalyticsEvent("Schlafuhreinstellungen Autostart", "Automodus ein");

                if (checkRecordAudioPerm()) {
                    setAutostart(v);
                }

                break;
            case R.id.aus_btn:
                googleAnalyticsEvent("Schlafuhreinstellungen Autostart", "Automodus aus");
                setAutostart(v);
                break;
        }

    }

    /**
     * Returns false only when the audio-recording permission is denied. In that case it stores the
     * message in the inherited permissionMessage field and passes it to
     * showMessageMissingPermission; any other result counts as granted.
     */
    private boolean checkRecordAudioPerm() {
        boolean result = true;

        if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_DENIED) {
            permissionMessage = "Bitte erteilen Sie der App die Berechtigung zum Zugriff auf Ihr Mikrofon, um diese Funktion nutzen zu können.";
            showMessageMissingPermission(permissionMessage);
            result = false;
        }

        return result;
    }

    /**
     * Saves the new value under the slider's own id and always makes it the current preview
     * volume, whether the change came from the user or from setProgress in onCreateView. A slider
     * with an unknown id is not saved but still changes selectedVolume.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

        switch (seekbar.getId())

        {
            case R.id.song_01_volume:
                AppUtils.setVolumeSong(getActivity(), R.id.song_01_volume, progress);
                break;
            case R.id.song_02_volume:
                AppUtils.setVolumeSong(getActivity(), R.id.song_02_volume, progress);
                break;
            case R.id.song_03_volume:
                AppUtils.setVolumeSong(getActivity(), R.id.song_03_volume, progress);
                break;
            case R.id.song_04_volume:
                AppUtils.setVolumeSong(getActivity(), R.id.song_04_volume, progress);
                break;
            case R.id.song_05_volume:
                AppUtils.setVolumeSong(getActivity(), R.id.song_05_volume, progress);
                break;
        }

        selectedVolume = progress;

    }

    /**
     * Left empty because volume changes are handled in onProgressChanged; the listener interface
     * requires this method.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

    }

    /**
     * Left empty for the same reason: the value is already saved on every progress change, so
     * there is nothing to do when the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {

    }
}
