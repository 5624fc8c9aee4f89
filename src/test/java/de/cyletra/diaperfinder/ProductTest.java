/*
 * Tests the product page reached from home. Its video opens the player activity only once a
 * YouTube app package is installed, the hotline button dials, and tapping the finder on mobile
 * data asks whether to download the stage videos. The open helper taps the finder, answers the
 * question when one is expected and returns the resulting decision. This lets one test walk the
 * decision through declining, allowing, files already present, never asking again and Wi-Fi.
 */
package de.cyletra.diaperfinder;

import static de.cyletra.diaperfinder.FinderApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import de.cyletra.diaperfinder.gui.DiaperFinderFragment;
import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.YoutubePlayerActivity;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.host.StubServer;

/** The product page: its video, the hotline and the mobile-data decision before the diaper finder. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Sends only an ACTION_UP without an ACTION_DOWN; the product page reacts to the release
     * alone.
     */
    private static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void productVideoPlaysWhereTheYouTubeAppIs() {
        BaseActivityInTab tab = FinderApp.product(ConnectivityManager.TYPE_WIFI);
        // Without the video app installed, a release starts nothing.
        release(tab.findViewById(R.id.webView));
        assertNull(FinderApp.started());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(AppTest.app().getPackageManager()).installPackage(youtube);
        // The web view and the still both open the player with video index 9 and the name
        // Produktvideo.
        for (int view : new int[] {R.id.webView, R.id.video_image}) {
            release(tab.findViewById(view));
            Intent player = FinderApp.started();
            assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(9, player.getIntExtra("videoIndex", -1));
            assertEquals("Produktvideo", player.getStringExtra("videoName"));
        }
    }

    @Test
    public void hotlineButtonDialsTheHotline() {
        BaseActivityInTab tab = FinderApp.product(FinderApp.OFFLINE);
        click(tab.findViewById(R.id.call_button));
        // The hotline button starts ACTION_DIAL with a tel: URI built from the hotline string
        // resource.
        Intent dial = FinderApp.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tab.getString(R.string.pamper_hotline_number), dial.getDataString());
    }

    /** Taps windel_finder, answers the mobile-data question if one shows, and tells the decision the finder got. */
    private static String open(BaseActivityInTab tab, int answer) {
        // Counting dialogs before the tap tells whether this tap added one; an answer of 0 means
        // no question may appear.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(tab.findViewById(R.id.windel_finder));
        assertEquals(answer != 0, ShadowDialog.getShownDialogs().size() > dialogs);
        if (answer != 0) {
            // answer is the id of the button to press in the dialog.
            click(ShadowDialog.getLatestDialog().findViewById(answer));
        }
        assertTrue(tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DiaperFinderFragment);
        // mobileDownloadDecision is static, so this reads the value the finder was left with.
        return Utils.mobileDownloadDecision.name();
    }

    @Test
    public void mobileDataIsUsedForTheStageVideosOnlyWhenTheUserAllows() throws Exception {
        StubServer.start();
        BaseActivityInTab tab = FinderApp.product(ConnectivityManager.TYPE_MOBILE);
        // Declining leaves the decision OFF, and the stub host gets no request.
        assertEquals("OFF", open(tab, R.id.nope));
        assertTrue(StubServer.requests().isEmpty());
        FinderApp.back(tab);

        // Allowing turns it ON; the loop then waits up to 10 s for the last stage video, after
        // which five requests have come in.
        assertEquals("ON", open(tab, R.id.yes));
        File last = new File(tab.getExternalFilesDir(null), "stage5_full.mp4");
        for (int i = 0; i < 200 && !last.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals(5, StubServer.requests().size());
        FinderApp.back(tab);
        // all stage videos are here: no question
        assertEquals("OFF", open(tab, 0));
        FinderApp.back(tab);

        // Deleting the downloaded files brings the question back.
        for (File video : tab.getExternalFilesDir(null).listFiles()) {
            video.delete();
        }
        // never allows the download and turns the nag off, so the next visit on mobile data asks
        // nothing and stays ON.
        assertEquals("ON", open(tab, R.id.never));
        assertFalse(AppUtils.isInternetNagToBeShown(tab));
        FinderApp.back(tab);
        assertEquals("ON", open(tab, 0));
        FinderApp.back(tab);

        // On Wi-Fi no question is asked and the mobile decision reads OFF.
        FinderApp.network(ConnectivityManager.TYPE_WIFI);
        assertEquals("OFF", open(tab, 0));
        FinderApp.back(tab);
    }
}
