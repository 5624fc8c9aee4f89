/*
 * Callback that runs when the user presses OK on a push dialog; it receives the message and the
 * URL.
 */
package de.mellavel.app.gcm;

public interface GCMDialogCallback {
	public void DialogOkClicked(String message, String url);
}
