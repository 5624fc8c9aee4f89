/*
 * Lists nine story buttons; a click reads the button's tag as a decimal number and opens
 * GeschichtenDetailFragment for that story.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mellavel.app.R;

public class GeschichtenFragment extends BaseFragment implements View.OnClickListener {

	public static GeschichtenFragment newInstance() {
		GeschichtenFragment geschichtenFragement = new GeschichtenFragment();
		return geschichtenFragement;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		trackingScreenName = "Geschichten";

		View view = inflater.inflate(R.layout.layout_geschichten_fragment, container, false);
		view.findViewById(R.id.story_btn1).setOnClickListener(this);
		view.findViewById(R.id.story_btn2).setOnClickListener(this);
		view.findViewById(R.id.story_btn3).setOnClickListener(this);
		view.findViewById(R.id.story_btn4).setOnClickListener(this);
		view.findViewById(R.id.story_btn5).setOnClickListener(this);
		view.findViewById(R.id.story_btn6).setOnClickListener(this);
		view.findViewById(R.id.story_btn7).setOnClickListener(this);
		view.findViewById(R.id.story_btn8).setOnClickListener(this);
		view.findViewById(R.id.story_btn9).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		// Each button needs a digit string as its tag; a missing or non-numeric tag makes parseInt
		// throw, and for example the tag "4" opens story 4.
		int storyNum = Integer.parseInt((String) view.getTag(), 10);
		// Zero or negative numbers are ignored, so such a tag leaves the button without effect.
		if (storyNum > 0) {
			getBaseActivity().navigateTo(GeschichtenDetailFragment.newInstance(storyNum), true, null);
		}
	}

}
