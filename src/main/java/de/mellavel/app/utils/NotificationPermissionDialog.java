package de.mellavel.app.utils;

import android.content.Context;

import de.mellavel.app.R;
import de.mellavel.app.gcm.GCMUtility;

/**
 * Asks whether the app may send push notifications. "Allow" (button yes) stores the choice and
 * registers the device for push messages; "don't allow" (button nope) only closes the dialog, so
 * it is asked again on the next start.
 */
public class NotificationPermissionDialog extends MellavelDialog implements DialogListener {

	private Context context;

	public NotificationPermissionDialog(Context context) {
		super(context, R.layout.layout_notification_permission);
		this.context = context;
		setDialogListener(this);
	}

	@Override
	public void onYes() {
		// The choice is stored first; the device id is set before initializeGCM starts the
		// registration.
		AppUtils.setNotificationSettings(context, true);
		GCMUtility gcmUtility = new GCMUtility(context);
		gcmUtility.setDeviceId();
		gcmUtility.initializeGCM();
	}

	@Override
	public void onNope() {
	}

	/**
	 * Like nope, it only closes the dialog.
	 */
	@Override
	public void onNever() {
	}
}
