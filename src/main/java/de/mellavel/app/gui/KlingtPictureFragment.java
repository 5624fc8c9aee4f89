/*
 * Works like the animal pager, but over fifteen vehicle pictures in a static array, reusing the
 * layout_klingt_detail layout and its ids. counter runs from 0 to 14. Each arrow click stops and
 * unloads the current sound in SoundManager, moves the index and loads the new sound under its
 * resolved name, and tapping the picture plays it. Pool setup is posted from onAttach and the
 * manager is destroyed in onDetach. Each change of index reports the viewing time of the previous
 * machine to analytics, and every click logs counter before and after.
 */
package de.mellavel.app.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.model.Machine;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.SoundManager;

public class KlingtPictureFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Index of the machine on screen, from 0 to 14; it lives as long as the fragment instance, so
     * it outlasts a rebuilt view until onCreateView resets it.
     */
    int counter = 0;
    Button leftBtn, rightBtn;
    ImageView machineImage;
    TextView machineName;
    private static final String TAG = KlingtPictureFragment.class.getSimpleName();

    /**
     * Shared by all instances; its length drives the fill loop, while onClick hard-codes 14 as the
     * last index, so both must change together.
     */
    private static Machine[] machine = new Machine[15];

    private SoundManager mSoundManager = SoundManager.getInstance();
    /**
     * One stream is enough because only the current machine's sound is loaded at any time.
     */
    private final int SOUND_POOL_SIZE = 1;

    /**
     * Start time and index of the machine being viewed, paired so that onClick reports the viewing
     * time under the right name.
     */
    private long trackingUserStartedWatchingMotiveTime;
    private int trackingLastViewedMotive;


    static {

        // Every slot gets an empty Machine first, so the setter calls below never reach a null
        // entry.
        for (int i = 0; i < machine.length; i++) {

            machine[i] = new Machine();

        }

        machine[0].setMachineName(R.string.astronaut);
        machine[0].setImageSource(R.drawable.astronaut);
        machine[0].setMachineSound(R.raw.astronaut);

        machine[1].setMachineName(R.string.bagger);
        machine[1].setImageSource(R.drawable.bagger);
        machine[1].setMachineSound(R.raw.bagger);

        machine[2].setMachineName(R.string.fahrrad);
        machine[2].setImageSource(R.drawable.fahrrad);
        machine[2].setMachineSound(R.raw.fahrrad);

        machine[3].setMachineName(R.string.feuerwehr);
        machine[3].setImageSource(R.drawable.feuerwehr);
        machine[3].setMachineSound(R.raw.feuerwehr);

        machine[4].setMachineName(R.string.jet_fligzeug);
        machine[4].setImageSource(R.drawable.jet_flugzeug);
        machine[4].setMachineSound(R.raw.jet_flugzeug);

        machine[5].setMachineName(R.string.propellerfluhzeug);
        machine[5].setImageSource(R.drawable.propellerflugzeug);
        machine[5].setMachineSound(R.raw.propellerflugzeug);

        machine[6].setMachineName(R.string.hubschrauber);
        machine[6].setImageSource(R.drawable.hubschrauber);
        machine[6].setMachineSound(R.raw.hubschrauber);

        machine[7].setMachineName(R.string.lkw);
        machine[7].setImageSource(R.drawable.lkw);
        machine[7].setMachineSound(R.raw.lkw);

        machine[8].setMachineName(R.string.locomotive);
        machine[8].setImageSource(R.drawable.lokomotive);
        machine[8].setMachineSound(R.raw.lokomotive);

        machine[9].setMachineName(R.string.motorrad);
        machine[9].setImageSource(R.drawable.motorrad);
        machine[9].setMachineSound(R.raw.motorrad);

        machine[10].setMachineName(R.string.auto);
        machine[10].setImageSource(R.drawable.auto);
        machine[10].setMachineSound(R.raw.auto);

        machine[11].setMachineName(R.string.rennwagen);
        machine[11].setImageSource(R.drawable.rennwagen);
        machine[11].setMachineSound(R.raw.rennwagen);

        machine[12].setMachineName(R.string.schiff);
        machine[12].setImageSource(R.drawable.schiff);
        machine[12].setMachineSound(R.raw.schiff);

        machine[13].setMachineName(R.string.traktor);
        machine[13].setImageSource(R.drawable.traktor);
        machine[13].setMachineSound(R.raw.traktor);

        machine[14].setMachineName(R.string.motorroller);
        machine[14].setImageSource(R.drawable.motorroller);
        machine[14].setMachineSound(R.raw.motorroller);

    }

    public static KlingtPictureFragment newInstance() {
        KlingtPictureFragment pictureFragment = new KlingtPictureFragment();
        return pictureFragment;
    }

    /**
     * Posted to the main looper by onAttach, so it runs after attachment completes; it builds the
     * pool with getActivity() as context and loads the sound of machine 0, the one a fresh view
     * shows.
     */
    private Runnable mSoundLoadHandler = new Runnable() {
        @Override
        public void run() {
            mSoundManager.initSoundPool(getActivity(), SOUND_POOL_SIZE);
            mSoundManager.addSound(getMachineName(machine[0].getMachineName()),
                    machine[0].getMachineSound());

        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Call super first
        super.onAttach(activity);
        new Handler().post(mSoundLoadHandler);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The timer restarts because a newly built view always shows machine 0.
        trackingScreenName = "Verkehr";
        trackingUserStartedWatchingMotiveTime = System.currentTimeMillis();
        trackingLastViewedMotive = 0;
        // A view made anew for this fragment (back from another screen) starts at the first machine
        // too, so the counter and the loaded sound go back to it.
        if (counter != 0) {
            mSoundManager.stopSoundAndRemoveHashMapValues(getMachineName(machine[counter].getMachineName()));
            counter = 0;
            mSoundManager.addSound(getMachineName(machine[0].getMachineName()), machine[0].getMachineSound());
        }
        View view = inflater.inflate(R.layout.layout_klingt_detail, container, false);
        leftBtn = (Button) view.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        // Index 0 has no predecessor, so the left arrow starts disabled.
        leftBtn.setClickable(false);
        leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_left_arrow));

        rightBtn = (Button) view.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);

        machineImage = (ImageView) view.findViewById(R.id.picture_id);
        machineImage.setOnClickListener(this);
        machineImage.setImageResource(machine[0].getImageSource());

        // The animal screen's layout is reused, so the machine name goes into the animal_name
        // view.
        machineName = (TextView) view.findViewById(R.id.animal_name);
        machineName.setText(getMachineName(machine[0].getMachineName()));
        return view;
    }

    @Override
    public void onClick(View v) {

        AppUtils.log(TAG, "Counter vor Klick: " + counter);
        switch (v.getId()) {
            case R.id.left_btn:
                // The label names the machine being left, because it is read before counter moves.
                googleAnalyticsEvent("So klingt die Welt", "Rückwärts geklickt", getText(machine[counter].getMachineName()).toString());
                mSoundManager.stopSoundAndRemoveHashMapValues(getMachineName(machine[counter].getMachineName()));
                // At 0 the index stays, so the same sound is unloaded and reloaded, and the left
                // arrow is set disabled again.
                if (counter > 0) {
                    counter--;
                    rightBtn.setClickable(true);
                    rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_arrow_button_selector));
                }

                if (counter == 0) {
                    leftBtn.setClickable(false);
                    leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_left_arrow));
                }
                mSoundManager.addSound(getMachineName(machine[counter].getMachineName()),
                        machine[counter].getMachineSound());
                machineImage.setImageResource(machine[counter].getImageSource());
                // The int overload of setText resolves the string resource id.
                machineName.setText(machine[counter].getMachineName());
                break;
            case R.id.right_btn:
                googleAnalyticsEvent("So klingt die Welt", "Vorwärts geklickt", getText(machine[counter].getMachineName()).toString());
                mSoundManager.stopSoundAndRemoveHashMapValues(getMachineName(machine[counter].getMachineName()));
                // Only a real step to the right refreshes picture and name; e.g. from 13 to 14,
                // after which the check below disables the arrow.
                if (counter < 14) {
                    counter++;
                    leftBtn.setClickable(true);
                    leftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_arrow_button_selector));
                    machineImage.setImageResource(machine[counter].getImageSource());
                    machineName.setText(machine[counter].getMachineName());
                }

                if (counter >= 14) {
                    rightBtn.setClickable(false);
                    rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_right_arrow));
                }
                // Loaded after the step, so the key matches what picture taps look up.
                mSoundManager.addSound(getMachineName(machine[counter].getMachineName()),
                        machine[counter].getMachineSound());

                break;
            case R.id.picture_id:
                googleAnalyticsEvent("So klingt die Welt", "Motiv geklickt", getText(machine[counter].getMachineName()).toString());
                // Plays by the same resolved-name key that addSound used, so a tap after a step
                // finds the newly loaded sound.
                mSoundManager.playSound(getMachineName(machine[counter].getMachineName()));
                break;
            default:
                break;
        }

        // E.g. after a step from 2 to 3, the elapsed time goes out under machine 2's name and
        // timing restarts for 3; picture taps leave counter as it is and send nothing.
        if (counter != trackingLastViewedMotive) {
            long timeSpentWatchingMotive = System.currentTimeMillis() - trackingUserStartedWatchingMotiveTime;
            googleAnalyticsUserTiming("So klingt die Welt", timeSpentWatchingMotive, getText(machine[trackingLastViewedMotive].getMachineName()).toString(), null);
            trackingLastViewedMotive = counter;
            trackingUserStartedWatchingMotiveTime = System.currentTimeMillis();
        }

        AppUtils.log(TAG, "Counter nach Klick: " + counter);
    }

    /**
     * Resolves a string resource id through getResources(), so the fragment must be attached; the
     * string also serves as the SoundManager key.
     */
    private String getMachineName(int machineName) {

        return getResources().getString(machineName);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unloads the current machine's sound before destroying the manager, leaving the next
        // onAttach to build a new pool.
        mSoundManager.stopSoundAndRemoveHashMapValues(getMachineName(machine[counter].getMachineName()));
        if (mSoundManager != null) {
            mSoundManager.destroy();
        }
    }

}
