/*
 * Activity that shows NewsFragment under the news tag and lets callers start a news download
 * through it.
 */
package de.mellavel.app.gui;

import android.os.Bundle;

import de.mellavel.app.R;

public class NewsView extends BaseActivityInTab {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigateTo(NewsFragment.newInstance(), false, getString(R.string.news_fragment));
	}

	/**
	 * Starts a download only if the fragment is found by its tag. Otherwise it does nothing.
	 */
	public void downloadNews() {
		NewsFragment newsFragment = (NewsFragment) getSupportFragmentManager()
				.findFragmentByTag(getString(R.string.news_fragment));
		if (newsFragment != null) {
			newsFragment.download();
		}

	}
}
