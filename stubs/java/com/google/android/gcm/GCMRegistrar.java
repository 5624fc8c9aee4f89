// Stand-in for the Google Cloud Messaging client library (gcm.jar): the push service is not
// rebuilt. This registrar answers for it on the device: a registration gets an id made here,
// delivered to the app's GCM receiver in a REGISTRATION intent as the service would deliver it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

/**
 * Registers the app for push messages and keeps the registration id and whether the app's own
 * server knows it.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_MESSAGE_TYPE = "message_type";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	static final String EXTRA_TOTAL_DELETED = "total_deleted";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/**
	 * Push messages need Android 2.2 (API 8) or later.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The manifest must declare a receiver of REGISTRATION intents for the app's package.
	 */
	public static void checkManifest(Context context) {
		// Only receivers are checked here, not the permissions the real library also requires in
		// the manifest.
		if (findReceivers(context).isEmpty()) {
			throw new IllegalStateException("No receiver for action " + ACTION_REGISTRATION + " and category " + context.getPackageName());
		}
	}

	/**
	 * Registers with the given senders: the id already held, or a new one, reaches the app's
	 * receiver as a REGISTRATION intent.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.length() == 0) {
			// A held id is reused, or a new one is made here, whereas the real library always asks
			// the push service.
			regId = UUID.randomUUID().toString();
		}
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	/**
	 * Forgets the registration id; the app's receiver is told with a REGISTRATION intent naming the
	 * old id as unregistered.
	 */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		setRegistrationId(context, "");
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
	}

	/**
	 * @return the registration id, or an empty string when not registered
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static List<ResolveInfo> findReceivers(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION).addCategory(context.getPackageName()).setPackage(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, 0);
	}

	/**
	 * Sends the intent to each receiver of REGISTRATION intents of the app by name, as the push
	 * service (which holds the receivers' permission) would reach them.
	 */
	private static void deliver(Context context, Intent intent) {
		intent.addCategory(context.getPackageName());
		for (ResolveInfo receiver : findReceivers(context)) {
			context.sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
		}
	}
}
