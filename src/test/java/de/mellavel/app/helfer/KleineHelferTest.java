/*
 * Tests Home → Kleine Helfer: the help dialogs of its four tools, the Unterwegs button's two
 * outcomes, the article buttons of two topic screens, and the emergency-number list. open starts a
 * new main screen and clicks through to the wanted tool. click runs the looper after every click
 * so fragment transactions have happened before the next lookup. articles checks each button
 * against its string resource, the loaded page and its asset, then goes back, so each loop round
 * starts from the topic screen.
 */
package de.mellavel.app.helfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.ErsteHilfeFragment;
import de.mellavel.app.gui.KleineHelferFragment;
import de.mellavel.app.gui.KleineHelferWebView;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.NotrufnummernFragment;
import de.mellavel.app.gui.TippsFragment;
import de.mellavel.app.gui.UnterwegsFragment;

/** Home → Kleine Helfer and its four tools, with the help dialogs. */
@RunWith(RobolectricTestRunner.class)
public class KleineHelferTest {

    private MainView main;

    /** Home → helpers, then the given button of the Kleine Helfer screen. */
    private BaseActivityInTab open(int button) {
        // Each call builds a new MainView; the field is set here so click and the assertions use
        // it.
        main = AppTest.startMain();
        click(R.id.helpers);
        assertTrue(AppTest.fragment(main) instanceof KleineHelferFragment);
        // 0 means stay on the Kleine Helfer screen; Android resource ids are never 0, so it cannot
        // clash with a button.
        if (button != 0) {
            click(button);
        }
        return AppTest.tab(main);
    }

    /**
     * Finds the id in the fragment shown at call time and runs queued work, so the resulting
     * screen or dialog exists afterwards.
     */
    private void click(int id) {
        AppTest.fragment(main).getView().findViewById(id).performClick();
        AppTest.idle();
    }

    @Test
    public void helpButtonsShowTheirDialog() {
        open(0);
        // Each row holds a help button, the dialog title string and the dialog message string, one
        // row per tool.
        int[][] help = {{R.id.unterwegs_help_btn, R.string.unterwegs_title, R.string.unterwegs_help_text},
                {R.id.tipps_help_btn, R.string.tipps_and_tricks_help_dialog_title, R.string.tipps_and_tricks_help_text},
                {R.id.erste_hilfe_help_btn, R.string.erste_hilfe_help_dialog_title, R.string.erste_hilfe_help_text},
                {R.id.notrufnummern_help_btn, R.string.notrufnummern_help_dialog_title, R.string.notrufnummern_help_text}};
        for (int[] h : help) {
            click(h[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog shadow = shadowOf(dialog);
            assertEquals(main.getString(h[1]), shadow.getTitle().toString());
            assertEquals(main.getString(h[2]), shadow.getMessage().toString());
            // Not cancelable, so the dialog closes only through its positive button, which is
            // checked next.
            assertFalse(shadow.isCancelable());
            Button close = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(main.getString(R.string.cancel_dialog), close.getText().toString());
            close.performClick();
            AppTest.idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void unterwegsOpensBabyplacesOrItsStorePage() {
        BaseActivityInTab tab = open(R.id.unterwegs_btn);
        assertTrue(AppTest.fragment(main) instanceof UnterwegsFragment);
        click(R.id.babyplaces_button);
        // Without the other app installed, the button opens its Google Play page with ACTION_VIEW.
        Intent store = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=de.meltingelements.babyplaces", store.getDataString());

        // with the app installed, its launcher activity starts
        ComponentName launcher = new ComponentName("de.meltingelements.babyplaces", "de.meltingelements.babyplaces.Main");
        // Registers the launcher activity with the package manager shadow; exported plus a
        // MAIN/LAUNCHER filter let a launcher lookup resolve it.
        ActivityInfo info = shadowOf(tab.getPackageManager()).addActivityIfNotPresent(launcher);
        info.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(tab.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Same button, now resolving to the installed app: the started intent names its launcher
        // component and carries the launcher category.
        click(R.id.babyplaces_button);
        Intent app = shadowOf(tab).getNextStartedActivity();
        assertEquals(launcher, app.getComponent());
        assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void tippsButtonsOpenTheirArticle() throws Exception {
        open(R.id.tipps_btn);
        assertTrue(AppTest.fragment(main) instanceof TippsFragment);
        // The five buttons map to names tips_tricks_cat_1 to tips_tricks_cat_5, as articles builds
        // them.
        articles(new int[] {R.id.tips_btn1, R.id.tips_btn2, R.id.tips_btn3, R.id.tips_btn4, R.id.tips_btn5},
                "tips_tricks_cat_", R.string.tipps_and_tricks, R.color.tipps_and_tricks);
    }

    @Test
    public void ersteHilfeButtonsOpenTheirArticle() throws Exception {
        open(R.id.erste_hilfe_btn);
        assertTrue(AppTest.fragment(main) instanceof ErsteHilfeFragment);
        articles(new int[] {R.id.hilfe_btn1, R.id.hilfe_btn2, R.id.hilfe_btn3, R.id.hilfe_btn4, R.id.hilfe_btn5},
                "erste_hilfe_cat_", R.string.erste_hilfe, R.color.erste_hilfe);
    }

    /** Each button is labelled with its topic and opens the page of that topic under the screen's title; back returns. */
    private void articles(int[] buttons, String key, int title, int color) throws Exception {
        for (int i = 0; i < buttons.length; i++) {
            // Example: i = 0 with key "erste_hilfe_cat_" gives "erste_hilfe_cat_1", used as string
            // name, asset file name and expected heading.
            String name = key + (i + 1);
            Button button = (Button) AppTest.fragment(main).getView().findViewById(buttons[i]);
            // getIdentifier resolves the name at run time; an unknown name gives 0, getString then
            // throws and the test fails.
            String label = main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()));
            assertEquals(label, button.getText().toString());
            // Each button's text takes the screen's colour resource.
            assertEquals(main.getResources().getColor(color), button.getCurrentTextColor());
            button.performClick();
            AppTest.idle();
            // The cast fails the test if the click opened anything other than the article page
            // fragment.
            KleineHelferWebView page = (KleineHelferWebView) AppTest.fragment(main);
            assertEquals(main.getString(title), ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
            WebView web = (WebView) page.getView().findViewById(R.id.webview);
            // The page loads from the German asset folder through a file URL.
            assertEquals("file:///android_asset/html/html_de/" + name + ".html", shadowOf(web).getLastLoadedUrl());
            try (InputStream in = main.getAssets().open("html/html_de/" + name + ".html")) {
                // The \A delimiter makes Scanner return the whole file as one token; the article's
                // h1 must equal the button label.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + label + "</h1>"));
            }
            // Back pops the article, so the next round finds the topic screen's buttons again.
            AppTest.tab(main).onBackPressed();
            AppTest.idle();
        }
    }

    @Test
    public void notrufnummernListDialsTheRowsNumber() {
        BaseActivityInTab tab = open(R.id.notrufnummern_btn);
        assertTrue(AppTest.fragment(main) instanceof NotrufnummernFragment);
        // Parallel arrays: entry i names a department and gives its number, so their lengths are
        // checked first.
        String[] names = main.getResources().getStringArray(R.array.country_deptt);
        String[] numbers = main.getResources().getStringArray(R.array.deptt_phone_no);
        assertEquals(names.length, numbers.length);
        ListView list = (ListView) AppTest.fragment(main).getView().findViewById(R.id.listView);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh row for position i without
            // scrolling the list.
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.deptt)).getText().toString());
            assertEquals(numbers[i], ((TextView) row.findViewById(R.id.deptt_ph_no)).getText().toString());
            row.findViewById(R.id.anrufen_button).performClick();
            // The call button opens the dialler with the number instead of calling directly.
            Intent dial = shadowOf(tab).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + numbers[i], dial.getDataString());
        }
    }
}
