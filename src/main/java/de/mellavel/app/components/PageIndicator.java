/*
 * Defines a page indicator that listens to ViewPager page changes, binds to a pager (optionally at
 * a start position), accepts another page-change listener and refreshes on data changes.
 */
package de.mellavel.app.components;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view, int initialPosition);
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	public void notifyDataSetChanged();
}
