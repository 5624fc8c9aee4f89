/*
 * Shows a short-portrait screen inside the MoreFragment setup. Each time the view is built, it
 * names the screen for tracking, inflates the web-view layout and fills the title from a string
 * resource that is looked up by name at runtime.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mellavel.app.R;

public class KurzportraitFragment extends MoreFragment {

    LinearLayout webViewContainer;

    /**
     * Takes no arguments, so the fragment needs no Bundle setup.
     */
    public static KurzportraitFragment newInstance() {
        KurzportraitFragment kf = new KurzportraitFragment();
        return kf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackingScreenName = "Kurzportrait";
        View layout = inflater.inflate(R.layout.layout_kurzportrait_webview, container, false);

        final TextView title = (TextView) layout.findViewById(R.id.title);
        // getIdentifier returns 0 if no string named kurzportrait_head exists. setText(0) would
        // then throw Resources.NotFoundException.
        int stringId = getResources().getIdentifier("kurzportrait_head", "string", getActivity().getPackageName());
        title.setText(stringId);

        return layout;
    }
}
