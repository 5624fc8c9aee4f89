/*
 * Clicks each of four help buttons on the view from games() and checks the alert dialog it opens:
 * its title and message come from string resources, it cannot be cancelled, and its positive
 * button reads "Schließen" and dismisses it.
 */
package de.mellavel.app.spiel;

import static de.mellavel.app.spiel.Spiel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.MainView;

@RunWith(RobolectricTestRunner.class)
public class SpielAndSpabTest {

    /** Each help button opens its help text in a dialog that only its button closes. */
    @Test
    public void helpButtonsShowTheirHelp() throws Exception {
        MainView main = games();
        // Each row holds a button id, then the expected title string id, then the expected message
        // string id.
        int[][] helps = {
                {R.id.spieluhr_help_btn, R.string.spieluhr_help_dialog_title, R.string.spieluhr_help_txt},
                {R.id.kinderlieder_help_btn, R.string.kinderlieder_help_dialog_title, R.string.kinderlieder_help_txt},
                {R.id.geschichten_help_btn, R.string.geschichten_help_dialog_title, R.string.geschichten_help_txt},
                {R.id.so_klingt_die_welt_help_btn, R.string.so_klingt_die_welt_help_dialog_title, R.string.so_klingt_die_welt_help_txt}};
        for (int[] help : helps) {
            click(main, help[0]);
            // The latest alert dialog is the one this iteration's click opened.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog shown = shadowOf(dialog);
            assertEquals(main.getString(help[1]), shown.getTitle().toString());
            assertEquals(main.getString(help[2]), shown.getMessage().toString());
            // A dialog that isn't cancelable ignores back presses and outside touches.
            assertFalse(shown.isCancelable());
            assertEquals("Schließen", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main looper so the dismissal is processed before isShowing is checked.
            AppTest.idle();
            assertFalse(dialog.isShowing());
        }
    }
}
