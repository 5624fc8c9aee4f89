/*
 * BaseActivityInTab subclass that shows WelcomeFragment through the inherited navigateTo when
 * created.
 */
package de.mellavel.app.gui;

import android.os.Bundle;

public class WelcomeView extends BaseActivityInTab {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigateTo(WelcomeFragment.newInstance(), false, null);
    }
}
