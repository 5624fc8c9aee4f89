/*
 * Shows one story chosen by storyNum, taking title, image and text from resources named with that
 * number and making the text clickable through StringUtils.clickify with this fragment as
 * listener. A click hands the clicked string to a SoundService bound in onCreate and unbound in
 * onDestroy. fileBeingPlayed is set before the service check, so a click that comes before the
 * binding completes is played by onServiceConnected. playedBefore remembers the last string played
 * so the same one is stopped before playing again, and onDetach stops the current sound.
 */
package de.mellavel.app.gui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.utils.ClickSpan;
import de.mellavel.app.utils.SoundService;
import de.mellavel.app.utils.StringUtils;

public class GeschichtenDetailFragment extends BaseFragment implements ClickSpan.OnClickListener {

	public static final String TAG = GeschichtenDetailFragment.class.getSimpleName();
	private String playedBefore;
	private String fileBeingPlayed;
	private int mStoryNum;

	public static GeschichtenDetailFragment newInstance(int storyNum) {
		GeschichtenDetailFragment geschichtenFragement = new GeschichtenDetailFragment();
		Bundle args = new Bundle();
		args.putInt("storyNum", storyNum);
		geschichtenFragement.setArguments(args);
		return geschichtenFragement;
	}

	private SoundService soundService;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			soundService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			soundService = ((SoundService.LocalBinder) service).getService();
			soundService.playSound(fileBeingPlayed);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getActivity().getApplicationContext(), SoundService.class);
		// Binding through the application context means onDestroy has to unbind through that same
		// context; BIND_AUTO_CREATE creates the service if it is not running.
		getActivity().getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		getActivity().getApplicationContext().unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The number comes from newInstance; getArguments is used without a null check.
		mStoryNum = getArguments().getInt("storyNum");
		// Sets tracking
		// screen name
		trackingScreenName = "Geschichten - " + getText(getStoryTitle(mStoryNum));
		// google analytics
		googleAnalyticsEvent("Geschichten", "Geschichte geklickt", getText(getStoryTitle(mStoryNum)).toString());

		View view = inflater.inflate(R.layout.layout_geschichten_detail, container, false);
		// Title
		TextView storyTitle = (TextView) view.findViewById(R.id.story_title);
		storyTitle.setText(getStoryTitle(mStoryNum));

		// Image
		ImageView storyImge = (ImageView) view.findViewById(R.id.story_image);
		storyImge.setImageResource(getStoryImage(mStoryNum));

		// Text
		TextView storyText = (TextView) view.findViewById(R.id.story_text);
		StringUtils.clickify(storyText, getString(getStoryText(mStoryNum)), this);

		return view;
	}

	/**
	 * For storyNum 3 this looks up "geschichten_story_title3"; a missing name gives 0, which
	 * getText and setText cannot resolve.
	 */
	private int getStoryTitle(int mStoryNum) {
		int id = getResources().getIdentifier("geschichten_story_title" + mStoryNum, "string",
				getActivity().getPackageName());
		return id;
	}

	private int getStoryImage(int mStoryNum) {
		int id = getResources().getIdentifier("geschichten_story_image" + mStoryNum, "drawable",
				getActivity().getPackageName());
		return id;
	}

	/**
	 * Unlike title and image, the text name has no infix, so storyNum 3 gives
	 * "geschichten_story_3".
	 */
	private int getStoryText(int mStoryNum) {
		int id = getResources()
				.getIdentifier("geschichten_story_" + mStoryNum, "string", getActivity().getPackageName());
		return id;
	}

	@Override
	public void onClick(String clicked) {
		googleAnalyticsEvent("Geschichten", "Audiolink geklickt", clicked);
		// clicked contains link, put it in the sound service
		fileBeingPlayed = clicked;
		// While unbound only fileBeingPlayed is stored, and onServiceConnected plays it once the
		// service connects.
		if (soundService != null) {
			// if this file was played before, stop it
			if (playedBefore != null && playedBefore.equals(clicked)) {
				// stop sound
				soundService.stopSound(playedBefore);
			}
			soundService.playSound(clicked);
			playedBefore = clicked;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops only what was last clicked, and only if the service is bound.
		if (soundService != null) {
			soundService.stopSound(fileBeingPlayed);

		}
	}
}
