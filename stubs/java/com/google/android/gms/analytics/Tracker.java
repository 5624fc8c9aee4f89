// Stand-in for Google Analytics v4 of Google Play Services (com.google.android.gms.analytics):
// the tracker logs each hit it would send instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the tracker's own fields (tracking id, current screen) to each hit and logs it. Hits come
 * from several threads.
 */
public class Tracker {

	private static final String TAG = "GAv4";

	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	/**
	 * The screen name is sent with every later hit.
	 */
	public synchronized void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i(TAG, "hit " + hit);
	}
}
