package de.mellavel.app.gui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mellavel.app.R;

import java.util.Locale;

/**
 * Extends the plain support Fragment, so it has none of BaseFragment's tracking or navigation.
 */
public class GeschichtenViewFragment extends Fragment {

	public static GeschichtenViewFragment newInstance(int titleID) {
		GeschichtenViewFragment geschichtenViewFragment = new GeschichtenViewFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleID);
		geschichtenViewFragment.setArguments(args);
		return geschichtenViewFragment;
	}

	int titleID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_geschichten_detail, container, false);
		titleID = getArguments().getInt("title");

		TextView storyTitle = (TextView) view.findViewById(R.id.title);
		ImageView storyImge = (ImageView) view.findViewById(R.id.story_image);

		// The drawable name comes from the title's text in the form resource names take (lower
		// case, other characters as '_'), for example the title "Der Mond" gives "image_der_mond".
		// An unknown name yields 0.
		String imageID = "image_" + getResources().getString(titleID).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
		int storyImage = getResources().getIdentifier(imageID, "drawable", getActivity().getPackageName());

		storyImge.setImageResource(storyImage);

		storyTitle.setText(titleID);
		storyTitle.setTextColor(getResources().getColor(R.color.verhalten));

		return view;
	}
}
