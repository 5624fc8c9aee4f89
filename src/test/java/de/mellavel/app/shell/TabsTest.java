/*
 * Robolectric tests of the MainView tabs and the dialogs shown at start: tabs are driven by a raw
 * ACTION_DOWN through touch, and dialogs are inspected through ShadowDialog.getLatestDialog.
 * StubServer is started before each test. The helper shown both checks and dismisses the newest
 * dialog, so in a test with several starts each check sees only the dialog of the start just made.
 */
package de.mellavel.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.EinstellFragment;
import de.mellavel.app.gui.FaqFragment;
import de.mellavel.app.gui.HaftungFragment;
import de.mellavel.app.gui.ImpressumFragment;
import de.mellavel.app.gui.KurzportraitFragment;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.WelcomeFragment;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.FeedbackDialog;
import de.mellavel.app.utils.NotificationPermissionDialog;
import de.mellavel.host.StubServer;

/** The tabs of MainView: Registrieren, the More menu, and the start dialogs for feedback and notifications. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void registrierenAsksBeforeOpeningTheShopAndTellsWhenOffline() {
        MainView main = AppTest.startMain();
        // Touching tab 1 does not switch tabs; it shows a confirm dialog with its never button
        // hidden.
        touch(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(AppTest.app().getString(R.string.registrieren_internet_text), text(dialog, R.id.internetText));
        assertEquals(AppTest.app().getString(R.string.registrieren_dialog_ok), text(dialog, R.id.yes));
        assertEquals(View.GONE, dialog.findViewById(R.id.never).getVisibility());
        // Yes closes the dialog and starts a view intent for the shop registration, while the
        // current tab stays 0.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(AppTest.app()).getNextStartedActivity().getDataString().startsWith("https://www.diapershop.example/registrierung?"));
        assertEquals(0, main.getTabHost().getCurrentTab());

        touch(main, 1);
        // Nope starts no activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.nope).performClick();
        assertNull(shadowOf(AppTest.app()).getNextStartedActivity());

        // Offline, the same tab shows the dialog with the no-internet warning instead, and still
        // no tab switch.
        shadowOf((ConnectivityManager) AppTest.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        touch(main, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppTest.app().getString(R.string.noInternetWarning), text(dialog, R.id.internetText));
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void moreMenuOpensEachPageAndBackShowsHome() {
        MainView main = AppTest.startMain();
        Class<?>[] pages = {KurzportraitFragment.class, ImpressumFragment.class, HaftungFragment.class, EinstellFragment.class,
                FeedbackDialog.class, FaqFragment.class};
        String[] items = AppTest.app().getResources().getStringArray(R.array.more_menu_items);
        // Each round reopens the More menu from tab 2 and clicks item i, whose label must equal
        // entry i of more_menu_items, so pages and menu entries share their order.
        for (int i = 0; i < pages.length; i++) {
            touch(main, 2);
            PopupWindow menu = shadowOf(AppTest.app()).getLatestPopupWindow();
            ViewGroup tracks = menu.getContentView().findViewById(R.id.tracks);
            assertEquals(items.length, tracks.getChildCount());
            assertEquals(items[i], ((TextView) tracks.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            tracks.getChildAt(i).performClick();
            AppTest.idle();
            assertFalse(menu.isShowing());
            // Item 4 opens the feedback dialog instead of a page, so it is dismissed and the tab
            // checks are skipped.
            if (i == 4) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
                ShadowDialog.getLatestDialog().dismiss();
                continue;
            }
            assertEquals(2, main.getTabHost().getCurrentTab());
            assertEquals(pages[i], AppTest.fragment(main).getClass());
            // While a More page is shown, tab 2's label uses the pamper_green colour.
            assertEquals(AppTest.app().getColor(R.color.pamper_green),
                    ((TextView) main.getTabWidget().getChildTabViewAt(2).findViewById(R.id.moreTabView)).getCurrentTextColor());
        }
        // The loop ends on the FAQ page, whose WebView loads the bundled faq.html asset.
        assertEquals("file:///android_asset/html/faq/faq.html",
                shadowOf((WebView) AppTest.fragment(main).getView().findViewById(R.id.faqWebView)).getLastLoadedUrl());
        // One back press from a More page returns to Home.
        AppTest.tab(main).onBackPressed();
        AppTest.idle();
        assertTrue(AppTest.fragment(main) instanceof WelcomeFragment);
    }

    @Test
    public void feedbackAsksOnTheFifthStartOnly() {
        // Counters 4, 5 and 6 are set before each start; only 5 shows the feedback dialog.
        int[] counters = {4, 5, 6};
        for (int counter : counters) {
            AppUtils.setStartCounter(AppTest.app(), counter);
            AppTest.startMain();
            assertEquals(counter == 5, shown(FeedbackDialog.class));
        }
        // After disableFeedback, a counter of 5 no longer shows it.
        AppUtils.disableFeedback(AppTest.app());
        AppUtils.setStartCounter(AppTest.app(), 5);
        AppTest.startMain();
        assertFalse(shown(FeedbackDialog.class));
    }

    @Test
    public void notificationsAreOfferedOnlyWithPhoneStateUntilAllowed() {
        AppTest.startMain();
        // Without READ_PHONE_STATE the notification dialog is not offered; once granted it is, and
        // after yes stores the setting the next start skips it.
        assertFalse(shown(NotificationPermissionDialog.class));
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppTest.startMain();
        assertTrue(shown(NotificationPermissionDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppTest.idle();
        assertTrue(AppUtils.getNotificationSettings(AppTest.app()));
        AppTest.startMain();
        assertFalse(shown(NotificationPermissionDialog.class));
    }

    static void touch(MainView main, int tab) {
        // Only an ACTION_DOWN at 0,0 is sent to the tab view, which the asserts show is enough for
        // MainView to react.
        main.getTabWidget().getChildTabViewAt(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppTest.idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether the newest dialog is of this kind and showing; it is closed after the look. */
    static boolean shown(Class<?> kind) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null dialog fails isInstance, so the result is false when no dialog was made;
        // dismissing keeps one start's dialog from being seen by the next check.
        boolean shown = kind.isInstance(dialog) && dialog.isShowing();
        if (dialog != null) {
            dialog.dismiss();
        }
        return shown;
    }
}
