/*
 * Shows the FAQ screen by loading a bundled HTML page into the WebView of the FAQ layout.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.mellavel.app.R;

public class FaqFragment extends MoreFragment {

	public static FaqFragment newInstance() {
		FaqFragment faqFragment = new FaqFragment();
		return faqFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackingScreenName = "FAQ";

		View view = inflater.inflate(R.layout.layout_faq, container, false);
		
		WebView faqWebView = (WebView) view.findViewById(R.id.faqWebView);
		faqWebView.loadUrl("file:///android_asset/html/faq/faq.html");
		return view;
	}
}
