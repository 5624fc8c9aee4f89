package de.cyletra.diaperfinder;

import de.cyletra.diaperfinder.gui.DiaperFinderFragment;

import java.util.ArrayList;

/**
 * The Class StepHandler to handle the step history and switch between known fragments.
 */
public final class StepHandler {

    /**
     * The step list.
     */
    private final ArrayList<DiaperFinderFragment.STEP> stepList = new ArrayList<DiaperFinderFragment.STEP>();

    /**
     * Add a new step to history and begin to use it.
     *
     * @param step the step
     */
    public final void addStep(final DiaperFinderFragment.STEP step) {
        // Steps are kept as a stack, with the newest at the end of the list. Duplicates are
        // allowed.
        stepList.add(step);
    }

    /**
     * Returns the current/last step.
     *
     * @return the current step
     */
    public final DiaperFinderFragment.STEP getCurrentStep() {
        // Returns null when the history is empty.
        return stepList.size() > 0 ? stepList.get(stepList.size() - 1) : null;
    }

    /**
     * Returns the previous step.
     *
     * @return the previous step
     */
    public final DiaperFinderFragment.STEP getPreviousStep() {
        // Returns null when fewer than two steps have been recorded.
        return stepList.size() > 1 ? stepList.get(stepList.size() - 2) : null;
    }

    /**
     * Removes the last step from the history.
     */
    public final void removeLastStep() {
        // Calling this on an empty history does nothing.
        if (stepList.size() > 0) {
            stepList.remove(stepList.size() - 1);
        }
    }

    /**
     * Returns the number of steps available.
     *
     * @return the int
     */
    public final int stepsAvailable() {
        return stepList.size();
    }

}
