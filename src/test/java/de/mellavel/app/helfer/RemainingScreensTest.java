/*
 * Starts activities and fragments directly rather than navigating to them. The first test builds
 * VorteileView, checks its text and follows the link twice: first through the mobile-data nag
 * answered with "never", then straight to the browser. The second test places three fragments in
 * turn into a MoreView's container with show. It checks what each sets up: the language screen's
 * restart flag and that its buttons start nothing, then the feedback title, then the story title
 * and its colour.
 */
package de.mellavel.app.helfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.FeedBackFragment;
import de.mellavel.app.gui.GeschichtenViewFragment;
import de.mellavel.app.gui.LanguageFragment;
import de.mellavel.app.gui.MoreView;
import de.mellavel.app.gui.VorteileFragment;
import de.mellavel.app.gui.VorteileView;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.Consts;

/** The screens no path of the app reaches: they open when started. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

    /** VorteileView shows the benefits text; the link asks about mobile data once ("never"), then opens the site directly. */
    @Test
    public void vorteileOpensTheWebsite() {
        // setup runs create, start and resume; idle then runs posted work so the fragment is
        // attached.
        VorteileView view = Robolectric.buildActivity(VorteileView.class).setup().get();
        AppTest.idle();
        Fragment page = view.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof VorteileFragment);
        TextView text = (TextView) page.getView().findViewById(R.id.first_paragraph);
        assertEquals(view.getString(R.string.txt_vorteile_1), text.getText().toString());

        page.getView().findViewById(R.id.vorteile_link_button).performClick();
        // The first click shows the nag; "never" clears the nag flag and still opens the site.
        Dialog nag = ShadowDialog.getLatestDialog();
        nag.findViewById(R.id.never).performClick();
        assertFalse(AppUtils.isInternetNagToBeShown(view));
        assertEquals("http://www.mellavel.example/vorteile", shadowOf(view).getNextStartedActivity().getDataString());
        // With the flag cleared, the second click opens the site with no dialog.
        page.getView().findViewById(R.id.vorteile_link_button).performClick();
        Intent site = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.mellavel.example/vorteile", site.getDataString());
    }

    /** Shows the fragment in the tab's container, as its navigateTo does. */
    private static Fragment show(BaseActivityInTab tab, Fragment fragment) {
        // commitNow runs the replace at once, so getView is non-null when this returns.
        tab.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        return fragment;
    }

    @Test
    public void languageFeedbackAndStoryScreensOpen() {
        BaseActivityInTab more = Robolectric.buildActivity(MoreView.class).setup().get();
        // Cleared first, so the assertion proves that showing the language fragment sets it.
        Consts.restartApplication = false;
        Fragment language = show(more, LanguageFragment.newInstance());
        assertTrue(Consts.restartApplication);
        language.getView().findViewById(R.id.deutschlanguage_button).performClick();
        language.getView().findViewById(R.id.englishlanguage_button).performClick();
        // Neither language button starts an activity.
        assertNull(shadowOf(more).getNextStartedActivity());

        TextView feedback = (TextView) show(more, FeedBackFragment.newInstance()).getView().findViewById(R.id.fb_title);
        assertEquals(more.getString(R.string.feedback), feedback.getText().toString());

        // The story fragment gets a string id; its title shows that string in the verhalten
        // colour.
        Fragment story = show(more, GeschichtenViewFragment.newInstance(R.string.geschichten_story_title1));
        TextView title = (TextView) story.getView().findViewById(R.id.title);
        assertEquals(more.getString(R.string.geschichten_story_title1), title.getText().toString());
        assertEquals(more.getResources().getColor(R.color.verhalten), title.getCurrentTextColor());
    }
}
