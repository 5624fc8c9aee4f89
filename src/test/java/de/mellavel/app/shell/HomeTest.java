/*
 * Robolectric tests of the Home screen: each test stores news with startWith, starts MainView
 * through AppTest, then drives the news pager, the detail fragment or the header with clicks,
 * synthetic touch events and main-looper time. The helpers pager and page look the pager up in the
 * current fragment's view and a page by its position tag, so they only work after the app has
 * started and the pages exist. Read flags are checked through StartTest.news, which reads the same
 * table the app writes.
 */
package de.mellavel.app.shell;

import static de.mellavel.app.shell.StartTest.item;
import static de.mellavel.app.shell.StartTest.news;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.mellavel.app.AppTest;
import de.mellavel.app.R;
import de.mellavel.app.components.AutoScrollViewPager;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.gui.MainView;
import de.mellavel.app.gui.NewsDetailFragment;
import de.mellavel.app.gui.WelcomeFragment;
import de.mellavel.app.model.News;

/** The news pager on Home, the news detail and the loyalty link. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void pagerMovesByArrowsFlingAndItselfAndMarksUnread() {
        // Items 1 and 3 are stored unread and item 2 read; page 0 then shows the unread marker and
        // page 1 hides it.
        AutoScrollViewPager pager = pager(startWith(item(1, null, false), item(2, null, true), item(3, null, false)));
        View home = (View) pager.getParent();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(pager, 0).findViewById(R.id.child_image).getVisibility());
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.child_image).getVisibility());
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.new_RL).getVisibility());
        String[] colours = AppTest.app().getResources().getStringArray(R.array.color_array_news);
        // The title at position 1 takes its colour from entry 1 of the news colour array, so the
        // tint follows the page position.
        assertEquals(Color.parseColor(colours[1]), ((TextView) page(pager, 1).findViewById(R.id.news_title)).getCurrentTextColor());

        // Running the main looper for 5000 ms lets auto-scroll fire once, moving from page 0 to
        // page 1.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.new_right_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Right on the last page wraps to 0 and left on page 0 wraps to the last page, so the
        // three clicks trace 1 to 2 to 0 to 2.
        home.findViewById(R.id.new_right_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.new_left_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Dragging from x=250 to x=40 goes forward; the page is still 2 right after the events and
        // reaches 0, wrapping, only once the looper runs 100 ms more.
        swipe(pager, 250, 40);
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        // The opposite drag, 40 to 250, goes back from 0 to 2 at once.
        swipe(pager, 40, 250);
        assertEquals(2, pager.getCurrentItem());
        // a manual move holds auto-scroll for 10 s, then it moves again after its 5 s interval
        ShadowLooper.idleMainLooper(14900, TimeUnit.MILLISECONDS);
        // 14900 ms is just short of the 10 s hold plus the 5 s interval, so the page stays at 2;
        // the next 200 ms passes 15000 ms and wraps to 0.
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapOpensCurrentNewsReadFlowedWithLinks() {
        MainView main = startWith(item(1, null, false), item(2, null, false));
        AutoScrollViewPager pager = pager(main);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move, count as a tap, and the
        // pager opens the news of its current page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        // The detail is looked up only after idling, since the fragment change runs on the main
        // looper.
        AppTest.idle();
        View detail = AppTest.fragment(main).getView();
        assertTrue(AppTest.fragment(main) instanceof NewsDetailFragment);
        assertEquals("Neuigkeit 2", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.newsimage)).getDrawable());
        // Opening the detail marks only id 2 read; id 1 stays unread.
        for (News n : news()) {
            assertEquals(n.getId() == 2, n.isRead());
        }
        TextView text = detail.findViewById(R.id.news_desc);
        Spanned desc = (Spanned) text.getText();
        // The description holds exactly one LeadingMarginSpan2, the span that indents a set number
        // of leading lines, which is how the text is flowed.
        assertEquals(1, desc.getSpans(0, desc.length(), LeadingMarginSpan.LeadingMarginSpan2.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // Clicking the first URLSpan, made from the link in the item's HTML content, starts a view
        // activity for that link, so item 2 opens the address ending in n2.
        desc.getSpans(0, desc.length(), URLSpan.class)[0].onClick(text);
        assertEquals("https://club.mellavel.example/n2", shadowOf(AppTest.app()).getNextStartedActivity().getDataString());

        // made again by the system from its class and arguments (rotation, restore), it shows the same news
        Fragment again = Fragment.instantiate(main, NewsDetailFragment.class.getName(), AppTest.fragment(main).getArguments());
        // The rebuilt fragment goes on the back stack, so the first back press returns to the
        // earlier detail and the second to Home.
        AppTest.tab(main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, again).addToBackStack(null).commit();
        AppTest.idle();
        assertEquals("Neuigkeit 2", ((TextView) again.getView().findViewById(R.id.news_title)).getText().toString());
        AppTest.tab(main).onBackPressed();
        AppTest.idle();

        AppTest.tab(main).onBackPressed();
        AppTest.idle();
        // Home rebuilds its pager after the back presses, and page 0 no longer shows the unread
        // marker, so the read flag written by the detail reaches Home.
        assertEquals(View.GONE, page(pager(main), 0).findViewById(R.id.child_image).getVisibility());
    }

    @Test
    public void withoutNewsTheSliderHidesAndHeaderOpensClub() {
        MainView main = AppTest.startMain();
        View home = AppTest.fragment(main).getView();
        // No news are stored in this test, so the slider and its indicator are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.news_slider).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.indicator).getVisibility());
        // The facebook view starts no activity here, while the header starts an ACTION_VIEW with
        // the club loyalty URL resource and Home stays the current fragment.
        home.findViewById(R.id.facebook).performClick();
        assertNull(shadowOf(AppTest.app()).getNextStartedActivity());
        home.findViewById(R.id.pageHeader).performClick();
        Intent club = shadowOf(AppTest.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, club.getAction());
        assertEquals(AppTest.app().getString(R.string.mellavel_club_loyalty_app_url), club.getDataString());
        assertTrue(AppTest.fragment(main) instanceof WelcomeFragment);
    }

    /** Stores the news, then starts the app on Home. */
    static MainView startWith(News... items) {
        NewsDataSource db = new NewsDataSource(AppTest.app());
        db.open();
        for (News n : items) {
            db.createNews(n);
        }
        db.close();
        // The rows must be stored before startMain, since Home fills its pager from the table when
        // it starts.
        return AppTest.startMain();
    }

    static AutoScrollViewPager pager(MainView main) {
        // Looks in the view of whatever fragment AppTest.fragment reports, so it is meant for use
        // while Home is shown; elsewhere the lookup yields null.
        return AppTest.fragment(main).getView().findViewById(R.id.news_view_pager);
    }

    static View page(AutoScrollViewPager pager, int position) {
        // Pages carry the tag "pagerview" plus their position; findViewWithTag returns null for a
        // page that has not been created.
        return pager.findViewWithTag("pagerview" + position);
    }

    /**
     * Sends down, a move to the midpoint and up, 10 ms apart at y=50; for 250 to 40 the move is at
     * x=145, and the whole gesture lasts 20 ms.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
