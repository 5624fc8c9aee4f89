/*
 * Tests push handling end to end. The first test sends the GCM receive broadcast the app's
 * receiver listens for, runs the started GCM service and checks the posted notification. It then
 * starts MainView with the notification's saved tap intent, checks the page and the browser start
 * for the URL, and makes sure a recreate does not repeat them. The second test feeds page_slug
 * extras through onCreate and newIntent and checks the current tab's fragment for each slug. It
 * also checks that a slug already shown adds no back stack entry and that an unknown slug opens
 * neither a page nor the URL.
 */
package de.mellavel.app.helfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.GeschichtenFragment;
import de.mellavel.app.gui.KinderliederFragment;
import de.mellavel.app.gui.KleineHelferFragment;
import de.mellavel.app.gui.KlingtFragment;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.MyBabyFragment;
import de.mellavel.app.gui.ProductFragment;
import de.mellavel.app.gui.SchlafuhrFragment;
import de.mellavel.app.gui.SpielAndSpabFragment;
import de.mellavel.app.gui.WelcomeFragment;

/** Push messages: GCM message → notification → MainView opens the page and the URL. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageIsNotifiedAndItsTapOpensPageAndUrl() {
        Application app = AppTest.app();
        // Category and package aim the broadcast at this app; the bracketed prefix of the message
        // is absent from the notification text checked below.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("notification_message", "[$$Neu$$]Neue Tipps für unterwegs")
                .putExtra("page_slug", "kleiner-helfer").putExtra("page_url", "http://www.mellavel.example/tipps"));
        AppTest.idle();
        Helfer.runGcmService();

        // Exactly one notification must be posted for one message.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Neue Tipps für unterwegs", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.mellavel_icon, n.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL makes a tap dismiss the notification.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // getSavedIntent yields the intent inside the PendingIntent; starting MainView with it
        // replays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), tap.getComponent().getClassName());
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class, tap).setup();
        MainView main = controller.get();
        AppTest.idle();
        assertTrue(AppTest.fragment(main) instanceof KleineHelferFragment);
        // The page_url extra goes to the browser as an ACTION_VIEW start on the application.
        Intent browser = shadowOf(AppTest.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.mellavel.example/tipps", browser.getDataString());

        // made again, e.g. after rotation, the activity does not handle the same notification twice
        controller.recreate();
        // After recreate nothing new is started, so the same notification's URL is not opened
        // twice.
        AppTest.idle();
        assertNull(shadowOf(AppTest.app()).getNextStartedActivity());
    }

    /** Each slug (hyphens for underscores) loads its page into the current tab unless it shows already; an unknown slug ends the handling. */
    @Test
    public void slugsLoadTheirPages() {
        // a notification may also start the app, before the tab's views are attached
        ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class,
                new Intent().putExtra("page_slug", "schlafuhr")).setup();
        // Idle runs the transaction the start-up intent queued before the tab's fragment is read.
        AppTest.idle();
        MainView main = controller.get();
        assertTrue(AppTest.fragment(main) instanceof SchlafuhrFragment);
        Object[][] pages = {{"mein-baby", MyBabyFragment.class}, {"spiel-spa", SpielAndSpabFragment.class},
                {"schlafuhr", SchlafuhrFragment.class}, {"kinderlieder", KinderliederFragment.class},
                {"geschichten", GeschichtenFragment.class}, {"so-klingt-die-welt", KlingtFragment.class},
                {"kleiner_helfer", KleineHelferFragment.class}, {"produkte", ProductFragment.class},
                {"willkommen", WelcomeFragment.class}};
        // Each newIntent replaces the current tab's fragment; rounds run in table order, ending on
        // "willkommen".
        for (Object[] page : pages) {
            controller.newIntent(new Intent().putExtra("page_slug", (String) page[0]));
            AppTest.idle();
            assertEquals(page[1], AppTest.fragment(main).getClass());
        }

        // "willkommen" is the page shown now; repeating it must keep both the fragment instance
        // and the back stack size.
        int stack = AppTest.tab(main).getSupportFragmentManager().getBackStackEntryCount();
        Fragment shown = AppTest.fragment(main);
        controller.newIntent(new Intent().putExtra("page_slug", "willkommen"));
        AppTest.idle();
        assertSame(shown, AppTest.fragment(main));
        assertEquals(stack, AppTest.tab(main).getSupportFragmentManager().getBackStackEntryCount());

        // Drains the started-activity queue so the final null check sees only what the impressum
        // intent starts.
        while (shadowOf(AppTest.app()).getNextStartedActivity() != null) {
            // pages may have asked for permissions
        }
        // "impressum" is not in the table: the page stays and the URL is not opened, though
        // page_url is set.
        controller.newIntent(new Intent().putExtra("page_slug", "impressum").putExtra("page_url", "http://www.mellavel.example/"));
        AppTest.idle();
        assertSame(shown, AppTest.fragment(main));
        assertNull(shadowOf(AppTest.app()).getNextStartedActivity());
    }
}
