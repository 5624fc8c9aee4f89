/*
 * Checks the finder's rules without its screens: which questions DiaperType asks per size and
 * plus, which product it picks for a set of answers, which packshot a product has in a size, how
 * StepHandler keeps the step history, and how SampleNumericWheelAdapter labels its items. The
 * questions helper reduces a size's questions to a string of initials, and the type helper fills a
 * complete answer map, so each case fits on one line.
 */
package de.cyletra.diaperfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import de.cyletra.diaperfinder.DiaperType.DiaperQuestion;
import de.cyletra.diaperfinder.DiaperType.DiaperTypeQuestion;
import de.cyletra.diaperfinder.gui.DiaperFinderFragment.STEP;
import kankan.wheel.widget.adapters.SampleNumericWheelAdapter;

/** The rules the diaper finder rests on: questions per size, product per answers, the step history. */
@RunWith(RobolectricTestRunner.class)
public class FinderRulesTest {

    /**
     * Takes the first letter of each question type, so a string like "PSD" also checks the order
     * the questions come in.
     */
    private static String questions(int size, boolean plus) {
        StringBuilder names = new StringBuilder();
        for (DiaperQuestion question : DiaperType.getTypeQuestions(size, plus)) {
            names.append(question.type.name().charAt(0));
        }
        return names.toString();
    }

    /** Answers in the order potty, stool, sensitive skin (also the newborn's), day 0 / night 1 / both 2; 0 = not asked. */
    private static DiaperType type(int size, boolean plus, int potty, int stool, int skin, int dayNight) {
        // Every question gets a value, asked or not; the skin value goes into both sensitive
        // questions, so one argument serves the newborn size and the older ones.
        Map<DiaperTypeQuestion, Integer> answers = new HashMap<DiaperTypeQuestion, Integer>();
        answers.put(DiaperTypeQuestion.POTTY, potty);
        answers.put(DiaperTypeQuestion.LIQUID_STOOL, stool);
        answers.put(DiaperTypeQuestion.SENSITIVE_SKIN, skin);
        answers.put(DiaperTypeQuestion.NEW_BABY_SENSITIVE, skin);
        answers.put(DiaperTypeQuestion.DIAPER_DAY_NIGHT, dayNight);
        return DiaperType.getDiaperType(size, plus, answers);
    }

    @Test
    public void eachSizeAsksItsQuestions() {
        // P(otty), L(iquid stool), S(ensitive skin), N(ew baby sensitive), D(ay/night)
        assertEquals("N", questions(1, false));
        assertEquals("LND", questions(2, false));
        assertEquals("LSD", questions(3, false));
        // The plus variant of size 3 drops the liquid-stool question, and size 6 plus asks nothing
        // at all.
        assertEquals("SD", questions(3, true));
        assertEquals("SD", questions(5, true));
        assertEquals("PSD", questions(4, false));
        assertEquals("PSD", questions(6, false));
        assertEquals("", questions(6, true));
    }

    @Test
    public void answersPickTheProduct() {
        // Size 1 with no answer map still gives the newborn product, and a skin answer of 1
        // switches to the sensitive one.
        assertEquals(DiaperType.NEW_BABY, DiaperType.getDiaperType(1, false, null));
        assertEquals(DiaperType.NEW_BABY_SENSITIVE, type(1, false, 0, 0, 1, 0));
        assertEquals(DiaperType.BABY_DRY, type(2, false, 0, 2, 2, 1));
        // Changing only the stool answer from 2 to 1 at size 2 leaves no product, so getDiaperType
        // returns null instead of a default.
        assertNull(type(2, false, 0, 1, 2, 1));
        assertEquals(DiaperType.NEW_BABY, type(3, false, 0, 1, 2, 0));
        assertEquals(DiaperType.ACTIVE_FIT, type(3, false, 0, 2, 1, 1));
        assertEquals(DiaperType.BABY_DRY, type(3, true, 0, 0, 1, 1));
        assertEquals(DiaperType.BABY_DRY, type(4, true, 0, 0, 1, 1));
        // The same answers give the same product at 3+ and 4+ but none at 5+.
        assertNull(type(5, true, 0, 0, 1, 1));
        assertEquals(DiaperType.EASY_UP, type(5, false, 1, 0, 2, 2));
        assertNull(type(4, false, 1, 0, 2, 1));
        assertEquals(DiaperType.EASY_UP, type(6, false, 2, 0, 2, 0));
        assertEquals(DiaperType.BABY_DRY, type(6, false, 1, 0, 1, 1));
        // a packshot the product has not in this size falls back to the newborn's
        assertEquals(R.drawable.packshot_new_baby_1, DiaperType.getPackshotResource(DiaperType.EASY_UP, 3, false));
    }

    @Test
    public void stepHistoryGoesBackOneStepAtATime() {
        StepHandler steps = new StepHandler();
        // An empty history has no current step, and with a single step there is no previous one.
        assertNull(steps.getCurrentStep());
        steps.addStep(STEP.INTRO);
        assertNull(steps.getPreviousStep());
        steps.addStep(STEP.INPUT);
        steps.addStep(STEP.SIZE_ERROR);
        // getPreviousStep only looks: the current step stays SIZE_ERROR until removeLastStep drops
        // it.
        assertEquals(STEP.INPUT, steps.getPreviousStep());
        steps.removeLastStep();
        assertEquals(STEP.INPUT, steps.getCurrentStep());
        // Three removals on two steps: the extra one on an empty history must not throw, and
        // stepsAvailable ends at 0.
        steps.removeLastStep();
        steps.removeLastStep();
        steps.removeLastStep();
        assertEquals(0, steps.stepsAvailable());
    }

    /** A wheel adapter made without a unit shows the bare numbers, counted from its minimum. */
    @Test
    public void wheelItemsWithoutAUnitAreTheNumbers() {
        // Minimum 5 and maximum 9 give five items at indexes 0 to 4; index 2 is 5 + 2 = 7, and
        // index 5 is past the end, giving null.
        SampleNumericWheelAdapter wheel = new SampleNumericWheelAdapter(RuntimeEnvironment.getApplication(), 5, 9);
        assertEquals("7", wheel.getItemText(2));
        assertNull(wheel.getItemText(5));
    }
}
