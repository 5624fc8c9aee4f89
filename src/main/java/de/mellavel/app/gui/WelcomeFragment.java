/*
 * Builds the home screen: tiles and the header lead to other fragments or a web page, and news
 * loaded from NewsDataSource fill an auto-scrolling pager with a circle indicator, both hidden
 * when there is no news. Arrow buttons and horizontal flings move pages by hand. Each manual move
 * stops auto scroll and posts the shared runnable on clickHandler, so auto scroll restarts 10 s
 * later. A single tap marks the shown news as read, saves it and opens its detail fragment.
 * setNewsPager, called from onCreateView, must run first, since the lifecycle and touch methods
 * all use newsViewPager.
 */
package de.mellavel.app.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.cyletra.diaperfinder.Utils;
import de.mellavel.app.R;
import de.mellavel.app.components.AutoScrollViewPager;
import de.mellavel.app.components.CirclePageIndicator;
import de.mellavel.app.components.FontableTextView;
import de.mellavel.app.components.ViewPagerAdapter;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;

import java.util.List;

/***
 * this class is creating the welcome screen, responsible for all animations
 * moving between different fragments and displaying news panel
 * 
 */
public class WelcomeFragment extends BaseFragment implements OnClickListener {
	/**
	 * Created in setNewsPager, then opened and closed around each read or update.
	 */
	private NewsDataSource database;
	/**
	 * Null when loading failed; navigateToNewsDetails indexes it by pager position, and the pager
	 * handlers do nothing while it is null or empty.
	 */
	private List<News> newsList;
	private AutoScrollViewPager newsViewPager;
	private static final long ANIM_VIEWPAGER_DELAY = 5000;
	/**
	 * Handed to Handler.postDelayed, so it is 10 000 ms of pause after a manual page change.
	 */
	private static final long MANUAL_ANIM_VIEWPAGER_DELAY = 10000;

	public static WelcomeFragment newInstance() {
		WelcomeFragment wf = new WelcomeFragment();
		return wf;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		trackingScreenName = "Home";
		view = inflater.inflate(R.layout.layout_welcome, container, false);
		view.findViewById(R.id.showProduct).setOnClickListener(this);
		view.findViewById(R.id.my_baby).setOnClickListener(this);
		view.findViewById(R.id.games).setOnClickListener(this);
		view.findViewById(R.id.helpers).setOnClickListener(this);
		view.findViewById(R.id.facebook).setOnClickListener(this);
		view.findViewById(R.id.pageHeader).setOnClickListener(this);
		// Assigns newsViewPager, which onPause, onResume and every pager handler dereference.
		setNewsPager(view);
		return view;
	}

	private void setNewsPager(View view) {

		database = new NewsDataSource(getActivity());
		newsViewPager = (AutoScrollViewPager) view.findViewById(R.id.news_view_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// getNews returns null on any exception, so a failed read hides the slider just like an
		// empty result.
		newsList = getNews();
		if (newsList != null && !newsList.isEmpty()) {
			view.findViewById(R.id.news_slider).setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			PagerAdapter newsViewPagerAdapter = new ViewPagerAdapter(getActivity(), newsList);
			newsViewPager.setAdapter(newsViewPagerAdapter);
			indicator.setViewPager(newsViewPager);
			newsViewPager.setInterval(ANIM_VIEWPAGER_DELAY);
			newsViewPager.startAutoScroll();
			newsViewPager.setCurrentItem(0);
			newsViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
			newsViewPager.setAutoScrollDurationFactor(3);
			newsViewPager.setBorderAnimation(false);
		} else {
			view.findViewById(R.id.news_slider).setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
		}

		// The arrows are wired even without news; the newsList check inside the handlers makes
		// them no-ops then.
		view.findViewById(R.id.new_right_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRightClick(true);
			}

		});

		view.findViewById(R.id.new_left_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleLeftClick();
			}

		});

		// The detector's result is returned, so a consumed gesture is not passed on to the pager.
		newsViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});

	}

	/**
	 * Direction is chosen by horizontal distance between the two events, not by fling velocity.
	 */
	GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.i("fling", "onFling has been called!");
			try {
				// Example: a drag from x=400 to x=200 covers 200 px leftwards, over 150, so it
				// acts like the right arrow; a 100 px drag changes nothing here.
				if (e1.getX() - e2.getX() > 150) {
					handleRightClick(false);
				} else if (e2.getX() - e1.getX() > 150) {
					handleLeftClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// SimpleOnGestureListener returns false, so the fling is never reported as consumed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Any tap opens whichever page is showing at that moment.
			navigateToNewsDetails(newsViewPager.getCurrentItem());
			return true;
		}
	});

	/**
	 * Holds at most one pending restart, because every manual move removes runnable before posting
	 * it again.
	 */
	Handler clickHandler = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			newsViewPager.startAutoScroll();
		}
	};

	/**
	 * fromArrowButton is true for the arrow button and false for a fling; on the last page a fling wraps to
	 * page 0 after 100 ms instead of at once.
	 */
	public void handleRightClick(boolean fromArrowButton) {
		if (newsList != null && !newsList.isEmpty()) {
			// Cancelling first means each tap restarts the full 10 s wait instead of adding
			// another restart.
			clickHandler.removeCallbacks(runnable);
			newsViewPager.stopAutoScroll();
			int currentItem = newsViewPager.getCurrentItem();
			// Example with 5 pages: from item 4 the arrow jumps to 0 without animation; from item
			// 2 it animates to 3.
			int pageCount = newsViewPager.getAdapter().getCount();
			if (currentItem == pageCount - 1) {
				if (fromArrowButton) {
					newsViewPager.setCurrentItem(0, false);

				} else {

					// Posted on the pager rather than clickHandler, so removeCallbacks(runnable)
					// does not cancel this wrap.
					newsViewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							newsViewPager.setCurrentItem(0, false);
						}
					}, 100);
				}
			} else {
				currentItem++;
				newsViewPager.setCurrentItem(currentItem);
			}
			clickHandler.postDelayed(runnable, MANUAL_ANIM_VIEWPAGER_DELAY);
		}
	}

	public void handleLeftClick() {
		if (newsList != null && !newsList.isEmpty()) {
			clickHandler.removeCallbacks(runnable);
			newsViewPager.stopAutoScroll();
			int currentItem = newsViewPager.getCurrentItem();
			if (currentItem == 0) {
				clickHandler.removeCallbacks(runnable);
				newsViewPager.stopAutoScroll();
				newsViewPager.setCurrentItem(4, false);
			} else {
				// Example: from page 3 this animates to page 2, and auto scroll resumes 10 s
				// later.
				currentItem--;
				newsViewPager.setCurrentItem(currentItem);
			}
			clickHandler.postDelayed(runnable, MANUAL_ANIM_VIEWPAGER_DELAY);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		newsViewPager.stopAutoScroll();
		// A restart still pending from an arrow or swipe would start it again while paused.
		clickHandler.removeCallbacks(runnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs after the first onCreateView, so auto scroll is started even when the slider
		// is hidden.
		newsViewPager.startAutoScroll();
	}

	/**
	 * The database is closed in finally on both paths; on failure the message is logged and null
	 * returned.
	 */
	private List<News> getNews() {

		try {
			database.open();
			return database.getAllNews(Utils.NO_OF_NEWS_TO_DISPLAY);
		} catch (Exception e) {
			AppUtils.log("e", "mellavel", e.getMessage());
		} finally {
			database.close();
		}
		return null;
	}

	// applying click events to each view
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_baby:
			getBaseActivity().navigateTo(MyBabyFragment.newInstance(), true, null);
			break;
		case R.id.showProduct:
			getBaseActivity().navigateTo(ProductFragment.newInstance(), true, null);
			break;
		case R.id.games:
			getBaseActivity().navigateTo(SpielAndSpabFragment.newInstance(), true, null);
			break;
		case R.id.helpers:
			getBaseActivity().navigateTo(KleineHelferFragment.newInstance(), true, null);
			break;
		case R.id.pageHeader:
			// Opens the URL from string resources with whatever app handles ACTION_VIEW.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mellavel_club_loyalty_app_url)));
			startActivity(browserIntent);
			break;
		}
	}

	// on tapping on news sending the data to newsdetails fragment
	public void navigateToNewsDetails(int position) {
		try {
			if (newsList != null && !newsList.isEmpty()) {
				// Depends on the page view carrying the tag "pagerview" plus its position; a
				// missing view or other layout throws, is caught below, and the tap does nothing.
				LinearLayout ll = (LinearLayout) newsViewPager.findViewWithTag("pagerview" + position);
				RelativeLayout relative = (RelativeLayout) ll.getChildAt(1);
				FontableTextView text = (FontableTextView) relative.findViewById(R.id.news_title);
				String[] colorArray = getActivity().getResources().getStringArray(R.array.color_array_news);
				News newsData = newsList.get(position);
				// The read flag is stored before navigating, so the detail opens only once the
				// update has succeeded.
				newsData.setRead(true);
				googleAnalyticsEvent("Neuigkeiten", "Neuigkeit geklickt",
						newsData.getTitle());
				database.open();
				database.update(newsData);
				database.close();
				// Example: with 3 colours, position 4 takes colour 4 % 3 = 1, so colours repeat in
				// page order.
				int color = position % colorArray.length;
				((BaseActivityInTab) getActivity()).navigateTo(NewsDetailFragment.newInstance(newsData, colorArray[color], text.getLineCount()),
						true, null);
			}
		} catch (Exception e) {
			AppUtils.log("e", "mellavel", e.getMessage());
		}

	}
}
