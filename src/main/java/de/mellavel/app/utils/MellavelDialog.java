package de.mellavel.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import de.mellavel.app.R;

/**
 * Dialog without title showing the given layout. The buttons with the ids yes, nope and never (a
 * layout may leave any of them out) call the matching {@link DialogListener} method and then close
 * the dialog.
 */
public class MellavelDialog extends Dialog implements View.OnClickListener {

	private DialogListener listener;

	public MellavelDialog(Context context, int layoutResId) {
		super(context);
		// Must come before setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set here, so callers can look views up right after creating the dialog.
		setContentView(layoutResId);
		// Bound once here; ids missing from the layout are skipped.
		bindButton(R.id.yes);
		bindButton(R.id.nope);
		bindButton(R.id.never);
	}

	private void bindButton(int id) {
		View button = findViewById(id);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	/**
	 * May be set any time after construction; it is read when a button is clicked.
	 */
	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the buttons only close the dialog.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.yes:
				listener.onYes();
				break;
			case R.id.nope:
				listener.onNope();
				break;
			case R.id.never:
				listener.onNever();
				break;
			}
		}
		dismiss();
	}
}
