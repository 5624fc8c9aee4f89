/*
 * Shows the on-the-road screen with one button that launches a separate app by its package name,
 * or opens that app's store page when it cannot be launched.
 */
package de.mellavel.app.gui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class UnterwegsFragment extends BaseFragment {

    public static UnterwegsFragment newInstance() {
        UnterwegsFragment unterwegsFragment = new UnterwegsFragment();
        return unterwegsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackingScreenName = "Unterwegs";

        View view = inflater.inflate(R.layout.layout_unterwegs_fragment, container, false);


        view.findViewById(R.id.babyplaces_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {

                    intent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage("de.meltingelements.babyplaces");

                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity; throwing NameNotFoundException here sends that
                    // case to the same store-page fallback.
                    if (intent == null) {
                        throw new PackageManager.NameNotFoundException();
                    }

                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    getActivity().startActivity(intent);

                } catch (PackageManager.NameNotFoundException e) {

                    // app not installed, open its store page
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=de.meltingelements.babyplaces"));
                    getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }
}
