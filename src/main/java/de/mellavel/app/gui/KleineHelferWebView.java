package de.mellavel.app.gui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.mellavel.app.R;

import java.util.Locale;

public class KleineHelferWebView extends Fragment {
	String fileame ;
	String title;
	/**
	 * Keeping both values in the arguments lets them survive a re-creation of the fragment by the
	 * framework. fileName is given without the .html extension, which onCreateView appends.
	 */
	public static KleineHelferWebView newInstance(String fileName, String title) {
		KleineHelferWebView myWebView = new KleineHelferWebView();
		Bundle args = new Bundle();
	    args.putString("fileName", fileName);
	    args.putString("title", title);
	    myWebView.setArguments(args);
		return myWebView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);   
		fileame =  getArguments().getString("fileName");
		title =  getArguments().getString("title");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mybaby_webview, container, false);
		WebView webView = (WebView)view.findViewById(R.id.webview);
		Locale locale = Locale.getDefault();
		String laguageFolder;
		String appLanguage = "de";
		if (!TextUtils.isEmpty(appLanguage)) {
			 laguageFolder = getHtmlFolderNameWithLanguageCode(appLanguage);
		} else {
			 laguageFolder = getHtmlFolderNameWithLanguageCode(locale.getDisplayLanguage());
		}
		String loadUrl ="file:///android_asset/html/"+laguageFolder+"/"+fileame+".html";
		webView.loadUrl(loadUrl);
		TextView titleTextview = (TextView) view.findViewById(R.id.title);
		titleTextview.setText(title);
		return view;
	}

	/**
	 * Matches a code or a language name case-insensitively, and anything not recognised as English
	 * maps to html_de.
	 */
	private String getHtmlFolderNameWithLanguageCode(String langauge) {


		if (langauge.equalsIgnoreCase("english") || langauge.equalsIgnoreCase("en")) {
			return "html_en";
		} else if (langauge.equalsIgnoreCase("deutsch") || langauge.equalsIgnoreCase("de")) {
			return "html_de";
		} else {
			return "html_de";
		}
	}

}
