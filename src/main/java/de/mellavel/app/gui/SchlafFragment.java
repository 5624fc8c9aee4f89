/*
 * Builds a screen whose content depends on a progress value given at creation. onCreate maps
 * progress to a category from 1 to 4, and onCreateView uses that category to pick string resources
 * for up to four buttons, each of which opens MyBabyWebView with the matching resource name. For
 * categories 3 and 4, a WebView shows a video preview, with an ImageView as fallback. Touches on
 * either view pass the videoIndex, videoName and videoId fields to handleClickWebView. onResume
 * decides which video views are visible, checking connectivity each time.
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

public class SchlafFragment extends BaseFragment implements View.OnClickListener {

    int progress;
    int colorId;
    /**
     * Set from progress in setCategory and always 1 to 4; it is appended to resource names and
     * decides whether the video section appears.
     */
    int category;
    /**
     * True only for category 3, that is progress 13 to 24.
     */
    boolean isFourthButtonVisible;

    Button videoButton;
    RelativeLayout videoContainer;

    //for the video

    private ImageView youtubeImageView;
    private WebView webview;
    /**
     * These keep 0 and empty strings unless category is 3 or 4, where loadWebView fills them; the
     * touch listeners read them at the moment of each touch.
     */
    private int videoIndex = 0;
    private String videoName = "";
    private String videoId = "";

    /**
     * Both values go into the arguments Bundle under the keys onCreate reads, so they are
     * available again when the system recreates the fragment.
     */
    public static SchlafFragment newInstance(final int progress, final int colorId) {
        final SchlafFragment frag = new SchlafFragment();
        final Bundle args = new Bundle();
        args.putInt("progress", progress);
        args.putInt("colorId", colorId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = getArguments().getInt("progress");
        colorId = getArguments().getInt("colorId");
        // Must run here, before onCreateView, because the view setup reads category and
        // isFourthButtonVisible.
        setCategory();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.layout_schlaf, container, false);

        //for video initailize

        webview = (WebView) view.findViewById(R.id.webView);
        youtubeImageView = (ImageView) view.findViewById(R.id.video_image);

        videoButton = (Button) view.findViewById(R.id.schlaf_btn_video);
        videoContainer = (RelativeLayout) view.findViewById(R.id.video_container);


        // colorId is used as a color resource id, resolved through getColor, not as a color value.
        videoButton.setTextColor(getResources().getColor(colorId));
        youtubeImageView.setOnClickListener(this);
        // loadWebView sets videoButton's text, so videoButton has to be looked up before this
        // call.
        loadWebView();

        final Button schlaf_btn1 = (Button) view.findViewById(R.id.schlaf_btn1);

        // The resource name joins button and category, e.g. category 2 gives schlaf_btn1_cat_2; a
        // string with that name must exist, since getIdentifier returns 0 for an unknown name and
        // getString(0) throws.
        final int resIdBtn1 = getResources().getIdentifier("schlaf_btn1_cat_" + category, "string",
                getActivity().getPackageName());
        schlaf_btn1.setText(getResources().getString(resIdBtn1));
        schlaf_btn1.setTextColor(getResources().getColor(colorId));
        schlaf_btn1.setOnClickListener(this);

        final Button schlaf_btn2 = (Button) view.findViewById(R.id.schlaf_btn2);

        final int resIdBtn2 = getResources().getIdentifier("schlaf_btn2_cat_" + category, "string",
                getActivity().getPackageName());
        schlaf_btn2.setText(getResources().getString(resIdBtn2));
        schlaf_btn2.setTextColor(getResources().getColor(colorId));
        schlaf_btn2.setOnClickListener(this);

        final Button schlaf_btn3 = (Button) view.findViewById(R.id.schlaf_btn3);

        final int resIdBtn3 = getResources().getIdentifier("schlaf_btn3_cat_" + category, "string",
                getActivity().getPackageName());
        schlaf_btn3.setText(getResources().getString(resIdBtn3));
        schlaf_btn3.setTextColor(getResources().getColor(colorId));
        schlaf_btn3.setOnClickListener(this);

        final Button schlaf_btn4 = (Button) view.findViewById(R.id.schlaf_btn4);
        // The listener is set even when the button is hidden, but a GONE view gets no clicks, so
        // the schlaf_btn4 case only fires in category 3.
        schlaf_btn4.setOnClickListener(this);

        if (isFourthButtonVisible) {
            final int resIdBtn4 = getResources().getIdentifier("schlaf_btn4_cat_" + category, "string",
                    getActivity().getPackageName());
            schlaf_btn4.setText(getResources().getString(resIdBtn4));
            schlaf_btn4.setTextColor(getResources().getColor(colorId));
        } else {
            schlaf_btn4.setVisibility(View.GONE);
        }
        AppUtils.setLink(view, getActivity().getResources().getString(R.string.schlaf), false);
        return view;
    }

    /**
     * Maps progress by the upper bounds 5, 12 and 24: progress 5 gives 1, 6 gives 2, 18 gives 3
     * and 30 gives 4; zero and negative values land in category 1.
     */
    private void setCategory() {
        if (progress <= 5) {
            category = 1;
        }
        else if (progress <= 12)
            category = 2;
        else if (progress <= 24)
            category = 3;
        else
            category = 4;

        // This range is exactly category 3, so the fourth button shows only there.
        if ((progress > 12) && (progress <= 24))
            isFourthButtonVisible = true;
        else
            isFourthButtonVisible = false;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.video_image:
                // Only the offline case is handled here; when online, the ImageView's touch
                // listener has already called handleClickWebView on the finger lift.
                if (!InternetUtils.isNetworkConnected(getActivity())) {
                    InternetUtils.noInternetAvailable(getActivity());
                    AppUtils.log("Internet", "no internet");
                }


                break;
            case R.id.schlaf_btn1:
                // The key passed equals the string resource name that labelled this button, so a
                // button and the page it opens share one key per category.
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("schlaf_btn1_cat_" + category,
                                getString(R.string.schlaf)),
                        true, null);
                break;
            case R.id.schlaf_btn2:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("schlaf_btn2_cat_" + category,
                                getString(R.string.schlaf)),
                        true, null);
                break;
            case R.id.schlaf_btn3:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("schlaf_btn3_cat_" + category,
                                getString(R.string.schlaf)),
                        true, null);
                break;
            case R.id.schlaf_btn4:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("schlaf_btn4_cat_" + category,
                                getString(R.string.schlaf)),
                        true, null);
                break;
        }

    }

    private void loadWebView() {
        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setLoadWithOverviewMode(true);


        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the WebView for the ImageView, so the preview area still
                // shows something.
                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }
        });

        // Only categories 3 and 4 get a video; for the others the video fields keep their defaults
        // and onResume hides every video view.
        if ((category == 3) || (category == 4)) {
            videoButton.setText(getResources().getString(R.string.schlaf_video_3));
            videoId = "CQ0lpgvGVN8";
            // The WebView loads a single preview image for videoId rather than a page.
            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");
            videoIndex = 6;
            videoName = getResources().getString(R.string.schlaf_video_3);
        }


        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // Returning true consumes every touch, so the WebView never scrolls or follows
                // links from touches, and each finger lift calls handleClickWebView even when
                // offline.
                return true;
            }
        });

        // The ImageView also has a click listener in onClick, which this touch listener lets
        // through.
        youtubeImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // The click goes on to onClick, which shows the no-internet notice when offline.
                return false;
            }
        });


    }

    /**
     * The ImageView is visible in both branches; only the WebView depends on the connection and is
     * shown for any state other than NONE.
     */
    private void displayWebViewOnBasisOfConnectivity() {
        ConnectionChecker checker = new ConnectionChecker();
        if (checker.getConnectionState(getActivity()) == ConnectionChecker.ConnectionState.NONE) {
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
        // These fields are only assigned in onCreateView, so the check skips the visibility work
        // when no view has been created.
        if ((webview != null) && (youtubeImageView != null)) {
            if ((category == 3) || (category == 4)) {
                videoButton.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.VISIBLE);
                // Connectivity is checked again on every resume, so coming back to the screen
                // after going online shows the WebView again, even if an earlier load error hid
                // it.
                displayWebViewOnBasisOfConnectivity();
            } else {
                videoButton.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.GONE);
            }
        }


    }
}
