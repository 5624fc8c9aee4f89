/*
 * Robolectric tests of the news list screen: each test stores news, builds NewsView, then runs
 * MyIntentService by hand with the intent the screen started, so the download and the broadcast
 * back to NewsFragment happen inside the test. StubServer answers the feed request, either with
 * its own data or with a response set through StubServer.answer. Read flags are read back through
 * StartTest.news to show that a refresh, or a failed one, leaves them as stored.
 */
package de.mellavel.app.shell;

import static de.mellavel.app.shell.StartTest.item;
import static de.mellavel.app.shell.StartTest.news;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.gui.NewsDetailFragment;
import de.mellavel.app.gui.NewsFragment;
import de.mellavel.app.gui.NewsView;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.MyIntentService;
import de.mellavel.host.StubServer;

/** The news list (NewsView, NewsFragment): refresh through MyIntentService, newest first, a tap opens and marks read. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Test
    public void listRefreshesFromTheServerKeepingReadFlags() throws Exception {
        StubServer.start();
        NewsDataSource db = new NewsDataSource(AppTest.app());
        db.open();
        // One stored read item is shown before any download, so the list is first filled from the
        // database.
        db.createNews(item(3, null, true));
        db.close();
        NewsView view = Robolectric.buildActivity(NewsView.class).setup().get();
        AppTest.idle();
        ListView list = view.findViewById(R.id.news_list);
        assertEquals(1, list.getAdapter().getCount());
        // The progress bar stays visible while the started service has not yet run.
        assertEquals(View.VISIBLE, view.findViewById(R.id.pg_bar).getVisibility());

        // The screen only queues the service; the test takes that intent, checks the feed address
        // in its imsg extra and runs the handler itself.
        Intent fetch = shadowOf(AppTest.app()).getNextStartedService();
        assertEquals("https://mobile-api.example/api/v1/sync/news_articles.json", fetch.getStringExtra("imsg"));
        Robolectric.buildIntentService(MyIntentService.class, fetch).create().handleIntent();
        AppTest.idle();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.pg_bar).getVisibility());
        // After the stub response the list holds 7 rows, and the merge keeps id 3 read while every
        // other row arrives unread.
        assertEquals(7, list.getAdapter().getCount());
        for (News n : news()) {
            assertEquals(n.getId() == 3, n.isRead());
        }
        // Row 0 is the newest news, id 7 as the click below shows, with its unread marker visible.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Neu: Kinderlieder zum Mitsingen", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.child_image).getVisibility());

        // Clicking the row opens NewsDetailFragment and adds id 7 to the read ones, leaving id 3
        // read.
        list.performItemClick(row, 0, 0);
        AppTest.idle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewsDetailFragment);
        for (News n : news()) {
            assertEquals(n.getId() == 3 || n.getId() == 7, n.isRead());
        }
    }

    /** Resumed again before a download ends, the list keeps one receiver; a response without news keeps the stored ones. */
    @Test
    public void oneReceiverAndAnUnreadableResponseKeepsTheNews() throws Exception {
        StubServer.start();
        // The static flag is cleared first so state left by another test cannot change whether a
        // download is started.
        AppUtils.isDownloaded = false;
        NewsDataSource db = new NewsDataSource(AppTest.app());
        db.open();
        db.createNews(item(3, null, true));
        db.createNews(item(4, null, false));
        db.close();
        ActivityController<NewsView> controller = Robolectric.buildActivity(NewsView.class).setup();
        // Pausing and resuming before the download ends must not register a second receiver;
        // counting the registered ResponseReceiver instances proves there is one.
        controller.pause().resume();
        AppTest.idle();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(AppTest.app()).getRegisteredReceivers()) {
            receivers += wrapper.getBroadcastReceiver() instanceof NewsFragment.ResponseReceiver ? 1 : 0;
        }
        assertEquals(1, receivers);

        // A 500 with an HTML body replaces the feed; the service still hides the progress bar, and
        // both stored items keep their read flags.
        StubServer.answer("https://mobile-api.example/api/v1/sync/news_articles.json", 500, "<html>Fehler</html>");
        Robolectric.buildIntentService(MyIntentService.class, shadowOf(AppTest.app()).getNextStartedService()).create().handleIntent();
        AppTest.idle();
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.pg_bar).getVisibility());
        List<News> kept = news();
        assertEquals(2, kept.size());
        for (News n : kept) {
            assertEquals(n.getId() == 3, n.isRead());
        }
    }
}
