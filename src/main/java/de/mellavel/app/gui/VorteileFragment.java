/*
 * Shows the advantages screen: a paragraph handed to FlowTextHelper together with an image, and a
 * button linking to a website. A click first checks the network. Offline it shows the no-internet
 * message; online it either opens the site or, when InternetUtils asks for it, shows a
 * MellavelDialog whose answer comes back through this fragment's DialogListener callbacks.
 * Creating the view also sends an analytics navigation event, and the scroll view is moved to the
 * top on creation and on every resume.
 */
package de.mellavel.app.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import de.mellavel.app.R;
import de.mellavel.app.components.FontableTextView;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.DialogListener;
import de.mellavel.app.utils.FlowTextHelper;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.MellavelDialog;

public class VorteileFragment extends Fragment implements DialogListener{

    private ScrollView sv;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Context ctx = getActivity();

            // show message if internet is not available
            if(!InternetUtils.isNetworkConnected(ctx)) {

                InternetUtils.noInternetAvailable(ctx);

            } else {

                if (InternetUtils.shouldDisplayInternetNag(ctx)) {
                    displayInternetNag();
                } else {
                    openMellavelWebsite();
                }

            }

        }

    };

    public VorteileFragment() {
    }

    public static VorteileFragment newInstance() {
        VorteileFragment wf = new VorteileFragment();
        return wf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_vorteile, container, false);

       //Analytics code begin

       AnalyticsEventsTrackingData analyticsEventsTrackingData = new AnalyticsEventsTrackingData();
       analyticsEventsTrackingData.setCategory("Navigation");
      analyticsEventsTrackingData.setAction("Vorteile");
       analyticsEventsTrackingData.setUniqueName("Vorteile has been visited");

        // Sent each time the view is created, not once per fragment instance.
        AppUtils.sendAnalyticsEvent(analyticsEventsTrackingData);

        //Analytics code end

        flowText(view);

        view.findViewById(R.id.vorteile_link_button).setOnClickListener(mClickListener);

        sv = (ScrollView) view.findViewById(R.id.vorteile_scroll);
        sv.fullScroll(ScrollView.FOCUS_UP);

        return view;
    }

    private void displayInternetNag() {

        // display dialog here
        MellavelDialog dialog = new MellavelDialog(getActivity(), R.layout.internet_type_dialog);
        // The dialog reports the user's choice to onYes, onNope or onNever below.
        dialog.setDialogListener(this);
        dialog.show();

    }

    private void flowText(View view) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        String firstParagraph = getResources().getString(R.string.txt_vorteile_1);
        ImageView babyImage = (ImageView)view.findViewById(R.id.baby_image);
        FontableTextView txtFirstParagraph = (FontableTextView)view.findViewById(R.id.first_paragraph);
        FlowTextHelper.tryFlowText(firstParagraph, babyImage, txtFirstParagraph, display);

    }

    @Override
    public void onYes() {

        openMellavelWebsite();

    }

    private void openMellavelWebsite() {

        Intent i = new Intent(Intent.ACTION_VIEW);
        String link = getResources().getString(R.string.vorteile_link);
        // Only the scheme is prepended here, so the resource value must not start with a scheme
        // itself.
        i.setData(Uri.parse( "http://" + link));
        getActivity().startActivity(i);

    }

    @Override
    public void onNope() {
    }

    @Override
    public void onNever() {

        // Choosing never still opens the site, after AppUtils.disableInternetSettings has run.
        AppUtils.disableInternetSettings(getActivity());
        openMellavelWebsite();

    }

    @Override
    public void onResume() {
        super.onResume();
        // sv is assigned in onCreateView, which the fragment lifecycle runs before onResume, so
        // returning to this screen always shows its top.
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

}
