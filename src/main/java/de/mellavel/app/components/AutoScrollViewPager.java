package de.mellavel.app.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that moves on to the next page every interval while auto scroll is started. What
 * happens after the last page is set with {@link #setSlideBorderMode(int)}.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Auto scroll stops at the last page, and swiping past either end does nothing. */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** Auto scroll goes on from the last page to the first. */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	/** Swiping past the first or last page is left to the parent view. */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private long interval = 1500;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean borderAnimation = true;
	private double autoScrollFactor = 1.0;
	private boolean autoScroll = false;
	private DurationScroller scroller;
	private float downX;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Reposts itself only while auto scroll is on. stopAutoScroll also drops a pending
			// run.
			if (autoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/**
	 * Puts a DurationScroller in place of the pager's own scroller (a private field of ViewPager),
	 * keeping its interpolator, so that the length of an auto scroll can be changed.
	 */
	private void setScroller() {
		// Looks up ViewPager's private fields by name. If that fails, the error is printed,
		// scroller stays null and auto scrolls run at normal speed.
		try {
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Drops a pending run first, so repeated starts do not stack scroll tasks.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/**
	 * Auto scrolls take this many times as long as a normal page change.
	 */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	/**
	 * Whether the jump from the last page back to the first is animated in cycle mode.
	 */
	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page there is nothing to scroll to.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (scroller != null) {
			// The factor covers only the scroll started inside setCurrentItem and is reset to 1.0
			// after it, so swipes keep their normal length.
			scroller.setFactor(autoScrollFactor);
		}
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
			setCurrentItem(0, borderAnimation);
		}
		if (scroller != null) {
			scroller.setFactor(1.0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			}
			// downX is only taken on ACTION_DOWN. With one page, 0 is also the last page, so drags
			// either way go to the parent.
			int current = getCurrentItem();
			int last = getAdapter().getCount() - 1;
			// Dragging right on the first page or left on the last page goes to the parent.
			if ((current == 0 && ev.getX() > downX) || (current == last && ev.getX() < downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Scroller whose scroll durations are multiplied by a factor.
	 */
	private static class DurationScroller extends Scroller {

		private double factor = 1.0;

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setFactor(double factor) {
			this.factor = factor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A factor of 2.0 turns a 250 ms scroll into 500 ms. The result is truncated to int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
