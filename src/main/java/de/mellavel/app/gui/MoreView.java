package de.mellavel.app.gui;

import android.os.Bundle;

import de.mellavel.app.utils.AppUtils;

/**
 * This is MoreView class which holds all the submodule of more tab which are presented as separate fragments
 */
public class MoreView extends BaseActivityInTab {
		/**
		 * False only for the first page shown after creation; every later showView call passes
		 * true to navigateTo.
		 */
		boolean isAlreadyPresent = false;

		/**
		 * oncreate method of more view
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			AppUtils.log("fragment count", "Stack Count-->" + getSupportFragmentManager().getBackStackEntryCount());
		}

		/**
		 * This method is called on clicking on each item in the list of actionitems 
		 */
		public void showView(int position) {
			// Positions match the action ids of the more menu in MainView, where id 4 is handled
			// as a dialog before it reaches this method.
			switch (position) {
			case 0:
				navigateTo(KurzportraitFragment.newInstance(), isAlreadyPresent, "kurz");
				break;
			case 1:
				navigateTo(ImpressumFragment.newInstance(), isAlreadyPresent, "imp");
				break;
			case 2:
				navigateTo(HaftungFragment.newInstance(), isAlreadyPresent, "haft");
				break;
			case 3:
				navigateTo(EinstellFragment.newInstance(), isAlreadyPresent, "ein");
				break;
			case 4:
			    navigateTo(FeedBackFragment.newInstance(), isAlreadyPresent, "feedback");
				break;
			case 5:
				navigateTo(FaqFragment.newInstance(), isAlreadyPresent, "faq");
				break;

			default:
				break;
			}
			// Set even for an unknown position, which navigates nowhere.
			isAlreadyPresent = true;
		}
		
		/**
		 * This method is overridden to apply the back button behavior and to show the default page after clicking the back button
		 */
		@Override
		public void onBackPressed() {
			AppUtils.log("fragment count", "count-->" + getSupportFragmentManager().getBackStackEntryCount());
			// Back always navigates to the welcome page instead of popping this tab's back stack.
			navigateTo(WelcomeFragment.newInstance(), false, null);
		}
}
