/*
 * Builds a screen of topic buttons and an optional video preview from a progress value and a color
 * resource passed as fragment arguments. onCreate turns progress into a category from 1 to 4.
 * onCreateView labels three or four buttons from string resources keyed by that category, and each
 * button opens MyBabyWebView with the same key. Only categories 1 and 3 get a video, whose preview
 * image loads in a WebView, with taps sent to handleClickWebView. onResume shows or hides the
 * video views and checks connectivity again on each return to the foreground.
 */
package de.mellavel.app.gui;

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

public class ErnahrungFragment extends BaseFragment implements
		View.OnClickListener {

	int progress;
	int category;
	/**
	 * Resource id of a color, resolved with getColor for each button label.
	 */
	int colorId;
	Button videoButton;
	/**
	 * True only in category 4; see setCategory.
	 */
	boolean isFourthButtonVisible;
    RelativeLayout videoContainer;
	private WebView webview;
	/**
	 * These stay at their defaults unless loadWebView picks the video for category 1 or 3.
	 */
	private int videoIndex = 0;
	private String videoName = "";
	private String videoId = "";
	private ImageView youtubeImageView;

	public ErnahrungFragment() {
	}

	public static ErnahrungFragment newInstance(int progress, int colorId) {
		ErnahrungFragment fragment = new ErnahrungFragment();
		Bundle args = new Bundle();
		args.putInt("progress", progress);
		args.putInt("colorId", colorId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance; the empty constructor alone leaves
		// getArguments null.
		progress = getArguments().getInt("progress");
		colorId = getArguments().getInt("colorId");

		// Runs here so that category and isFourthButtonVisible are ready before onCreateView.
		setCategory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View resultView = inflater.inflate(R.layout.layout_ernahrung,
				container, false);

		webview = (WebView) resultView.findViewById(R.id.webView);
		youtubeImageView = (ImageView) resultView.findViewById(R.id.video_image);
		videoButton = (Button) resultView.findViewById(R.id.ernahrung_btn_video);
        videoContainer = (RelativeLayout) resultView.findViewById(R.id.video_container);
		videoButton.setTextColor(getResources().getColor(colorId));
		// Tapping the image also reaches onClick, because its touch listener in loadWebView
		// returns false.
		youtubeImageView.setOnClickListener(this);

		loadWebView();

		Button ernahrungButton1 = (Button) resultView.findViewById(R.id.ernahrung_btn1);
		// For progress 20 the category is 3 and this looks up ernahrung_btn1_cat_3; a missing
		// resource gives id 0, for which getString throws.
		int button1ResId = getResources().getIdentifier("ernahrung_btn1_cat_" + category, "string", getActivity().getPackageName());
		ernahrungButton1.setText(getResources().getString(button1ResId));
		ernahrungButton1.setTextColor(getResources().getColor(colorId));
		ernahrungButton1.setOnClickListener(this);
		Button ernahrungButton2 = (Button) resultView.findViewById(R.id.ernahrung_btn2);
		int button2ResId = getResources().getIdentifier("ernahrung_btn2_cat_" + category, "string", getActivity().getPackageName());
		ernahrungButton2.setText(getResources().getString(button2ResId));
		ernahrungButton2.setTextColor(getResources().getColor(colorId));
		ernahrungButton2.setOnClickListener(this);
		Button ernahrungButton3 = (Button) resultView.findViewById(R.id.ernahrung_btn3);
		int button3ResId = getResources().getIdentifier("ernahrung_btn3_cat_" + category, "string", getActivity().getPackageName());
		ernahrungButton3.setText(getResources().getString(button3ResId));
		ernahrungButton3.setTextColor(getResources().getColor(colorId));
		ernahrungButton3.setOnClickListener(this);
		Button ernahrungButton4 = (Button) resultView.findViewById(R.id.ernahrung_btn4);
		// Hidden buttons get no clicks, so this listener only acts in category 4.
		ernahrungButton4.setOnClickListener(this);
		if (isFourthButtonVisible) {
			int button4ResId = getResources().getIdentifier("ernahrung_btn4_cat_" + category, "string", getActivity().getPackageName());
			ernahrungButton4.setText(getResources().getString(button4ResId));
			ernahrungButton4.setTextColor(getResources().getColor(colorId));
		} else {
			ernahrungButton4.setVisibility(View.GONE);
		}

        AppUtils.setLink(resultView, getActivity().getResources().getString(R.string.ernahrung), true);

		return resultView;
	}

	private void setCategory() {

		// Upper bounds 5, 12 and 24 split progress into four categories: progress 24 gives 3 and
		// 25 gives 4; zero or negative values land in 1.
		if (progress <= 5) {
			category = 1;
		} else if (progress <= 12) {
			category = 2;
		} else if (progress <= 24) {
			category = 3;
		} else {
			category = 4;
		}

		// Matches category 4 exactly, so the fourth button appears only there.
		if (progress > 24) {
			isFourthButtonVisible = true;
		} else {
			isFourthButtonVisible = false;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// When online nothing more happens here, because the touch listener already passed the tap
		// to handleClickWebView.
		case R.id.video_image:
			if (!InternetUtils.isNetworkConnected(getActivity())) {
				InternetUtils.noInternetAvailable(getActivity());
				AppUtils.log("Internet", "no internet");
			}
			break;
		// Each button opens MyBabyWebView with its own label's resource name, so the opened
		// content follows the button and the category.
		case R.id.ernahrung_btn1:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("ernahrung_btn1_cat_" + category,
					getString(R.string.ernahrung)), true, null);
			break;
		case R.id.ernahrung_btn2:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("ernahrung_btn2_cat_" + category,
					getString(R.string.ernahrung)), true, null);
			break;
		case R.id.ernahrung_btn3:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("ernahrung_btn3_cat_" + category,
					getString(R.string.ernahrung)), true, null);
			break;
		case R.id.ernahrung_btn4:
			getBaseActivity().navigateTo(MyBabyWebView.newInstance("ernahrung_btn4_cat_" + category,
					getString(R.string.ernahrung)), true, null);
			break;
		default:
			break;
		}
	}

    private void loadWebView() {

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.setWebViewClient(new WebViewClient() {
			// Keeps link navigation inside this WebView; returning true after loadUrl marks the
			// load as handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			// Any load error hides the WebView and leaves the fallback image in its place.
			@Override
			public void onReceivedError(final WebView view,
					final int errorCode, final String description,
					final String failingUrl) {

				webview.setVisibility(View.GONE);
				youtubeImageView.setVisibility(View.VISIBLE);
			}
		});

		// Categories 1 and 3 share one video with index 2; categories 2 and 4 load nothing, and
		// onResume hides the video views for them.
		if (category == 1 || category == 3) {
			videoButton.setText(getResources().getString(R.string.ernahrung_video_1));

			videoId = "jK712z6d8AM";
			webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");

			videoIndex = 2;
			videoName = getResources().getString(R.string.ernahrung_video_1);
		}

		// Consumes all touches so the page cannot scroll or follow links; the release of a tap
		// goes to handleClickWebView.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					handleClickWebView(videoIndex, videoName, videoId);
				}
				return true;
			}
		});

		youtubeImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
					handleClickWebView(videoIndex, videoName, videoId);
				}
				// The click goes on to onClick, which shows the no-internet notice when offline.
				return false;
			}
		});
	}

	/**
	 * The image is shown in every case; the WebView is shown as well only while ConnectionChecker
	 * sees a connection.
	 */
	private void displayWebViewOnBasisOfConnectivity() {

		ConnectionChecker cc = new ConnectionChecker();

		if (cc.getConnectionState(getActivity()) == ConnectionChecker.ConnectionState.NONE) {
			//no internet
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

		// The views are null until onCreateView has run.
		if (webview == null || youtubeImageView == null)
			return;

		// This is rechecked on every resume so that the WebView follows the current network state.
		if (category != 1 && category != 3) {

            videoContainer.setVisibility(View.GONE);
			videoButton.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			youtubeImageView.setVisibility(View.GONE);

		} else {

			videoButton.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
			displayWebViewOnBasisOfConnectivity();
		}

	}

}
