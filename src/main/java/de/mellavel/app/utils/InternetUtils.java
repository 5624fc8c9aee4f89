package de.mellavel.app.utils;

import android.content.Context;

import de.cyletra.diaperfinder.ConnectionChecker;
import de.mellavel.app.R;
import de.mellavel.app.gcm.GCMUtility;

/**
 * Network helpers shared by all screens; they point at the checks that already exist in the app.
 */
public class InternetUtils {

	/**
	 * True when any network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		return GCMUtility.isConnectingToInternet(context);
	}

	/**
	 * True when the connection goes over mobile data; wifi counts first, so a device connected to
	 * both is not on mobile data.
	 */
	public static boolean isMobileNetwork(Context context) {
		// A new checker is made per call; nothing is kept between calls.
		return new ConnectionChecker().getConnectionState(context) == ConnectionChecker.ConnectionState.MOBILE;
	}

	/**
	 * True until the user has chosen never to be asked about mobile data again.
	 */
	public static boolean shouldDisplayInternetNag(Context context) {
		return AppUtils.isInternetNagToBeShown(context);
	}

	/**
	 * Tells the user that there is no internet connection; the dialog's button closes it.
	 */
	public static void noInternetAvailable(Context context) {
		// No listener is set, so any yes, nope or never button in the layout only closes it.
		MellavelDialog dialog = new MellavelDialog(context, R.layout.internet_dialog);
		dialog.show();
	}
}
