package de.mellavel.app.helfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gcm.GCMIntentService;
import de.mellavel.app.gui.MainView;

/** Steps the helper tests share: the More menu, background work, the app's GCM service. */
final class Helfer {

    private Helfer() {
    }

    /** Touches the More tab and picks the menu item at pos, as a user does. */
    static void more(MainView main, int pos) {
        // Child 2 is the More tab. A single ACTION_DOWN at (0,0) stands in for a user's touch.
        main.getTabWidget().getChildTabViewAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppTest.idle();
        // The latest popup is the menu the touch just opened.
        PopupWindow menu = shadowOf(AppTest.app()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(R.id.tracks)).getChildAt(pos).performClick();
        AppTest.idle();
    }

    /** Every network of the context's connectivity service disconnected. */
    static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile are set to disconnected; other network types keep their shadow
        // state.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Waits (at most 10 s) for work of background threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) {
        // 500 rounds of 20 ms sleep give the 10 s limit.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            AppTest.idle();
        }
    }

    /** The next start of the app's GCM service (other services started meanwhile are passed over), or null. */
    static Intent nextGcmService() {
        Intent started;
        do {
            started = shadowOf(AppTest.app()).getNextStartedService();
        } while (started != null && !GCMIntentService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Runs the GCM service the app's receiver started, until it has handled its intent and stopped. */
    static void runGcmService() {
        Intent started = nextGcmService();
        assertNotNull(started);
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, started).create();
        // Flags 0 and start id 1, as for the first start of the service.
        service.startCommand(0, 1);
        // The service handles its intent off the main thread and stops itself afterwards, so this
        // waits for that stop rather than returning at once.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
