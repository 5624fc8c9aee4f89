/*
 * Category menu for the sound screens: one button opens the animal pager and the other the vehicle
 * pager. Each click first sends an analytics event naming the category, then navigates through the
 * hosting activity. The activity is cast to BaseActivityInTab, so it must be of that type.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class KlingtFragment extends BaseFragment implements View.OnClickListener {

	public static KlingtFragment newInstance(){
		KlingtFragment klingtFragment = new KlingtFragment();
		return klingtFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    trackingScreenName = "So klingt die Welt";
		View kview = inflater.inflate(R.layout.klingt_overview, container, false);
		// Both buttons share this fragment as their listener, and onClick tells them apart by id.
		kview.findViewById(R.id.sound_btn).setOnClickListener(this);
		kview.findViewById(R.id.sound_btn_2).setOnClickListener(this);
		return kview;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_btn:
		    googleAnalyticsEvent("So klingt die Welt", "Kategorie geklickt", "Tiere");
			Log.d(KlingtDetailFragment.TAG, "onClick Starts Here");
			((BaseActivityInTab)getActivity()).navigateTo( KlingtDetailFragment.newInstance(), true ,null);
			Log.d(KlingtDetailFragment.TAG, "onClick Ends Here");
			break;
		case R.id.sound_btn_2:
            googleAnalyticsEvent("So klingt die Welt", "Kategorie geklickt", "Verkehr");
			((BaseActivityInTab)getActivity()).navigateTo( KlingtPictureFragment.newInstance(), true ,null);
			break;
		default:
			break;
		}

	}

}
