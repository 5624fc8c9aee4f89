package de.mellavel.app.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import de.mellavel.app.R;

/**
 * TextView whose typeface is the font file named by the layout attribute font, a path under
 * assets such as "fonts/Museo-500.ttf". Without the attribute the default typeface stays.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Created from code there are no attributes, so no font is applied.
	 */
	public FontableTextView(Context context) {
		super(context);
	}

	private void init(AttributeSet attrs) {
		applyFont(this, attrs, R.styleable.de_mellavel_app_components_FontableTextView,
				R.styleable.de_mellavel_app_components_FontableTextView_font);
	}

	/**
	 * Gives the view the typeface of the font file that its styleable's font attribute names, if any.
	 */
	static void applyFont(TextView view, AttributeSet attrs, int[] styleable, int fontIndex) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, styleable);
		String font = a.getString(fontIndex);
		// Recycled only after the font string is read out of it.
		a.recycle();
		if (font != null) {
			// The path is relative to assets. A path that names no asset makes createFromAsset
			// throw. A new Typeface is made on each call.
			view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
		}
	}
}
