/*
 * Hosts one fragment at a time in the container R.id.fragment_container, swapping it through
 * fragment transactions and watching the back stack. After each back-stack change it passes either
 * the "more" or the "welcome" string to MainView.manageTabsOnNotification, depending on which
 * fragment is now shown. It also implements IDiaperFinderFragment by handing every click callback
 * to the fragment tagged "diaperfinder". The back button goes through the same fragment first: it
 * may undo a step of its own before the normal back handling runs.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import de.cyletra.diaperfinder.gui.DiaperFinderFragment;
import de.cyletra.diaperfinder.gui.IDiaperFinderFragment;
import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;

public class BaseActivityInTab extends FragmentActivity implements IDiaperFinderFragment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_tab);
        // The listener is registered once here, so every later transaction that changes the back
        // stack triggers it, including pops from the back button.
        setBackStackChangedListener();
    }

    private void setBackStackChangedListener() {
        try {
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Fragment fragment = getCurrentFragment();
                    DiaperFinderFragment diaperFragment = getDiaperFinderFragment();

                    // If the fragment now in the container is one of these five settings or info
                    // screens, the "more" string is passed to MainView. Any other fragment gets
                    // "welcome".
                    if (AppUtils.isInstanceOf(EinstellFragment.class,fragment) || AppUtils.isInstanceOf(HaftungFragment.class,fragment) || AppUtils.isInstanceOf(ImpressumFragment.class,fragment ) || AppUtils.isInstanceOf(KurzportraitFragment.class, fragment) || AppUtils.isInstanceOf(FaqFragment.class, fragment)) {
                        MainView.manageTabsOnNotification(getResources().getString(R.string.more), BaseActivityInTab.this);
                    } else {
                        MainView.manageTabsOnNotification(getResources().getString(R.string.welcome), BaseActivityInTab.this);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container content and records it on the back stack under tag only when
     * addToBackStack is true. commit() throws if called after the activity has saved its state.
     */
    protected void navigateTo(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.commit();
    }

    /**
     * Same as navigateTo, but commitAllowingStateLoss lets it run after the state is saved. If the
     * activity is then restored, the transaction is lost rather than throwing.
     */
    protected void loadFragmentsFromNotification(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, tag);

        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * Returns whichever fragment currently occupies fragment_container, or null when it is empty.
     */
    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Removes the given fragment, then queues two back-stack pops, so the two most recent entries
     * are dropped as well. A null argument does nothing at all.
     */
    protected void removeFragment(Fragment currentFragment) {
        if (currentFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(currentFragment);
            trans.commitAllowingStateLoss();

            manager.popBackStack();
            manager.popBackStack();
        }
    }

    protected void goBackOneStep() {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStack();
    }

    /**
     * Clears the whole back stack. A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The
     * pop is posted to the current thread's Handler, so it runs after the current callback
     * returns. With no entries, nothing is posted.
     */
    public void clearBackStack() {
        final FragmentManager manager = getSupportFragmentManager();

        if (manager.getBackStackEntryCount() > 0) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
        }
    }

    /**
     * Each of these forwarders needs a fragment tagged "diaperfinder" in the manager. They only
     * delegate and add no logic.
     */
    @Override
    public void onClickAlotButton(View view) {
        getDiaperFinderFragment().onClickAlotButton(view);
    }

    @Override
    public void onClickAnswer1Button(View view) {
        getDiaperFinderFragment().onClickAnswer1Button(view);
    }

    @Override
    public void onClickAnswer2Button(View view) {
        getDiaperFinderFragment().onClickAnswer2Button(view);
    }

    @Override
    public void onClickAnswer3Button(View view) {
        getDiaperFinderFragment().onClickAnswer3Button(view);
    }

    @Override
    public void onClickBuyProductButton(View view) {
        getDiaperFinderFragment().onClickBuyProductButton(view);
    }

    @Override
    public void onClickCheckInput(View view) {
        getDiaperFinderFragment().onClickCheckInput(view);
    }

    @Override
    public void onClickInputQuestions(View view) {
        getDiaperFinderFragment().onClickInputQuestions(view);
    }

    @Override
    public void onClickIgnoreError(View view) {
        getDiaperFinderFragment().onClickIgnoreError(view);
    }

    @Override
    public void onClickNextStep(View view) {
        getDiaperFinderFragment().onClickNextStep(view);
    }

    @Override
    public void onClickNormalButton(View view) {
        getDiaperFinderFragment().onClickNormalButton(view);
    }

    @Override
    public void onClickPackshotImage(View view) {
        getDiaperFinderFragment().onClickPackshotImage(view);
    }

    @Override
    public void onClickProductBackButton(View view) {
        getDiaperFinderFragment().onClickProductBackButton(view);
    }

    @Override
    public void onClickShowProductDetails(View view) {
        getDiaperFinderFragment().onClickShowProductDetails(view);
    }

    @Override
    public void onClickSolveError(View view) {
        getDiaperFinderFragment().onClickSolveError(view);
    }

    /**
     * When revokeLastStep returns true, the diaper finder has consumed the press and the default
     * back handling (popping the stack or finishing) is skipped. Without that fragment, back
     * behaves normally.
     */
    @Override
    public void onBackPressed() {
        DiaperFinderFragment diaperFragment = getDiaperFinderFragment();
        if (diaperFragment == null || !diaperFragment.revokeLastStep()) {
            super.onBackPressed();
        }
    }

    /**
     * Button handler for layouts; it goes through onBackPressed so it follows the same
     * revoke-first rule.
     */
    public void onClickBackButton(View v) {
        onBackPressed();
    }

    /**
     * Looks the fragment up by the "diaperfinder" tag and returns null if none is registered.
     * Anything else stored under that tag makes the cast throw ClassCastException.
     */
    private DiaperFinderFragment getDiaperFinderFragment() {
        DiaperFinderFragment diaperFragment = (DiaperFinderFragment) getSupportFragmentManager().findFragmentByTag("diaperfinder");
        return diaperFragment;
    }

    @Override
    public void onClickDrinkingCharacteristicsNextButton(View view) {
        getDiaperFinderFragment().onClickDrinkingCharacteristicsNextButton(view);
    }

    @Override
    public void onInfoClick(View view) {
        getDiaperFinderFragment().onInfoClick(view);
    }

    @Override
    public void onPresentationClick(View view) {
        getDiaperFinderFragment().onPresentationClick(view);
    }

    @Override
    public void onPrevArrowClick(View view) {
        getDiaperFinderFragment().onPrevArrowClick(view);
    }

    /**
     * Last of the forwarding callbacks; the arrow clicks are passed on unchanged.
     */
    @Override
    public void onNextArrowClick(View view) {
        getDiaperFinderFragment().onNextArrowClick(view);
    }
}
