package de.cyletra.diaperfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;

/** Test support of the finder's tests: the network, and the way from home to the product page and the finder. */
final class FinderApp {

    /**
     * Not a ConnectivityManager.TYPE_* value, so info() connects neither radio for it.
     */
    static final int OFFLINE = -1;

    private FinderApp() {
    }

    /** Connects Wi-Fi or mobile data (ConnectivityManager.TYPE_*), or nothing (OFFLINE). */
    static void network(int type) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) AppTest.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both radios are set on every call, so a connection set by an earlier call does not stay
        // on.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, type));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, type));
        // A null active network is what ConnectivityManager reports when there is no connection.
        cm.setActiveNetworkInfo(type == OFFLINE ? null : info(type, type));
    }

    private static NetworkInfo info(int type, int connected) {
        // Only the radio whose type equals the requested one is connected.
        boolean on = type == connected;
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Home → product page, on the given network. */
    static BaseActivityInTab product(int network) {
        network(network);
        BaseActivityInTab tab = AppTest.tab(AppTest.startMain());
        click(tab.findViewById(R.id.showProduct));
        return tab;
    }

    /** Home → product page → diaper finder, offline (no stage video is fetched). */
    static BaseActivityInTab finder() {
        BaseActivityInTab tab = product(OFFLINE);
        click(tab.findViewById(R.id.windel_finder));
        return tab;
    }

    static void back(Activity tab) {
        tab.onBackPressed();
        idle();
    }

    /** The activity the app started last (null when none). */
    static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one.
        return shadowOf(AppTest.app()).getNextStartedActivity();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper for a second (screen transitions take 300 ms). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view under root showing this text. */
    static View text(View root, String text) {
        // Depth-first search that returns the first match in child order, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
