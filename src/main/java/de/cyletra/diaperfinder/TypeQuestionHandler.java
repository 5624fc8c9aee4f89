package de.cyletra.diaperfinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TypeQuestionHandler {

    /**
     * The questions which are available for the current country.
     */
    public static ArrayList<DiaperType.DiaperQuestion> questions;

    /**
     * The question answer map which combines a question with its given answer
     */
    public static Map<DiaperType.DiaperTypeQuestion, Integer> questionAnswerMap;

    /**
     * Adds the answer to the question and/or overrides the existing value.
     *
     * @param question the question
     * @param answer   the answer
     */
    public static final void addAnswer(final DiaperType.DiaperTypeQuestion question, final int answer) {
        // Answers are silently dropped until resetQuestionAnswerMap has created the map at least
        // once.
        if (questionAnswerMap != null) {
            questionAnswerMap.put(question, answer);
        }
    }

    /**
     * Checks if all questions were seen and answered.
     *
     * @return true, if successful
     */
    public static final boolean allAnswersGiven() {
        // Compares only the counts. It does not check that every answered key matches one of the
        // questions.
        return questions != null && questionAnswerMap != null && questions.size() == questionAnswerMap.size();
    }

    /**
     * Removes the answer to the given question.
     *
     * @param question the question
     */
    public static final void removeAnswer(final DiaperType.DiaperTypeQuestion question) {
        if (questionAnswerMap != null) {
            questionAnswerMap.remove(question);
        }
    }

    /**
     * Resets map of question and answer.
     */
    public static final void resetQuestionAnswerMap() {
        // Creates the map lazily on first call, and clears it on later calls so existing
        // references stay valid.
        if (questionAnswerMap != null) {
            questionAnswerMap.clear();
        } else {
            questionAnswerMap = new HashMap<DiaperType.DiaperTypeQuestion, Integer>();
        }
    }

}
