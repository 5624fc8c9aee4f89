/*
 * Sets up GCM for the app and shows incoming push messages to the user. initializeGCM checks the
 * device and manifest and registers a receiver for status broadcasts. It then either requests a
 * GCM registration or, when an id exists but the backend lacks it, registers with the backend in a
 * background task. showIfNotification reads the extras that GCMIntentService puts on its
 * notification intent and opens a dialog that parses an optional "[$$title$$]" prefix. The
 * dialog's OK button opens the URL if there is one and notifies the single static
 * GCMDialogCallback.
 */
package de.mellavel.app.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import de.mellavel.app.R;

public class GCMUtility {
	private Context context;
	/**
	 * Holds the background backend registration while it runs; it is cleared when the task
	 * finishes.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Static, so the one callback set through setDialogCallback serves every dialog, whichever
	 * instance or context shows it.
	 */
	private static GCMDialogCallback callback;
			
	public GCMUtility(Context context) {
		this.context = context;
	}

	/**
	 * Create deviceId
	 */
	public void setDeviceId() {
		String deviceID = getUniqueID();
		// Only a non-null id is stored, so a previously saved value survives a failed lookup.
		if (deviceID != null) {
			/*
			 * Save deviceId to Preferences. So that deviceId can be used for other operations
			 */
			setDeviceIdPreference(context, deviceID);
		}
	}

	/**
	 * To get the device id
	 * @return deviceId
	 */
	public String getUniqueID() {
		String deviceID = null;
		TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device id is preferred, and Settings.Secure.ANDROID_ID is used when that
		// id is null.
		deviceID = (mTelephony.getDeviceId() != null) ? mTelephony.getDeviceId(): Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);	
		return deviceID;
	}

	/**
	 * Register deviceId to backend server and to GCM server
	 */
	public void initializeGCM() {
		checkNotNull(GCMConstants.SERVER_URL, "SERVER_URL");
		checkNotNull(GCMConstants.SENDER_ID, "SENDER_ID");
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		// Registered here so that status texts sent by displayMessage reach mHandleMessageReceiver
		// and are logged.
		context.registerReceiver(mHandleMessageReceiver,
				new IntentFilter(GCMConstants.DISPLAY_MESSAGE_ACTION));
		final String regId = GCMRegistrar.getRegistrationId(context);
		// No stored GCM id means a fresh registration is needed; the result arrives in
		// GCMIntentService.onRegistered, which informs the backend.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(context, GCMConstants.SENDER_ID);
		} else {
			// An id the backend already knows needs no further work.
			if (GCMRegistrar.isRegisteredOnServer(context)) {}
				else {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = GCMServerUtilities.register(context, regId);
							// If the backend rejects the id, the device is unregistered from GCM
							// as well, which keeps both sides in step.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				}
		}
	}


	
	/**
	 * To check whether any parameter is null
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			// The exception message is the error_config string formatted with the setting's name.
			throw new NullPointerException(context.getString(R.string.error_config,	name));
		}
	}


	/**
	 * To show dialog if push-Notification received.
	 * 
	 * @param context
	 * @param push_notify
	 * @param url 
	 */
	public static void showDialogForPushNotification(final Context context, final String push_notify, final String url) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_layout);
		// Back press and outside touches do not close the dialog, so it closes only through the OK
		// button.
		dialog.setCancelable(false);

		TextView txtTitle = (TextView) dialog.findViewById(R.id.header);
		TextView message = (TextView) dialog.findViewById(R.id.msg);
		message.setMovementMethod(new ScrollingMovementMethod());
		TextView view = (TextView) dialog.findViewById(R.id.btn_cancel);
		TextView done = (TextView) dialog.findViewById(R.id.btn_done);
		RelativeLayout btnPost = (RelativeLayout) dialog.findViewById(R.id.btnDone);
		RelativeLayout btnCancel = (RelativeLayout) dialog.findViewById(R.id.btnCancel);
		// Only the OK button remains; the cancel button and its separator are hidden.
		btnCancel.setVisibility(View.GONE);
		View separator=dialog.findViewById(R.id.separator);
		separator.setVisibility(View.GONE);
		
		String push_msg="";
		String dialogTitle ="";
		if (!TextUtils.isEmpty(push_notify)) {
			push_msg=push_notify;
			// For "[$$Sale$$]Ten percent off" the title becomes "Sale" and the body "Ten percent
			// off"; an empty title falls back to the default title string.
			if(push_notify.length()>=3 && push_notify.substring(0, 3).equals("[$$")){
				push_msg="";
        		try {
        			String msg=push_notify.substring(3);
        			String[] dataMsg = msg.split("\\$\\$]");
        			dialogTitle =dataMsg[0];
        			push_msg =dataMsg[1];
        		} catch (Exception e) {
        			// Without a "$$]" marker, index 1 throws and the body stays empty, but the
        			// title already taken from index 0 is kept.
        			push_msg ="";
				}
        		if(!TextUtils.isEmpty(dialogTitle))
        			txtTitle.setText(dialogTitle);
        		else
        			txtTitle.setText(R.string.push_notification_dialog_title);
        		message.setText(push_msg);
        		
        	}
        	
        	else
        	{
        		txtTitle.setText(R.string.push_notification_dialog_title);
        		message.setText(push_notify);
        	}
        	
        } else {
        	push_msg ="";
        	txtTitle.setText(R.string.push_notification_dialog_title);
    		message.setText("");
		}
		
		

		message.setGravity(Gravity.CENTER);
		done.setGravity(Gravity.CENTER);

		done.setText(R.string.ok);

		dialog.show();

		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// url must be non-null here; showIfNotification passes an empty string when no URL
				// was sent.
				if (!url.isEmpty()) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					context.startActivity(browserIntent);
				}
				// The callback receives the raw message, prefix included.
				if(callback!=null)
					callback.DialogOkClicked(push_notify,url);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Notifies UI to display a message.
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// The broadcast reaches mHandleMessageReceiver once initializeGCM has registered it.
		Intent intent = new Intent(GCMConstants.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(GCMConstants.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	/**
	 * Store deviceId to SharedPreference.
	 * @param context
	 * @param deviceID
	 */
	public static void setDeviceIdPreference(Context context, String deviceID) {
		if (context != null) {
			SharedPreferences sharedPref = context.getSharedPreferences(GCMConstants.PREF_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = sharedPref.edit();
			prefsEditor.putString(GCMConstants.DEVICE_ID, deviceID);
			prefsEditor.commit();
		}
	}
	public static String getDeviceIdPreference(Context context) {
		String deviceID=null;
		if (context != null) {
			SharedPreferences sharedPref = context.getSharedPreferences(GCMConstants.PREF_NAME,Context.MODE_PRIVATE);
			// Returns "" when nothing is stored, and null only when context is null.
			deviceID=sharedPref.getString(GCMConstants.DEVICE_ID, "");
		}
		return deviceID;
	}
	
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/**
	 * Shows the push notification dialog if the activity's intent carries a push message.
	 * @param context
	 */
	public static void showIfNotification(final Context context) {
		String push_msg = "";
		String url= "";
		// context must be an Activity, because that activity's intent supplies the extras.
		Intent intent=((Activity)context).getIntent();
		if(intent!=null){
			Bundle bundle =intent.getExtras();
			if(bundle!=null ){
				// The message is read under NOTIFICATION_MESSAGE, the key createNotification stores it
				// under.
				String msg =bundle.getString(GCMConstants.NOTIFICATION_MESSAGE);
				String URL=bundle.getString(GCMConstants.PUSH_URL);
				push_msg= TextUtils.isEmpty(msg)?"":msg;
				url= (URL==null)?"":URL;
			}
		}
		// The dialog opens only when the intent carried a non-empty message.
		if(!push_msg.isEmpty())
			GCMUtility.showDialogForPushNotification(context, push_msg, url);
	}
	
	/**
	 * Receives the messages sent with displayMessage and logs them.
	 */
	public static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Relies on the broadcast carrying extras, which displayMessage supplies by always
			// adding EXTRA_MESSAGE.
			String newMessage = intent.getExtras().getString(GCMConstants.EXTRA_MESSAGE);
			Log.d("GCM", "" + newMessage);
		}
	};
	
	
	/**
	 * Sets the callback for GCM the dialog
	 * @param currentCallback
	 */
	public static void setDialogCallback(GCMDialogCallback currentCallback) {
		// Replaces any earlier callback; passing null means dialogs notify no one.
		callback = currentCallback;
	}
}
