package de.mellavel.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.mellavel.app.R;
import de.mellavel.app.gui.MellavelApplication;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.model.AnalyticsScreenViewTrackingData;
import de.mellavel.app.model.AnalyticsUserTimingTrackingData;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of useful static utility methods.
 */
public class AppUtils {

    /**
     * If set to <code>true</code>, then all log messages are shown.
     */
    public static boolean DO_LOG = true;
    public static boolean isDownloaded = false;
    public static boolean isCancelClicked = false;

    /**
     * Returns the app version code for the component specified.
     * 
     * @param context
     * @param strPackageClassName
     */
    public static final String getAppVersionCode(Context context, final String strPackageClassName) {
	// Stays empty when the package lookup fails, so callers get "" rather than an exception.
	String strVerionCode = "";
	try {
	    // Only the package part of the component is used; the class name does not affect the
	    // result.
	    ComponentName componentName = new ComponentName(context, strPackageClassName);
	    PackageInfo pinfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
	    strVerionCode = String.valueOf(pinfo.versionCode);
	} catch (PackageManager.NameNotFoundException e) {}
	return strVerionCode;
    }

    /**
     * Returns the app version name for the component specified.
     * 
     * @param context
     * @param strPackageClassName
     */
    public static final String getAppVersionName(Context context, final String strPackageClassName) {
	// On a failed lookup the empty default is returned; versionName itself may also be null.
	String strVerionName = "";
	try {
	    ComponentName componentName = new ComponentName(context, strPackageClassName);
	    PackageInfo pinfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
	    strVerionName = pinfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {}
	return strVerionName;
    }

    /**
     * Returns the app package name for the component specified.
     * 
     * @param context
     * @param strPackageClassName
     */
    public static final String getAppPackageName(Context context, final String strPackageClassName) {
	String strPackageName = "";
	try {
	    ComponentName componentName = new ComponentName(context, strPackageClassName);
	    PackageInfo pinfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
	    strPackageName = pinfo.packageName;
	} catch (PackageManager.NameNotFoundException e) {}
	return strPackageName;
    }

    /**
     * Returns the app name from the application resources.
     * 
     * @param context
     * @param strPackageClassName
     */
    public static final String getAppName(Context context, final String strPackageClassName) {
	// The class name argument is ignored; the name always comes from the app_name resource.
	String strAppName = context.getText(R.string.app_name).toString();
	return strAppName;
    }

    /**
     * Returns the target SDK version of the application.
     * 
     * @param context
     * @param strPackageClassName
     */
    public static final int getTargetSDKVersion(Context context, final String strPackageClassName) {
	ComponentName componentName = new ComponentName(context, strPackageClassName);
	PackageManager pm = context.getPackageManager();
	// Fallback object so a failed lookup returns its default target SDK field instead of throwing.
	ApplicationInfo applicationInfo = new ApplicationInfo();
	try {
	    applicationInfo = pm.getApplicationInfo(componentName.getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	return applicationInfo.targetSdkVersion;
    }

    /**
     * Returns the current SDK version.
     * 
     * @param context
     *            : {@link Context}
     * @return (int) : {@link Build}.VERSION.SDK_INT - Current sdk version
     */
    public static final int getSDKVersion(Context context) {
	return Build.VERSION.SDK_INT;
    }

    /**
     * Returns <code>true</code> if SD card is present, <code>false</code> otherwise.
     */
    public static boolean isSdCardPresent() {
	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns <code>true</code> if the application is debuggable. This can be used to verify whether the debugging
     * log messages should be shown or not.
     * 
     * @param context
     */
    public static boolean isDebuggable(Context context) {
	ApplicationInfo appInfo = context.getApplicationInfo();
	return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns shared preferences for the current application package context.
     * <p />
     * Note: Shared preferences object name = "${application package name}_preferences"
     * 
     * @param ctx
     */
    public static final SharedPreferences getSharedPreferences(Context ctx) {
	// Same file name as the default preference store, so values here are shared with it.
	return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns the boolean value stored under the specified key, false if it is not set.
     * 
     * @param ctx
     * @param key
     */
    public static boolean isPreference(Context ctx, final String key) {
	return getSharedPreferences(ctx).getBoolean(key, false);
    }

    /**
     * Returns the application time in seconds as per the device's time settings.
     * <p />
     * Note: All times are returned in seconds.
     */
    public static int getTime() {
	// Whole seconds as int, e.g. 1700000000123 ms gives 1700000000; this overflows once epoch
	// seconds pass Integer.MAX_VALUE.
	return (int) Math.floor(new Date().getTime() / 1000);
    }

    /**
     * Make a tag of the form "babyapp_[TAG]",to be used with logging messages. Note that certain SDK versions may not
     * support tags longer than 23 characters.
     * 
     * @param tag
     */
    public static String makeLogTag(Class tag) {
	String tmpTag = "babyapp_" + tag.getSimpleName();
	// Cut to 23 characters, e.g. "babyapp_" plus a 20-character class name (28 total) keeps only
	// the first 15 class characters.
	if (tmpTag.length() > 23) {
	    tmpTag = tmpTag.substring(0, 23);
	}
	return tmpTag;
    }

    /**
     * Debug logging. This method checks the <code>DO_LOG</code> variable and logs only if it is <code>true</code>.
     * 
     * @param TAG
     * @param message
     */
    public static void log(String TAG, String message) {
	if (DO_LOG) {
	    Log.d(TAG, message);
	}
    }

    /**
     * Debug logging. This method checks the <code>DO_LOG</code> variable and logs only if it is <code>true</code>.
     * 
     * @param mode
     * @param TAG
     * @param message
     */
    public static void log(String mode, String TAG, String message) {
	if (DO_LOG) {
	    // Any mode other than d, i, w, e or v is dropped silently; a null mode throws.
	    if (mode.equals("d")) {
		Log.d(TAG, message);
	    } else if (mode.equals("i")) {
		Log.i(TAG, message);
	    } else if (mode.equals("w")) {
		Log.w(TAG, message);
	    } else if (mode.equals("e")) {
		Log.e(TAG, message);
	    } else if (mode.equals("v")) {
		Log.v(TAG, message);
	    }
	}
    }

    /**
     * Returns <code>true</code> if feedback dialog is to be shown, <code>false</code> otherwise.
     */
    public static boolean isFeedbackToBeShown(Context ctx) {
	boolean isFeedbackDisabled = isPreference(ctx, "feedbackDisabled");
	boolean result = false;
	if (!isFeedbackDisabled) {
	    SharedPreferences sf = getSharedPreferences(ctx);
	    // The default of 1 here differs from the default 0 used when counting; either way feedback
	    // shows only when the count equals exactly 5, never after.
	    int startCounter = sf.getInt("startCounter", 0x01);
	    result = (startCounter == 5);
	}
	return result;
    }

    /**
     * Increases the Counter for the number of times app is started.
     * 
     * @param ctx
     */
    public static void updateStartCounter(Context ctx) {
	SharedPreferences sf = getSharedPreferences(ctx);
	// First start reads 0 and stores 1.
	int startCounter = sf.getInt("startCounter", 0);
	startCounter++;
	setStartCounter(sf, startCounter);
	log("START_COUNTER", "Current Start Counter: " + startCounter);
    }

    /**
     * Sets the start counter that tells how many times has the app been started.
     * 
     * @param preference
     *            : The {@link SharedPreferences} instance of the application.
     * @param counter
     *            : The start Counter to be set.
     */
    public static void setStartCounter(SharedPreferences preference, int counter) {
	SharedPreferences.Editor editor = preference.edit();
	editor.putInt("startCounter", counter);
	// commit writes synchronously, so the new count is on disk before the method returns.
	editor.commit();
    }

    /**
     * Sets the start counter for the current application
     * 
     * @param ctx
     * @param counter
     */
    public static void setStartCounter(Context ctx, int counter) {
	setStartCounter(getSharedPreferences(ctx), counter);
    }

    /**
     * Disables the feedback once and for all.
     * 
     * @param ctx
     */
    public static void disableFeedback(Context ctx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putBoolean("feedbackDisabled", true);
	editor.commit();
    }

    /**
     * Show FlightMode dialog.
     */
    public static boolean isFlightModeToBeShown(Context ctx) {
	// The stored flag means "show", despite the key name: unset or true shows the dialog, and
	// disabling stores false.
	return getSharedPreferences(ctx).getBoolean("flightModeDisabled", true);
    }

    /**
     * Disable flightmode
     * 
     * @param ctx
     */
    public static void disableFlightMode(Context ctx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putBoolean("flightModeDisabled", false);
	editor.commit();
    }

    /**
     * Saves the internet nag flag in shared preferences.
     */
    public static void setInternetSettings(Context context) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putBoolean("internetNag", true);
	editor.commit();
    }

    /**
     * Disables Internet setting clicked.
     */
    public static void disableInternetSettings(Context context) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putBoolean("internetNag", false);
	editor.commit();
    }

    /**
     * Returns if Internet nag has to be shown or not.
     * 
     * @param context
     */
    public static boolean isInternetNagToBeShown(Context context) {
	// Unset counts as true, so the nag shows until disableInternetSettings stores false.
	return getSharedPreferences(context).getBoolean("internetNag", true);
    }

    /**
     * Saves the position of the Seekbar in shared preferences.
     * 
     * @param context
     * @param progress
     */
    public static void setSeekBarProgress(Context context, int progress) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putInt("seekbar_progress", progress);
	editor.commit();
    }

    /**
     * Returns Seekbar Progress.
     * 
     * @param ctx
     * @return int
     */
    public static int getSeekBarProgress(Context ctx) {
	return getSharedPreferences(ctx).getInt("seekbar_progress", 0);
    }

    /**
     * set country name in SharedPreference.
     * 
     * @param context
     * @param country
     */
    public static void setCountry(Context context, String country) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putString("country_name", country);
	editor.commit();
    }

    /**
     * Get selected country name.
     * 
     * @param ctx
     * @return String
     */
    public static String getCountry(Context ctx) {
	// Returned until setCountry has stored a value.
	return getSharedPreferences(ctx).getString("country_name", "Deutschland");
    }

    /**
     * Sets a one-way flag; nothing here clears it again.
     */
    public static void setCountrySelectedFirstTime(Context context) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putBoolean("prefs_has_country_selected", true);
	editor.commit();
    }

    public static boolean getCountrySelectedFirstTime(Context ctx) {
	return getSharedPreferences(ctx).getBoolean("prefs_has_country_selected", false);
    }

    /**
     * Set Song.
     * 
     * @param ctx
     * @param idx
     */
    public static void setSelectedSong(Context ctx, int idx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putInt("SCHLAFUHR_SONG", idx);
	editor.commit();
    }

    /**
     * Get Song.
     * 
     * @param ctx
     */
    public static int getSelectedSong(Context ctx) {
	// When nothing is stored, the song_01 view id is the default, so stored values are view ids.
	return getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG", R.id.song_01);
    }

    /**
     * Set Sound Value
     * 
     * @param ctx
     * @param idx
     * @param value
     */
    public static void setVolumeSong(Context ctx, int idx, int value) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	// An idx outside the five volume views writes nothing, though commit still runs.
	switch (idx) {
	case R.id.song_01_volume:
	    editor.putInt("SCHLAFUHR_SONG_VOLUME_1", value);
	    break;
	case R.id.song_02_volume:
	    editor.putInt("SCHLAFUHR_SONG_VOLUME_2", value);
	    break;
	case R.id.song_03_volume:
	    editor.putInt("SCHLAFUHR_SONG_VOLUME_3", value);
	    break;
	case R.id.song_04_volume:
	    editor.putInt("SCHLAFUHR_SONG_VOLUME_4", value);
	    break;
	case R.id.song_05_volume:
	    editor.putInt("SCHLAFUHR_SONG_VOLUME_5", value);
	    break;
	}
	editor.commit();
    }

    /**
     * Get Song:Volume.
     * 
     * @param ctx
     * @param idx
     */
    public static int getVolumeSong(Context ctx, int idx) {
	// 50 is both the unknown-id result and the default for any unset volume.
	int value = 50;
	switch (idx) {
	case R.id.song_01_volume:
	    value = getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG_VOLUME_1", 50);
	    break;
	case R.id.song_02_volume:
	    value = getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG_VOLUME_2", 50);
	    break;
	case R.id.song_03_volume:
	    value = getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG_VOLUME_3", 50);
	    break;
	case R.id.song_04_volume:
	    value = getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG_VOLUME_4", 50);
	    break;
	case R.id.song_05_volume:
	    value = getSharedPreferences(ctx).getInt("SCHLAFUHR_SONG_VOLUME_5", 50);
	    break;
	}

	return value;
    }

    /**
     * Set Motiv
     * 
     * @param ctx
     * @param idx
     */
    public static void setSelectedMotive(Context ctx, int idx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putInt("SCHLAFUHR_MOTIVE", idx);
	editor.commit();
    }

    /**
     * Get Motive
     * 
     * @param ctx
     */
    public static int getSelectedMotive(Context ctx) {
	// Stored values are view ids; clock_1 is the default.
	return getSharedPreferences(ctx).getInt("SCHLAFUHR_MOTIVE", R.id.schlafuhr_clock_1);
    }

    /**
     * Set the autostart state
     * 
     * @param ctx
     * @param idx
     */
    public static void setAutostart(Context ctx, int idx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putInt("SCHLAFUHR_AUTOSTART", idx);
	editor.commit();
    }

    /**
     * Get the autostart state
     * 
     * @param ctx
     */
    public static int getAutostart(Context ctx) {
	// Default is the aus_btn id; the stored int is a view id, not a count.
	return getSharedPreferences(ctx).getInt("SCHLAFUHR_AUTOSTART", R.id.aus_btn);
    }

    /**
     * Set the autostart type
     * 
     * @param ctx
     * @param idx
     */
    public static void setAutostartType(Context ctx, int idx) {
	SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
	editor.putInt("SCHLAFUHR_AUTOSTART_TYPE", idx);
	editor.commit();
    }

    /**
     * Get the autostart type
     * 
     * @param ctx
     */
    public static int getAutostartType(Context ctx) {
	// Default is the button_play_song_1 id.
	return getSharedPreferences(ctx).getInt("SCHLAFUHR_AUTOSTART_TYPE", R.id.button_play_song_1);
    }

    /**
     * Method to set the notification settings.
     * 
     * @param context
     * @param status
     */
    public static void setNotificationSettings(Context context, boolean status) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putBoolean("notificationEnabled", status);
	// apply writes asynchronously, unlike the commit used by most setters here.
	editor.apply();
    }

    /**
     * Method to get the notification settings from shared preferences.
     * 
     * @param ctx
     */
    public static boolean getNotificationSettings(Context ctx) {
	return getSharedPreferences(ctx).getBoolean("notificationEnabled", false);
    }

    /**
     * Method to set whether the application is registered for notification or not.
     * 
     * @param context
     * @param status
     */
    public static void setIsApplicationRegisteredForNotification(Context context, boolean status) {
	SharedPreferences.Editor editor = getSharedPreferences(context).edit();
	editor.putBoolean("applicationRegistered", status);
	editor.apply();
    }

    /**
     * Method to check whether the application is registered for notification or not.
     * 
     * @param context
     */
    public static boolean isApplicationRegisteredForNotification(Context context) {
	return getSharedPreferences(context).getBoolean("applicationRegistered", false);
    }

    /**
     * Method to check if the phone is in Airplane mode or not.
     * 
     * @return true if in Airplane Mode else false
     */
    public static boolean isAirplaneModeOn(Context ctx) {
	boolean isAirplaneModeOn = false;
	// Below API 17 the setting is read from Settings.System; the Global constant is used only as
	// the key name.
	if (Build.VERSION.SDK_INT < 17) {
	    isAirplaneModeOn = Settings.System.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	} else {
	    isAirplaneModeOn = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
	return isAirplaneModeOn;
    }

    public static String getNewsImagePath(Context context, String fileName) {
	ContextWrapper cw = new ContextWrapper(context);
	// Files dir is app-private internal storage; the ContextWrapper above is not used.
	File directory = context.getFilesDir();
	directory = new File(directory, "imageDir");
	if (!directory.exists()) {
	    // The mkdir result is not checked, so the returned path may point into a missing
	    // directory.
	    directory.mkdir();
	}
	directory = new File(directory, fileName);
	String path = directory.getAbsolutePath();
	return path;
    }

    /**
     * Returns true if the object is an instance of the given class.
     * 
     * @param aClass
     * @param object
     */
    public static boolean isInstanceOf(Class<?> aClass, Object object) {
	return aClass.isInstance(object);
    }

    /******************************************************************************************
     * Google Analytics
     ******************************************************************************************/
    /**
     * Method to send Analytics for Screen Views
     * 
     * @param trackingData
     */
    public static void sendAnalyticsScreenView(AnalyticsScreenViewTrackingData trackingData) {
	// From Honeycomb on, the pool executor is used so hits run in parallel rather than queueing
	// serially.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    new SendScreenView().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackingData);
	} else {
	    new SendScreenView().execute(trackingData);
	}
    }

    public static void sendAnalyticsUserTiming(AnalyticsUserTimingTrackingData trackingData) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    new SendUserTiming().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackingData);
	} else {
	    new SendUserTiming().execute(trackingData);
	}
    }

    public static void sendAnalyticsEvent(AnalyticsEventsTrackingData analyticsEventsTrackingData) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    new SendEvent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, analyticsEventsTrackingData);
	} else {
	    new SendEvent().execute(analyticsEventsTrackingData);
	}
    }

    public static class SendScreenView extends AsyncTask<AnalyticsScreenViewTrackingData, Void, AnalyticsScreenViewTrackingData> {
	public static final String ANALYTICS = "ApplicationAnalytics";

	@Override
	protected AnalyticsScreenViewTrackingData doInBackground(AnalyticsScreenViewTrackingData... aScreenVewData) {
	    // Only the first argument is sent; any extra ones are ignored.
	    AnalyticsScreenViewTrackingData analyticsScreenViewTrackingData = aScreenVewData[0];
	    // Any failure, including a null tracker or null data, is caught so the hit is dropped
	    // rather than crashing.
	    try {
		Tracker t = MellavelApplication.getInstance().getTracker(MellavelApplication.TrackerName.APP_TRACKER);
		t.setScreenName(analyticsScreenViewTrackingData.getScreenName());
		t.send(new HitBuilders.ScreenViewBuilder().build());

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return aScreenVewData[0];
	}

	@Override
	protected void onPostExecute(AnalyticsScreenViewTrackingData entry) {

	    super.onPostExecute(entry);
	    // Runs on the main thread and throws if the data passed in was null.
	    Log.d(ANALYTICS, "ScreenName-->" + entry.getScreenName());
	}

    }

    public static class SendUserTiming extends AsyncTask<AnalyticsUserTimingTrackingData, Void, AnalyticsUserTimingTrackingData> {
	public static final String ANALYTICS = "ApplicationAnalytics";

	@Override
	protected AnalyticsUserTimingTrackingData doInBackground(AnalyticsUserTimingTrackingData... aUserTimingData) {
	    // Only the first data item is sent.
	    AnalyticsUserTimingTrackingData analyticsUserTimingTrackingData = aUserTimingData[0];
	    try {
		Tracker t = MellavelApplication.getInstance().getTracker(MellavelApplication.TrackerName.APP_TRACKER);
		// The name goes to the timing variable and the label to the label field.
		t.send(new HitBuilders.TimingBuilder().setCategory(analyticsUserTimingTrackingData.getCategory()).setValue(analyticsUserTimingTrackingData.getTiming())
				.setVariable(analyticsUserTimingTrackingData.getName()).setLabel(analyticsUserTimingTrackingData.getLabel()).build());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return aUserTimingData[0];
	}

	@Override
	protected void onPostExecute(AnalyticsUserTimingTrackingData entry) {

	    super.onPostExecute(entry);
	    Log.d(ANALYTICS, "Category-->" + entry.getCategory() + "  Timing-->" + entry.getTiming() + "  Action-->" + entry.getName() + "  UniqueName-->" + entry.getLabel());
	}

    }

    public static class SendEvent extends AsyncTask<AnalyticsEventsTrackingData, Void, AnalyticsEventsTrackingData> {
	public static final String ANALYTICS = "ApplicationAnalytics";

	@Override
	protected AnalyticsEventsTrackingData doInBackground(AnalyticsEventsTrackingData... mEventsData) {

	    try {
		Tracker t = MellavelApplication.getInstance().getTracker(MellavelApplication.TrackerName.APP_TRACKER);
		// The unique name is sent as the event label.
		t.send(new HitBuilders.EventBuilder().setCategory(mEventsData[0].getCategory()).setAction(mEventsData[0].getAction()).setLabel(mEventsData[0].getUniqueName()).build());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    return mEventsData[0];
	}

	@Override
	protected void onPostExecute(AnalyticsEventsTrackingData entry) {

	    super.onPostExecute(entry);
	    Log.d(ANALYTICS, "Category-->" + entry.getCategory() + "  Action-->" + entry.getAction() + "  UniqueName-->" + entry.getUniqueName());
	}

    }

    public static void setLink(View view, String category, boolean isErnahrung) {
	try {

	    TextView textview = (TextView) view.findViewById(R.id.linkTextView);
	    textview.setText("Entdecken Sie jetzt weitere Artikel zum Thema " + category + " auf www.babyportal.example.");
	    // The dots are unescaped regex wildcards, so they also match any character.
	    Pattern externalPattern = Pattern.compile("www.babyportal.example");
	    // The matched text is dropped so that only the scheme link is used as URL.
	    Linkify.TransformFilter externalLinkFilter = new Linkify.TransformFilter() {
		public final String transformUrl(final Matcher match, String url) {
		    return "";
		}
	    };
	    // Nutrition uses a fixed path; other categories use their lowercased name as the URL
	    // suffix.
	    String link = isErnahrung ? "http://go2.linkservice.example/ernaehrung" : "http://go2.linkservice.example/" + category.toLowerCase();
	    // The scheme is the whole link, and the filter adds no text to it.
	    Linkify.addLinks(textview, externalPattern, link, null, externalLinkFilter);

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
