package de.mellavel.app.gcm;

/**
 * Keys and endpoints shared by push registration, notification intents and preferences.
 */
public class GCMConstants {
	static final String DEVICE_ID = "device_id";// set deviceId to preference
	static final String PUSH_NOTIFY = "push_notify";// for intent to get push notification message
	static final String PREF_NAME = "pref";// preference file name
	/**
	 * Intent extra names must match the keys the push payload uses, since onMessage reads them
	 * directly.
	 */
	public static final String PUSH_URL ="page_url";// for intent to get push notication URL
	public static final String PAGE_NAME ="page_slug";// for intent to get push notification page name
	public static final String NOTIFICATION_MESSAGE = "notification_message";// for intent to get push notication message


	// backend servers
	public static final String TEST_SERVER_URL="http://notification-test.example/";
	/**
	 * initializeGCM checks only for null, so any non-null value is accepted here.
	 */
	public static final String SERVER_URL="http://notification-server.example/";
	
	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * REGISTER_MODULE to register deviceid to backend server.
	 */
	public static final String REGISTER_MODULE = "registerdevice/registerdevice";// for registration
	
	/**
	 * UNREGISTER_MODULE to un-register deviceid from backend server.
	 */
	public static final String UNREGISTER_MODULE = "registerdevice/unregisterdevice";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION ="de.mellavel.app.gcm.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";
}
