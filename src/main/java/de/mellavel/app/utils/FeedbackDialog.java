package de.mellavel.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mellavel.app.R;

/**
 * Asks the user to rate the app (shown on the 5th start and from the more menu). "OK" opens the
 * store page, "later" starts counting the starts again, "do not show" turns the prompt off.
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Called whenever the dialog is closed.
	 */
	public interface OnFeedbackDialogDismissListener {
		public void onDialogDismiss();
	}

	private OnFeedbackDialogDismissListener listener;
	private Button okButton;
	private Button laterButton;
	private Button doNotShowButton;

	public FeedbackDialog(Context context, OnFeedbackDialogDismissListener listener) {
		super(context);
		this.listener = listener;
		// Must come before setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16 dp in pixels, e.g. 32 px at density 2.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(getContext());
		title.setText(R.string.feedback_title);
		title.setPadding(0, 0, 0, padding);
		layout.addView(title);

		okButton = addButton(layout, R.string.feedback_ok);
		laterButton = addButton(layout, R.string.feedback_later);
		doNotShowButton = addButton(layout, R.string.feedback_do_not_show);

		setContentView(layout);
		// Runs whenever the dialog closes, whether by a button or the back key.
		setOnDismissListener(this);
	}

	private Button addButton(LinearLayout layout, int textId) {
		Button button = new Button(getContext());
		button.setText(textId);
		button.setOnClickListener(this);
		layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (v == okButton) {
			// Rated once is enough: the prompt does not come back.
			AppUtils.disableFeedback(context);
			try {
				// A failure to open the link, such as no app for the intent, is only logged; the
				// prompt is already off.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == laterButton) {
			// Counting starts again, so the prompt comes back on the 5th start from now.
			AppUtils.setStartCounter(context, 0);
		} else if (v == doNotShowButton) {
			AppUtils.disableFeedback(context);
		}
		// Closing after every button also fires onDismiss, which tells the listener.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		listener.onDialogDismiss();
	}
}
