/*
 * TextView that picks a Museo weight from its tag, read as a decimal string in init, which each
 * constructor calls.
 */
package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MuseoTextView extends TextView {

	public MuseoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MuseoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MuseoTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * With no tag, the value stays 100; a tag that is not a number makes Integer.parseInt throw.
	 */
	private void init() {
		int tag = 100;
		String expTag = (String) getTag();
		if (!(expTag == null)) {
			tag = Integer.parseInt(expTag);
		}

		Typeface font = null;
		switch (tag) {
		case 300:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-300.ttf");
			break;
		case 500:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-500.ttf");
			break;
		case 700:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-700.ttf");
			break;
		case 900:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-900.ttf");
			break;
		case 100:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-100.ttf");
			break;
		// Any value other than 300, 500, 700 or 900 falls back to the same Museo-100 font as tag
		// 100.
		default:
			font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Museo-100.ttf");
			break;
		}

		setTypeface(font);

	}
}
