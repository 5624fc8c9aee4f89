/*
 * Shows play suggestions chosen by a progress value. newInstance stores progress and a color
 * resource id as arguments. onCreate reads them and maps progress to a category from 1 to 4.
 * onCreateView fills one to seven buttons whose labels come from string resources named by button
 * number and category, and each button opens MyBabyWebView with that same name. For categories 1
 * and 2, loadWebView sets a video title, id and index, loads a thumbnail, and calls
 * handleClickWebView on a release touch. onResume sets what is visible from the category and
 * connectivity.
 */
package de.mellavel.app.gui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.cyletra.diaperfinder.ConnectionChecker;
import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.InternetUtils;

public class SpielenFragment extends BaseFragment implements View.OnClickListener {

	private WebView webview;

	private ImageView youtubeImageView;
	Button videoButton;
	RelativeLayout videoContainer;
	int category;
	int progress;
	int colorId;
	private int videoIndex = 0;
	private String videoName = "";
	private String videoId = "";

	/**
	 * The values travel in the arguments Bundle, so onCreate can read them again when the system
	 * recreates the fragment.
	 */
	public static SpielenFragment newInstance(int progress, int colorId) {
		SpielenFragment spielenFragment = new SpielenFragment();
		Bundle params = new Bundle();
		params.putInt("progress", progress);
		params.putInt("colorId", colorId);
		spielenFragment.setArguments(params);
		return spielenFragment;
	}

	/**
	 * Uses inclusive upper bounds: up to 6 gives 1, 7 to 12 gives 2, 13 to 24 gives 3, and above
	 * 24 gives 4. For example, progress 12 gives 2 and 13 gives 3. Zero and negative values land
	 * in category 1.
	 */
	private void setCategory() {
		if (progress <= 6) {
			category = 1;
		} else if (progress > 6 && progress <= 12) {
			category = 2;
		} else if (progress > 12 && progress <= 24) {
			category = 3;
		} else {
			category = 4;
		}
	}

	@Override
	public BaseActivityInTab getBaseActivity() {
		return (BaseActivityInTab) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance. A missing key reads as 0, and progress 0
		// maps to category 1.
		progress = getArguments().getInt("progress");
		colorId = getArguments().getInt("colorId");
		// category must be set before onCreateView, which uses it to choose buttons, resource
		// names and the video.
		setCategory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_spielen, container, false);

		webview = (WebView) view.findViewById(R.id.webView);
		youtubeImageView = (ImageView) view.findViewById(R.id.video_image);
		videoButton = (Button) view.findViewById(R.id.spielen_btn_video);
		videoContainer = (RelativeLayout) view.findViewById(R.id.video_container);
		videoButton.setTextColor(getResources().getColor(colorId));
		youtubeImageView.setOnClickListener(this);

		// Needs webview, youtubeImageView and videoButton assigned above, and category already
		// set.
		loadWebView();

		Button b1 = (Button) view.findViewById(R.id.spielen_btn1);
		// Builds the resource name from button number and category, e.g. category 3 gives
		// spielen_btn1_cat_3. getIdentifier returns 0 if no such string exists, and getString then
		// throws.
		int nameID1 = getResources().getIdentifier("spielen_btn1_cat_" + category, "string",
				getActivity().getPackageName());
		b1.setText(getResources().getString(nameID1));
		b1.setTextColor(getResources().getColor(colorId));
		b1.setOnClickListener(this);

		// Buttons shown per category: 1 shows b1 only, 4 shows b1 and b2, 3 shows b1 to b6, and 2
		// shows b1 to b7.
		if (category != 1) {
			Button b2 = (Button) view.findViewById(R.id.spielen_btn2);
			int nameID2 = getResources().getIdentifier("spielen_btn2_cat_" + category, "string",
					getActivity().getPackageName());
			b2.setText(getResources().getString(nameID2));
			b2.setTextColor(getResources().getColor(colorId));
			b2.setOnClickListener(this);
			b2.setVisibility(View.VISIBLE);
			if (category != 4) {
				Button b3 = (Button) view.findViewById(R.id.spielen_btn3);
				int nameID3 = getResources().getIdentifier("spielen_btn3_cat_" + category, "string",
						getActivity().getPackageName());
				b3.setText(getResources().getString(nameID3));
				b3.setTextColor(getResources().getColor(colorId));
				b3.setOnClickListener(this);
				b3.setVisibility(View.VISIBLE);

				Button b4 = (Button) view.findViewById(R.id.spielen_btn4);
				int nameID4 = getResources().getIdentifier("spielen_btn4_cat_" + category, "string",
						getActivity().getPackageName());
				b4.setText(getResources().getString(nameID4));
				b4.setTextColor(getResources().getColor(colorId));
				b4.setOnClickListener(this);
				b4.setVisibility(View.VISIBLE);

				Button b5 = (Button) view.findViewById(R.id.spielen_btn5);
				int nameID5 = getResources().getIdentifier("spielen_btn5_cat_" + category, "string",
						getActivity().getPackageName());
				b5.setText(getResources().getString(nameID5));
				b5.setTextColor(getResources().getColor(colorId));
				b5.setOnClickListener(this);
				b5.setVisibility(View.VISIBLE);

				Button b6 = (Button) view.findViewById(R.id.spielen_btn6);
				int nameID6 = getResources().getIdentifier("spielen_btn6_cat_" + category, "string",
						getActivity().getPackageName());
				b6.setText(getResources().getString(nameID6));
				b6.setTextColor(getResources().getColor(colorId));
				b6.setOnClickListener(this);
				b6.setVisibility(View.VISIBLE);

				if (category == 2) {
					Button b7 = (Button) view.findViewById(R.id.spielen_btn7);
					int nameID7 = getResources().getIdentifier("spielen_btn7_cat_" + category, "string",
							getActivity().getPackageName());
					b7.setText(getResources().getString(nameID7));
					b7.setTextColor(getResources().getColor(colorId));
					b7.setOnClickListener(this);
					b7.setVisibility(View.VISIBLE);
				}
			}
		}

		AppUtils.setLink(view, getActivity().getResources().getString(R.string.spielen), false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.video_image:
			// With a connection this tap does nothing here; the touch listener set in loadWebView
			// handles playback.
			if(!InternetUtils.isNetworkConnected(getActivity()))
			{
				InternetUtils.noInternetAvailable(getActivity());
				AppUtils.log("Internet", "no internet");
			}
			break;
		// Each button passes the same resource name that built its label, so the label and the
		// opened content match by button number and category.
		case R.id.spielen_btn1:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn1_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn2:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn2_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn3:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn3_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn4:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn4_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn5:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn5_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn6:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn6_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		case R.id.spielen_btn7:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("spielen_btn7_cat_" + category, getString(R.string.spielen)),
					true, null);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		// Enables JavaScript. Wide viewport together with overview mode scales the page to fit the
		// view's width.
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		// Returning true after loadUrl keeps every followed link inside this WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// On a load error, the static image takes the WebView's place.
				webview.setVisibility(View.GONE);
				youtubeImageView.setVisibility(View.VISIBLE);

			};
		});

		// Only categories 1 and 2 get a video. For 3 and 4 nothing loads, videoIndex, videoName
		// and videoId keep their initial values, and onResume hides the whole video area.
		if (category == 1) {
			videoButton.setText(getResources().getString(R.string.spielen_video_1));
			videoId = "csXL5MhpVZg";
			// Loads the thumbnail image for the id directly, not a player page.
			webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");
			videoIndex = 7;
			videoName = getResources().getString(R.string.spielen_video_1);
		} else if (category == 2) {
			videoButton.setText(getResources().getString(R.string.spielen_video_2));
			videoId = "SPWFwPGdkNI";
			webview.loadUrl("http://img.youtube.com/vi/" + videoId 
					+ "/maxresdefault.jpg");
			videoIndex = 8;
			videoName = getResources().getString(R.string.spielen_video_2);
		}

		// Returning true for every event consumes all touches, so the WebView never scrolls or
		// follows links from the user's input. Only ACTION_UP starts playback, giving one call per
		// tap.
		webview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handleClickWebView(videoIndex, videoName, videoId);
				}
				return true;
			}
		});

		youtubeImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the WebView listener, this one checks connectivity first.
				if (event.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
					handleClickWebView(videoIndex, videoName, videoId);
				}
				// The click goes on to onClick, which shows the no-internet notice when offline.
				return false;
			}
		});

	}

	/**
	 * The image is visible in both branches. Only the WebView toggles, and it is hidden when
	 * ConnectionChecker reports NONE.
	 */
	private void displayWebViewOnBasisOfConnectivity() {
		ConnectionChecker connectionChecker = new ConnectionChecker();
		if (connectionChecker.getConnectionState(getActivity()) == ConnectionChecker.ConnectionState.NONE) {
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

		// The null check skips the work when no view has been created yet. Visibility is worked
		// out again on every resume, so a change in connection since the last visit is picked up.
		if (webview != null && youtubeImageView != null) {

			if (category == 1 || category == 2) {
				videoButton.setVisibility(View.VISIBLE);
				videoContainer.setVisibility(View.VISIBLE);
				// load WebView version only if there is network available
				displayWebViewOnBasisOfConnectivity();
			} else {
				videoContainer.setVisibility(View.GONE);
				videoButton.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
				youtubeImageView.setVisibility(View.GONE);
			}

		}
	}

}
