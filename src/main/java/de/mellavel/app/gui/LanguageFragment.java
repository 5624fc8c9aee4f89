/*
 * Language settings screen. It inflates a layout with German and English buttons and registers
 * itself as the click listener for both. Each time the view is created, it sets the shared static
 * flag Consts.restartApplication to true.
 */
package de.mellavel.app.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mellavel.app.R;
import de.mellavel.app.utils.Consts;

public class LanguageFragment extends BaseFragment implements View.OnClickListener {

	public static LanguageFragment newInstance() {
		LanguageFragment languageFragment = new LanguageFragment();
		return languageFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_language, container, false);
        // The flag is static, so it stays true for the whole process once this view has been
        // built, even after the fragment is gone.
        Consts.restartApplication = true;

        Button deutschLanguageButton = (Button) view.findViewById(R.id.deutschlanguage_button);
        deutschLanguageButton.setOnClickListener(this);

        Button englishLanguageButton = (Button) view.findViewById(R.id.englishlanguage_button);
        englishLanguageButton.setOnClickListener(this);

        return view;
    }

    private
    void restartAnApplication() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SplashView to the front and removes any
        // activities above it. The current activity is then finished.
        Intent i = new Intent(getActivity(), SplashView.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();
    }

    @Override
	public void onClick(View v) {

        switch (v.getId()) {

		}
	}
}
