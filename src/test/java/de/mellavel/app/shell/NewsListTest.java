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

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.gui.NewsDetailFragment;
import de.mellavel.app.gui.NewsView;
import de.mellavel.app.model.News;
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
        db.createNews(item(3, null, true));
        db.close();
        NewsView view = Robolectric.buildActivity(NewsView.class).setup().get();
        AppTest.idle();
        ListView list = view.findViewById(R.id.news_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pg_bar).getVisibility());

        Intent fetch = shadowOf(AppTest.app()).getNextStartedService();
        assertEquals("http://mobile-api.example/api/v1/sync/news_articles.json", fetch.getStringExtra("imsg"));
        Robolectric.buildIntentService(MyIntentService.class, fetch).create().handleIntent();
        AppTest.idle();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.pg_bar).getVisibility());
        assertEquals(7, list.getAdapter().getCount());
        for (News n : news()) {
            assertEquals(n.getId() == 3, n.isRead());
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Neu: Kinderlieder zum Mitsingen", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.child_image).getVisibility());

        list.performItemClick(row, 0, 0);
        AppTest.idle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewsDetailFragment);
        for (News n : news()) {
            assertEquals(n.getId() == 3 || n.getId() == 7, n.isRead());
        }
    }
}
