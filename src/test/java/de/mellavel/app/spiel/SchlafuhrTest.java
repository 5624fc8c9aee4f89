/*
 * Tests the sleep clock: song downloads, the rope that sets the time, the countdown with fade-out,
 * the settings, autostart timing and the microphone-driven endless mode. Time passes only by
 * idling the paused main looper with minutesPass, and the counter text is read back as seconds.
 * Song files are either downloaded from StubServer or created empty by songsOnDevice; Spiel's
 * media info gives each existing song 3 minutes. Settings written through AppUtils take effect
 * only when the clock page is shown anew, which is why reopen follows such changes. Spiel.playing
 * finds the started MediaPlayer among all those created.
 */
package de.mellavel.app.spiel;

import static de.mellavel.app.spiel.Spiel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.SchlafuhrFragment;
import de.mellavel.app.gui.SchlafuhrInfoFragment;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.SoundManager;
import de.mellavel.app.utils.Storage;
import de.mellavel.host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchlafuhrTest {

    /**
     * A full gesture on the rope view: press at fromY, then move and release at toY. x and the
     * event times are all 0.
     */
    private static void drag(MainView main, float fromY, float toY) {
        View rope = view(main, R.id.schlafuhr_clock_rope);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            rope.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
    }

    /** The counter's "m:ss" in seconds. */
    private static int seconds(MainView main) {
        // For example, "2:05" splits into "2" and "05", giving 2 * 60 + 5 = 125.
        String[] shown = text(main, R.id.schlafuhr_counter).split(":");
        return Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
    }

    private static void minutesPass(double minutes) {
        // Advances the looper clock and runs every task due in that span; for example, 0.5 minutes
        // is 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (minutes * 60000)));
    }

    /** The clock page shown anew (as after the settings), so it reads the stored settings again. */
    private static void reopen(MainView main) {
        // Going to the settings and back with the left arrow shows the clock page anew.
        click(main, R.id.schlafuhr_settings_btn);
        click(main, R.id.left_arrow_btn_setup);
    }

    /** The songs download from the media host; then the rope sets the time and the song plays and fades out. */
    @Test
    public void downloadThenCountDownWhilePlaying() throws Exception {
        MainView main = games();
        click(main, R.id.spieluhr_btn);
        click(main, R.id.schlafuhr_settings_btn);
        // Opening the settings starts the download of the songs; five requests, one per entry in
        // SONGS.
        assertEquals(100, downloaded());
        assertEquals(5, StubServer.requests().size());
        for (String song : SONGS) {
            assertTrue(song, new File(Storage.getPath(song)).length() > 0);
        }
        Dialog flightMode = ShadowDialog.getLatestDialog();
        assertNotNull(flightMode.findViewById(R.id.flightModeText));
        // never stores that the flight-mode dialog should not come again.
        flightMode.findViewById(R.id.never).performClick();
        assertFalse(AppUtils.isFlightModeToBeShown(main));

        // The whole song (3:00) is offered; the rope takes 50 px per minute of a 3-minute song.
        reopen(main);
        assertEquals(180, seconds(main));
        // Moving up 50 px takes one minute off: 180 s - 60 s = 120 s, within one second.
        drag(main, 100, 50);
        assertEquals(120, seconds(main), 1);

        click(main, R.id.schlafuhr_start_btn);
        assertEquals(main.getString(R.string.schlafuhr_stop), text(main, R.id.schlafuhr_start_btn));
        // The clock is brought to the front: the counter must lie outside it to be seen.
        Rect clock = new Rect();
        Rect counter = new Rect();
        assertTrue(view(main, R.id.schlafuhr_clock).getGlobalVisibleRect(clock));
        assertTrue(view(main, R.id.schlafuhr_counter).getGlobalVisibleRect(counter));
        assertFalse(clock.contains(counter));
        ShadowMediaPlayer song = playing();
        // With nothing chosen yet, the first song and a volume of 0.5 are used.
        assertTrue(song.getSourceUri().getPath().endsWith("/mellavel/Ambient_1a.mp3"));
        assertEquals(0.5f, song.getLeftVolume(), 0.001);
        // 30 s pass: 120 - 30 = 90 s left.
        minutesPass(0.5);
        assertEquals(90, seconds(main), 1);
        assertEquals(R.drawable.counter_bg, res(view(main, R.id.schlafuhr_counter).getBackground()));
        // In all 0.5 + 1.4 = 1.9 minutes = 114 s pass, leaving about 6 s. The volume is expected
        // at about 6 / 10 * 0.5 = 0.3, so it fades over the last 10 seconds.
        minutesPass(1.4);
        assertEquals(seconds(main) / 10f * 0.5f, song.getLeftVolume(), 0.05);
        assertTrue(song.getLeftVolume() < 0.5f);
        // At 2.1 minutes = 126 s the 120 s have run out: the player has stopped, and the button
        // and counter background are reset.
        minutesPass(0.2);
        assertNull(playing());
        assertEquals(main.getString(R.string.schlafuhr_start), text(main, R.id.schlafuhr_start_btn));
        assertEquals(R.drawable.counter_plural_bg, res(view(main, R.id.schlafuhr_counter).getBackground()));

        // A stop fades the song out over a second.
        drag(main, 0, 100);
        click(main, R.id.schlafuhr_start_btn);
        assertNotNull(playing());
        click(main, R.id.schlafuhr_start_btn);
        assertEquals(main.getString(R.string.schlafuhr_start), text(main, R.id.schlafuhr_start_btn));
        // The fade takes time, so await keeps idling until the player is no longer started.
        await(() -> playing() == null);
    }

    /** Download paths: a cancel stops the download, a failing song shows the error. */
    @Test
    public void songDownloadCancelAndError() throws Exception {
        MainView main = games();
        click(main, R.id.spieluhr_btn);
        // An executor that drops its task keeps the download from ever running, so the progress
        // dialog stays open for the cancel.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        click(main, R.id.schlafuhr_settings_btn);
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.cancel_text).performClick();
        AppTest.idle();
        assertFalse(progress.isShowing());
        // The cancel also clears the fragment's download_task field.
        assertNull(get(AppTest.fragment(main), "download_task"));

        // null restores the normal executor for the next download.
        ShadowPausedAsyncTask.overrideExecutor(null);
        StubServer.answer("http://media.example/musik/schlafuhr/Ambient_4.mp3", 404, "");
        click(main, R.id.schlafuhr_settings_btn);
        // The first two songs load and the third fails with 404, so 2 of 5 gives 40 with three
        // requests. The failed file is not kept.
        assertEquals(40, downloaded());
        assertEquals(main.getString(R.string.download_song_error_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, StubServer.requests().size());
        assertFalse(new File(Storage.getPath("Ambient_4.mp3")).exists());
    }

    /** The settings keep song, volume (with a preview), motif, autostart (needs the microphone) and repetitions. */
    @Test
    public void settingsChooseSongVolumeMotifAndAutostart() throws Exception {
        MainView main = games();
        // Empty song files already exist, so opening the settings starts no download.
        songsOnDevice();
        click(main, R.id.spieluhr_btn);
        click(main, R.id.schlafuhr_settings_btn);
        // The songs act as a single choice: checking song 03 unchecks song 01.
        click(main, R.id.song_03);
        assertTrue(((CheckBox) view(main, R.id.song_03)).isChecked());
        assertFalse(((CheckBox) view(main, R.id.song_01)).isChecked());
        assertEquals(R.id.song_03, AppUtils.getSelectedSong(main));

        click(main, R.id.song_03_volume_btn);
        assertEquals(View.VISIBLE, view(main, R.id.song_03_volume_overlay).getVisibility());
        ShadowMediaPlayer preview = playing();
        assertTrue(preview.getSourceUri().getPath().endsWith("/Ambient_4.mp3"));
        ((SeekBar) view(main, R.id.song_03_volume)).setProgress(80);
        // 600 ms let the change reach the preview.
        minutesPass(0.01);
        assertEquals(0.8f, preview.getLeftVolume(), 0.001);
        assertEquals(80, AppUtils.getVolumeSong(main, R.id.song_03_volume));
        // 6 s later the preview has stopped.
        minutesPass(0.1);
        assertNull(playing());
        click(main, R.id.song_03_volume_btn);
        assertEquals(View.GONE, view(main, R.id.song_03_volume_overlay).getVisibility());

        click(main, R.id.schlafuhr_clock_2);
        assertEquals(R.id.schlafuhr_clock_2, AppUtils.getSelectedMotive(main));
        assertEquals(R.drawable.schlafuhr_clock_selected_2, res(((ImageView) view(main, R.id.schlafuhr_clock_2)).getDrawable()));

        // Without the microphone, an is refused: autostart stays aus and a dialog names the
        // microphone.
        shadowOf(AppTest.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(main, R.id.an_btn);
        assertEquals(R.id.aus_btn, AppUtils.getAutostart(main));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Mikrofon"));
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(main, R.id.an_btn);
        assertEquals(R.id.an_btn, AppUtils.getAutostart(main));
        assertEquals(View.VISIBLE, view(main, R.id.song_timing_layout).getVisibility());
        click(main, R.id.button_play_song_2);
        assertEquals(R.id.button_play_song_2, AppUtils.getAutostartType(main));
        assertEquals(View.GONE, view(main, R.id.song_timing_layout).getVisibility());

        // Back on the clock page, the title and the big clock image follow the chosen song and
        // motif.
        click(main, R.id.left_arrow_btn_setup);
        assertEquals(main.getString(R.string.song_title_3), text(main, R.id.schlafuhr_song_title));
        assertEquals(R.drawable.schlafuhr_clock_big_2, res(((ImageView) view(main, R.id.schlafuhr_clock)).getDrawable()));
    }

    /** Rules: autostart gives song length x 2, 3, 4 or 1 by repetition and ignores the rope; else the rope sets 0..10 min. */
    @Test
    public void autostartFactorAndRopeLimits() throws Exception {
        MainView main = games();
        songsOnDevice();
        click(main, R.id.spieluhr_btn);
        AppUtils.setAutostart(main, R.id.an_btn);
        // Pairs of repetition button and expected minutes for a 3-minute song: 3 x 2, 3 x 3, 3 x 4
        // and 3 x 1.
        int[][] types = {{R.id.button_play_song_1, 6}, {R.id.button_play_song_2, 9}, {R.id.button_play_song_3, 12},
                {R.id.button_play_song_4, 3}};
        for (int[] type : types) {
            AppUtils.setAutostartType(main, type[0]);
            reopen(main);
            assertEquals(type[1] * 60, seconds(main));
        }
        // The last type set is button 4, so the time stays at 3 minutes whatever the rope does.
        drag(main, 0, 100);
        assertEquals(3 * 60, seconds(main));

        AppUtils.setAutostart(main, R.id.aus_btn);
        reopen(main);
        // 1000 px far exceeds the range, so the time stops at 10 minutes one way and at 0 the
        // other.
        drag(main, 0, 1000);
        assertEquals(10 * 60, seconds(main));
        drag(main, 1000, 0);
        assertEquals(0, seconds(main));
        // With 0 seconds set, start plays nothing.
        click(main, R.id.schlafuhr_start_btn);
        assertNull(playing());
    }

    /** In endless mode the clock listens once the time ran out and starts again on noise. */
    @Test
    @Config(shadows = Mic.class)
    public void endlessModeRestartsOnNoise() throws Exception {
        // levels is static, so values left over from another test are cleared.
        Mic.levels.clear();
        // Set on the app before the main view opens, so the clock page reads them when first
        // shown.
        AppUtils.setAutostart(AppTest.app(), R.id.an_btn);
        AppUtils.setAutostartType(AppTest.app(), R.id.button_play_song_4);
        MainView main = games();
        songsOnDevice();
        click(main, R.id.spieluhr_btn);
        reopen(main);
        click(main, R.id.schlafuhr_start_btn);
        assertNotNull(playing());

        // More than 3 samples above 1.6 (5400 / 2700 = 2.0; 4320 is just 1.6) restart it, here at the sixth poll.
        Mic.levels.addAll(Arrays.asList(5400, 0, 5400, 4320, 5400, 5400));
        // The 3-minute song runs out, and in the remaining 0.05 minutes = 3 s all six queued
        // levels are polled. The restarted count is near 180 minus those seconds, hence 177 within
        // 2.
        minutesPass(3.05);
        assertTrue(Mic.levels.isEmpty());
        assertNotNull(playing());
        assertEquals(177, seconds(main), 2);

        // A stop by hand does not listen.
        click(main, R.id.schlafuhr_start_btn);
        await(() -> playing() == null);
        // These loud samples stay queued, because nothing polls after a stop by hand.
        Mic.levels.addAll(Arrays.asList(5400, 5400, 5400, 5400, 5400));
        minutesPass(0.1);
        assertEquals(5, Mic.levels.size());
        Mic.levels.clear();

        // After about 4 s of quiet it stops listening; the time is refilled but nothing plays.
        click(main, R.id.schlafuhr_start_btn);
        // 3.1 minutes: the song runs out, then about 6 s pass in which every poll finds an empty
        // queue and reads 0.
        minutesPass(3.1);
        assertNull(playing());
        assertEquals(180, seconds(main));
        // The samples stay unread because listening has ended.
        Mic.levels.addAll(Arrays.asList(5400, 5400, 5400, 5400, 5400));
        minutesPass(0.1);
        assertEquals(5, Mic.levels.size());
    }

    /** The info page opens from the clock and shows its three titled paragraphs; its arrow goes back. */
    @Test
    public void infoPageAndBack() throws Exception {
        MainView main = games();
        click(main, R.id.spieluhr_btn);
        click(main, R.id.schlafur_info_btn);
        assertTrue(AppTest.fragment(main) instanceof SchlafuhrInfoFragment);
        // Pairs of view id and the string it must show.
        int[][] paragraphs = {{R.id.schlafuhr_info_title_01, R.string.schlafuhr_info_title_01},
                {R.id.schlafuhr_info_01, R.string.schlafuhr_info_01}, {R.id.schlafuhr_info_title_02, R.string.schlafuhr_info_title_02},
                {R.id.schlafuhr_info_02, R.string.schlafuhr_info_02}, {R.id.schlafuhr_info_title_03, R.string.schlafuhr_info_title_03},
                {R.id.schlafuhr_info_03, R.string.schlafuhr_info_03}};
        for (int[] paragraph : paragraphs) {
            // isShown also needs every parent visible, so each paragraph must really be on screen.
            assertTrue(view(main, paragraph[0]).isShown());
            assertEquals(main.getString(paragraph[1]), text(main, paragraph[0]));
        }
        click(main, R.id.left_arrow_btn);
        assertTrue(AppTest.fragment(main) instanceof SchlafuhrFragment);
    }

    /** A stream that cannot be opened starts nothing, and the next one still plays. */
    @Test
    public void unreadableStreamStartsNothingAndTheNextPlays() throws Exception {
        games();
        // The singleton SoundManager is set up directly, without any screen.
        SoundManager sounds = SoundManager.getInstance();
        sounds.initSoundPool(AppTest.app(), 0);
        // games created no song files, so Spiel's media info gives this path nothing and the
        // stream cannot open.
        sounds.addStream("fehlt", Storage.getPath("Ambient_1a.mp3"));
        sounds.playStream("fehlt", 50, 1000);
        assertNull(playing());
        // Now the song files exist, so a stream on one of them opens and plays.
        songsOnDevice();
        sounds.addStream("da", Storage.getPath("Ambient_3.mp3"));
        sounds.playStream("da", 50, 1000);
        assertNotNull(playing());
    }
}
