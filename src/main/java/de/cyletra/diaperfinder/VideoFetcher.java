package de.cyletra.diaperfinder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Thread for synchronous download and handling of large (video) files.
 * On request sends Message with VideoMessage objects as parameter (index, status, location)
 * 
 */

public final class VideoFetcher extends Thread {
	
	private final String DOWNLOAD_PATH = "http://videos.example/video/";
	/**
	 * Index into this array is the video index used in every VideoMessage; localFilePath and run
	 * assume 0 to length-1.
	 */
	private final String[] FILENAMES = {"stage1_full.mp4", "stage2_full.mp4", "stage3_full.mp4", "stage4_full.mp4", "stage5_full.mp4"};
	
	/*
	 * Enum Status stellt die Moeglichen Zustaende dar:
	 * - Downloading: Download wird ausgefuehrt
	 * - Ready: Datei ist fertig heruntergeladen OR war bereits vorhanden
	 * - Error: Download war nicht erfolgreich
	 */
	public enum VideoStatus {
		DOWNLOADING,
		READY,
		ERROR
	}
	
	/**
	 * Payload of every Message sent to the handler, always with what set to 0; location is set
	 * only with READY.
	 */
	public final class VideoMessage {
		public int index;
		public VideoStatus status;
		public String location;
		
		public VideoMessage(int i, VideoStatus s, String l) {
			index = i;
			status = s;
			location = l;
		}
	}
	
	private final Context context;
	private final Handler handler;
	/**
	 * Checked between files and between 1024-byte chunks, so an abort takes effect after the
	 * current read returns; volatile, since another thread sets it.
	 */
	private volatile boolean abortProcess = false;

	public VideoFetcher(Context c, Handler h) {
		context = c;
		handler = h;
	}
	
	public final void abortProcess() {
		abortProcess = true;
	}
	
	/**
	 * False as soon as one video is missing on external storage; each check logs two verbose
	 * lines.
	 */
	public final boolean allFilesAvailable() {
		for(int i=0; i<FILENAMES.length; i++) {
			if(localFilePath(i) == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns "mdpi/", "hdpi/" or "xhdpi/" based on the density
	 * of the display of the context activity. Falls back to "hdpi/".
	 * 
	 * @return string that is either "mdpi/", "hdpi/" or "xhdpi/"
	 */
	private final String getDisplayDensityType() {
		// Any context that is not an Activity falls back to "hdpi/"; densities above XHIGH also
		// fall through to that default.
		if (context != null
				&& context instanceof Activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
				return "mdpi/";
			} else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
				return "hdpi/";
			} else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
				return "xhdpi/";
			}
		}
		return "hdpi/";
	}
	
	public final String localFilePath(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside FILENAMES.
		File file = new File(context.getExternalFilesDir(null), FILENAMES[index]);
		Log.v("VideoFetcher", "Looking for file at index " + index + ": " + file.getAbsolutePath());
		Log.v("VideoFetcher", "Is this file locally available ? " + String.valueOf(file.exists()));
		
		return file.exists() ? file.getAbsolutePath() : null;		
	}
	
	/**
	 * Deletion is skipped silently when the file is not writable, and the result of delete is
	 * ignored.
	 */
	private final void removeFile(File file) {
		if(file.exists()) {
			if(file.canWrite()) file.delete();
		}
	}

	@Override
	public void run() {
		InputStream input = null;
		OutputStream output = null;
		
		// Files are handled strictly in order; each gets exactly one READY or ERROR message after
		// any DOWNLOADING.
		for(int i=0; i<FILENAMES.length && !abortProcess; i++) {
			File file = new File(context.getExternalFilesDir(null), FILENAMES[i]);
			// Data is written to a ".part" file and only renamed when complete, so a file under
			// the final name is treated as finished.
			File tempFile = new File(context.getExternalFilesDir(null), FILENAMES[i] + ".part");
			String location = file.getAbsolutePath();
			
			/*
			 * Datei bereits vorhanden ? Sende Works-Signal ("Ready") direkt weiter
			 */
			if(file.exists()) {
				Log.v("VideoFetcher", "Video at index " + i + " already available");
				handler.sendMessage(Message.obtain(handler, 0, new VideoMessage(i, VideoStatus.READY, location)));
			} else {
				handler.sendMessage(Message.obtain(handler, 0, new VideoMessage(i, VideoStatus.DOWNLOADING, null)));
				try {
					Log.v("VideoFetcher", "Downloading video at index " + i);
					URL url = new URL(DOWNLOAD_PATH + FILENAMES[i]);
					URLConnection con = url.openConnection();
					input = new BufferedInputStream(con.getInputStream());
					output = new FileOutputStream(tempFile);

					byte data[] = new byte[1024];
					int count;
					// A read of zero bytes also ends the loop, like end of stream.
					while ((count = input.read(data)) > 0 && !abortProcess) {
						output.write(data, 0, count);
					}

					// An IOException while closing skips the rename and sends ERROR through the
					// catch below.
					input.close();

					output.flush();
					output.close();
					
					/*
					 * Wenn Prozess nicht gewaltsam beendet wurde, versuche
					 * temporaere Datei umzubenennen und sende Signal, dass 
					 * Datei nun vollstaendig ist (Ready) 
					 */
					if (!abortProcess) {
						if (tempFile.renameTo(file) == true) {
							handler.sendMessage(Message.obtain(handler, 0, new VideoMessage(i, VideoStatus.READY, location)));
						} else {
							/*
							 * Probleme beim Rename. Sende Fehler-Signal
							 */
							removeFile(tempFile);
							sendErrorMessage(i);
						}
					} else {
						/*
						 * Prozess wurde waehrend des Downloads forciert beendet
						 */
						removeFile(tempFile);
						sendErrorMessage(i);
					}
				} catch (MalformedURLException e) {
					Log.e("VideoFetcher", e.toString());
					removeFile(tempFile);
					sendErrorMessage(i);
				} catch (IOException e) {
					Log.e("VideoFetcher", e.toString());
					removeFile(tempFile);
					sendErrorMessage(i);
				} finally {
					// A failed read leaves both streams open; closing them again does no harm.
					try {
						if (input != null) input.close();
						if (output != null) output.close();
					} catch (IOException e) {
						Log.e("VideoFetcher", e.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Methode zum Senden einer Fehler-Message.
	 * 
	 * @param index
	 *            welches Video ?
	 */
	private final void sendErrorMessage(int index) {
		handler.sendMessage(Message.obtain(handler, 0, new VideoMessage(index, VideoStatus.ERROR, null)));
	}

}
