package de.mellavel.app.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Routes push broadcasts to the service named below.
 */
public class MellavelGCMBroadcastReceiver extends GCMBroadcastReceiver {
     
	/**
	 * Names the GCMIntentService that handles GCM events (onMessage, onRegistered ....)
	 */
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Must match the fully qualified service class name, or events are not delivered.
		return "de.mellavel.app.gcm.GCMIntentService";
	}
}
