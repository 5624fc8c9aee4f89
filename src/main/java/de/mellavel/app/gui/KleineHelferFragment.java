/*
 * Shows a menu of four helper sections, each with a main button and a help button, all handled by
 * one click listener. Main buttons replace the screen with another fragment through the base
 * activity's navigateTo. Help buttons open a modal dialog whose title and text come from string
 * resources. Listeners are attached in onCreateView, so clicks reach onClick only after the view
 * has been built.
 */
package de.mellavel.app.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class KleineHelferFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Takes no arguments, so the fragment carries no Bundle, and a re-creation by the framework
     * through the default constructor gives an equivalent instance.
     */
    public static KleineHelferFragment newInstance() {
        KleineHelferFragment kleineHelferFragment = new KleineHelferFragment();
        return kleineHelferFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen label is assigned every time the view is built, so it is in place before the
        // view is shown.
        trackingScreenName = "Kleine Helfer";
        View view = inflater.inflate(R.layout.layout_kleinehelfer, container, false);
        // Every button, main or help, shares this fragment as its listener, and onClick tells them
        // apart only by view id, so a new button also needs a case there.
        view.findViewById(R.id.unterwegs_btn).setOnClickListener(this);
        view.findViewById(R.id.tipps_btn).setOnClickListener(this);
        view.findViewById(R.id.erste_hilfe_btn).setOnClickListener(this);
        view.findViewById(R.id.notrufnummern_btn).setOnClickListener(this);
        view.findViewById(R.id.unterwegs_help_btn).setOnClickListener(this);
        view.findViewById(R.id.tipps_help_btn).setOnClickListener(this);
        view.findViewById(R.id.erste_hilfe_help_btn).setOnClickListener(this);
        view.findViewById(R.id.notrufnummern_help_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any id not listed falls to the default case and does nothing.
        switch (v.getId()) {
            case R.id.unterwegs_btn:
                launchBabyplacesApp();
                break;
            case R.id.unterwegs_help_btn:
                showDialog(getString(R.string.unterwegs_title),getString(R.string.unterwegs_help_text));
                break;
            case R.id.tipps_btn:
                getBaseActivity().navigateTo(TippsFragment.newInstance(), true, null);
                break;
            case R.id.tipps_help_btn:
                showDialog(getString(R.string.tipps_and_tricks_help_dialog_title),getString(R.string.tipps_and_tricks_help_text));
                break;
            case R.id.erste_hilfe_btn:
                getBaseActivity().navigateTo(ErsteHilfeFragment.newInstance(), true, null);
                break;
            case R.id.erste_hilfe_help_btn:
                showDialog(getString(R.string.erste_hilfe_help_dialog_title),getString(R.string.erste_hilfe_help_text));
                break;
            case R.id.notrufnummern_btn:
                getBaseActivity().navigateTo(NotrufnummernFragment.newInstance(), true, null);
                break;
            case R.id.notrufnummern_help_btn:
                showDialog(getString(R.string.notrufnummern_help_dialog_title),getString(R.string.notrufnummern_help_text));
                break;
            default:
                break;
        }
    }

    private void launchBabyplacesApp() {
        getBaseActivity().navigateTo(UnterwegsFragment.newInstance(), true, null);
    }
    
    /**
     * The dialog has setCancelable(false), so back press or an outside touch does not close it,
     * and the single positive button, labelled with the cancel_dialog string, is the only way out.
     * It uses getActivity() as its context, so it must run while the fragment is attached.
     */
    public void showDialog(String title, String msg) {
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
