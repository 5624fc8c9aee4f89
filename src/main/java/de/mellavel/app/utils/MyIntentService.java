package de.mellavel.app.utils;

import android.app.IntentService;
import android.content.Intent;

import de.mellavel.app.gui.NewsFragment;
import de.mellavel.app.gui.SplashView;

/**
 * Fetches the URL in the extra "imsg" and broadcasts the response body (null on failure) in the
 * extra "omsg" to NewsFragment's ResponseReceiver.
 */
public class MyIntentService extends IntentService {

	public MyIntentService() {
		// The name only labels the worker thread.
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent broadcastIntent = new Intent(NewsFragment.ResponseReceiver.ACTION_RESP);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Runs on the worker thread, so the blocking request stays off the UI thread; a null
		// response is sent as is.
		broadcastIntent.putExtra("omsg", SplashView.sendHTTP(intent.getStringExtra("imsg")));
		sendBroadcast(broadcastIntent);
	}
}
