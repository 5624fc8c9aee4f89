package de.mellavel.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;

/**
 * Wraps one SoundPool for short clips and one MediaPlayer for looping streams; the clip maps stay
 * empty until initSoundPool has run.
 */
public class SoundManager {

    @SuppressWarnings("unused")
    private static final String TAG = SoundManager.class.getSimpleName();

    private static SoundManager sInstance;

    private SoundPool mSoundPool;
    private HashMap<String, Integer> mSoundMap;

    private MediaPlayer mMediaPlayer;
    private HashMap<String, Uri> mStreamMap;
    private HashMap<Integer, Integer> mDurationMap;

    private AudioManager mAudioManager;
    private Context mContext;

    private String lastSoundName;

    boolean currentlyPlaying = false;
    /** Uptime at which the clip started last by playSound ends, from its duration in mDurationMap. */
    private long playingUntil;

    public Integer getStreamId() {
        return streamId;
    }

    int streamId;
    int soundPoolId;

    private SoundManager() {

    }

    public static SoundManager getInstance() {
        // Builds a new object on every call and never stores sInstance, so each caller gets its
        // own pool and player.
        return new SoundManager();
    }

    @SuppressWarnings("deprecation")
    public void initSoundPool(Context ctx, int poolSize) {
        AppUtils.log(TAG, "initSoundPool() called.");
        this.mContext = ctx;
        // With poolSize 1, starting a clip stops whichever clip is still playing.
        mSoundPool = new SoundPool(poolSize, AudioManager.STREAM_MUSIC, 0);
        mStreamMap = new HashMap<String, Uri>();
        mSoundMap = new HashMap<String, Integer>();
        mDurationMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = new MediaPlayer();
    }

    public void destroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (mSoundMap != null) {
            mSoundMap.clear();
        }
        if (mStreamMap != null) {
            mStreamMap.clear();
        }
        if (mDurationMap != null) {
            mDurationMap.clear();
        }
        if (mAudioManager != null) {
            mAudioManager.unloadSoundEffects();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        this.mContext = null;
        sInstance = null;
        mSoundPool = null;
        AppUtils.log(TAG, "SoundManager destroyed...");
    }

    /**
     * Fügt einen Klang aus dem Raw-Verzeichnis der mSoundMap hinzu und dadurch
     * dem SoundPool
     */
    public void addSound(String soundName, int resId) {
        if (mSoundMap.containsKey(soundName)) {
            AppUtils.log(TAG, "Sound bereits in mSoundMap enthalten.");
        } else {
            // The id comes back right away, while the sample keeps decoding on its own, so a play
            // straight after adding can give stream id 0.
            soundPoolId = mSoundPool.load(mContext, resId, 1);

            mSoundMap.put(soundName, soundPoolId);
            AppUtils.log(TAG, "Sound mit Name " + soundName + " wurde der SoundMap mit soundPoolId " + soundPoolId
                    + " hinzugefügt.");

            // Keyed by the pool sample id, so a clip's duration is found by id and not by name.
            mDurationMap.put(soundPoolId, getClipDuration(resId));
        }
    }

    /**
     * Drops only map entries; the sample stays loaded in the pool unless the caller unloads it
     * first, as stopSoundAndRemoveHashMapValues does.
     */
    public void removeHashMapValuesIfPossible(String name) {
        if (mSoundMap.isEmpty()) {
            AppUtils.log(TAG, "Kein Sound in mSoundMap enthalten.");
        } else {
            if (!mSoundMap.containsKey(name)) {
                AppUtils.log(TAG, "Sound mit Name " + name + " nicht in mSoundMap enthalten.");
            } else {
                AppUtils.log(TAG, "Entferne Eintrag mit Key " + name + " aus mSoundMap");
                // mDurationMap is keyed by the sample id, not by the name
                Integer sampleId = mSoundMap.remove(name);
                AppUtils.log(TAG, "Entferne Eintrag mit Key " + name + " aus mDurationMap");
                mDurationMap.remove(sampleId);
            }
        }
    }

    /**
     * Fügt einen Klang zum mSoundPool hinzu und daraufhin zur mSoundMap
     * 
     * @param name
     *            Name des Klangs
     * @param filePath
     *            Pfad der Datei
     * @return sampleId Sound sample id, -1 wenn der Name bereits vergeben ist
     */
    @SuppressWarnings("unused")
    public int addSoundByFile(String name, String filePath) {
        // Stays -1 when the name is taken, so a caller can tell a duplicate from a new load.
        int sampleId = -1;

        if (mSoundMap.containsKey(name)) {
            // already loaded, -1 is returned
        } else {
            sampleId = mSoundPool.load(filePath, 1);
            mSoundMap.put(name, sampleId);

            Uri uri = Uri.fromFile(new File(filePath));
            mDurationMap.put(sampleId, getClipDurationByUri(uri));
        }
        return sampleId;
    }

    /**
     *
     * @param resid
     * @return the duration in milliseconds, if no duration is available (for
     *         example, if streaming live content), -1 is returned.
     */
    private int getClipDuration(int resid) {
        // Stays 0 when MediaPlayer.create returns null, such as for an unreadable resource; 0 then
        // means unknown and not an empty clip.
        int duration = 0;
        MediaPlayer mp = MediaPlayer.create(mContext, resid);
        if (mp != null) {
            duration = mp.getDuration();
            // Each probe opens its own player, which is released here so that adding many sounds
            // does not pile up open players.
            mp.reset();
            mp.release();
        }
        return duration;
    }

    private int getClipDurationByUri(Uri uri) {
        int duration = 0;
        MediaPlayer mp = MediaPlayer.create(mContext, uri);
        if (mp != null) {
            duration = mp.getDuration();
            mp.reset();
            mp.release();
        }
        return duration;
    }

    /** Stoppt alle Klänge und entfernt den Sound aus der SoundMap */
    public void stopSoundAndRemoveHashMapValues(String name) {
        currentlyPlaying = false;
        // Stops only the last stream this manager started, whatever name is passed.
        mSoundPool.stop(streamId);
        // Must run before the entry is removed, because the sample id is read from mSoundMap; a
        // name that is not in the map has nothing to unload.
        if (mSoundMap.containsKey(name)) {
            mSoundPool.unload(mSoundMap.get(name));
        }
        removeHashMapValuesIfPossible(name);
    }

    /** Stoppt alle Klänge */
    public void stopSound(String name) {
        currentlyPlaying = false;
        mSoundPool.stop(streamId);
    }

    public void playSound(String name) {
        if (!mSoundMap.containsKey(name)) {
            AppUtils.log(TAG, "Returning because there's no item for " + name);
        } else if (currentlyPlaying && !name.equals(lastSoundName) && SystemClock.uptimeMillis() < playingUntil) {
            AppUtils.log(TAG, "Currently playing, hence skipping... " + name);
        } else {
            streamId = mSoundPool.play(mSoundMap.get(name), 1, 1, 1, 0, 1f);

            AppUtils.log(TAG, "streamId: " + streamId);

            // SoundPool returns 0 when it could not play, for example while the sample is still
            // loading, so the state is kept as it was.
            if (streamId != 0) {
                lastSoundName = name;
                currentlyPlaying = true;
                playingUntil = SystemClock.uptimeMillis() + mDurationMap.get(mSoundMap.get(name));
                AppUtils.log(TAG, "Spiele Sound mit Name: " + name);
            } else {
                AppUtils.log(TAG, "mSoundPool.play() fehlgeschlagen. " + name);
            }
        }
    }

    /**
     * Adds a sound resource to the stream map
     *
     * @param name
     *            The alias name to use for later playback
     * @param path
     *            The name of the file
     * @return the file URI, or null if the name is already in use
     */
    @SuppressWarnings("unused")
    public Uri addStream(String name, String path) {
        Uri uri = null;
        if (mStreamMap.containsKey(name)) {
            // already added, null is returned
        } else {
            uri = Uri.fromFile(new File(path));

            mStreamMap.put(name, uri);
            // Keyed by the Uri hash code in the same map as the sample ids, so the two kinds of
            // keys can collide.
            mDurationMap.put(uri.hashCode(), getClipDurationByUri(uri));
        }
        return uri;
    }

    /**
     * 
     * @param name
     *            der Name des Streams
     * @param volume
     *            die Lautstärke
     */
    public void playStream(String name, int volume) {
        if (!mStreamMap.containsKey(name)) {
            AppUtils.log(TAG, "playStream(): Returning because there's no stream for " + name);
        } else if (streamId != 0) {
            AppUtils.log(TAG, "playStream(): Currently playing, hence skipping... " + name);
        } else {
            Uri uri = mStreamMap.get(name);
            int duration = mDurationMap.get(uri.hashCode());

            playStreamByUri(uri, volume);
        }
    }

    public void playStream(String name, int volume, int whereTo) {
        playStream(name, volume);
        // Seeks only after playStream has prepared and started the player; when it did not start,
        // there is nothing to seek.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(whereTo);
        }
    }

    public void playStreamByUri(Uri uri, int volume) {
        // Stoppen des aktuellen Spiels.
        stopStream();

        // Maximale Lautstärke ermitteln.
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Lautstärke auf den Wert des Events setzen.
        setVolume(volume);

        // Loop aktivieren
        mMediaPlayer.setLooping(true);

        try {
            // Setzen des DataSource.
            mMediaPlayer.setDataSource(mContext, uri);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            AppUtils.log(TAG, "playStreamByUri(): Failed adding stream to MediaPlayer::setDataSource. ("
                    + uri.toString() + ")");
            // Back to idle, so that the next stream can be set; nothing is started.
            mMediaPlayer.reset();
            return;
        }

        mMediaPlayer.start();
    }

    public void setVolume(int volume) {
        // Volume für den MediaPlayer setzen. (muss zwischen 0 und 1 sein).
        float tempVolume = (float) volume / 100f;

        // Sicherheitscheck na null.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(tempVolume, tempVolume);
        }
    }

    /** Stoppt den Mediaplayer. */
    public void stopStream() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public int getDuration(String fileName) {
        Uri uri = Uri.fromFile(new File(fileName));
        return getClipDurationByUri(uri);
    }
}
