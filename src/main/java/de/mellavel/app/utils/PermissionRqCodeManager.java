package de.mellavel.app.utils;

/**
 * Request codes of the runtime permission requests. They differ from each other and stay below
 * 256, so fragments may use them as well.
 */
public class PermissionRqCodeManager {

	/**
	 * A new code needs a value not used here and below 256.
	 */
	public static final int MY_RQCODE_READ_PHONE_STATE = 1;
	public static final int MY_RQCODE_RECORD_AUDIO = 2;
	public static final int MY_RQCODE_WRITE_EXTERNAL_STORAGE = 3;
}
