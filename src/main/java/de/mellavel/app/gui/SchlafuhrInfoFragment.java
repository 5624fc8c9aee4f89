/*
 * Shows a static info screen whose only interaction is a back arrow: onCreateView inflates the
 * layout, sets the inherited screen name used for tracking and registers the fragment as the
 * arrow's click listener, and onClick then pops the activity's fragment back stack to return to
 * the previous screen.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class SchlafuhrInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Creates the fragment without an arguments bundle, since the screen needs no input.
     */
    public static SchlafuhrInfoFragment newInstance() {
        SchlafuhrInfoFragment myFragment = new SchlafuhrInfoFragment();
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackingScreenName = "Schlafuhr Info";

        View layoutView = inflater.inflate(R.layout.layout_schlafuhr_info, container, false);

        View left = layoutView.findViewById(R.id.left_arrow_btn);
        left.setOnClickListener(this);

        return layoutView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*******************************************************
             * events for left arrows
             */
            case R.id.left_arrow_btn:
                // Pops the most recent back-stack entry, so this screen only returns correctly
                // when it was added to the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

}
