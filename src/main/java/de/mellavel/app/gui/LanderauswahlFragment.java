/*
 * Country picker embedded as a fragment, using the same layout as the standalone picker activity.
 * A button press stores the country's display string through AppUtils and sets the app language
 * code ("de", "at" or "ch"). It then asks the hosting BaseActivity to go back one step rather than
 * finishing anything. Unlike the activity, it neither marks the first-time selection nor returns a
 * result.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;

public class LanderauswahlFragment extends BaseFragment implements View.OnClickListener {

	public static LanderauswahlFragment newInstance() {
		LanderauswahlFragment landerauswahlFragment = new LanderauswahlFragment();
		return landerauswahlFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.layout_landerauswahl, container, false);
		
		Button deutschlandButton = (Button) view.findViewById(R.id.deutschland_button);
		deutschlandButton.setOnClickListener(this);

		Button osterreichButton = (Button) view.findViewById(R.id.osterreich_button);
		osterreichButton.setOnClickListener(this);

		Button schweizButton = (Button) view.findViewById(R.id.schweiz_button);
		schweizButton.setOnClickListener(this);

        return view;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.deutschland_button:
					// getActivity() is used as the context, so this runs only while the fragment
					// is attached; detached, it would be null.
					AppUtils.setCountry(getActivity(), getString(R.string.deutschland));
					MellavelApplication.setAppLang(getActivity(), "de");
					// Navigation happens only after both the country and the language are stored.
					getBaseActivity().goBackOneStep();
					break;

				case R.id.osterreich_button:
					AppUtils.setCountry(getActivity(), getString(R.string.osterreich));
					MellavelApplication.setAppLang(getActivity(), "at");
					getBaseActivity().goBackOneStep();
					break;

				case R.id.schweiz_button:
					AppUtils.setCountry(getActivity(), getString(R.string.schweiz));
					MellavelApplication.setAppLang(getActivity(), "ch");
					getBaseActivity().goBackOneStep();
					break;
			}
	}
}
