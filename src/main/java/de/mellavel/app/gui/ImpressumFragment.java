/*
 * Shows the fixed imprint layout and has no arguments or state of its own; onCreateView sets the
 * inherited trackingScreenName field before it inflates the layout.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class ImpressumFragment extends MoreFragment {

	public static ImpressumFragment newInstance() {
		ImpressumFragment impressumFragment = new ImpressumFragment();
		return impressumFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackingScreenName = "Impressum";
		View view = inflater.inflate(R.layout.layout_impressum, container, false);
		return view;
	}
}
