/*
 * Robolectric tests of the app start through StartApp: the splash activity explains and asks for
 * each permission, counts the start, sets the locale and syncs news from StubServer, then starts
 * the country picker, whose result decides whether MainView starts. setUp starts StubServer before
 * each test. The static helpers item, news and image are shared with the other shell tests to
 * build News rows with a link in their content, read the stored news and locate a downloaded news
 * image.
 */
package de.mellavel.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Locale;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.gui.LanderauswahlActivity;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.host.StartApp;
import de.mellavel.host.StubServer;

/** The start (permissions, counter, locale, news sync) and the country choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The feed address the start sync requests; tests replace its answer with StubServer.answer.
     */
    static final String NEWS = "https://news-api.example/api/v1/sync/news_articles.json";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void startExplainsPermissionsSyncsNewsAndPicksCountry() throws Exception {
        Activity splash = StartApp.launch();
        String[] explained = {"Push-Benachrichtigungen", "Automatischer Start", "Lieder und Videos"};
        // The three explanations come in this order, one dialog at a time, and each is granted
        // before the next one is shown.
        for (String text : explained) {
            TextView message = StartApp.explanation().findViewById(android.R.id.message);
            assertTrue(message.getText().toString().contains(text));
            StartApp.grantAsked(splash);
        }
        assertNull(StartApp.explanation());
        // waitForStart returns the intent the splash starts, here the country picker, after the
        // locale, counter and news sync are done.
        Intent picker = StartApp.waitForStart(splash);
        assertEquals(LanderauswahlActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals(1, AppUtils.getSharedPreferences(splash).getInt("startCounter", 0));
        // The sync stores six news from the stub feed.
        assertEquals(6, news().size());
        // the newest five have icons; news_6.png comes from a URL with a query
        for (int id = 2; id <= 6; id++) {
            assertTrue(image("news_" + id + ".png").exists());
        }

        Activity countries = Robolectric.buildActivity(LanderauswahlActivity.class, picker).setup().get();
        // Picking Austria finishes the picker and stores the country name, the language code "at"
        // and the first-selection flag.
        countries.findViewById(R.id.osterreich_button).performClick();
        assertTrue(countries.isFinishing());
        assertEquals("Österreich", AppUtils.getCountry(splash));
        assertEquals("at", PreferenceManager.getDefaultSharedPreferences(splash).getString("language", null));
        assertTrue(AppUtils.getCountrySelectedFirstTime(splash));
        // The picker's result code is handed to the splash through receiveResult; with it the
        // splash starts MainView and finishes.
        shadowOf(splash).receiveResult(picker, shadowOf(countries).getResultCode(), null);
        assertEquals(MainView.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineWaitsTwoSecondsAndBackInPickerClosesApp() throws Exception {
        grantAll();
        // With no active network the splash makes no sync call and starts the picker after a
        // delay.
        shadowOf((ConnectivityManager) AppTest.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        long start = SystemClock.uptimeMillis();
        Activity splash = StartApp.launch();
        // Idling to 1999 ms after a time taken before launch shows nothing has started yet; 50 ms
        // more passes 2000 ms and the picker starts.
        ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent picker = shadowOf(splash).getNextStartedActivity();
        assertTrue(StubServer.requests().isEmpty());

        Activity countries = Robolectric.buildActivity(LanderauswahlActivity.class, picker).setup().get();
        // Back in the picker yields a result with which the splash finishes, starts nothing and
        // leaves the first-selection flag unset.
        countries.onBackPressed();
        shadowOf(splash).receiveResult(picker, shadowOf(countries).getResultCode(), null);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(AppUtils.getCountrySelectedFirstTime(splash));
    }

    @Test
    public void newsSyncKeepsReadFlagsSkipsFailedImageAndKeepsNewsOnBadResponse() throws Exception {
        grantAll();
        AppUtils.setCountrySelectedFirstTime(AppTest.app());
        NewsDataSource db = new NewsDataSource(AppTest.app());
        db.open();
        // Id 2 is in the feed and stays read; id 99 is not, and is dropped, since six news remain.
        db.createNews(item(2, null, true));
        db.createNews(item(99, null, true));
        db.close();
        StartApp.waitForStart(StartApp.launch());
        List<News> news = news();
        assertEquals(6, news.size());
        for (News n : news) {
            assertEquals(n.getId() == 2, n.isRead());
        }

        // images are fetched newest first; one that fails is skipped and the next is still fetched
        StubServer.answer(NEWS, 200, "[{\"id\":9,\"title\":\"a\",\"article_icon\":\"http://news-api.example/uploads/news/news_3.png?x\"},"
                + "{\"id\":10,\"title\":\"b\",\"article_icon\":\"http://news-api.example/fehlt.png\"}]");
        // The file is deleted so that its presence afterwards proves it was fetched again, from a
        // URL with a query, after id 10's image failed.
        image("news_3.png").delete();
        StartApp.waitForStart(StartApp.launch());
        // The new feed replaces the stored rows, leaving only ids 9 and 10.
        assertEquals(2, news().size());
        assertTrue(image("news_3.png").exists());

        // an error page, or one with no body, leaves the stored news as they are
        db.open();
        // Id 9 is marked read so the later check shows the bad responses left the rows untouched.
        db.update(item(9, null, true));
        db.close();
        StubServer.answer(NEWS, 500, "<html>Fehler</html>");
        StartApp.waitForStart(StartApp.launch());
        StubServer.answer(NEWS, 500, "");
        StartApp.waitForStart(StartApp.launch());
        news = news();
        assertEquals(2, news.size());
        for (News n : news) {
            assertEquals(n.getId() == 9, n.isRead());
        }
        // The four launches of this test give a start counter of 4.
        assertEquals(4, AppUtils.getSharedPreferences(AppTest.app()).getInt("startCounter", 0));
    }

    /**
     * Grants the three runtime permissions up front, instead of through the explanation dialogs.
     */
    static void grantAll() {
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds an unsaved News titled "Neuigkeit" plus the id, whose HTML content holds one link
     * ending in n plus the id, so item 2 links to a path ending in n2.
     */
    static News item(int id, String icon, boolean read) {
        News n = new News();
        n.setId(id);
        n.setTitle("Neuigkeit " + id);
        n.setNews_content("<p>Text " + id + " <a href=\"https://club.mellavel.example/n" + id + "\">Link</a></p>");
        n.setArticle_icon(icon);
        n.setRead(read);
        return n;
    }

    static List<News> news() {
        NewsDataSource db = new NewsDataSource(AppTest.app());
        db.open();
        try {
            // The finally closes the data source even when the query throws.
            return db.getAllNews(0);
        } finally {
            db.close();
        }
    }

    static File image(String name) {
        // Resolves the path through AppUtils.getNewsImagePath, the same call that gives the image
        // location, so exists() checks a download.
        return new File(AppUtils.getNewsImagePath(AppTest.app(), name));
    }
}
