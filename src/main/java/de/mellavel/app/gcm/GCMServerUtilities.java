package de.mellavel.app.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers and unregisters the device at the backend server. Blocking network calls: run them
 * off the UI thread.
 */
public final class GCMServerUtilities {

	private static final String TAG = GCMServerUtilities.class.getSimpleName();

	private GCMServerUtilities() {
	}

	/**
	 * Register this account/device pair within the server.
	 *
	 * @return whether the server accepted the registration
	 */
	public static boolean register(Context context, String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		try {
			post(GCMConstants.SERVER_URL + GCMConstants.REGISTER_MODULE, params(context, regId));
			// Reached only when the server answered 200, because post throws on any other status.
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to register on server", e);
			return false;
		}
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(Context context, String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		try {
			post(GCMConstants.SERVER_URL + GCMConstants.UNREGISTER_MODULE, params(context, regId));
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			// The server still knows the device; the on-server flag stays set.
			Log.e(TAG, "Failed to unregister on server", e);
		}
	}

	/**
	 * The registration id and the device's id (IMEI, else ANDROID_ID), whichever path turned push on.
	 */
	private static Map<String, String> params(Context context, String regId) {
		// Insertion order is kept, so regId comes before the device id in the body.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put(GCMConstants.DEVICE_ID, new GCMUtility(context).getUniqueID());
		return params;
	}

	/**
	 * POSTs the parameters form-encoded; any answer but 200 is an error.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Values are URL-encoded and keys are written as they are; "a b&c" becomes "a+b%26c".
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Must equal the UTF-8 byte count, not the character count; it is sent as
			// Content-Length.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// Runs on success, on a bad status and on exceptions alike.
			conn.disconnect();
		}
	}
}
