/*
 * Shows a menu of four entries, each paired with a help button. Tapping an entry pushes its
 * fragment through the base activity's navigateTo. Tapping a help button opens a modal dialog with
 * that entry's title and text. onCreateView makes this fragment the one click listener for every
 * button, and onClick dispatches on the view id.
 */
package de.mellavel.app.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class SpielAndSpabFragment extends BaseFragment implements View.OnClickListener {

	public static SpielAndSpabFragment newInstance(){
		return new SpielAndSpabFragment();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackingScreenName = "Spiel & Spaß";

        View view = inflater.inflate(R.layout.layout_spiel_and_spab, container, false);

        // Every button shares this single listener, so onClick can tell them apart only by view
        // id.
        view.findViewById(R.id.spieluhr_btn).setOnClickListener(this);
        view.findViewById(R.id.kinderlieder_btn).setOnClickListener(this);
        view.findViewById(R.id.geschichten_btn).setOnClickListener(this);
        view.findViewById(R.id.so_klingt_die_welt_btn).setOnClickListener(this);
        view.findViewById(R.id.spieluhr_help_btn).setOnClickListener(this);
        view.findViewById(R.id.kinderlieder_help_btn).setOnClickListener(this);
        view.findViewById(R.id.geschichten_help_btn).setOnClickListener(this);
        view.findViewById(R.id.so_klingt_die_welt_help_btn).setOnClickListener(this);
        view.findViewById(R.id.facebook).setOnClickListener(this);

        return view;
    }

	@Override
	public void onClick(View v) {
		// An id with no matching case passes through the switch with no effect.
		switch (v.getId()) {
		case R.id.spieluhr_btn:
			// The four navigation cases differ only in the fragment pushed. Each one passes true
			// and null to navigateTo in the same way.
			getBaseActivity().navigateTo(SchlafuhrFragment.newInstance(),true, null);
			break;
		case R.id.spieluhr_help_btn:
			showDialog(getString(R.string.spieluhr_help_dialog_title), getString(R.string.spieluhr_help_txt));
			break;
		case R.id.kinderlieder_btn:
			getBaseActivity().navigateTo(KinderliederFragment.newInstance(),true, null);
			break;
		case R.id.kinderlieder_help_btn:
			showDialog(getString(R.string.kinderlieder_help_dialog_title), getString(R.string.kinderlieder_help_txt));
			break;
		case R.id.geschichten_btn:
			getBaseActivity().navigateTo(GeschichtenFragment.newInstance(),true, null);
			break;
		case R.id.geschichten_help_btn:
			showDialog(getString(R.string.geschichten_help_dialog_title), getString(R.string.geschichten_help_txt));
			break;
		case R.id.so_klingt_die_welt_btn:
			getBaseActivity().navigateTo(KlingtFragment.newInstance(),true, null);
			break;
		case R.id.so_klingt_die_welt_help_btn:
			showDialog(getString(R.string.so_klingt_die_welt_help_dialog_title), getString(R.string.so_klingt_die_welt_help_txt));
			break;
		}
	}

	/**
	 * setCancelable(false) stops back presses and outside touches from closing the dialog. The
	 * single positive button, which only dismisses it, is then the only way out.
	 */
	public void showDialog(String title, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		});

		builder.setCancelable(false);
		AlertDialog myAlertDialog = builder.create();
		myAlertDialog.show();
	}
}
