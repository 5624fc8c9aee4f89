/*
 * Builds a screen of topic buttons and an optional video preview from a progress value and a color
 * resource passed in as fragment arguments. onCreate maps progress to a category from 1 to 4.
 * onCreateView uses that category to pick the labels of up to four topic buttons and to decide
 * whether the fourth one shows; each button opens MyBabyWebView with the same resource key that
 * labelled it. For categories 1 and 2, loadWebView points a WebView at a preview image for a video
 * and sends taps on it, or on the fallback image, to handleClickWebView. Each time the fragment
 * returns to the front, onResume decides which video views are visible from the current network
 * state.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.Display;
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

public class EntwicklungFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Raw value from the arguments; only setCategory interprets it.
     */
    int progress;
    /**
     * Ranges from 1 to 4, derived from progress in onCreate and used in every resource key this
     * fragment builds.
     */
    int category;
    /**
     * Resource id of a color, not the color value itself; getColor resolves it for each button.
     */
    int colorId;
    /**
     * True only for category 2; see setCategory.
     */
    boolean isFourthButtonVisible;
    Button videoButton;
    RelativeLayout videoContainer;
    private WebView webview;
    /**
     * These describe the video for handleClickWebView and keep their defaults when the category
     * has no video (3 or 4).
     */
    private int videoIndex = 0;
    private String videoName = "";
    private String videoId = "";
    private ImageView youtubeImageView;

    /**
     * The framework recreates the fragment through this empty public constructor; its inputs come
     * from the arguments bundle, not from fields.
     */
    public EntwicklungFragment() {
    }

    /**
     * Stores both inputs as arguments, which Android keeps across recreation, so onCreate can read
     * them again after a configuration change or process restart.
     */
    public static EntwicklungFragment newInstance(int progress, int colorId) {
        EntwicklungFragment fragment = new EntwicklungFragment();
        Bundle args = new Bundle();
        args.putInt("progress", progress);
        args.putInt("colorId", colorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was made through newInstance; the empty
        // constructor alone would leave it null here.
        progress = getArguments().getInt("progress");
        colorId = getArguments().getInt("colorId");

        // Must run before onCreateView, which reads category and isFourthButtonVisible.
        setCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.layout_entwicklung,
                container, false);

        // These fields must be assigned before loadWebView, which uses webview, youtubeImageView
        // and videoButton.
        webview = (WebView) resultView.findViewById(R.id.webView);
        youtubeImageView = (ImageView) resultView.findViewById(R.id.video_image);
        videoButton = (Button) resultView.findViewById(R.id.entwicklung_btn_video);
        videoContainer = (RelativeLayout) resultView.findViewById(R.id.video_container);

        videoButton.setTextColor(getResources().getColor(colorId));
        // The image also gets a touch listener in loadWebView; that listener returns false, so
        // this click still fires.
        youtubeImageView.setOnClickListener(this);

        loadWebView();

        Button entwicklungButton1 = (Button) resultView.findViewById(R.id.entwicklung_btn1);
        // The label comes from a string resource whose name ends with the category, e.g. progress
        // 8 gives category 2 and the name entwicklung_btn1_cat_2; getIdentifier returns 0 for a
        // missing name and getString then throws.
        int button1ResId = getResources().getIdentifier("entwicklung_btn1_cat_" + category, "string", getActivity().getPackageName());
        entwicklungButton1.setText(getResources().getString(button1ResId));
        entwicklungButton1.setTextColor(getResources().getColor(colorId));
        entwicklungButton1.setOnClickListener(this);
        Button entwicklungButton2 = (Button) resultView.findViewById(R.id.entwicklung_btn2);
        int button2ResId = getResources().getIdentifier("entwicklung_btn2_cat_" + category, "string", getActivity().getPackageName());
        entwicklungButton2.setText(getResources().getString(button2ResId));
        entwicklungButton2.setTextColor(getResources().getColor(colorId));
        entwicklungButton2.setOnClickListener(this);
        Button entwicklungButton3 = (Button) resultView.findViewById(R.id.entwicklung_btn3);
        int button3ResId = getResources().getIdentifier("entwicklung_btn3_cat_" + category, "string", getActivity().getPackageName());
        entwicklungButton3.setText(getResources().getString(button3ResId));
        entwicklungButton3.setTextColor(getResources().getColor(colorId));
        entwicklungButton3.setOnClickListener(this);
        Button entwicklungButton4 = (Button) resultView.findViewById(R.id.entwicklung_btn4);
        // The listener is set even when the button is hidden; GONE views get no clicks, so it only
        // acts in category 2.
        entwicklungButton4.setOnClickListener(this);
        if (isFourthButtonVisible) {
            int button4ResId = getResources().getIdentifier("entwicklung_btn4_cat_" + category, "string", getActivity().getPackageName());
            entwicklungButton4.setText(getResources().getString(button4ResId));
            entwicklungButton4.setTextColor(getResources().getColor(colorId));
        } else {
            entwicklungButton4.setVisibility(View.GONE);
        }

        AppUtils.setLink(resultView, getActivity().getResources().getString(R.string.entwicklung), false);

        return resultView;
    }

    /**
     * Maps progress by upper bounds 5, 12 and 24: progress 5 gives 1, 6 to 12 give 2, 13 to 24
     * give 3 and anything above 24 gives 4; zero or negative values fall into 1.
     */
    private void setCategory() {

        if (progress <= 5) {
            category = 1;
        } else if (progress <= 12) {
            category = 2;
        } else if (progress <= 24) {
            category = 3;
        } else {
            category = 4;
        }

        // The same range as category 2, so only that category gets the fourth button.
        if (progress > 5 && progress <= 12) {
            isFourthButtonVisible = true;
        } else {
            isFourthButtonVisible = false;
        }
    }

    @Override
    public void onClick(View view) {

        // Each topic button passes its own label's resource name, with the current category, to
        // MyBabyWebView, so the opened page matches the text the user tapped.
        switch (view.getId()) {
            case R.id.entwicklung_btn1:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("entwicklung_btn1_cat_" + category,
                        getString(R.string.entwicklung)), true, null);
                break;
            case R.id.entwicklung_btn2:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("entwicklung_btn2_cat_" + category,
                        getString(R.string.entwicklung)), true, null);
                break;
            case R.id.entwicklung_btn3:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("entwicklung_btn3_cat_" + category,
                        getString(R.string.entwicklung)), true, null);
                break;
            case R.id.entwicklung_btn4:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("entwicklung_btn4_cat_" + category,
                        getString(R.string.entwicklung)), true, null);
                break;

            // When online this case does nothing, because the image's touch listener already
            // handled the tap on ACTION_UP.
            case R.id.video_image:
                if (!InternetUtils.isNetworkConnected(getActivity())) {
                    InternetUtils.noInternetAvailable(getActivity());
                    AppUtils.log("Internet", "no internet");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures the WebView, chooses the video for the category and installs touch handling;
     * onCreateView calls it once per view creation.
     */
    private void loadWebView() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        display.getWidth();

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport plus overview mode make the loaded image zoom out to fit the view width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        webview.setWebViewClient(new WebViewClient() {
            // Links open inside this same WebView instead of leaving the app; returning true after
            // loadUrl tells the WebView that the host took over the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // On a load error, for example when offline, the WebView is swapped for the fallback
            // image so the video still has something to tap.
            @Override
            public void onReceivedError(final WebView view,
                                        final int errorCode, final String description,
                                        final String failingUrl) {

                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }
        });

        // Only categories 1 and 2 have a video; for 3 and 4 nothing is loaded, the fields stay
        // empty, and onResume hides the video views.
        if (category == 1) {
            videoButton.setText(getResources().getString(R.string.entwicklung_video_1));

            videoId = "vdQS6yXDz_U";
            // The WebView shows a still image built from videoId; tapping it is handled by
            // handleClickWebView.
            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");

            // videoIndex is 0 here and 1 for category 2, and it is kept alongside the name and id
            // for handleClickWebView.
            videoIndex = 0;
            videoName = getResources().getString(R.string.entwicklung_video_1);

        } else if (category == 2) {
            videoButton.setText(getResources().getString(R.string.entwicklung_video_2));

            videoId = "5ED4p82L60c";
            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");

            videoIndex = 1;
            videoName = getResources().getString(R.string.entwicklung_video_2);
        }

        // Returning true consumes every touch, so the WebView never scrolls or follows links by
        // touch; only the release of a tap acts.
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
                // Handles the tap only when online, so the image never calls handleClickWebView
                // without a network.
                if (e.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // The click goes on to onClick, which shows the no-internet notice when offline.
                return false;
            }
        });

    }

    /**
     * Shows the fallback image in every case and shows the WebView too only when ConnectionChecker
     * reports some connection.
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

        // The fields are null until onCreateView runs, so there is nothing to show or hide yet.
        if (webview == null || youtubeImageView == null)
            return;

        // Categories with a video show its views and recheck connectivity on every resume, so a
        // network change since the last visit is picked up; the other categories hide all four
        // video views.
        if (category == 1 || category == 2) {

            videoButton.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            displayWebViewOnBasisOfConnectivity();

        } else {

            videoContainer.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            youtubeImageView.setVisibility(View.GONE);

        }
    }

}
