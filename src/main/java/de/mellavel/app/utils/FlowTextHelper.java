package de.mellavel.app.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Flows text around an image at the top left of the text: the first lines, as many as the
 * image is high, get a leading margin as wide as the image.
 */
public class FlowTextHelper {

	public static void tryFlowText(String text, View image, TextView textView, Display display) {
		// Plain text has no title beside the image, so none of the image height is taken.
		flow(new SpannableString(text), image, textView, 0, display);
	}

	/**
	 * The html is shown in description; the titleLineCount lines of title stand beside the image
	 * above it, so their height is not indented again.
	 */
	public static void tryFlowTextDetail(String html, ImageView image, TextView description, int titleLineCount,
			TextView title, Display display, Activity activity) {
		// With 2 title lines of 40 px, 80 px of the image height is already beside the title.
		flow(new SpannableString(Html.fromHtml(html)), image, description, titleLineCount * title.getLineHeight(), display);
	}

	/**
	 * Measures the image (its layout size, or its content size within the display) and sets the
	 * text with a margin over the lines beside the image below heightTaken.
	 */
	private static void flow(SpannableString text, View image, TextView textView, int heightTaken, Display display) {
		Point size = new Point();
		display.getSize(size);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		// Without layout params the image is measured as wrap content within the display size.
		image.measure(measureSpec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, size.x),
				measureSpec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, size.y));
		int width = image.getMeasuredWidth();
		int height = image.getMeasuredHeight();
		// Margins add to the room the text must leave free.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			width += margins.leftMargin + margins.rightMargin;
			height += margins.topMargin + margins.bottomMargin;
		}
		// For an image 300 px high with 100 px taken and 48 px lines, ceil(200 / 48) = 5 lines are
		// indented.
		int lines = (int) Math.ceil((double) (height - heightTaken) / textView.getLineHeight());
		// No span is set when the title already covers the image or the image has no width.
		if (lines > 0 && width > 0)
			text.setSpan(new MarginSpan(lines, width), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
	}

	private static int measureSpec(int layoutSize, int displaySize) {
		// A fixed size measures exactly; match_parent (-1) and wrap_content (-2) are bounded by
		// the display.
		return layoutSize >= 0 ? View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(displaySize, View.MeasureSpec.AT_MOST);
	}

	/**
	 * Indents the first lines by margin pixels and draws nothing in the margin.
	 */
	static class MarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
		private final int lines;
		private final int margin;

		MarginSpan(int lines, int margin) {
			this.lines = lines;
			this.margin = margin;
		}

		@Override
		public int getLeadingMargin(boolean first) {
			// first is true for the first getLeadingMarginLineCount() lines; later lines get no
			// indent.
			return first ? margin : 0;
		}

		@Override
		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
				CharSequence text, int start, int end, boolean first, Layout layout) {
		}

		@Override
		public int getLeadingMarginLineCount() {
			return lines;
		}
	}
}
