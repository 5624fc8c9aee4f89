/*
 * Country picker shown as a standalone activity. Each of the three buttons stores the country's
 * display string through AppUtils and sets the matching app language code: Germany "de", Austria
 * "at", Switzerland "ch". All three then share one ending that marks the first selection as done,
 * returns RESULT_OK to the caller and closes the screen. On destroy it tries to unregister the GCM
 * message receiver held in GCMUtility.
 */
package de.mellavel.app.gui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import de.mellavel.app.R;
import de.mellavel.app.gcm.GCMUtility;
import de.mellavel.app.utils.AppUtils;

public class LanderauswahlActivity extends Activity implements View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_landerauswahl);

		// Each button gets a bold typeface and this activity as its click listener, so onClick
		// tells them apart by view id.
		final Button deutschlandButton = (Button) findViewById(R.id.deutschland_button);
		deutschlandButton.setTypeface(Typeface.DEFAULT_BOLD);
		deutschlandButton.setOnClickListener(this);

		final Button osterreichButton = (Button) findViewById(R.id.osterreich_button);
		osterreichButton.setTypeface(Typeface.DEFAULT_BOLD);
		osterreichButton.setOnClickListener(this);

		final Button schweizButton = (Button) findViewById(R.id.schweiz_button);
		schweizButton.setTypeface(Typeface.DEFAULT_BOLD);
		schweizButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

			case R.id.deutschland_button:
                // The country string comes from the current resources. Language is set after the
                // country, and both are set before the activity finishes.
                AppUtils.setCountry(this, getString(R.string.deutschland));
                MellavelApplication.setAppLang(this, "de");
                setPrefAndFinishActivity();
				break;

			case R.id.osterreich_button:
                AppUtils.setCountry(this, getString(R.string.osterreich));
                MellavelApplication.setAppLang(this, "at");
                setPrefAndFinishActivity();
				break;

			case R.id.schweiz_button:
                AppUtils.setCountry(this, getString(R.string.schweiz));
                MellavelApplication.setAppLang(this, "ch");
                setPrefAndFinishActivity();
				break;

		}
	}

	/**
	 * Marking the first-time selection before setResult lets a caller that reacts to RESULT_OK see
	 * the choice as already recorded.
	 */
	private void setPrefAndFinishActivity(){
		AppUtils.setCountrySelectedFirstTime(this);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered
		// with this context. The catch keeps destruction from crashing in that case.
		try {
			unregisterReceiver(GCMUtility.mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
