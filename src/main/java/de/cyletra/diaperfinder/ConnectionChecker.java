/*
 * Reports whether the device is connected through Wi-Fi, through mobile data or not at all, by
 * asking the platform ConnectivityManager about each network type in turn.
 */
package de.cyletra.diaperfinder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class checks the connection according to technology.
 */
public final class ConnectionChecker {

    public enum ConnectionState {
        NONE, MOBILE, WIFI
    }

    public final ConnectionState getConnectionState(final Context context) {
        ConnectionState retval = ConnectionState.NONE;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so it wins when both networks are connected; a null info, as for
        // a type the device lacks, counts as not connected.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            retval = ConnectionState.WIFI;
        } else {
            info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                retval = ConnectionState.MOBILE;
            }
        }
        return retval;
    }

}
