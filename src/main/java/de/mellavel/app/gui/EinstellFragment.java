/*
 * Settings screen with a country button, a push-notification checkbox and a checkbox for the
 * internet reminder. The notification box starts from whether GCM is registered on the server. A
 * toggle starts a background register or unregister task, or first GCM initialization, and is
 * reverted when there is no connection. The reminder checkbox is set in onStart before its
 * listener is attached and detached in onStop, so only user clicks write the setting. The country
 * button pushes the country selection screen onto the back stack.
 */
package de.mellavel.app.gui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gcm.GCMRegistrar;

import de.mellavel.app.R;
import de.mellavel.app.gcm.GCMServerUtilities;
import de.mellavel.app.gcm.GCMUtility;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.InternetUtils;

/**
 * Einstellungen
 */
public class EinstellFragment extends MoreFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    CheckBox checkbox;
    Button landButton;
    Button languageButton;
    CheckBox notificationCheckbox;

    /**
     * Plain factory with no arguments; all state is read from settings when the view is created
     * and started.
     */
    public static EinstellFragment newInstance() {
        EinstellFragment kf = new EinstellFragment();
        return kf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before BaseFragment.onStart runs, so the visit is tracked as a named screen
        // view.
        trackingScreenName = "Einstellungen";
        View view = inflater.inflate(R.layout.layout_einstellungen, container, false);

        landButton = (Button) view.findViewById(R.id.land_button);
        landButton.setOnClickListener(this);

        notificationCheckbox = (CheckBox) view.findViewById(R.id.notification_checkbox);

        // Set before the listener is attached below, so this initial value starts no registration
        // task.
        if (GCMRegistrar.isRegisteredOnServer(getActivity())) {
            notificationCheckbox.setChecked(true);
        } else {
            notificationCheckbox.setChecked(false);
        }

        notificationCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GCMUtility gcmUtility = new GCMUtility(getActivity());

                if (GCMUtility.isConnectingToInternet(getActivity())) {
                    // Device is already registered on GCM
                    if (GCMRegistrar.isRegistered(getActivity())) {
                        // The action follows the server registration state, not the new checkbox
                        // value: registered means unregister, otherwise register. Both calls run
                        // off the UI thread.
                        if (GCMRegistrar.isRegisteredOnServer(getActivity())) {
                            // Unregister from the server, not in the UI thread.
                            new UnRegisterTask().execute();

                        } else {
                            // Register on the server, not in the UI thread.
                            new RegisterTask().execute();
                        }
                    } else {
                        // Not registered on GCM yet.
                        gcmUtility.initializeGCM();
                    }
                } else {
                    // Without a connection, the box is set back to its value before the click and
                    // the no-internet notice is shown.
                    notificationCheckbox.setChecked(isChecked ? false : true);
                    InternetUtils.noInternetAvailable(getActivity());
                }
            }
        });

        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        return view;
    }

    /*
     * Register this account/device pair within the server.
     */
    private class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... urls) {
            // Sends the device's GCM registration id to the server on a background thread.
            GCMServerUtilities.register(getActivity(), GCMRegistrar.getRegistrationId(getActivity()));
            return null;
        }
    }

    /*
     * Unregister this device from the server.
     */
    private class UnRegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... urls) {
            GCMServerUtilities.unregister(getActivity(), GCMRegistrar.getRegistrationId(getActivity()));
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the button shows the new country when the user comes back
        // from the country selection.
        landButton.setText(getString(R.string.land_name) + ": " + AppUtils.getCountry(getActivity()));

    }

    @Override
    public void onStart() {
        super.onStart();
        // The checkbox is the inverse of the stored flag: checked means the internet reminder is
        // not shown.
        boolean isChecked = AppUtils.isInternetNagToBeShown(getActivity());
        checkbox.setChecked(!isChecked);
        // Attached only after setChecked, so restoring the saved value does not write the setting
        // back.
        checkbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detached while stopped, so the reattach in onStart does not fire on its own setChecked.
        checkbox.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking calls disableInternetSettings and unchecking calls setInternetSettings, the
        // inverse mapping read back in onStart.
        if (isChecked) {
            AppUtils.disableInternetSettings(getActivity());
        } else {
            AppUtils.setInternetSettings(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.land_button:
                // Added to the back stack with a null tag, so back returns to this screen.
                getBaseActivity().navigateTo(LanderauswahlFragment.newInstance(), true, null);
                break;
        }
    }
}
