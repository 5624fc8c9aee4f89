// Stand-in for the Google Cloud Messaging client library (gcm.jar): the base of the app's GCM
// service, which turns the push service's intents into callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles REGISTRATION intents (registered, unregistered, error) and RECEIVE intents (message,
 * deleted messages) one after another on its worker thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private final String[] senderIds;

	/**
	 * @param senderIds the senders registered with again after a recoverable error
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error) && onRecoverableError(context, error)) {
				// Registers again at once, whereas the real library schedules the retry after a
				// growing back-off delay.
				GCMRegistrar.register(context, senderIds);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE))) {
				String total = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Called when the push server has dropped messages for this device.
	 */
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Called on an error the registration may recover from.
	 *
	 * @return whether to register again
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
