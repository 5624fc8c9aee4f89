package de.mellavel.app.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.mellavel.app.R;

import java.util.Locale;

public class MyBabyWebView extends Fragment
{
	LinearLayout webViewContainer;
	String fileame,title;
	ScrollView scrollview;
	/**
	 * The arguments carry the file name and title so that a recreated fragment can read them again
	 * in onCreate.
	 */
	public static MyBabyWebView newInstance(String fileName,String title)
	{
		MyBabyWebView myBabyWebView = new MyBabyWebView();
		Bundle fileNameBundle = new Bundle();
		fileNameBundle.putString("fileName", fileName);
		fileNameBundle.putString("title",title);
		myBabyWebView.setArguments(fileNameBundle);		
		return myBabyWebView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileame = getArguments().getString("fileName");
		title = getArguments().getString("title");
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.layout_mybaby_webview, container, false);
		
		scrollview = (ScrollView) view.findViewById(R.id.scrollview_webview);
		webViewContainer = (LinearLayout) view.findViewById(R.id.webView_container);
		
		WebView webView = (WebView) view.findViewById(R.id.webview);
		
		// Pages are loaded without the cache and zoomed out to fit the screen width according to
		// their viewport.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.setWebViewClient(webViewClient);
				
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean retval;
				// Returning true stops the WebView from loading the URL itself; false lets it load
				// inside the view.
				if (url != null && url.startsWith("http://")) 
				{
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getActivity().startActivity(webIntent);
					retval = true;
				} else 
				{
					retval = false;
				}
				return retval;
			}

		});

		Locale locale = Locale.getDefault();
		
		// Language is fixed to German
		String lang = "de";
		
		String laguageFolder;
		if (!TextUtils.isEmpty(lang))
		{
			// With lang fixed to de, this resolves to html_de.
			laguageFolder = getHtmlFolderNameWithLanguageCode(lang);
		}
		else
		{
			laguageFolder = getHtmlFolderNameWithLanguageCode(locale.getDisplayLanguage());
		}
		// For the file name schlaf this points at the asset html/html_de/schlaf.html.
		String loadUrl = "file:///android_asset/html/"+laguageFolder+ "/" + fileame+ ".html";
		webView.loadUrl(loadUrl);
		
		final TextView titleTextview = (TextView) view.findViewById(R.id.title);
		titleTextview.setText(title);
			
		return view;
	}
	
	WebViewClient webViewClient = new WebViewClient()
	{
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			webViewContainer.setVisibility(View.VISIBLE);
			Log.d("webview", "onPageFinished");
		}
		
	};		
	
	/**
	 * Compares ignoring case: english or en gives html_en, anything else, including deutsch and
	 * de, gives html_de. A null argument throws NullPointerException.
	 */
	private String getHtmlFolderNameWithLanguageCode(String langauge)
	{
		return (langauge.equalsIgnoreCase("english") || langauge
				.equalsIgnoreCase("en")) ? "html_en" : (langauge.equalsIgnoreCase("deutsch") || langauge
				.equalsIgnoreCase("de")) ? "html_de" : "html_de";

	}
}
