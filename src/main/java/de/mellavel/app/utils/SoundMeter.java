package de.mellavel.app.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Measures the microphone level by recording into /dev/null and reading the peak amplitude.
 */
public class SoundMeter {

	private MediaRecorder recorder = null;

	public void start() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Recording to /dev/null keeps no audio on disk; only the peak from getMaxAmplitude is
		// used.
		recorder.setOutputFile("/dev/null");
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			AppUtils.log("SoundMeter", e.toString());
			// A failed prepare leaves recorder null, so stop and getAmplitude do nothing
			// afterwards.
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The peak since the last call, scaled by 1/2700 (full scale gives about 12); 0 when not
	 * recording.
	 */
	public double getAmplitude() {
		if (recorder != null)
			return recorder.getMaxAmplitude() / 2700.0;
		return 0;
	}
}
