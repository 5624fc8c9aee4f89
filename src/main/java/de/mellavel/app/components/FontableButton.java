package de.mellavel.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import de.mellavel.app.R;

/**
 * Button whose typeface is the font file named by the layout attribute font, a path under
 * assets such as "fonts/Museo-500.ttf". Without the attribute the default typeface stays.
 */
public class FontableButton extends Button {

	/**
	 * Inflated from XML, so the font attribute is read and applied.
	 */
	public FontableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public FontableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Created from code there are no attributes, so the default typeface stays.
	 */
	public FontableButton(Context context) {
		super(context);
	}

	/**
	 * Shares the loading with FontableTextView; only the styleable differs.
	 */
	private void init(AttributeSet attrs) {
		FontableTextView.applyFont(this, attrs, R.styleable.de_mellavel_app_components_FontableButton,
				R.styleable.de_mellavel_app_components_FontableButton_font);
	}
}
