package de.mellavel.app.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each URL into the app folder on external storage under the last segment of its path,
 * reporting 0..100 over all files to the listener. A file appears under its name only once it is
 * complete; the task stops at the first failure.
 */
public class DownloadTask extends AsyncTask<URL, Integer, Boolean> {

	private TaskListener listener;

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(URL... urls) {
		// Any exception ends the whole task with false; files finished before it remain.
		try {
			int lastProgress = -1;
			for (int i = 0; i < urls.length; i++) {
				String path = urls[i].getPath();
				// The name is everything after the last '/', so /media/song.mp3 gives song.mp3.
				File file = new File(Storage.getPath(path.substring(path.lastIndexOf('/') + 1)));
				// The download goes to name.part first, so the final name only ever holds a
				// complete file.
				File part = new File(file.getPath() + ".part");
				HttpURLConnection connection = (HttpURLConnection) urls[i].openConnection();
				// -1 when the server sends no length.
				int size = connection.getContentLength();
				InputStream input = connection.getInputStream();
				FileOutputStream output = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = input.read(buffer)) != -1) {
					if (isCancelled()) {
						output.close();
						input.close();
						part.delete();
						return false;
					}
					output.write(buffer, 0, read);
					done += read;
					// Without a content length the progress moves only when a file is complete.
					int progress = (int) ((i + (size > 0 ? (double) done / size : 0)) * 100 / urls.length);
					// Only a changed percentage is published, not one per 8 KB buffer.
					if (progress != lastProgress) {
						publishProgress(progress);
						lastProgress = progress;
					}
				}
				output.close();
				input.close();
				connection.disconnect();
				// A failed rename ends the task with false.
				if (!part.renameTo(file))
					return false;
				// Marks the file complete even when its length was unknown; 2 of 4 files done
				// gives 50.
				publishProgress((i + 1) * 100 / urls.length);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		listener.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled();
	}
}
