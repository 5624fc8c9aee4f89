/*
 * Shared setup and helpers for the Spiel tests, which import them statically. games prepares the
 * emulated device: the stub server, mounted storage, granted permissions, wifi, a media info
 * provider and a record of every created MediaPlayer. Only then does it start MainView and open
 * the games page, so each test calls it first. The other helpers find views in the current tab,
 * click and then idle, wait for background work, and read private fields by reflection. players
 * and Mic.levels are static, so they keep state across tests: games clears players, while the
 * tests clear Mic.levels themselves.
 */
package de.mellavel.app.spiel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.utils.Storage;
import de.mellavel.host.StubServer;

/** Test support for Spiel & Spaß: a device with storage, permissions, wifi and media, opened on the games page. */
final class Spiel {

    /**
     * Song file names in storage, used to create, check and recognise the song files.
     */
    static final String[] SONGS = {"Ambient_1a.mp3", "Ambient_3.mp3", "Ambient_4.mp3", "Ambient_6.mp3", "Ambient_5.mp3"};
    /**
     * Every MediaPlayer created since the last games call, filled by the shadow's create listener
     * and searched by playing.
     */
    static final List<MediaPlayer> players = new ArrayList<>();

    private Spiel() {
    }

    /** Songs on the device last 3 minutes, other media 200 ms; a missing file cannot be opened. */
    static MainView games() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        network(ConnectivityManager.TYPE_WIFI);
        // Cleared here so that players from an earlier test are not found.
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (String song : SONGS) {
                File file = new File(Storage.getPath(song));
                // A source is a song when it equals the DataSource built from that song file's
                // URI. For example, an existing Ambient_3.mp3 gets 180000 ms, while a missing one
                // gets null.
                if (source.equals(DataSource.toDataSource(AppTest.app(), Uri.fromFile(file)))) {
                    return file.exists() ? new ShadowMediaPlayer.MediaInfo(180000, 0) : null;
                }
            }
            // Every other source gets 200 ms.
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        MainView main = AppTest.startMain();
        click(main, R.id.games);
        return main;
    }

    /** Connected over this network type, or offline for -1. */
    static void network(int type) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) AppTest.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Starts from no networks, so a call sets the whole state rather than adding to it.
        cm.clearAllNetworks();
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both wifi and mobile get an entry that is available. Only the entry matching type is
            // connected, so -1 leaves both disconnected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type);
            // Network ids t + 1 are 2 for wifi and 1 for mobile, one per type.
            cm.addNetwork(ShadowNetwork.newInstance(t + 1), info);
            cm.setNetworkInfo(t, info);
        }
    }

    static void songsOnDevice() throws Exception {
        for (String song : SONGS) {
            // Empty files are enough for existence checks and for the media info provider.
            new File(Storage.getPath(song)).createNewFile();
        }
    }

    static View view(MainView main, int id) {
        return AppTest.tab(main).findViewById(id);
    }

    static String text(MainView main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    static int res(Drawable drawable) {
        // The resource id the drawable was created from, so images are compared by resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void click(MainView main, int id) {
        view(main, id).performClick();
        // Idling after the click runs the posted work before the caller asserts.
        AppTest.idle();
    }

    /** Runs the main looper until done holds (downloads run on their own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 s, each one followed by an idle.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppTest.idle();
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    /** Waits for the latest download dialog to close; the progress it reached. */
    static int downloaded() throws Exception {
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown dialog that has a progress bar.
            progress = shown.findViewById(R.id.progressBar) != null ? shown : progress;
        }
        // A final copy, because the lambda below cannot capture progress, which is reassigned in
        // the loop.
        Dialog download = progress;
        await(() -> !download.isShowing());
        // The progress is 100 after a complete download and lower when a download failed partway.
        return ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress();
    }

    /** The player that is playing now, or null. */
    static ShadowMediaPlayer playing() {
        for (MediaPlayer player : players) {
            // The first started player in creation order.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return shadowOf(player);
            }
        }
        return null;
    }

    /** The sound pool of the SoundManager in owner's field mSoundManager. */
    static ShadowSoundPool pool(Object owner) throws Exception {
        // Two reflective reads: the owner's mSoundManager, then that manager's mSoundPool.
        return shadowOf((SoundPool) get(get(owner, "mSoundManager"), "mSoundPool"));
    }

    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses, and
        // throws NoSuchFieldException for any other name.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The microphone: each poll of the level takes the next value queued here (0 when none is left). */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        static final Deque<Integer> levels = new ArrayDeque<>();

        @Implementation
        protected int getMaxAmplitude() {
            // poll takes the head of the queue. An empty queue gives null, which is returned as 0,
            // silence.
            Integer level = levels.poll();
            return level == null ? 0 : level;
        }
    }
}
