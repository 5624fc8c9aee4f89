/*
 * TextView that picks one of the Gotham Rounded asset fonts from a number stored as a string in
 * its tag. Each constructor calls init, which reads the tag and sets the typeface.
 */
package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothamTextView extends TextView {

	public GothamTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GothamTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GothamTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * The tag must be null or a string of digits; a missing tag falls back to 100, which uses the
	 * default Medium font.
	 */
	private void init() {
		int tag = 100;
		String expTag = (String) getTag();
		if (!(expTag == null)) {
			tag = Integer.parseInt(expTag);
		}

		Typeface font = null;
		switch (tag) {
		case 200:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Bold_21016.ttf");
			break;
		case 300:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Bold-Italic_21015.ttf");
			break;
		case 400:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Book_21018.ttf");
			break;
		case 500:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Book-Italic_21017.ttf");
			break;
		case 600:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Light_21020.ttf");
			break;
		case 700:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Light-Italic_21019.ttf");
			break;
		// Tag 800 loads the same Light file as tag 600.
		case 800:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Light_21020.ttf");
			break;
		// Any tag without its own case, including 100, uses Medium.
		default:
			font = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/Gotham-Rounded-Medium_21022.ttf");
			break;
		}

		setTypeface(font);

	}

}
