// Stand-in for the Google Cloud Messaging client library (gcm.jar): the receiver of the push
// service's intents, which hands each of them to the app's GCM service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the service named by {@link #getGCMIntentServiceClassName(Context)} with the received
 * intent.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context));
		// Starts the service without the wake lock the real library holds until the service has
		// handled the intent.
		context.startService(service);
	}

	/**
	 * @return the app's GCM service class: by default GCMIntentService in the app's package
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
