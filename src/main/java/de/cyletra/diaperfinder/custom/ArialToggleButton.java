/*
 * Forwards each constructor to ArialButton, so it gets only the Arial font and white text and adds
 * no toggle behaviour of its own.
 */
package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.util.AttributeSet;

public final class ArialToggleButton extends ArialButton {

	public ArialToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArialToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArialToggleButton(Context context) {
		super(context);
	}

}
