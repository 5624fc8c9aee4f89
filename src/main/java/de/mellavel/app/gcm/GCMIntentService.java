/*
 * Handles Google Cloud Messaging callbacks for the app's sender id. It reports new and dropped
 * registrations to the backend through GCMServerUtilities, turns incoming messages into system
 * notifications, and broadcasts status and error texts through GCMUtility.displayMessage. A
 * message with non-empty text becomes a notification, and tapping it opens MainView with the
 * message, page name and URL as extras, which GCMUtility.showIfNotification reads later. A leading
 * "[$$title$$]" prefix is stripped from the notification text.
 */
package de.mellavel.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import de.mellavel.app.R;
import de.mellavel.app.gui.MainView;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
	private static final String TAG = GCMBaseIntentService.class.getSimpleName();

    public GCMIntentService() {
        super(GCMConstants.SENDER_ID);
    }

    /**
     * Method called on device registration
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {

    	// Update server with new registrationId
        GCMServerUtilities.register(context, registrationId);
        Log.v(TAG, registrationId);
    }

    /**
     * Method called on device un-registred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	Log.i(TAG, "Device unregistered");
        GCMUtility.displayMessage(context, getString(R.string.gcm_unregistered));
        // The backend is told only when the device was marked as registered there; otherwise the
        // callback is just logged.
        if (GCMRegistrar.isRegisteredOnServer(context)){
        	GCMServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
      Receives the message from server.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        String message = intent.getStringExtra(GCMConstants.NOTIFICATION_MESSAGE);
        String url = intent.getStringExtra(GCMConstants.PUSH_URL);
        String pageName = intent.getStringExtra(GCMConstants.PAGE_NAME);
        
        // Messages without text are dropped and produce no notification.
        if(!TextUtils.isEmpty(message)) {
        	createNotification(context, Calendar.getInstance().getTimeInMillis(), message, url, pageName);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The resource string is formatted with the number of messages the server discarded.
        String message = getString(R.string.gcm_deleted, total);
        GCMUtility.displayMessage(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        GCMUtility.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        GCMUtility.displayMessage(context, getString(R.string.gcm_recoverable_error,errorId));
        // Returning the base class result leaves the retry decision to the library.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
	private void createNotification(Context context, long when, String message, String pushUrl, String pageName) {
    	
        String notificationMessage = message;
        
        String notificationTitle = getString(R.string.app_name);
        
        // Get large icon
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mellavel_icon);
        
        NotificationManager notificationManager;

        // Open main activity and pass push notification  message to it.
        Intent intent = new Intent(getApplicationContext(), MainView.class);
        Bundle bundle = new Bundle();
        bundle.putString(GCMConstants.NOTIFICATION_MESSAGE, message);
        bundle.putString(GCMConstants.PAGE_NAME, pageName);
        // A missing URL is stored as an empty string, so the dialog later gets "" rather than
        // null.
        bundle.putString(GCMConstants.PUSH_URL, TextUtils.isEmpty(pushUrl)?"":pushUrl);
        intent.putExtras(bundle);
        // NEW_TASK lets the activity start from a service context, and SINGLE_TOP reuses a
        // MainView that is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Data unique to the timestamp keeps this intent from matching earlier ones, so
        // FLAG_UPDATE_CURRENT with the shared request code 0 does not overwrite the extras of
        // older notifications.
        intent.setData(Uri.parse("content://" + when));

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
         // Get Notification Manager
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        
        
        
        
        
        
        if (!TextUtils.isEmpty(notificationMessage)) {
        	// format: [$$title$$]message
        	if(notificationMessage.length()>=3 && notificationMessage.substring(0, 3).equals("[$$")){
        		try {
        			String msg=notificationMessage.substring(3);
        			
        			String[] dataMsg = msg.split("\\$\\$]");
        			notificationMessage =dataMsg[1];
        			
				} catch (Exception e) {
					// Text that has the prefix but no "$$]" splits into a single element, so index
					// 1 throws and the body becomes empty.
					notificationMessage="";
				}
			}
		} else {
        	notificationMessage="";
		}
        
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationMessage);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext())
		.setWhen(when)
		.setStyle(bigTextStyle)
		.setContentText(notificationMessage)
		.setContentTitle(notificationTitle)
		.setSmallIcon(R.drawable.mellavel_icon)
		.setAutoCancel(true)
		.setTicker(notificationTitle)
		.setLargeIcon(largeIcon)
		.setDefaults(Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_SOUND |  Notification.DEFAULT_VIBRATE)
		.setContentIntent(pendingIntent);
        
        // Build Notification with Notification Manager
		Notification notification =mNotifyBuilder.build();

		// The millisecond timestamp cast to int becomes the notification id, so notifications
		// posted at different moments normally stay separate instead of replacing each other.
		notificationManager.notify((int) when, notification);
    }
}
