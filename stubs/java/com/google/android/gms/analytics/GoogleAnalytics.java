// Stand-in for Google Analytics v4 of Google Play Services (com.google.android.gms.analytics):
// no hits leave the device; trackers log them (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes trackers from tracker configuration XML files ({@code <string name="ga_trackingId">}).
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	/**
	 * A tracker configured by the XML resource: its string entries, e.g. ga_trackingId.
	 */
	public Tracker newTracker(int configResId) {
		Map<String, String> config = new HashMap<String, String>();
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					config.put(name, parser.nextText());
				}
			}
		} catch (Exception e) {
			Log.w("GoogleAnalytics", "Unreadable tracker configuration " + configResId, e);
		} finally {
			parser.close();
		}
		// Only ga_trackingId is used here; the library also applies the file's other settings.
		return new Tracker(config.get("ga_trackingId"));
	}
}
