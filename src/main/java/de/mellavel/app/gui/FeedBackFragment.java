/*
 * Inflates the feedback layout and returns it, setting no listeners, arguments or tracking name of
 * its own.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class FeedBackFragment extends MoreFragment {

    /**
     * Takes no arguments, so this gives the same result as the plain constructor.
     */
    public static FeedBackFragment newInstance() {
        FeedBackFragment feedBackFragment = new FeedBackFragment();
        return feedBackFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_feedback, container, false);
        return view;
    }
}
