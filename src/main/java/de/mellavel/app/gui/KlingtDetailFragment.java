/*
 * Steps through eleven animal pictures with left and right arrows, and plays the shown animal's
 * sound when the picture is tapped. The animals sit in a static array filled once at class load,
 * and counter indexes it from 0 to 10. Sounds go through the SoundManager from getInstance, keyed
 * by the animal's resolved name. Each step stops and removes the current key before adding the
 * next, so only the shown animal's sound is loaded. The pool is set up after attach and destroyed
 * in onDetach, and each change of animal reports the time spent on the previous one to analytics.
 */
package de.mellavel.app.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.model.Animal;
import de.mellavel.app.utils.SoundManager;

public class KlingtDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Index of the animal on screen, from 0 to 10; the arrow handlers keep it in that range, and
	 * every lookup in this class goes through it.
	 */
	int counter = 0;
	Button leftBtn, rightBtn;
	ImageView animalImage;
	TextView animalName;
	public static final String TAG = KlingtDetailFragment.class.getSimpleName();
	/**
	 * Static, so all instances share the same eleven entries; the size must match the fill loop
	 * bound and the limit of 10 in onClick.
	 */
	private static Animal[] animal = new Animal[11];
	private SoundManager mSoundManager = SoundManager.getInstance();
    /**
     * A pool of one stream fits the single sound this screen keeps loaded at a time.
     */
    private final int SOUND_POOL_SIZE = 1;


    /**
     * Start time for viewing the current animal, paired with the index of that animal; onClick
     * uses the pair to report how long each animal was shown.
     */
    private long trackingUserStartedWatchingMotiveTime;
    private int trackingLastViewedMotive;

	public static KlingtDetailFragment newInstance() {
		KlingtDetailFragment klingtDetail = new KlingtDetailFragment();
		return klingtDetail;
	}

    /**
     * Posted from onAttach rather than run there, so the pool setup and the loading of the first
     * animal's sound happen on a later pass of the main looper, after attachment has finished and
     * getActivity() returns the activity.
     */
    private Runnable mSoundLoadHandler = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mSoundManager Starts Here");
            mSoundManager.initSoundPool(getActivity(), SOUND_POOL_SIZE);
            Log.d(TAG, "Sound pool intialization Done Here");
            mSoundManager.addSound(getAnimalName(animal[0].getAnimalName()), animal[0]
                    .getAnimalSound());

        }
    };

	@Override
	public void onAttach(Activity activity) {
		// Call super first
		super.onAttach(activity);
		Log.d(TAG, "onAttach Starts Here");
        new Handler().post(mSoundLoadHandler);
		Log.d(TAG, "onAttach Ends Here");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The timer restarts because a newly built view always opens at the first animal.
	    trackingScreenName = "Tiere";
	    trackingUserStartedWatchingMotiveTime = System.currentTimeMillis();
	    trackingLastViewedMotive = 0;
	    // A view made anew for this fragment (back from another screen) starts at the first animal
	    // too, so the counter and the loaded sound go back to it.
	    if (counter != 0) {
	        mSoundManager.stopSoundAndRemoveHashMapValues(getAnimalName(animal[counter].getAnimalName()));
	        counter = 0;
	        mSoundManager.addSound(getAnimalName(animal[0].getAnimalName()), animal[0].getAnimalSound());
	    }
		Log.d(TAG, "onCreateView Starts Here");
		View view = inflater.inflate(R.layout.layout_klingt_detail, container, false);
		leftBtn = (Button) view.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		// Index 0 has nothing to its left, so the left arrow starts disabled with its greyed
		// drawable, while the right arrow keeps the layout's default.
		leftBtn.setClickable(false);
		leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_left_arrow));

		rightBtn = (Button) view.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);

		animalImage = (ImageView) view.findViewById(R.id.picture_id);
		animalImage.setOnClickListener(this);
		animalImage.setImageResource(animal[0].getImageSource());

		animalName = (TextView) view.findViewById(R.id.animal_name);
		animalName.setText(getAnimalName(animal[0].getAnimalName()));
		Log.d(TAG, "onCreateView Ends Here");
		return view;
	}

	static {

		Log.d(TAG, "STatic Starts Here");
		// Runs once when the class loads; each entry holds string, raw sound and drawable resource
		// ids, which are resolved only when used.
		for (int i = 0; i < 11; i++) {

			animal[i] = new Animal();

		}

		animal[0].setAnimalName(R.string.schaf);
		animal[0].setAnimalSound(R.raw.schaf);
		animal[0].setImageSource(R.drawable.animal_schaf);

		animal[1].setAnimalName(R.string.schwein);
		animal[1].setImageSource(R.drawable.animal_schwein);
		animal[1].setAnimalSound(R.raw.schwein);
		animal[2].setAnimalName(R.string.pfred);
		animal[2].setAnimalSound(R.raw.pferd);
		animal[2].setImageSource(R.drawable.animal_pferd);

		animal[3].setAnimalName(R.string.kuh);
		animal[3].setAnimalSound(R.raw.kuh);
		animal[3].setImageSource(R.drawable.animal_kuh);

		animal[4].setAnimalName(R.string.katze);
		animal[4].setAnimalSound(R.raw.katze);
		animal[4].setImageSource(R.drawable.animal_katze);

		animal[5].setAnimalName(R.string.hund);
		animal[5].setAnimalSound(R.raw.hund);
		animal[5].setImageSource(R.drawable.animal_hund);

		animal[6].setAnimalName(R.string.hahn);
		animal[6].setAnimalSound(R.raw.hahn);
		animal[6].setImageSource(R.drawable.animal_hahn);

		animal[7].setAnimalName(R.string.esel);
		animal[7].setAnimalSound(R.raw.esel);
		animal[7].setImageSource(R.drawable.animal_esel);

		animal[8].setAnimalName(R.string.elefant);
		animal[8].setAnimalSound(R.raw.elefant);
		animal[8].setImageSource(R.drawable.animal_elefant);

		animal[9].setAnimalName(R.string.bar);
		animal[9].setAnimalSound(R.raw.bar);
		animal[9].setImageSource(R.drawable.animal_bear);

		animal[10].setAnimalName(R.string.affe);
		animal[10].setAnimalSound(R.raw.affe);
		animal[10].setImageSource(R.drawable.animal_affe);
		Log.d(TAG, "STatic Ends Here");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_btn:
			    // The event label names the animal being left, because it is read before counter
			    // changes.
			    googleAnalyticsEvent("So klingt die Welt", "Rückwärts geklickt", getText(animal[counter].getAnimalName()).toString());
				// Unloading first keeps the pool at one sound; at index 0 the counter stays put,
				// so the same sound is removed and loaded again.
				mSoundManager.stopSoundAndRemoveHashMapValues(getAnimalName(animal[counter].getAnimalName()));
				if (counter > 0) {
					counter--;
					rightBtn.setClickable(true);
					rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_arrow_button_selector));
				}

				if (counter == 0) {
					leftBtn.setClickable(false);
					leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_left_arrow));
				}
				mSoundManager.addSound(getAnimalName(animal[counter].getAnimalName()), animal[counter]
						.getAnimalSound());
				animalImage.setImageResource(animal[counter].getImageSource());
				// setText with an int takes a string resource id, so it shows the same text that
				// getAnimalName returns.
				animalName.setText(animal[counter].getAnimalName());
				break;

			case R.id.right_btn:
			    googleAnalyticsEvent("So klingt die Welt", "Vorwärts geklickt", getText(animal[counter].getAnimalName()).toString());
				mSoundManager.stopSoundAndRemoveHashMapValues(getAnimalName(animal[counter].getAnimalName()));
				// Picture and name change only when counter actually grows; e.g. from 9 it becomes
				// 10, and the check below then disables the right arrow at the last animal.
				if (counter < 10) {
					counter++;
					leftBtn.setClickable(true);
					leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_arrow_button_selector));
					animalImage.setImageResource(animal[counter].getImageSource());
					animalName.setText(animal[counter].getAnimalName());
				}

				if (counter >= 10) {
					rightBtn.setClickable(false);
					rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_right_arrow));
				}
				// Loaded after the step, so the key matches what a later picture tap plays.
				mSoundManager.addSound(getAnimalName(animal[counter].getAnimalName()), animal[counter]
						.getAnimalSound());
				break;

			case R.id.picture_id:
			    googleAnalyticsEvent("So klingt die Welt", "Motiv geklickt", getText(animal[counter].getAnimalName()).toString());
				mSoundManager.playSound(getAnimalName(animal[counter].getAnimalName()));
				break;

			default:
				break;
		}

        // Runs after every click; e.g. a step from animal 3 to 4 sends the time since the timer
        // start under animal 3's name, then restarts the timer for 4. Picture taps leave counter
        // unchanged and send nothing.
        if (counter != trackingLastViewedMotive) {
            long timeSpentWatchingMotive = System.currentTimeMillis() - trackingUserStartedWatchingMotiveTime;
            googleAnalyticsUserTiming("So klingt die Welt", timeSpentWatchingMotive, getText(animal[trackingLastViewedMotive].getAnimalName()).toString(), null);
            trackingLastViewedMotive = counter;
            trackingUserStartedWatchingMotiveTime = System.currentTimeMillis();
        }
	}

	/**
	 * Resolves a string resource through the fragment's resources, so the fragment must be
	 * attached; the result is also the SoundManager key.
	 */
	private String getAnimalName(int id) {

		return getResources().getString(id);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unloads the current animal's sound and then destroys the manager, leaving the next
		// onAttach to build a new pool.
		mSoundManager.stopSoundAndRemoveHashMapValues(getAnimalName(animal[counter].getAnimalName()));
        if (mSoundManager != null) {
            mSoundManager.destroy();
        }
	}

}
