/*
 * Builds the app's three-tab main screen and sends tab touches, popup-menu picks and incoming
 * notification intents to the right screen. The first and third tabs host the WelcomeView and
 * MoreView activities, and the middle tab has empty content. A touch on a tab runs manageTabs to
 * recolour the tab views, then runs the Command stored under that tab's tag in mCommandMap.
 * Intents carrying page_slug or page_url extras load a fragment into the current tab activity or
 * open a browser; this happens on first creation and again in onNewIntent. mTabHost and mTabWidget
 * are static, so the static manageTabsOnNotification can reach the same views. SoundService runs
 * from onCreate until onDestroy.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import de.cyletra.diaperfinder.gui.DiaperFinderFragment;
import de.mellavel.app.R;
import de.mellavel.app.components.FontableButton;
import de.mellavel.app.components.FontableTextView;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.utils.ActionItem;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.Consts;
import de.mellavel.app.utils.DialogListener;
import de.mellavel.app.utils.FeedbackDialog;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.NotificationPermissionDialog;
import de.mellavel.app.utils.MellavelDialog;
import de.mellavel.app.utils.QuickAction;
import de.mellavel.app.utils.SoundService;

import java.util.HashMap;
import java.util.Locale;

/**
 * Main tab activity holding the welcome, registration and more tabs.
 */
public class MainView extends TabActivity implements QuickAction.OnDismissListener, 
														FeedbackDialog.OnFeedbackDialogDismissListener, ActivityCompat.OnRequestPermissionsResultCallback{


		/* Represents Tab Host for the main Application. */
		private static TabHost mTabHost;
		/**
		 * Static so that the static manageTabsOnNotification can reach the tab views. It is set in
		 * createTabs, so it is null until an instance has run onCreate.
		 */
		private static TabWidget mTabWidget;

		/* Command pattern is used for modularizing the operation of each business request. */
		private HashMap<String, Command> mCommandMap = new HashMap<String, Command>();

		/**
		 * The order matters here: createTabs must build the tabs and set mTabWidget before the
		 * saved tab is restored or a notification is handled, because both read the tab host and
		 * its current activity.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_view);
			mTabHost = getTabHost();
			createTabs();
			// When this dialog is dismissed, onDialogDismiss refocuses the current tab and
			// recolours the tab views.
			if (AppUtils.isFeedbackToBeShown(this)) {
				showFeedback();
			}
			// Restores the tag that onSaveInstanceState stored under the key "tab".
			if (savedInstanceState != null) {
				mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}

            // Handle notification, once: an activity made again (e.g. after rotation) keeps the
            // intent it was started with.
            if (savedInstanceState == null) {
                handleNotification(getIntent());
            }
            // The service starts on each onCreate and is stopped in onDestroy, so it lives only as
            // long as this activity.
            Intent intent=new Intent(this, SoundService.class);
            startService(intent);
            
        		// The dialog appears only if READ_PHONE_STATE is already granted and AppUtils
        		// reports the notification setting as false. This class checks the permission but
        		// does not request it.
        		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        				== PackageManager.PERMISSION_GRANTED && !AppUtils.getNotificationSettings(this)){
        			
        			NotificationPermissionDialog notificationPermissionDialog = new NotificationPermissionDialog(this);
        			notificationPermissionDialog.show();
        		}
   		
		}

		private void showFeedback() {
			FeedbackDialog fd = new FeedbackDialog(this, this);
			fd.show();
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Runs when a new intent reaches the running activity. The same navigation is then
			// applied on top of whatever tab and fragment are showing.
			handleNotification(intent);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		}
		
		/**
		 * Reads two optional extras: page_slug chooses a fragment and page_url opens a browser.
		 * Both can apply to one intent. Any exception from the slug part, such as an unknown slug
		 * or a current activity that is not a BaseActivityInTab, is caught by the outer catch.
		 * That also skips the URL part.
		 */
		private void handleNotification(Intent intent) {
			try {
				String pageName = intent.getStringExtra("page_slug");
				String browserUrl = intent.getStringExtra("page_url");

				if (!TextUtils.isEmpty(pageName)) {
					// Dashes are turned into underscores to match the enum constant names, so
					// "mein-baby" becomes mein_baby. valueOf throws IllegalArgumentException for a
					// slug with no matching constant.
					Consts.PagesEnum pagesEnum = Consts.PagesEnum.valueOf(pageName.replaceAll("-", "_"));

					// The visible fragment is read before anything loads, so each case below can
					// check whether the target page is already showing.
					Fragment fragment = ((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).getCurrentFragment();
					// Only the welcome tab views are styled as selected here; the tab host's
					// current tab is not switched. The fragment then loads into whichever tab
					// activity is current.
					manageTabsOnNotification(getString(R.string.welcome), (BaseActivityInTab) getLocalActivityManager().getCurrentActivity());

					switch (pagesEnum) {
					case willkommen:
						// Each case loads a new fragment only if the visible one is not already of
						// that type. This keeps a repeated notification for the shown page from
						// stacking a duplicate.
						if (!AppUtils.isInstanceOf(WelcomeFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(WelcomeFragment.newInstance(), true, null);
						}
						break;
					case produkte:
						if (!AppUtils.isInstanceOf(ProductFragment.class, fragment)) {
							// A visible DiaperFinderFragment is removed before ProductFragment is
							// loaded.
							if (AppUtils.isInstanceOf(DiaperFinderFragment.class, fragment)) {
								((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).removeFragment(fragment);
							}
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(ProductFragment.newInstance(), true, null);
						}
						break;
					case mein_baby:
						if (!AppUtils.isInstanceOf(MyBabyFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(MyBabyFragment.newInstance(), true, null);
						}
						break;
					case spiel_spa:
						if (!AppUtils.isInstanceOf(SpielAndSpabFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(SpielAndSpabFragment.newInstance(), true, null);
						}
						break;
					case schlafuhr:
						if (!AppUtils.isInstanceOf(SchlafuhrFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(SchlafuhrFragment.newInstance(), true, null);
						}
						break;
					case kinderlieder:
						if (!AppUtils.isInstanceOf(KinderliederFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(KinderliederFragment.newInstance(), true, null);
						}
						break;
					case geschichten:
						if (!AppUtils.isInstanceOf(GeschichtenFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(GeschichtenFragment.newInstance(), true, null);
						}
						break;
					case so_klingt_die_welt:
						if (!AppUtils.isInstanceOf(KlingtFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(KlingtFragment.newInstance(), true, null);
						}
						break;
					case kleiner_helfer:
						if (!AppUtils.isInstanceOf(KleineHelferFragment.class, fragment)) {
							((BaseActivityInTab) getLocalActivityManager().getCurrentActivity()).loadFragmentsFromNotification(KleineHelferFragment.newInstance(), true, null);
						}
						break;
					default:
						break;
					}
				}
				// Uses its own catch so that parse or launch failures, such as no app handling
				// ACTION_VIEW, are only printed.
				if (!TextUtils.isEmpty(browserUrl)) {
					try {
						Uri websiteUri = Uri.parse(browserUrl);
						startActivity(new Intent(Intent.ACTION_VIEW, websiteUri));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Intent intent = new Intent(this, SoundService.class);
			stopService(intent);
		}

		/* Refers the tab heading and all associated commands obj for each tab. */
		private void createTabs() {
			// Tab tags are the localized strings welcome, registrieren and more. mCommandMap,
			// manageTabs and the saved state all match tabs by these tags.
			mTabWidget = mTabHost.getTabWidget(); // Refers the entire tab set.

			// Tab 1.
			View tabView1 = LayoutInflater.from(this).inflate(R.layout.tab_welcome_view, null);
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.welcome)).setIndicator(tabView1).setContent(new Intent(this, WelcomeView.class)));
			// Tab 2.
			View tabView2 = LayoutInflater.from(this).inflate(R.layout.tab_vorteile_view, null);
			// The middle tab gets no content view. Its command shows a dialog and never switches
			// to this tab.
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.registrieren)).setIndicator(tabView2).setContent(new EmptyTabFactory()));
			// Tab 3.
			View tabView3 = LayoutInflater.from(this).inflate(R.layout.tab_more_view, null);
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.more)).setIndicator(tabView3).setContent(new Intent(this, MoreView.class)));
			// Setting the tab widths from resources.
			int i = getResources().getInteger(R.integer.zero_tab);
			int j = getResources().getInteger(R.integer.first_tab);
			int k = getResources().getInteger(R.integer.second_tab);
			mTabWidget.getChildAt(0).getLayoutParams().width = i;
			mTabWidget.getChildAt(1).getLayoutParams().width = j;

			// getDisplayLanguage returns the language name in the default locale, so this branch
			// is taken only when that name reads "english", ignoring case.
			if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english")) {
				mTabWidget.getChildAt(2).getLayoutParams().width = getResources().getInteger(R.integer.second_tab_english);
			} else {
				mTabWidget.getChildAt(2).getLayoutParams().width = k;
			}

			// Starts on the first tab and styles it as selected before touch handling is attached.
			mTabHost.setCurrentTab(0);
			manageTabs(mTabHost.getCurrentTabTag());
			setTabTouchListener();
		}

		/* This method iterates through each tab and sets the associated command pattern obj. */
		private void setTabTouchListener() {
			// Each tab view gets the same listener. The commands are then registered under the
			// same tags the listener looks up.
			int tabsCount = mTabWidget.getTabCount();
			for (int i = 0; i < tabsCount; i++) {
				mTabWidget.getChildTabViewAt(i).setOnTouchListener(mTabTouchListener);
			}

			mCommandMap.put(getString(R.string.welcome), new WelcomeCommand());
			mCommandMap.put(getString(R.string.registrieren), new RegistrierenCommand());
			mCommandMap.put(getString(R.string.more), new MoreCommand());
		}

		/**
		 * This method manages each tab in a step by step manner. For instance the first tab is clicked then the first item
		 * in every other tab is reset.
		 */
		private void manageTabs(String tabTag) {
			// Only the welcome and more tags change the views; any other tag, including
			// registrieren, leaves them as they are. Child indexes 0, 1 and 2 are the welcome,
			// registration and more tabs.
			if (tabTag.equalsIgnoreCase(getString(R.string.welcome))) {
				mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcome_icon).setPressed(true);
				((FontableTextView) mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcomeTabView)).setTextColor(getResources()
						.getColor(R.color.pamper_green));

				mTabWidget.getChildTabViewAt(1).findViewById(R.id.registration_icon).setPressed(false);
				((FontableTextView) mTabWidget.getChildTabViewAt(1).findViewById(R.id.vortieleTabView)).setTextColor(getResources()
						.getColor(R.color.white));

				mTabWidget.getChildTabViewAt(2).findViewById(R.id.more_icon).setPressed(false);
				((FontableTextView) mTabWidget.getChildTabViewAt(2).findViewById(R.id.moreTabView)).setTextColor(getResources()
						.getColor(R.color.white));
			} else if (tabTag.equalsIgnoreCase(getString(R.string.more))) {
				mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcome_icon).setPressed(false);
				((FontableTextView) mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcomeTabView)).setTextColor(getResources()
						.getColor(R.color.white));

				mTabWidget.getChildTabViewAt(1).findViewById(R.id.registration_icon).setPressed(false);
				((FontableTextView) mTabWidget.getChildTabViewAt(1).findViewById(R.id.vortieleTabView)).setTextColor(getResources()
						.getColor(R.color.white));

				mTabWidget.getChildTabViewAt(2).findViewById(R.id.more_icon).setPressed(true);
				((FontableTextView) mTabWidget.getChildTabViewAt(2).findViewById(R.id.moreTabView)).setTextColor(getResources()
						.getColor(R.color.pamper_green));
			} 
		}

		/**
		 * This method manages each tab in a step by step manner. For instance the first tab is clicked then the first item
		 * in every other tab is reset.
		 */
		protected static void manageTabsOnNotification(String tabTag, Activity activity) {
			try {
				if (tabTag.equalsIgnoreCase(activity.getResources().getString(R.string.welcome))) {
					mTabWidget.getChildTabViewAt(0).setSelected(true);
					mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcome_icon).setPressed(true);
					((FontableTextView) mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcomeTabView)).setTextColor(activity
							.getResources().getColor(R.color.pamper_green));

					mTabWidget.getChildTabViewAt(1).setSelected(false);
					mTabWidget.getChildTabViewAt(1).findViewById(R.id.registration_icon).setPressed(false);
					((FontableTextView) mTabWidget.getChildTabViewAt(1).findViewById(R.id.vortieleTabView)).setTextColor(activity
							.getResources().getColor(R.color.white));

					mTabWidget.getChildTabViewAt(2).setSelected(false);
					mTabWidget.getChildTabViewAt(2).findViewById(R.id.more_icon).setPressed(false);
					((FontableTextView) mTabWidget.getChildTabViewAt(2).findViewById(R.id.moreTabView)).setTextColor(activity
							.getResources().getColor(R.color.white));
				} else if (tabTag.equalsIgnoreCase(activity.getString(R.string.more))) {

					mTabWidget.getChildTabViewAt(0).setSelected(false);
					mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcome_icon).setPressed(false);
					((FontableTextView) mTabWidget.getChildTabViewAt(0).findViewById(R.id.welcomeTabView)).setTextColor(activity
							.getResources().getColor(R.color.white));

					mTabWidget.getChildTabViewAt(1).setSelected(false);
					mTabWidget.getChildTabViewAt(1).findViewById(R.id.registration_icon).setPressed(false);
					((FontableTextView) mTabWidget.getChildTabViewAt(1).findViewById(R.id.vortieleTabView)).setTextColor(activity
							.getResources().getColor(R.color.white));

					mTabWidget.getChildTabViewAt(2).setSelected(true);
					mTabWidget.getChildTabViewAt(2).findViewById(R.id.more_icon).setPressed(true);
					((FontableTextView) mTabWidget.getChildTabViewAt(2).findViewById(R.id.moreTabView)).setTextColor(activity
							.getResources().getColor(R.color.pamper_green));
				} 
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * This is called when the more menu popup is dismissed
		 */
		@Override
		public void onDismiss() {
				// Runs when the more-menu popup closes, so the highlight set by focusCurrentTab(2)
				// in MoreCommand goes back to the real current tab.
				setCurrentTab();
		}

		/**
		 * This is called when the feedback dialog is dismissed
		 */
		public void onDialogDismiss() {
			setCurrentTab();
		}

		/**
		 * This is called to show the current tab as focused 
		 */
		private void setCurrentTab() {
			// getCurrentTab returns -1 when no tab is current; in that case nothing is refocused.
			if(MainView.mTabHost.getCurrentTab() != -1){
				mTabWidget.focusCurrentTab(MainView.mTabHost.getCurrentTab());
				manageTabs(mTabHost.getCurrentTabTag());
			}
		}

		/**
		 * Supplies empty content for the registration tab, which only opens a dialog.
		 */
		private class EmptyTabFactory implements TabHost.TabContentFactory {
			@Override
			public View createTabContent(String tag) {
				// Returns no view, so the registration tab shows no content of its own.
				return null;
			}
		}

		private View.OnTouchListener mTabTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the initial press counts, so one touch runs a command once and not again on
				// move or release events.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The touched view's tag must equal a tab spec tag; otherwise manageTabs
					// changes nothing and no command is found.
					String tabTag = (String) view.getTag(); // The tab tag is read from the touched tab view.
					manageTabs(tabTag);
					Command cmd = mCommandMap.get(tabTag);
					if (cmd != null) {
						cmd.execute(MainView.this, tabTag);
					}
				}
				// Every event is consumed, so the TabHost's own click handling never runs, and tab
				// switches happen only through the commands.
				return true;
			}
		};

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The tag saved here is read back in onCreate to restore the same tab after the
			// activity is recreated.
			outState.putString("tab", mTabHost.getCurrentTabTag());
		}

		public interface Command {
			void execute(Context context, String tabTag);
		}

		abstract class BaseCommand {

			public BaseActivityInTab getActivity(String tag) {
				// Looks up the tab's activity by its tag in the LocalActivityManager. The result
				// is null if that tab's activity has not been started.
				return (BaseActivityInTab) getLocalActivityManager().getActivity(tag);
			}

			public void clearBackStack(String tag) {
				BaseActivityInTab baseActivityInTab = getActivity(tag);
				if (baseActivityInTab != null) {
					baseActivityInTab.clearBackStack();
				}
			}

			public void hideSoftKeyboard() {
				InputMethodManager imm = (InputMethodManager) MainView.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(MainView.mTabHost.getApplicationWindowToken(), 0);
			}
		}

		class WelcomeCommand extends BaseCommand implements Command {
			@Override
			public void execute(Context context, String tabTag) {
				// Hides the keyboard first, then resets the target tab's fragment back stack, then
				// switches to that tab.
				hideSoftKeyboard();
				clearBackStack(tabTag);
				mTabHost.setCurrentTabByTag(tabTag);
			}
		}

		/**
		 * Shows the registration dialog and opens the registration page on confirmation.
		 */
		class RegistrierenCommand extends WelcomeCommand implements DialogListener {
			/**
			 * Overrides the inherited execute, so this tab is never made current. Offline, only a
			 * no-internet notice is shown; online, the confirmation dialog opens and the tab's
			 * back stack is cleared.
			 */
			@Override
			public void execute(Context context, String tabTag) {
				if (!InternetUtils.isNetworkConnected(context)) {
					InternetUtils.noInternetAvailable(context);
				} else {
					displayDialog(context);
					clearBackStack(tabTag);
				}
			}

			public void displayDialog(Context context) {
				MellavelDialog dialog = new MellavelDialog(context, R.layout.internet_type_dialog);
				((FontableTextView) dialog.findViewById(R.id.internetText)).setText(getResources().getString(
						R.string.registrieren_internet_text));
				((FontableButton) dialog.findViewById(R.id.yes)).setText(getResources().getString(R.string.registrieren_dialog_ok));
				// The third button is hidden, so only onYes and onNope are expected from this
				// dialog.
				dialog.findViewById(R.id.never).setVisibility(View.GONE);
				dialog.setDialogListener(this);
				dialog.show();
			}

			@Override
			public void onYes() {
				// Records a confirmation event, then opens the registration page in a browser.
				AnalyticsEventsTrackingData eventsTrackingData = new AnalyticsEventsTrackingData();
				eventsTrackingData.setCategory("Registrierung");
				eventsTrackingData.setAction("Bestätigt");
				eventsTrackingData.setUniqueName(null);
				AppUtils.sendAnalyticsEvent(eventsTrackingData);
				openLink();

			}

			@Override
			public void onNope() {
				// Records that the user cancelled. Nothing else happens.
				AnalyticsEventsTrackingData eventsTrackingData = new AnalyticsEventsTrackingData();
				eventsTrackingData.setCategory("Registrierung");
				eventsTrackingData.setAction("Abgebrochen");
				eventsTrackingData.setUniqueName(null);
				AppUtils.sendAnalyticsEvent(eventsTrackingData);
			}

			@Override
			public void onNever() {
			}

			public void openLink() {
				try {
					Uri websiteUri = Uri.parse("https://www.diapershop.example/registrierung?utm_source=mobile_app&utm_medium=referral&utm_campaign=app");
					// If launching fails, for example because no app handles ACTION_VIEW, the
					// error is printed and nothing else happens.
					startActivity(new Intent(Intent.ACTION_VIEW, websiteUri));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Shows the more menu as a popup and handles its item clicks.
		 */
		class MoreCommand extends WelcomeCommand implements QuickAction.OnActionItemClickListener {

			/**
			 * Saved in execute for use in onItemClick. One MoreCommand instance is stored in the
			 * map, so these hold the values from the latest execute.
			 */
			Context mContext;
			String mTabTag;

			@Override
			public void execute(Context context, String tabTag) {
				mContext = context;
				mTabTag = tabTag;
				hideSoftKeyboard();

				// Ids are given in array order starting at 0, so each item's action id equals its
				// position; the third item gets id 2.
				String[] itemsName = context.getResources().getStringArray(R.array.more_menu_items);

				QuickAction quickAction = new QuickAction(context);
				int itemCount = 0;
				for (String item : itemsName) {
					quickAction.addActionItem(new ActionItem(itemCount++, item));
				}

				// The popup is anchored to the tab view carrying this tag. The cast assumes
				// context is this MainView, which is what the touch listener passes.
				// focusCurrentTab(2) highlights the more tab while the popup is open.
				quickAction.show(mTabWidget.findViewWithTag(tabTag));
				quickAction.setOnDismissListener((MainView) context);
				mTabWidget.focusCurrentTab(2);
				quickAction.setOnActionItemClickListener(this);

				AnalyticsEventsTrackingData eventsTrackingData = new AnalyticsEventsTrackingData();
				eventsTrackingData.setCategory("Infos");
				eventsTrackingData.setAction("Clicked");
				eventsTrackingData.setUniqueName(null);
				AppUtils.sendAnalyticsEvent(eventsTrackingData);
			}

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				// Action id 4 opens the feedback dialog and stays on the current tab. Any other id
				// switches to the more tab and passes the position to MoreView.showView, which
				// maps positions 0 to 5 to its fragments.
				ActionItem actionItem = source.getActionItem(pos);

				// here we can filter which action item was clicked with pos or actionId parameter
				switch (actionItem.getActionId()) {

				case 4: 
					showFeedbackDialog();
					break;

				default:
					mTabHost.setCurrentTabByTag(mTabTag);
					((MoreView) getActivity(mTabTag)).showView(pos);
					break;
				}
			}

			public void showFeedbackDialog() {
				// The MainView is passed as the dismiss listener, so closing the dialog refocuses
				// the current tab through onDialogDismiss.
				FeedbackDialog fd = new FeedbackDialog(mContext, (MainView) mContext);
				fd.show();
			}

		}
}
