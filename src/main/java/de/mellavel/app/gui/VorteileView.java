/*
 * BaseActivityInTab subclass that shows VorteileFragment through the inherited navigateTo when
 * created.
 */
package de.mellavel.app.gui;

import android.os.Bundle;

public class VorteileView extends BaseActivityInTab {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigateTo(VorteileFragment.newInstance(), false, null);

	}
}
