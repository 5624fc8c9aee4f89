package de.mellavel.app.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text that reports its own text to the listener when tapped.
 */
public class ClickSpan extends ClickableSpan {

	public interface OnClickListener {
		void onClick(String clicked);
	}

	private final String clicked;
	private final OnClickListener listener;

	public ClickSpan(String clicked, OnClickListener listener) {
		this.clicked = clicked;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		// Reports the span's text, not the view, so one listener can serve several spans.
		listener.onClick(clicked);
	}
}
