/*
 * Loads a fixed table of named raw audio clips into a SoundManager in the background, and lets
 * bound clients in the same process play and stop them by name. onStartCommand calls
 * loadSoundClips, which maps each trigger phrase to a raw resource and creates the manager; a new
 * thread then initialises the pool and adds every entry. playSound and stopSound only delegate to
 * mSoundManager, which is set only in loadSoundClips, so the service must have been started, not
 * just bound, before they are called. onDestroy releases the manager.
 */
package de.mellavel.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import de.mellavel.app.R;

import java.util.HashMap;
import java.util.Map;

public class SoundService extends Service {
    // Binder to get the current instance of the service
    private final IBinder mBinder = new LocalBinder();

    /**
     * Hands out the running service object itself, so clients call its public methods directly
     * rather than through IPC.
     */
    public class LocalBinder extends Binder {
        public SoundService getService() {
            return SoundService.this;
        }
    }

    // Object Soundmanager
    SoundManager mSoundManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same binder, and binding alone loads no clips.
        return mBinder;
    }

    @Override
    public void onCreate() {
        AppUtils.log("service", "oncreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        loadSoundClips();
        // Sticky, so the system may restart the service after killing it, which runs this method
        // again and reloads the clips.
        return Service.START_STICKY;
    }

    /**
     * Initialisiert den Soundpool und speichert die nötigen Sounds in einer
     * Listenartigen Struktur
     */
    private void loadSoundClips() {
        // Keys are the exact, case-sensitive phrases that playSound matches, so "Lachen" and
        // "lachen" are separate entries. Several keys share one resource, and each key is loaded
        // as its own sample, because SoundManager skips duplicates by name, not by resource. The
        // second "eingeschlafen" put just replaces an equal value.
        HashMap<String, Integer> sSoundFilesMap = new HashMap<String, Integer>();
        sSoundFilesMap.put("Minimo", R.raw.ente_minimo);
        sSoundFilesMap.put("Teich", R.raw.teich);
        sSoundFilesMap.put("Wiese schlafen", R.raw.schlafen);
        sSoundFilesMap.put("fliegt", R.raw.fliegt);
        sSoundFilesMap.put("glitzernden Sterne", R.raw.glitzernde_sterne_kurz);
        sSoundFilesMap.put("auf dem Wasser landet", R.raw.landet_auf_dem_wasser);
        sSoundFilesMap.put("schwimmt", R.raw.schwimmt);
        sSoundFilesMap.put("gähnt", R.raw.gnhnt);
        sSoundFilesMap.put("Teich startet", R.raw.startet_aus_teich);
        sSoundFilesMap.put("kuschelt", R.raw.kuschelt);
        sSoundFilesMap.put("eingeschlafen", R.raw.schlafen);
        sSoundFilesMap.put("Lichter", R.raw.lichter);
        sSoundFilesMap.put("Schmusedecke fällt", R.raw.schmusedecke);
        sSoundFilesMap.put("lacht", R.raw.lacht);
        sSoundFilesMap.put("erleichtert", R.raw.erleichtert);
        sSoundFilesMap.put("streckt sich und wächst", R.raw.streckt_sich_und_wnchst);
        sSoundFilesMap.put("zwinkert", R.raw.zwinkert);
        sSoundFilesMap.put("immer kleiner", R.raw.kleiner_werden);
        sSoundFilesMap.put("eingeschlafen", R.raw.schlafen);
        sSoundFilesMap.put("öffnet die Augen", R.raw.offnet_die_augen);
        sSoundFilesMap.put("in der Hütte", R.raw.in_der_hatte);
        sSoundFilesMap.put("fliegen", R.raw.fliegen);
        sSoundFilesMap.put("klettert", R.raw.klettert);
        sSoundFilesMap.put("einschläft", R.raw.schlafen);
        sSoundFilesMap.put("Frühling", R.raw.fruehling);
        sSoundFilesMap.put("schläft noch tief und fest", R.raw.schlafen);
        sSoundFilesMap.put("Bonbons", R.raw.bonbon);
        sSoundFilesMap.put("Timmy, den Papagei", R.raw.papagei);
        sSoundFilesMap.put("schläft", R.raw.schlafen);
        sSoundFilesMap.put("Guten-Morgen-Kuss", R.raw.kuss);
        sSoundFilesMap.put("schlägt die Augen auf", R.raw.offnet_die_augen);
        sSoundFilesMap.put("Pfütze", R.raw.pfuetze);
        sSoundFilesMap.put("Badewanne", R.raw.badewanne);
        sSoundFilesMap.put("Regen", R.raw.regen);
        sSoundFilesMap.put("Morgen", R.raw.glitzernde_sterne_kurz);
        sSoundFilesMap.put("Maus", R.raw.tippeln);
        sSoundFilesMap.put("Frühlingstag", R.raw.fruehling);
        sSoundFilesMap.put("rannte", R.raw.tippeln);
        sSoundFilesMap.put("Stein", R.raw.steine);
        sSoundFilesMap.put("Wiese", R.raw.wiese);
        sSoundFilesMap.put("Erschrocken", R.raw.huch);
        sSoundFilesMap.put("hatschi", R.raw.niesen);
        sSoundFilesMap.put("Gähnen", R.raw.gnhnt);
        sSoundFilesMap.put("Wasserloch", R.raw.wasserloch);
        sSoundFilesMap.put("Wecker", R.raw.wecker);
        sSoundFilesMap.put("zwitscherte", R.raw.gezwitscher);
        sSoundFilesMap.put("niesen", R.raw.niesen);
        sSoundFilesMap.put("gelacht", R.raw.lachen2);
        sSoundFilesMap.put("Spaß", R.raw.lachen2);
        sSoundFilesMap.put("Wasserlochs", R.raw.wasserloch);
        sSoundFilesMap.put("Lachen", R.raw.lachen2);
        sSoundFilesMap.put("lachen", R.raw.lachen2);
        sSoundFilesMap.put("trottete", R.raw.tippeln);
        sSoundFilesMap.put("Sterne", R.raw.glitzernde_sterne);
        sSoundFilesMap.put("Vogelgezwitscher", R.raw.gezwitscher);
        sSoundFilesMap.put("flatternd", R.raw.fliegen);
        sSoundFilesMap.put("lachten", R.raw.lachen2);

        // Initialisiere SoundManager
        mSoundManager = SoundManager.getInstance();

        // Loading runs off the calling thread, so clips become playable one by one after
        // onStartCommand returns. HashMap iteration leaves the load order unspecified.
        Thread t = new Thread() {
            public void run() {
                try {
                    // A pool size of 1 lets the SoundPool play at most one stream at a time.
                    mSoundManager.initSoundPool(SoundService.this, 1); // NECESSARY FOR SOUNDPOOL
                    for (Map.Entry<String, Integer> sound : sSoundFilesMap.entrySet()) {
                        // The field is read again on each pass, because onDestroy may set it to
                        // null while this thread still runs.
                        if (mSoundManager != null) {
                            mSoundManager.addSound(sound.getKey(), sound.getValue());
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException ends loading and is only printed; clips added before
                    // it stay loaded.
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public void playSound(String name) {
        if (name != null) {
            // Trims surrounding whitespace, so " Teich " finds the key "Teich"; a null name is
            // ignored.
            name = name.trim();
            mSoundManager.playSound(name);
        }
    }

    /** When service is destroyed deleate all istances */
    public void onDestroy() {
        super.onDestroy();
        // The manager is only made in onStartCommand, so a service that was only bound has none.
        if (mSoundManager != null) {
            mSoundManager.destroy();
        }
        mSoundManager = null;
        Log.e("soundservice", "ondestroy");
    }

    public void stopSound(String name) {
        mSoundManager.stopSound(name);
    }
}
