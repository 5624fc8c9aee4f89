/*
 * Button that draws its text in white, using a typeface loaded from the Arial asset font. Every
 * constructor ends by calling init, so layouts and code get the same look.
 */
package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ArialButton extends Button {

	public ArialButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ArialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ArialButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Loads a new Typeface from assets each time a button is built; the font file must be present
	 * under assets/fonts.
	 */
	private final void init() {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Arial-Regular.ttf"));
		setTextColor(Color.WHITE);
	}
}
