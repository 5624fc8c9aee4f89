package de.mellavel.app.utils;

import android.os.Environment;

import java.io.File;

public class Storage {

	/** 
	 * Checks if external storage is available for read and write 
	 */
	public static boolean checkExternal() {
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			// Never true once state equals MEDIA_MOUNTED; the state alone decides.
			if(!Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return true;
			}
		} 
		return false;
	}

	/** 
	 * Returns the path of the file in the app folder on external storage,
	 * creating the folder if needed
	 */
	public static String getPath(String filename) {
		// Find the SD Card path
		String baseDir = Environment.getExternalStorageDirectory().toString();
		final String fullPath = baseDir + ROOT;
		final File f = new File(fullPath);
		// Creates the folder as a side effect, even when only checking for a file.
		f.mkdirs();
		return baseDir + ROOT + "/" + filename;
	}
	protected static String ROOT = "/mellavel";
	
	/**
	 * Calls getPath, so checking creates the app folder.
	 */
	public static boolean fileExists(String filename) {
		String filepath = getPath(filename);
		File file = new File(filepath);
		return file.exists();
	}
}
