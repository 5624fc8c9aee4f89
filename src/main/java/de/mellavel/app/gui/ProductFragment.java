/*
 * Shows a product video thumbnail in a WebView and opens the video when it is touched. Playback
 * goes through YoutubePlayerActivity, or, when the YouTube service is unavailable, through a
 * dialog offering the store page or the YouTube app. A call button opens the dialer on the hotline
 * number, and a second button leads into DiaperFinderFragment. Before opening the finder, the code
 * checks whether all video files are stored locally. On a mobile network it may ask through
 * MellavelDialog, and the answer is passed on as ON or OFF. onResume hides the WebView while there
 * is no connection.
 */
package de.mellavel.app.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;

import de.cyletra.diaperfinder.ConnectionChecker;
import de.cyletra.diaperfinder.gui.DiaperFinderFragment;
import de.mellavel.app.R;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.DialogListener;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.MellavelDialog;

import java.io.File;
import java.util.Locale;

/**
 * The Class ProductFragment shows the product video and leads to the diaper
 * finder and the hotline.
 */
public class ProductFragment extends Fragment implements DialogListener {

	/** The webview. */
	private WebView webview;
	/**
	 * Fallback image shown when the WebView fails to load or the device is offline.
	 */
	private ImageView youtubeImageView;

	/** The FileNames. */
	private final String[] FILENAMES = { "stage1_full.mp4", "stage2_full.mp4",
			"stage3_full.mp4", "stage4_full.mp4", "stage5_full.mp4", };

	/**
	 * Values passed to DiaperFinderFragment as its useMobileNet argument.
	 */
	private String ON = "ON";
	private String OFF = "OFF";
	/**
	 * Sent with the player intent as the "videoIndex" extra. loadWebView sets it before any touch
	 * can read it.
	 */
	private int videoIndex = 0;
	/**
	 * Set in loadWebView and used both for the update dialog and for the YouTube app intent.
	 */
	private String videoId = "";

	/**
	 * newInstance Method.
	 */
	public static ProductFragment newInstance() {
		final ProductFragment wf = new ProductFragment();
		return wf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.layout_product, container, false);
		webview = (WebView) view.findViewById(R.id.webView);
		youtubeImageView = (ImageView) view.findViewById(R.id.video_image);
		Button videoButton = (Button) view.findViewById(R.id.product_btn_video);
		videoButton.setText(getResources().getString(R.string.product_video));
		videoButton.setTextColor(getResources().getColor(R.color.pamper_green1));
		// Only shows the offline notice. When online, the touch listener set in loadWebView starts
		// playback first.
		youtubeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!InternetUtils.isNetworkConnected(getActivity())) {
					InternetUtils.noInternetAvailable(getActivity());
					AppUtils.log("Internet", "no internet");
				}

			}
		});

		// Runs after youtubeImageView is assigned, since the WebView error callback and the touch
		// handling use it.
		loadWebView();

		view.findViewById(R.id.call_button).setOnClickListener(
				mCommonEventHandler);
		view.findViewById(R.id.windel_finder).setOnClickListener(
				mCommonEventHandler);
		return view;

	}

	/**
	 * Shared handler for the call and diaper finder buttons, told apart by view id.
	 */
	View.OnClickListener mCommonEventHandler = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.call_button:
				callHotlineNumber();
				break;
			case R.id.windel_finder:

				final AnalyticsEventsTrackingData analyticsEventsTrackingData = new AnalyticsEventsTrackingData();
				analyticsEventsTrackingData.setCategory("Product");
				analyticsEventsTrackingData.setAction("Daiper Finder");
				analyticsEventsTrackingData.setUniqueName("Daiper finder has been visited");
				AppUtils.sendAnalyticsEvent(analyticsEventsTrackingData);

				checkVideosAndInternetConnection();
				break;

			case R.id.video_image:
				if (!InternetUtils.isNetworkConnected(getActivity())) {
					InternetUtils.noInternetAvailable(getActivity());
					AppUtils.log("Internet", "no internet");
				}
			}
		}
	};

	/**
	 * Call the hotline number of mellavel.
	 */
	private void callHotlineNumber() {

		// ACTION_DIAL only fills in the hotline number, and the user places the call.
		final Intent callIntent = new Intent(Intent.ACTION_DIAL);
		final String number = getResources().getString(
				R.string.pamper_hotline_number);
		callIntent.setData(Uri.parse("tel:" + number));
		getActivity().startActivity(callIntent);
	}

	/**
	 * Chooses the mobile-network flag. With all five videos stored locally, the finder opens with
	 * OFF; otherwise the network type decides. Example: with the third file missing, a phone on
	 * mobile data goes on to displayInternetNag.
	 */
	private void checkVideosAndInternetConnection() {
		if (allFilesAvailable()) {
			showWindelFinder(OFF);
		} else {
			checkInternetConnection();
		}
	}

	/**
	 * Only a mobile connection leads to the question. Any other state, including no connection,
	 * opens the finder with OFF.
	 */
	private void checkInternetConnection() {
		if (InternetUtils.isMobileNetwork(getActivity())) {
			displayInternetNag(getActivity());
		} else {
			showWindelFinder(OFF);
		}
	}

	/**
	 * When InternetUtils says the question is due, a dialog reports the choice back through onYes,
	 * onNope or onNever. Otherwise the finder opens with ON right away.
	 */
	public void displayInternetNag(Context context) {

		if (InternetUtils.shouldDisplayInternetNag(context)) {
			final MellavelDialog dialog = new MellavelDialog(context,
					R.layout.internet_type_dialog);
			dialog.setDialogListener(this);
			dialog.show();
		} else {
			showWindelFinder(ON);
		}
	}

	@Override
	public void onYes() {
		showWindelFinder(ON);
	}

	@Override
	public void onNope() {

		showWindelFinder(OFF);
	}

	@Override
	public void onNever() {
		// Calls AppUtils.disableInternetSettings before opening the finder with ON, as onYes does.
		AppUtils.disableInternetSettings(getActivity());
		showWindelFinder(ON);
	}

	/**
	 * Takes User To the Windelfinder Module.
	 */
	private void showWindelFinder(String useMobileNet) {
		// The activity must be a BaseActivityInTab, since the cast is not guarded. The finder is
		// built from that activity, the country from AppUtils.getCountry and the flag, then handed
		// to navigateTo under the tag "diaperfinder". An IllegalAccessException from newInstance
		// is only printed, and no screen opens.
		try {
			final BaseActivityInTab baseActivityInTab = (BaseActivityInTab) getActivity();
			Locale current = getResources().getConfiguration().locale;
			String lang = current.getLanguage().toUpperCase();
			String countryCode = AppUtils.getCountry(getActivity());
			Fragment windelFragment = DiaperFinderFragment.newInstance(
					baseActivityInTab, countryCode, useMobileNet);
			baseActivityInTab.navigateTo(windelFragment, true, "diaperfinder");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks the availability of all Files required to be played in Player.
	 * 
	 * @return True : If all files are locally available for the videoplayer to
	 *         be played. False : If any one or more files not available locally
	 *         for the videoplayer to be played.
	 */
	public final boolean allFilesAvailable() {
		// Stops at the first missing file: if the second file is missing, only two lookups run and
		// false is returned.
		boolean allFilesAvailable = true;
		for (int x = 0; x < FILENAMES.length; x++) {

			String filePath = localFilePath(x);
			if (filePath == null) {
				allFilesAvailable = false;
				break;
			}
		}
		return allFilesAvailable;
	}

	/**
	 * Returns the path of local video file if that exists in the app's
	 * external files directory.
	 * 
	 * @param videoPosition : index of the video file in FILENAMES.
	 * 
	 * @return String : video file path if that exists, otherwise null.
	 */
	public final String localFilePath(int videoPosition) {
		// The index must lie within FILENAMES, or the array access throws. The file is looked up
		// in the app's external files directory.
		final File file = new File(getActivity()
				.getExternalFilesDir(null), FILENAMES[videoPosition]);
		AppUtils.log("VideoFetcher", "Looking for file at index "
				+ videoPosition + ": " + file.getAbsolutePath());
		AppUtils.log("VideoFetcher", "Is this file locally available ? "
				+ file.exists());
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * Loads the YouTube video thumbnail into the webview and lets a touch on
	 * it start the video.
	 */
	private void loadWebView() {

		final WebSettings webSettings = webview.getSettings();
		// Wide viewport with overview mode zooms the loaded image out to fit the view's width.
		webSettings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.setWebViewClient(new WebViewClient() {

			// Keeps followed links inside this WebView instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			// Any load error swaps the WebView for the fallback image.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webview.setVisibility(View.GONE);
				youtubeImageView.setVisibility(View.VISIBLE);
			}
		});
		videoId = "utKQC9bUa4c";
		// Loads only the video's thumbnail image, not a page.
		webview.loadUrl("http://img.youtube.com/vi/" + videoId
				+ "/maxresdefault.jpg");
		// Passed unchanged as the player's "videoIndex" extra.
		videoIndex = 9;
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent mv) {

				if (mv.getAction() == MotionEvent.ACTION_UP) {
					if (YouTubeIntents.isYouTubeInstalled(getActivity())) {
						if (YouTubeApiServiceUtil
								.isYouTubeApiServiceAvailable(getActivity()) 
								== (YouTubeInitializationResult.SUCCESS)) {
							// Create the intent to play the video only if the
							// Youtube service is available.
							Intent intent = new Intent(getActivity(),
									YoutubePlayerActivity.class);
							intent.putExtra("videoIndex", videoIndex);
							intent.putExtra("videoName", getResources().getString(R.string.product_video));
							startActivity(intent);
						} else {
							try {
								showDialog(videoId);
							} catch (Exception e) {
								
							}

						}
					}
				}
				return true;
			}
		});

		youtubeImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Playback starts only when online. Offline, the touch falls through to the click
				// listener set in onCreateView.
				if (InternetUtils.isNetworkConnected(getActivity())) {
					handleClickWebView(
							videoIndex,
							getResources().getString(R.string.product_video),
							videoId, event);
				}
				// The click goes on to the click listener, which shows the no-internet notice when
				// offline.
				return false;
			}
		});

		// A view keeps one touch listener, so this one replaces the earlier one on the WebView.
		// Each touch is consumed, so the WebView itself never scrolls or follows taps.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleClickWebView(
						videoIndex,
						getResources().getString(R.string.product_video),
						videoId, event);
				return true;
			}
		});
	}

	/**
	 * Acts only on ACTION_UP, so one tap opens the player once. When YouTube is not installed,
	 * nothing happens. When it is installed but the API service reports anything other than
	 * SUCCESS, the update dialog appears, and any exception from it is swallowed.
	 */
	public void handleClickWebView(int videoIndex, String videoName,
			String videoId, MotionEvent mv) {
		if (mv.getAction() == MotionEvent.ACTION_UP) {
			if (YouTubeIntents.isYouTubeInstalled(getActivity())) {
				if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity()) == 
						YouTubeInitializationResult.SUCCESS) {
					// Create the intent to play the video only if the Youtube
					// service is available.
					Intent intent = new Intent(getActivity(),
							YoutubePlayerActivity.class);
					intent.putExtra("videoIndex", videoIndex);
					intent.putExtra("videoName", getResources().getString(R.string.product_video));
					startActivity(intent);
				} else {
					try {
						showDialog(videoId);
					} catch (Exception e) {
						
					}

				}
			}
		}
	}

	/**
	 * The fallback image stays visible in both cases. Only the WebView is hidden, and only while
	 * ConnectionChecker reports no connection.
	 */
	private void displayWebViewOnBasisOfConnectivity() {

		final ConnectionChecker connectionChecker = new ConnectionChecker();
		if (connectionChecker.getConnectionState(getActivity()) ==
				ConnectionChecker.ConnectionState.NONE) {
			youtubeImageView.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		} else {
			youtubeImageView.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the check when the views were never created.
		if (webview != null && youtubeImageView != null) {
			displayWebViewOnBasisOfConnectivity();
		}

	}

	/**
	 * OK opens the YouTube app's store page and shows a toast if no activity can open it. Cancel
	 * starts YouTube directly on videoId through YouTubeIntents.createPlayVideoIntent.
	 */
	public void showDialog(final String videoId) throws Exception {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Please download and update the newest version of YouTube App!! ");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en"));
					startActivity(viewIntent);
				} catch (Exception e) {
					Toast.makeText(getActivity().getApplicationContext(),
							"Unable to Connect Try Again...",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intentStartYoutube = YouTubeIntents
						.createPlayVideoIntent(getActivity()
								.getApplicationContext(), videoId);
				startActivity(intentStartYoutube);
			}

		});
		builder.show();
	}
}
