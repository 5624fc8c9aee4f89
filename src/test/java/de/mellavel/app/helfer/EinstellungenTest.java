/*
 * Tests the settings screen reached from the More menu. Before each test a stub server is started,
 * the device gets an ANDROID_ID, the main screen opens and the menu item is picked, so every test
 * begins on EinstellFragment. The country test goes through the picker and back, and the
 * mobile-data test toggles a box against the stored nag flag. Two tests drive the notification box
 * through GCM registration, the app's GCM service and the stub's register and unregister
 * endpoints, checking the request log and the stub's device map. Background threads are waited for
 * with Helfer.await, and main-looper work is run with AppTest.idle.
 */
package de.mellavel.app.helfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.EinstellFragment;
import de.mellavel.app.gui.LanderauswahlFragment;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.host.StubServer;

/** More → Einstellungen. */
@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {

    /**
     * The endpoints as the stub records them; each recorded request's url is compared with these.
     */
    private static final String REGISTER = "http://notification-server.example/registerdevice/registerdevice";
    private static final String UNREGISTER = "http://notification-server.example/registerdevice/unregisterdevice";

    private MainView main;
    private Application app;

    /**
     * Runs before every test, so each test finds EinstellFragment shown in the current tab.
     */
    @Before
    public void openSettings() throws Exception {
        StubServer.start();
        app = AppTest.app();
        // Every device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        main = AppTest.startMain();
        // Index 3 of the More popup's item list; Helfer.more first touches tab child 2 to open
        // that popup.
        Helfer.more(main, 3);
        assertTrue(AppTest.fragment(main) instanceof EinstellFragment);
    }

    /**
     * Looks the box up in the fragment shown at call time, so after navigation it finds the view
     * now on screen.
     */
    private CheckBox box(int id) {
        return (CheckBox) AppTest.fragment(main).getView().findViewById(id);
    }

    @Test
    public void countryIsChangedThroughTheCountryPicker() {
        Button land = (Button) AppTest.fragment(main).getView().findViewById(R.id.land_button);
        assertEquals("Land: Deutschland", land.getText().toString());
        // The click opens the picker; idle runs the queued fragment transaction so the next check
        // sees it.
        land.performClick();
        AppTest.idle();
        assertTrue(AppTest.fragment(main) instanceof LanderauswahlFragment);
        AppTest.fragment(main).getView().findViewById(R.id.osterreich_button).performClick();
        AppTest.idle();
        // The choice is stored before the screen returns, so the stored country and the label read
        // below agree.
        assertEquals("Österreich", AppUtils.getCountry(app));
        assertTrue(AppTest.fragment(main) instanceof EinstellFragment);
        // Looked up again in the fragment shown now instead of reusing the earlier reference.
        land = (Button) AppTest.fragment(main).getView().findViewById(R.id.land_button);
        assertEquals("Land: Österreich", land.getText().toString());
    }

    @Test
    public void mobileDataBoxIsTheInverseOfTheNag() {
        // The box starts unchecked while the nag is still due: checking turns the nag off,
        // unchecking turns it on again.
        CheckBox box = box(R.id.checkbox);
        assertFalse(box.isChecked());
        box.performClick();
        assertFalse(AppUtils.isInternetNagToBeShown(app));
        box.performClick();
        assertTrue(AppUtils.isInternetNagToBeShown(app));
    }

    /** Not registered anywhere: the box registers with GCM, whose service reports the id to the server; unchecking unregisters. */
    @Test
    public void notificationBoxRegistersAndUnregisters() {
        CheckBox box = box(R.id.notification_checkbox);
        assertFalse(box.isChecked());
        box.performClick();
        // Idle lets the registration intent reach the app's receiver; runGcmService then runs the
        // service it started, which reports the id to the stub.
        AppTest.idle();
        Helfer.runGcmService();
        String regId = GCMRegistrar.getRegistrationId(app);
        assertFalse(regId.isEmpty());
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        List<StubServer.Request> requests = StubServer.requests();
        // Exactly one request: a POST to the register endpoint whose body begins with the regId.
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0).method);
        assertEquals(REGISTER, requests.get(0).url);
        assertTrue(requests.get(0).body.startsWith("regId=" + regId));
        // The stub keeps an entry per regId; a non-empty entry shows the device was stored.
        assertFalse(StubServer.devices().get(regId).isEmpty());

        box.performClick();
        // Unregistering runs off the main thread, so await polls the flag while idling the looper,
        // for at most 500 rounds of 20 ms.
        Helfer.await(() -> !GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(UNREGISTER, StubServer.requests().get(1).url);
        assertTrue(StubServer.requests().get(1).body.startsWith("regId=" + regId));
        assertFalse(StubServer.devices().containsKey(regId));
    }

    /** The box's other branches: registered on GCM only → the server alone; a server error keeps the flag; offline → reverts. */
    @Test
    public void notificationBoxBranches() throws Exception {
        // Registers with GCM directly and then clears the server flag, giving the state
        // "registered on GCM only".
        GCMRegistrar.register(app, "sender");
        AppTest.idle();
        Helfer.runGcmService();
        GCMRegistrar.setRegisteredOnServer(app, false);
        // Started again so the log holds only what the box's clicks send; the check for exactly
        // one request below relies on this.
        StubServer.start();
        CheckBox box = box(R.id.notification_checkbox);

        box.performClick();
        Helfer.await(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(1, StubServer.requests().size());
        assertEquals(REGISTER, StubServer.requests().get(0).url);
        // With a GCM id present, the box goes straight to the server and starts no GCM service.
        assertNull(Helfer.nextGcmService());

        // The stub answers the unregister URL with status 500 and an empty body.
        StubServer.answer(UNREGISTER, 500, "");
        box.performClick();
        // Waits for the second request rather than the flag, since on failure the flag stays set;
        // idle then runs what the task posts back.
        Helfer.await(() -> StubServer.requests().size() == 2);
        AppTest.idle();
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        // Offline on the tab activity's connectivity service: the click reverts the box, shows the
        // internet dialog and sends nothing, so the count stays 2.
        Helfer.offline(AppTest.tab(main));
        boolean before = box.isChecked();
        box.performClick();
        AppTest.idle();
        assertEquals(before, box.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.internetText));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, StubServer.requests().size());
    }
}
