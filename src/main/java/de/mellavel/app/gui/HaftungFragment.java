/*
 * Shows the fixed disclaimer layout and has no arguments or state of its own; onCreateView sets
 * the inherited trackingScreenName field before it inflates the layout.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class HaftungFragment extends MoreFragment {

	public static HaftungFragment newInstance() {
		HaftungFragment haftungFragment = new HaftungFragment();
		return haftungFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		trackingScreenName ="Haftungsausschluss";
		View view = inflater.inflate(R.layout.layout_haftung, container, false);
		return view;
	}
}
