/*
 * Tests the song video screen in three parts: the download decision by permission and network
 * state, the download itself against StubServer, and playback in KinderliederVideoView. Each test
 * starts from Spiel.games on wifi and switches networks with Spiel.network. Downloads run off the
 * main thread, so Spiel.downloaded waits for the progress dialog to close before files or requests
 * are checked. Files stay in storage between steps of a test, so later steps depend on what
 * earlier steps loaded or deleted, and request indices count from the first download of the test.
 */
package de.mellavel.app.spiel;

import static de.mellavel.app.spiel.Spiel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.KinderliederFragment;
import de.mellavel.app.gui.KinderliederVideoView;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.Storage;
import de.mellavel.host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KinderliederTest {

    /**
     * The storage path of one video of a song; type is the file-name suffix, "gesang" or "karoke"
     * as used here.
     */
    private static File video(int song, String type) {
        return new File(Storage.getPath("kinder_button" + song + "_video_" + type + ".mp4"));
    }

    /**
     * Closes the video choice dialog and pops the video fragment, so the next click starts from
     * the song list. The idle lets the pop finish first.
     */
    private static void back(MainView main) {
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AppTest.tab(main).getSupportFragmentManager().popBackStack();
        AppTest.idle();
    }

    /** Over mobile data the app asks, downloads both videos of the song, then plays the chosen one with pause and play. */
    @Test
    public void songDownloadsThenPlaysAndPauses() throws Exception {
        MainView main = games();
        network(ConnectivityManager.TYPE_MOBILE);
        StubServer.chunked("http://media.example/kinderlieder/kinder_button3_video_gesang.mp4"); // sent without a length
        click(main, R.id.kinderlieder_btn);
        click(main, R.id.kinderlieder_btn3);
        // yes accepts the mobile-data question; both videos of song 3 then load, hence the two
        // requests checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(100, downloaded());
        assertEquals(2, StubServer.requests().size());
        assertEquals(3072, video(3, "gesang").length());

        assertTrue(AppTest.fragment(main) instanceof KinderliederVideoView);
        assertEquals(R.drawable.kinderlieder_video_image_button3, res(((ImageView) view(main, R.id.video_image)).getDrawable()));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.kinder_video_select_dialog_msg), shadowOf(choice).getMessage().toString());
        assertEquals("Mit Gesang", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button chooses the video other than "Mit Gesang"; the path check below
        // shows it is the karoke file.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();

        VideoView video = (VideoView) view(main, R.id.video_view);
        ShadowVideoView shown = shadowOf(video);
        assertEquals(video(3, "karoke").getPath(), shown.getVideoPath());
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        assertEquals(View.VISIBLE, video.getVisibility());
        ImageView play = (ImageView) view(main, R.id.playButton);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Each tap toggles the player: the first tap pauses and shows the play image, the second
        // resumes and shows the pause image.
        click(main, R.id.playButton);
        assertEquals(ShadowVideoView.PAUSE, shown.getCurrentVideoState());
        assertEquals(R.drawable.play_button, res(play.getDrawable()));
        click(main, R.id.playButton);
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        assertEquals(R.drawable.pause_button, res(play.getDrawable()));
    }

    /**
     * Decision order: storage permission first; offline gives the notice; on mobile data "nope" loads nothing and
     * "never" loads without asking again; only the missing video is loaded; cached videos play at once; a failing
     * download shows the error, also when the other video of the song arrives.
     */
    @Test
    public void downloadDecisionOrder() throws Exception {
        MainView main = games();
        click(main, R.id.kinderlieder_btn);
        // With storage denied, the click must stop at the permission dialog before any network
        // check.
        shadowOf(AppTest.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.kinderlieder_btn1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Speicher"));
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // -1 matches neither type in network, so wifi and mobile are both disconnected.
        network(-1);
        click(main, R.id.kinderlieder_btn1);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice.findViewById(R.id.internetText));
        // The offline notice has no nope button, unlike the mobile-data question.
        assertNull(notice.findViewById(R.id.nope));
        notice.dismiss();

        network(ConnectivityManager.TYPE_MOBILE);
        click(main, R.id.kinderlieder_btn1);
        ShadowDialog.getLatestDialog().findViewById(R.id.nope).performClick();
        AppTest.idle();
        // No requests at all proves that nope loaded nothing.
        assertTrue(StubServer.requests().isEmpty());
        click(main, R.id.kinderlieder_btn1);
        // never both downloads the videos and stores the choice, so the nag check turns false. The
        // later clicks on mobile data therefore go without a question.
        ShadowDialog.getLatestDialog().findViewById(R.id.never).performClick();
        assertEquals(100, downloaded());
        assertTrue(AppTest.fragment(main) instanceof KinderliederVideoView);
        assertFalse(AppUtils.isInternetNagToBeShown(main));
        back(main);

        // With only this file deleted, just it is fetched. Index 2 is the third request of the
        // test, after the two that never caused.
        video(1, "gesang").delete();
        click(main, R.id.kinderlieder_btn1);
        assertEquals(100, downloaded());
        assertEquals("http://media.example/kinderlieder/kinder_button1_video_gesang.mp4", StubServer.requests().get(2).url);
        back(main);

        // Both files are present, so the video opens at once and the request count stays at 3.
        click(main, R.id.kinderlieder_btn1);
        assertTrue(AppTest.fragment(main) instanceof KinderliederVideoView);
        assertEquals(3, StubServer.requests().size());
        back(main);

        // The empty gesang file counts as present, so only the karoke video is requested. Its 404
        // leaves the progress at 0 and the song list shown.
        video(2, "gesang").createNewFile();
        StubServer.answer("http://media.example/kinderlieder/kinder_button2_video_karoke.mp4", 404, "");
        click(main, R.id.kinderlieder_btn2);
        assertEquals(0, downloaded());
        assertTrue(AppTest.fragment(main) instanceof KinderliederFragment);
        assertEquals(main.getString(R.string.download_error_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.dismiss();
        // Song 4 has neither file: gesang loads but karoke fails. The progress is read only to
        // wait, and the error must come from a new dialog, not the one dismissed above.
        StubServer.answer("http://media.example/kinderlieder/kinder_button4_video_karoke.mp4", 404, "");
        click(main, R.id.kinderlieder_btn4);
        downloaded();
        assertTrue(AppTest.fragment(main) instanceof KinderliederFragment);
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.download_error_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
