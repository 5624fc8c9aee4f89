package de.cyletra.diaperfinder;

import android.content.Context;
import android.content.SharedPreferences;

import de.cyletra.diaperfinder.gui.IDiaperFinderFragment;

import java.text.DecimalFormat;

public final class Utils {
	
	/**
	 * Upper limit on the number of news entries shown.
	 */
	public static final int NO_OF_NEWS_TO_DISPLAY = 5;

	/**
	 * Mobile Download Decision Enum.
	 */
	public enum MobileDownloadDecision {
		ON, OFF;
	}

	/**
	 * Starts as ON. It is set to OFF by any string other than exactly "ON", including null.
	 */
	public static MobileDownloadDecision mobileDownloadDecision = 	MobileDownloadDecision.ON;

	/**
	 * Country Code.
	 */
	public static String countryCode = "DE";

	/** The parent activity. */
	public static IDiaperFinderFragment parentActivity = null;

	/**
	 * Whether or not to show the Splash Screen.
	 */
	public static boolean showSplashScreen = true;

	/**
	 * Whether an Error occured during download of data.
	 */
	public static boolean downloadErrorOccured = false;

	/** Format with one fraction digit. */
	private static final DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Returns the one fraction.
	 *
	 * @param data            the data
	 * @return the one fraction
	 */
	public static final String getOneFraction(final double data) {
		return df.format(data);
	}

	/**
	 * Round the value to the nearest half.
	 * 
	 * @param value the value
	 * @return the result
	 */
	public static final double round(final double value) {
		// The cast truncates toward zero, so for negative values the fractional part is negative
		// and the value is returned as its truncated integer. For example, 2.3 gives 2.5 and 2.2
		// gives 2.0.
		double deciPart = (value - (int) value);
		if (deciPart <= 0.25) {
			return (int) value;
		}
		else if (deciPart > 0.25 && deciPart < 0.75) {
			return (int) value + 0.5;
		}
		else {
			return (int) value + 1;
		}
	}

	public static final void setMobileDownloadDecision(final String mobileDownloadDecisionString) {
		if (mobileDownloadDecisionString != null && mobileDownloadDecisionString.equals("ON")) {
			mobileDownloadDecision = MobileDownloadDecision.ON;
		}
		else {
			mobileDownloadDecision = MobileDownloadDecision.OFF;
		}
	}

	/**
	 * Gets the shared preferences.
	 * 
	 * @param ctx the context
	 * @return the shared preferences
	 */
	public static final SharedPreferences getSharedPreferences(final Context ctx) {
		// This name matches the file used for default app preferences, so both share one store.
		return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static String getApplicationLanguage(final Context ctx) {
		// Returns an empty string when no language has been stored.
		return getSharedPreferences(ctx).getString("language", "");
	}
}
