/*
 * Callbacks for a background task's start, cancellation, result and progress.
 */
package de.mellavel.app.utils;

public interface TaskListener {
	public void onPreExecute();
	
	public void onCancelled();
	
	public void onPostExecute(Boolean result);
	
	public void onProgressUpdate(Integer... progress);
}
