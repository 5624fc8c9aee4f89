package de.mellavel.app.gui;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import de.mellavel.app.R;

import java.util.HashMap;

/**
 * The application: keeps its single instance, the analytics trackers and the app language.
 */
public class MellavelApplication extends Application {

	/**
	 * The trackers the app sends its hits to.
	 */
	public enum TrackerName {
		APP_TRACKER
	}

	private static MellavelApplication instance;

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static MellavelApplication getInstance() {
		return instance;
	}

	/**
	 * One tracker per name, made on first use from its configuration.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		// Every name gets a tracker from R.xml.app_tracker. Being synchronized, two threads cannot
		// create two trackers for one name.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker));
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Stores the chosen language ("de", "at" or "ch") as "language" in the default preferences, where
	 * the diaper finder reads it, and sets the app locale as the splash screen does.
	 */
	public static void setAppLang(Context context, String lang) {
		// commit writes synchronously, so the value is stored before the locale changes.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", lang).commit();
		SplashView.setAppLang(context, lang);
	}
}
