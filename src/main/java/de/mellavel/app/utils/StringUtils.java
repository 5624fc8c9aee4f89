package de.mellavel.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/** A clickable phrase is written in square brackets, e.g. "Die Ente [Minimo] [schwimmt]". */
	private static final Pattern CLICKABLE = Pattern.compile("\\[([^\\]]+)\\]");

	/**
	 * Shows text in view without the brackets and makes each bracketed phrase clickable; a tap
	 * hands the phrase to listener.
	 */
	public static void clickify(TextView view, String text, ClickSpan.OnClickListener listener) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Matcher matcher = CLICKABLE.matcher(text);
		int last = 0;
		while (matcher.find()) {
			// Copies the plain text between the previous match and this one. Because last starts
			// at 0, text before the first bracket is kept.
			builder.append(text, last, matcher.start());
			int start = builder.length();
			builder.append(matcher.group(1));
			// The span covers the phrase without its brackets. EXCLUSIVE_EXCLUSIVE keeps text
			// appended right after it out of the span.
			builder.setSpan(new ClickSpan(matcher.group(1), listener), start, builder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			last = matcher.end();
		}
		builder.append(text, last, text.length());
		view.setText(builder);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickSpans.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
