/*
 * Tests the Mein Baby screen. Each test clears the log and starts the main screen, and the helpers
 * click in the fragment shown now, set the slider's months and resolve resource names at run time.
 * category and buttons encode, per topic, which article category an age selects and how many
 * article buttons then show, while VIDEO_CATS lists the categories with a video. The large test
 * compares all three with the screen at ages on both sides of each boundary. Other tests cover the
 * storage permission request, article pages and their link handling, partner link lines, and the
 * video preview's path through permission, YouTube presence and the player activity, whose
 * callbacks are read back from the "YT" log tag.
 */
package de.mellavel.app.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.gui.BaseActivityInTab;
import de.mellavel.app.gui.EntwicklungFragment;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.MyBabyFragment;
import de.mellavel.app.gui.MyBabyWebView;
import de.mellavel.app.gui.YoutubePlayerActivity;
import de.mellavel.app.utils.AppUtils;

/** Mein Baby: age slider, topic screens, articles, partner links and topic videos. */
@RunWith(RobolectricTestRunner.class)
public class MyBabyTest {

    /**
     * Topic keys; each forms resource names such as key + "_btn", key + "_btn" + b + "_cat_" + c
     * and a colour named key.
     */
    static final String[] TOPICS = {"entwicklung", "ernahrung", "erziehung", "gesundheit", "schlaf", "spielen", "verhalten"};
    /**
     * Compared verbatim with the playlist part of the player's load log lines.
     */
    static final String PLAYLIST = "PLz_UPe_HRGfMfMR74aElXNGDKg5EX2mn7";

    MainView main;
    BaseActivityInTab tab;

    @Before
    public void setUp() {
        // Cleared so ytLog holds only lines logged in this test.
        ShadowLog.clear();
        main = AppTest.startMain();
        tab = AppTest.tab(main);
    }

    /** Home -> my_baby. */
    void openMyBaby() {
        click(R.id.my_baby);
        assertTrue(AppTest.fragment(main) instanceof MyBabyFragment);
    }

    void click(int id) {
        view(id).performClick();
        AppTest.idle();
    }

    View view(int id) {
        return AppTest.fragment(main).getView().findViewById(id);
    }

    /**
     * Returns 0 when no resource of that name and type exists; the button scan below stops on 0.
     */
    int id(String name, String type) {
        return AppTest.app().getResources().getIdentifier(name, type, AppTest.app().getPackageName());
    }

    /**
     * setProgress calls the bar's change listener, so the screen reacts as to a drag.
     */
    void age(int months) {
        ((SeekBar) view(R.id.seekbar)).setProgress(months);
    }

    /** Opens a topic at the given age, as the user does on the Mein Baby screen. */
    void topic(int months, String topic) {
        age(months);
        // The button id is the topic plus "_btn", e.g. "schlaf_btn".
        click(id(topic + "_btn", "id"));
    }

    void back() {
        tab.onBackPressed();
        AppTest.idle();
    }

    @Test
    public void ageSliderAsksForStorageAndOpensTopicWithAge() {
        openMyBaby();
        // Storage permission is asked for at once when missing.
        String[] asked = shadowOf(tab).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Answers the recorded request as granted, reusing its request code.
        tab.onRequestPermissionsResult(shadowOf(tab).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});

        age(18);
        // The age is stored: AppUtils reads 18 back.
        assertEquals(18, AppUtils.getSeekBarProgress(tab));
        SeekBar seekBar = (SeekBar) view(R.id.seekbar);
        assertTrue(seekBar.getThumb() instanceof BitmapDrawable);
        click(R.id.schlaf_btn);
        // At 18 months schlaf falls in category 3 (up to 24), which has a fourth button.
        assertEquals(text("schlaf_btn4_cat_3"), ((Button) view(R.id.schlaf_btn4)).getText().toString());

        // Back on Mein Baby the slider stands where it was left.
        back();
        assertEquals(18, ((SeekBar) view(R.id.seekbar)).getProgress());
        // 18 lies between 6 and 24, where Gesundheit is hidden.
        assertEquals(View.GONE, view(R.id.gesundheit_btn).getVisibility());
    }

    String text(String name) {
        return AppTest.app().getString(id(name, "string"));
    }

    /**
     * Category from months per topic. Example: spielen at 7 gives 2 and gesundheit at 7 gives 4,
     * while verhalten only ever gives 3 or 4.
     */
    static int category(String topic, int m) {
        switch (topic) {
            case "erziehung": return m <= 5 ? 1 : m <= 12 ? 2 : 3;
            case "gesundheit": return m <= 5 ? 1 : 4;
            case "spielen": return m <= 6 ? 1 : m <= 12 ? 2 : m <= 24 ? 3 : 4;
            case "verhalten": return m <= 24 ? 3 : 4;
            default: return m <= 5 ? 1 : m <= 12 ? 2 : m <= 24 ? 3 : 4;
        }
    }

    /**
     * Button count per topic and category; spielen indexes a table by category, e.g. category 2
     * gives 7, and gesundheit gives 4 only above 24 months.
     */
    static int buttons(String topic, int cat, int m) {
        switch (topic) {
            case "entwicklung": case "erziehung": return cat == 2 ? 4 : 3;
            case "ernahrung": return cat == 4 ? 4 : 3;
            case "gesundheit": return m > 24 ? 4 : 3;
            case "schlaf": return cat == 3 ? 4 : 3;
            case "spielen": return new int[] {0, 1, 7, 6, 2}[cat];
            default: return 3;
        }
    }

    /** The categories with a video, e.g. "entwicklung12". */
    static final String VIDEO_CATS = "entwicklung12 ernahrung13 erziehung23 gesundheit14 schlaf34 spielen12 verhalten";

    @Test
    public void ageGivesTopicsCategoriesButtonsAndVideos() throws Exception {
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMyBaby();
        // Ages on both sides of each boundary (5/6, 6/7, 12/13, 24/25) plus 36.
        for (int m : new int[] {0, 5, 6, 7, 12, 13, 24, 25, 36}) {
            age(m);
            // Mein Baby hides Gesundheit from 6 to 24 months and Erziehung above 24.
            assertEquals(m > 5 && m <= 24, view(R.id.gesundheit_btn).getVisibility() == View.GONE);
            assertEquals(m > 24, view(R.id.erziehung_btn).getVisibility() == View.GONE);
            for (String t : TOPICS) {
                // Hidden topics have no screen to check at this age.
                if (view(id(t + "_btn", "id")).getVisibility() != View.VISIBLE) {
                    continue;
                }
                click(id(t + "_btn", "id"));
                int cat = category(t, m);
                List<String> expected = new ArrayList<>();
                List<String> shown = new ArrayList<>();
                // Expected labels come from the string resources; opening each article asset
                // throws if the file is missing, failing the test.
                for (int b = 1; b <= buttons(t, cat, m); b++) {
                    expected.add(text(t + "_btn" + b + "_cat_" + cat));
                    // the article the button opens
                    AppTest.app().getAssets().open("html/html_de/" + t + "_btn" + b + "_cat_" + cat + ".html").close();
                }
                // Scans at most seven buttons and stops at the first id with no resource; only
                // visible buttons count as shown.
                for (int b = 1; b <= 7 && id(t + "_btn" + b, "id") != 0; b++) {
                    Button button = (Button) view(id(t + "_btn" + b, "id"));
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        shown.add(button.getText().toString());
                        assertEquals(AppTest.app().getColor(id(t, "color")), button.getCurrentTextColor());
                    }
                }
                assertEquals(t + " at " + m, expected, shown);
                Button video = (Button) view(id(t + "_btn_video", "id"));
                // Matches the topic followed by digits containing cat: "schlaf34" matches
                // categories 3 and 4, and "verhalten" has no digits, so it matches none.
                boolean hasVideo = VIDEO_CATS.matches(".*\\b" + t + "\\d*" + cat + "\\d*\\b.*");
                // A topic with no video button must have no video category.
                if (video != null) {
                    assertEquals(t + " video at " + m, hasVideo, video.getVisibility() == View.VISIBLE);
                    assertEquals(hasVideo, view(R.id.video_container).getVisibility() == View.VISIBLE);
                } else {
                    assertFalse(hasVideo);
                }
                back();
            }
        }
    }

    @Test
    public void articleOpensUnderTopicTitleAndLinksLeaveForBrowser() throws Exception {
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMyBaby();
        // 8 months puts entwicklung in category 2, whose fourth button opens the article checked
        // below.
        topic(8, "entwicklung");
        click(R.id.entwicklung_btn4);
        assertTrue(AppTest.fragment(main) instanceof MyBabyWebView);
        assertEquals("Entwicklung", ((TextView) view(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.webView_container).getVisibility());
        WebView web = (WebView) view(R.id.webview);
        String url = "file:///android_asset/html/html_de/entwicklung_btn4_cat_2.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(AppTest.app().getAssets().open("html/html_de/entwicklung_btn4_cat_2.html"));

        // The asset URL stays in the WebView (false); an outside http URL is taken over (true) and
        // handed to a browser.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/a"));
        Intent browser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/a", browser.getDataString());
    }

    @Test
    public void linkLineLeadsToPartnerPortal() {
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMyBaby();
        // Each row gives the topic key, the name shown in the text and the partner link's path
        // segment.
        for (String[] t : new String[][] {{"schlaf", "Schlaf", "schlaf"}, {"ernahrung", "Ernährung", "ernaehrung"}}) {
            topic(3, t[0]);
            TextView link = (TextView) view(R.id.linkTextView);
            assertEquals("Entdecken Sie jetzt weitere Artikel zum Thema " + t[1] + " auf www.babyportal.example.",
                    link.getText().toString());
            // The text holds exactly one URLSpan, and clicking it starts a view intent.
            URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(link);
            assertEquals("http://go2.linkservice.example/" + t[2], shadowOf(tab).getNextStartedActivity().getDataString());
            back();
        }
    }

    void touchPreview() {
        // A single ACTION_UP at 0,0 on the preview WebView, then idle so any dialog or activity
        // start is recorded.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        view(R.id.webView).dispatchTouchEvent(up);
        AppTest.idle();
    }

    @Test
    public void topicVideoPlaysInPlayerOnlyWithStorageAndYouTube() throws Exception {
        openMyBaby();
        topic(3, "entwicklung");
        assertTrue(AppTest.fragment(main) instanceof EntwicklungFragment);
        // Discards any start made while opening the topic, so the later null checks see only what
        // the preview touch starts.
        shadowOf(tab).getNextStartedActivity();

        // Storage permission missing: the message, nothing plays.
        touchPreview();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(message).getMessage().toString().startsWith("Bitte erteilen Sie der App die Berechtigung"));
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());

        // YouTube not installed: nothing.
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset so the null check proves no dialog appears while YouTube is not installed.
        ShadowAlertDialog.reset();
        touchPreview();
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Installed, but the player service is not available: the update dialog.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        PackageManager pm = AppTest.app().getPackageManager();
        shadowOf(pm).installPackage(youtube);
        // With the YouTube package disabled the touch shows the update dialog: positive opens its
        // store page, negative opens the YouTube app on the video.
        pm.setApplicationEnabledSetting(youtube.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        touchPreview();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en",
                shadowOf(tab).getNextStartedActivity().getDataString());
        touchPreview();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTest.idle();
        Intent app = shadowOf(tab).getNextStartedActivity();
        assertEquals(youtube.packageName, app.getPackage());
        assertTrue(app.getDataString().endsWith("vdQS6yXDz_U"));

        // Available: the player plays the topic's playlist item and loops at the end.
        pm.setApplicationEnabledSetting(youtube.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        touchPreview();
        Intent play = shadowOf(tab).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The first video, index 0, named by entwicklung_video_1.
        assertEquals(0, play.getIntExtra("videoIndex", -1));
        assertEquals(text("entwicklung_video_1"), play.getStringExtra("videoName"));
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get();
        // The player logs its callbacks under tag "YT"; the load line holds playlist and index.
        assertTrue(ytLog().contains("onLoaded(): " + PLAYLIST + "/0"));
        // mplayer is private, so reflection reaches the player to end the video.
        java.lang.reflect.Field field = YoutubePlayerActivity.class.getDeclaredField("mplayer");
        field.setAccessible(true);
        // Cleared so the assertion sees only callbacks after the end: the player reloads item 0
        // and starts it again.
        ShadowLog.clear();
        ((com.google.android.youtube.player.YouTubePlayerSupportFragment.Player) field.get(player)).endVideo();
        assertEquals("[onVideoEnded(), onLoading(), onLoaded(): " + PLAYLIST + "/0, onVideoStarted()]", ytLog().toString());
    }

    /**
     * Messages only, in log order, for tag "YT".
     */
    static List<String> ytLog() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YT")) {
            out.add(item.msg);
        }
        return out;
    }
}
