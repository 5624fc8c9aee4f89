/*
 * Builds a health screen whose menu buttons and video preview all depend on a progress value
 * passed in at creation. onCreate turns progress into a category and a flag for the fourth button.
 * onCreateView then fills the button texts from string resources named after that category, and
 * loadWebView picks the video fields for it. Button taps open MyBabyWebView with the same resource
 * key as the button text, while taps on the preview go to handleClickWebView. onResume sets the
 * video views' visibility again on each resume, based on the current connection.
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

public class GesundheitFragment extends BaseFragment implements View.OnClickListener {
    private WebView webview;
    private ImageView youtubeImageView;
    /**
     * These three video fields are set together by loadWebView for the category and read by both
     * touch listeners; if the category is neither 1 nor 4, they keep these defaults.
     */
    private int videoIndex = 0;
    private String videoName = "";
    private String videoId = "";
    Button videoButton;
    RelativeLayout videoContainer;
    /**
     * Set only in setCategory, and true only when progress is above 24.
     */
    boolean isFourthButtonVisible;
    int category;
    int progress;
    int colorId;
    /**
     * The values go into the arguments Bundle so Android can restore them when it re-creates the
     * fragment; onCreate reads them back, so a fragment built without newInstance has null
     * arguments and fails there.
     */
    public static GesundheitFragment newInstance(int progress, int colorId) {
        GesundheitFragment gesundheitFragment = new GesundheitFragment();
        Bundle args = new Bundle();
        args.putInt("progress", progress);
        args.putInt("colorId", colorId);
        gesundheitFragment.setArguments(args);
        return gesundheitFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = getArguments().getInt("progress");
        colorId = getArguments().getInt("colorId");
        // Must run before onCreateView, which uses category and isFourthButtonVisible to choose
        // the resource names and the video.
        setCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gesundheit, container, false);
        webview = (WebView) view.findViewById(R.id.webView);
        youtubeImageView = (ImageView)view.findViewById(R.id.video_image);
        videoButton=(Button)view.findViewById(R.id.gesundheit_btn_video);
        videoContainer=(RelativeLayout)view.findViewById(R.id.video_container);

        // Text Color
        videoButton.setTextColor(getResources().getColor(colorId));

        youtubeImageView.setOnClickListener(this);
        // Runs after the views are found above, because loadWebView sets videoButton's text and
        // adds listeners to both the WebView and the image view.
        loadWebView();
        Button button =(Button)view.findViewById(R.id.gesundheit_btn1);
        // Builds the resource name from the category, e.g. category 4 gives gesundheit_btn1_cat_4;
        // getIdentifier returns 0 for an unknown name and getString then throws, so a matching
        // string must exist for each category in use.
        int id = getResources().getIdentifier("gesundheit_btn1_cat_" +category, "string", getActivity().getPackageName());
        button.setText(getResources().getString(id));
        button.setTextColor(getResources().getColor(colorId));
        button.setOnClickListener(this);
        button=(Button)view.findViewById(R.id.gesundheit_btn2);
        id = getResources().getIdentifier("gesundheit_btn2_cat_" +category, "string", getActivity().getPackageName());
        button.setText(getResources().getString(id));
        button.setTextColor(getResources().getColor(colorId));
        button.setOnClickListener(this);
        button=(Button)view.findViewById(R.id.gesundheit_btn3);
        id = getResources().getIdentifier("gesundheit_btn3_cat_" +category, "string", getActivity().getPackageName());
        button.setText(getResources().getString(id));
        button.setTextColor(getResources().getColor(colorId));
        button.setOnClickListener(this);
        button=(Button)view.findViewById(R.id.gesundheit_btn4);
        // The listener is set even when the button ends up hidden; a view set to GONE receives no
        // taps.
        button.setOnClickListener(this);

        // For example, progress 30 gives category 4 with the fourth button shown, while progress
        // 20 also gives category 4 but hides it.
        if (isFourthButtonVisible) {
            id = getResources().getIdentifier("gesundheit_btn4_cat_" +category, "string", getActivity().getPackageName());
            button.setText(getResources().getString(id));
            button.setTextColor(getResources().getColor(colorId));
        } else {
            button.setVisibility(View.GONE);
        }
        AppUtils.setLink(view, getActivity().getResources().getString(R.string.gesundheit), false);
        return view;
    }
    private void setCategory() {
        // Any progress up to 5, including zero or negative values, gives category 1, and anything
        // above 5 gives category 4.
        if(progress <= 5) {
            category = 1;
        }  else {
            category = 4;
        }
        if(progress > 24) {
            isFourthButtonVisible = true;
        } else {
            isFourthButtonVisible = false;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_image :
                // Only the offline case is handled here; when online, the touch listener on the
                // image has already called handleClickWebView on ACTION_UP before this click
                // arrives.
                if(!InternetUtils.isNetworkConnected(getActivity())){
                    InternetUtils.noInternetAvailable(getActivity());
                    AppUtils.log("Internet", "no internet");
                }
                break;
            case R.id.gesundheit_btn1 :
                // Load MyBabyWebView and send key for submenu as switch statement decides which button has to click
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("gesundheit_btn1_cat_" + category, getString(R.string.gesundheit)), true, null);
                break;
            case R.id.gesundheit_btn2 :
                // Load MyBabyWebView and send key for submenu as switch statement decides which button has to click
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("gesundheit_btn2_cat_" + category, getString(R.string.gesundheit)), true, null);
                break;
            case R.id.gesundheit_btn3 :
                // Load MyBabyWebView and send key for submenu as switch statement decides which button has to click
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("gesundheit_btn3_cat_" + category, getString(R.string.gesundheit)), true, null);
                break;
            case R.id.gesundheit_btn4 :
                // Load MyBabyWebView and send key for submenu as switch statement decides which button has to click
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("gesundheit_btn4_cat_" + category, getString(R.string.gesundheit)), true, null);
                break;
            default:
                break;
        }
    }

    private void loadWebView() {


        // JavaScript enabled
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with wide viewport mode, this zooms the loaded page out to the view's width so
        // the image fits the preview area.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this same WebView instead of going to another app;
                // returning true tells the WebView the URL has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error, the preview is replaced by the image view, so the area still
                // shows something the user can tap.
                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }
        });
        // loading video as well as setting imageurl based on category
        if(category == 1){
            videoButton.setText(getResources().getString(R.string.gesundheit_video_1));
            videoId = "JYJuW2Nvuog";
            // The WebView loads only a still image URL built from videoId; taps on it are routed
            // to handleClickWebView instead.
            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");
            videoIndex = 4;
            videoName = getResources().getString(R.string.gesundheit_video_1);
        }else if(category == 4){
            videoButton.setText(getResources().getString(R.string.gesundheit_video_4));
            videoId = "FQNXse8KnKI";
            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");
            videoIndex = 5;
            videoName = getResources().getString(R.string.gesundheit_video_4);
        }

        webview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    // Returning true consumes every touch, so the WebView never scrolls or follows
                    // links from taps; only lifting the finger calls handleClickWebView.
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                return true;

            }
        });

        youtubeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Together with the check in onClick, a tap either reaches handleClickWebView here
                // or shows the notice there, depending on the connection.
                if (event.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // The click goes on to onClick, which shows the no-internet notice when offline.
                return false;

            }
        });
    }

    /**
     * The image view stays visible in both branches; only the WebView's visibility depends on
     * whether ConnectionChecker reports no connection.
     */
    private void displayWebViewOnBasisOfConnectivity() {
        ConnectionChecker connectionCheck = new ConnectionChecker();
        if (connectionCheck.getConnectionState(getActivity()) == ConnectionChecker.ConnectionState.NONE) {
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
        // The views are null until onCreateView has run; repeating this on each resume updates the
        // preview if the connection changed while the screen was away.
        if(webview != null  && youtubeImageView != null) {
            // For categories other than 1 and 4, hide the video views
            if (category == 1 || category == 4) {
                videoButton.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.VISIBLE);
                displayWebViewOnBasisOfConnectivity();
            }else{
                videoContainer.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.GONE);
            }

        }

    }
}
