/*
 * Draws one circle per ViewPager page in a row or column, plus a filled marker for the current
 * page. setViewPager registers this view as the pager's page change listener. onPageScrolled moves
 * the marker with the scroll offset, onPageSelected records the selected page, and each callback
 * is also passed to an optional listener. onMeasure sizes the view from the page count and radius,
 * and onDraw lays the circles out along the orientation, centered if set.
 */
package de.mellavel.app.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import de.mellavel.app.R;

/**
 * Draws one circle per page of a ViewPager and a filled circle on the current page, which follows
 * the scrolling (or jumps when snap is set). The look comes from the CirclePageIndicator layout
 * attributes, with the default_circle_indicator_* resources as defaults.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private float radius;
	private Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int orientation;
	private boolean centered;
	private boolean snap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * currentPage and pageOffset follow the drag, while snapPage changes only on selection. onDraw
	 * uses snapPage when snap is set.
	 */
	private int currentPage;
	private int snapPage;
	private float pageOffset;
	/**
	 * The last state reported by the pager, read in onPageSelected.
	 */
	private int scrollState;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		// Each attribute falls back to its default_circle_indicator_* resource. The TypedArray is
		// recycled once all values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
		a.recycle();
	}

	private int getPageCount() {
		// Without a pager or adapter the count is 0, so onDraw draws nothing and measureLong asks
		// only for padding plus 1.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}

		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int paddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int paddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		// The cross-axis center sits one radius in from the top or left padding.
		float shortCenter = (horizontal ? getPaddingTop() : getPaddingLeft()) + radius;

		// Circles are 2 radii wide with one radius between them.
		float spacing = radius * 3;
		float firstCenter = paddingBefore + radius;
		if (centered) {
			// Example: radius 10 and 3 pages give spacing 30 and total 2*30 + 20 = 80. With a
			// width of 200 and no padding, firstCenter = 10 + (200 - 80) / 2 = 70, so the centers
			// fall at 70, 100 and 130.
			float total = (count - 1) * spacing + 2 * radius;
			firstCenter += (longSize - paddingBefore - paddingAfter - total) / 2;
		}

		float pageRadius = radius;
		// A stroke is drawn centered on the path, so shrinking by half its width keeps the outer
		// edge at radius. The stroke circle is drawn only when this shrink happened.
		if (strokePaint.getStrokeWidth() > 0) {
			pageRadius -= strokePaint.getStrokeWidth() / 2;
		}
		for (int i = 0; i < count; i++) {
			float longCenter = firstCenter + i * spacing;
			drawCircle(canvas, horizontal, longCenter, shortCenter, pageRadius, pagePaint);
			if (pageRadius != radius) {
				drawCircle(canvas, horizontal, longCenter, shortCenter, pageRadius, strokePaint);
			}
		}

		// Example: page 1 with offset 0.5 puts the marker 1.5 spacings from the first center,
		// halfway between the second and third circles.
		float position = snap ? snapPage : currentPage + pageOffset;
		drawCircle(canvas, horizontal, firstCenter + position * spacing, shortCenter, radius, fillPaint);
	}

	private void drawCircle(Canvas canvas, boolean horizontal, float longCenter, float shortCenter, float r, Paint paint) {
		if (horizontal) {
			canvas.drawCircle(longCenter, shortCenter, r, paint);
		} else {
			canvas.drawCircle(shortCenter, longCenter, r, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (orientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(measureLong(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
					measureShort(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
		} else {
			setMeasuredDimension(measureShort(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
					measureLong(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
		}
	}

	private int measureLong(int measureSpec, int padding) {
		int count = getPageCount();
		// Example: 3 pages, radius 10 and no padding want 60 + 20 + 1 = 81. resolveSize then keeps
		// the result within the parent's spec.
		int wanted = (int) (padding + count * 2 * radius + Math.max(count - 1, 0) * radius + 1);
		return resolveSize(wanted, measureSpec);
	}

	private int measureShort(int measureSpec, int padding) {
		return resolveSize((int) (padding + 2 * radius + 1), measureSpec);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager is ignored so the listener is not added twice. view must not be null.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		// Both positions start at the pager's current page, so the marker begins in place.
		currentPage = snapPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs a pager from setViewPager. The marker jumps at once instead of waiting for
		// callbacks.
		viewPager.setCurrentItem(item);
		currentPage = snapPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		snapPage = position;
		// While a drag or settle is running, the marker is left to onPageScrolled. Only when idle,
		// as after a jump without scrolling, does it move here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
		}
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
