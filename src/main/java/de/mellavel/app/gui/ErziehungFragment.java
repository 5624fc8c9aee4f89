/*
 * Shows a parenting screen whose content depends on the progress value given at creation. onCreate
 * maps progress to a category from 1 to 3 and decides whether a fourth button is shown.
 * onCreateView then labels the buttons from string resources named after that category and colors
 * them with the passed color resource. Each button opens a MyBabyWebView under the same resource
 * name. For categories 2 and 3, loadWebView puts a video thumbnail into the WebView and stores the
 * video index, name and id that touch listeners hand to handleClickWebView, while onResume shows
 * or hides the video area by category and connectivity.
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

public class ErziehungFragment extends BaseFragment implements View.OnClickListener{
    private WebView webview;
    private ImageView youtubeImageView;
    int progress;
    int colorId;
    Button videoButton;
    RelativeLayout videoContainer;
    int category;
    private int videoIndex=0;
    private String videoName = "";
    private String videoId="";

    boolean isFourthButtonVisible=false;


    /**
     * Progress and colorId travel in the arguments bundle, which survives re-creation of the
     * fragment; onCreate reads them back from there.
     */
    public static ErziehungFragment newInstance(int progress, int colorId) {
        ErziehungFragment erziehungFragment = new ErziehungFragment();
        Bundle args = new Bundle();
        args.putInt("progress",progress);
        args.putInt("colorId",colorId);
        erziehungFragment.setArguments(args);
        return erziehungFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        progress = getArguments().getInt("progress");
        colorId=  getArguments().getInt("colorId");
        // Has to run after progress is read, because category and isFourthButtonVisible are both
        // derived from it.
        setCategory();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.layout_erziehung, container, false);
        webview = (WebView) view.findViewById(R.id.webView);
        youtubeImageView = (ImageView) view.findViewById(R.id.video_image);
        videoButton = (Button) view.findViewById(R.id.erziehung_btn_video);
        videoContainer= (RelativeLayout) view.findViewById(R.id.video_container);

        // colorId is passed to getColor, so it must be a color resource id, not a color value.
        videoButton.setTextColor(getResources().getColor(colorId));
        youtubeImageView.setOnClickListener(this);

        // Needs webview, youtubeImageView and videoButton found above and category already set,
        // since it reads all of them.
        loadWebView();


        Button btn1 = (Button) view.findViewById((R.id.erziehung_btn1));
        // The label is looked up by name, so category 2 reads "erziehung_btn1_cat_2";
        // getIdentifier returns 0 for a missing name and getString(0) throws, so every category
        // needs its own string.
        int id = getResources().getIdentifier("erziehung_btn1_cat_"+category,
                "string", getActivity().getPackageName());
        btn1.setText(getResources().getString(id));
        btn1.setTextColor(getResources().getColor(colorId));
        btn1.setOnClickListener(this);


        Button btn2 = (Button) view.findViewById((R.id.erziehung_btn2));
        int id2 = getResources().getIdentifier("erziehung_btn2_cat_"+category,
                "string", getActivity().getPackageName());
        btn2.setText(getResources().getString(id2));
        btn2.setTextColor(getResources().getColor(colorId));
        btn2.setOnClickListener(this);

        Button btn3 = (Button) view.findViewById((R.id.erziehung_btn3));
        int id3 = getResources().getIdentifier("erziehung_btn3_cat_"+category,
                "string", getActivity().getPackageName());
        btn3.setText(getResources().getString(id3));
        btn3.setTextColor(getResources().getColor(colorId));
        btn3.setOnClickListener(this);

        Button btn4 = (Button) view.findViewById((R.id.erziehung_btn4));
        // The listener is set even when the button is hidden below; a GONE view receives no
        // clicks, so it has no effect then.
        btn4.setOnClickListener(this);
        // True only for category 2, so btn4 strings are looked up for that category alone.
        if(isFourthButtonVisible){
            int id4 = getResources().getIdentifier("erziehung_btn4_cat_"+category,
                    "string", getActivity().getPackageName());
            btn4.setText(getResources().getString(id4));
            btn4.setTextColor(getResources().getColor(colorId));
        }else {
            btn4.setVisibility(View.GONE);
        }

        //sets link
        AppUtils.setLink(view, getActivity().getResources().getString(R.string.erziehung), false);
        return view;
    }


    /**
     * Progress up to 5 gives category 1, 6 to 12 gives 2, above 12 gives 3, and negative values
     * also fall into 1; for example progress 8 gives category 2 with a visible fourth button.
     */
    private void setCategory(){

        if(progress<=5){
            category=1;
        }else if(progress<=12){
            category=2;
        }else {
            category = 3;
        }

        // This range is exactly the one that yields category 2.
        if(progress>5 && progress<=12){
            isFourthButtonVisible = true;
        }else {
            isFourthButtonVisible = false;
        }

    }

    @Override
    public void onClick(View v) {
        // Each button case rebuilds the same "erziehung_btnN_cat_C" name its label came from and
        // passes it with the section title to MyBabyWebView.
        switch (v.getId()) {
            case R.id.video_image:
                    // Only the offline case is handled here; when online, the image's touch
                    // listener has already called handleClickWebView and returned false so the
                    // click still arrives here.
                    if (!InternetUtils.isNetworkConnected(getActivity())) {
                        InternetUtils.noInternetAvailable(getActivity());
                        AppUtils.log("Internet", "no internet");
                    }
                break;
            case R.id.erziehung_btn1:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("erziehung_btn1_cat_" + category, getString(R.string.erziehung)), true, null);
                break;
            case R.id.erziehung_btn2:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("erziehung_btn2_cat_" + category, getString(R.string.erziehung)), true, null);
                break;
            case R.id.erziehung_btn3:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("erziehung_btn3_cat_" + category, getString(R.string.erziehung)), true, null);

                break;
            case R.id.erziehung_btn4:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("erziehung_btn4_cat_" + category, getString(R.string.erziehung)), true, null);

                break;
        }
    }

    private void loadWebView() {

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overview mode together with a wide viewport scales the loaded page to the view's width,
        // so the thumbnail image fills the WebView.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView instead of handing it to another
                // app; returning true marks the load as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the thumbnail ImageView replaces the WebView; a later onResume
                // with a connection makes the WebView visible again.
                webview.setVisibility(View.GONE);
                youtubeImageView.setVisibility(View.VISIBLE);
            }
        });

        // Category 1 loads nothing and keeps videoIndex 0 with empty name and id; onResume hides
        // the whole video area for that category.
        if(category == 2 || category == 3) {
            videoButton.setText(getResources().getString(R.string.erziehung_video_2));
            videoId = "ihRzbO--Dug";

            webview.loadUrl("http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg");
            // The touch listeners read these fields only when touched, so they pass on whatever
            // values are set here.
            videoIndex=3; videoName = getResources().getString(R.string.erziehung_video_2) ;
        }

        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // Consuming every event keeps the WebView from scrolling or following links on
                // touch; the release alone starts the video handling.
                return true;
            }
        });

        youtubeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The video is started only if a connection exists at the moment of release.
                if (event.getAction() == MotionEvent.ACTION_UP && InternetUtils.isNetworkConnected(getActivity())) {
                    handleClickWebView(videoIndex, videoName, videoId);
                }
                // The click goes on to onClick, which shows the no-internet notice when offline.
                return false;
            }
        });


    }

    /**
     * The thumbnail ImageView is shown in both cases; the WebView only when the reported state is
     * anything other than NONE.
     */
    private void displayWebViewOnBasisOfConnectivity() {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        ConnectionChecker.ConnectionState connectionState = connectionChecker
                .getConnectionState(getActivity());

        if (connectionState == ConnectionChecker.ConnectionState.NONE) {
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

        // Skips the view updates while the views have not been found yet.
        if(webview!=null && youtubeImageView!=null) {
            // Categories 2 and 3 show the video area with visibility decided by connectivity,
            // while category 1 hides all four video views.
            if (category == 2 || category == 3) {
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

}
