/*
 * Turns a size number and a plus flag into questionnaire questions, a list of offered products and
 * one recommended product. It also maps each product to Android string, color, array and drawable
 * resource ids and to shop URLs. The questions getTypeQuestions returns for an nr and plus are the
 * keys getDiaperType reads for the same pair, apart from nr 6 with plus set, where the list is
 * empty. getDiaperType walks fixed decision tables over those integer answers and returns null
 * when no row matches. Drawable ids are found by building a field name from getInternalString and
 * reading that field from R.drawable by reflection. The enum has no fields, so every method works
 * only on its arguments and the constant it is called on.
 */
package de.cyletra.diaperfinder;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The six products the finder can recommend; getInternalString gives each one the lower-case key
 * used to build drawable names.
 */
public enum DiaperType {
    NEW_BABY,
    ACTIVE_FIT,
    EASY_UP,
    BABY_DRY,
    SIMPLY_DRY, NEW_BABY_SENSITIVE;

    /**
     * Keys for the answer map read by getDiaperType. NEW_BABY_SENSITIVE exists here and in
     * DiaperType; inside getDiaperType the unqualified name refers to the DiaperType constant, and
     * the question is always written as DiaperTypeQuestion.NEW_BABY_SENSITIVE.
     */
    public static enum DiaperTypeQuestion {
        DIAPER_DAY_NIGHT,
        LIQUID_STOOL,
        POTTY,
        SENSITIVE_SKIN, NEW_BABY_SENSITIVE
    }

    /**
     * Picks the recommended product by testing, in order, the branch for nr and plus and then its
     * rows of answer conditions; the first matching row wins. Each answer is unboxed from an
     * Integer and compared numerically: DIAPER_DAY_NIGHT against 0, 1 or 2, the other questions
     * against 1 or 2. Every question the branch reads must be present in the map, because unboxing
     * a missing answer throws NullPointerException. Returns null for nr above 6 and for any
     * combination that matches no row. Example: nr 3, plus false, LIQUID_STOOL 2, SENSITIVE_SKIN
     * 2, DIAPER_DAY_NIGHT 1 matches the first row and gives BABY_DRY.
     */
    public static final DiaperType getDiaperType(int nr, boolean plus, Map<DiaperTypeQuestion, Integer> typeQuestionAnswers) {
        // Stays null unless a row below assigns it, and that null is what the caller gets when
        // nothing matches.
        DiaperType type = null;

        if (nr <= 1) {
            // Zero, negative numbers and 1 all take this branch. A null map is allowed here only
            // and yields NEW_BABY; a non-null map must hold NEW_BABY_SENSITIVE.
            if (typeQuestionAnswers != null && typeQuestionAnswers.get(DiaperTypeQuestion.NEW_BABY_SENSITIVE) == 1)
            {
                type = NEW_BABY_SENSITIVE;
            }
            else
            {
                type = NEW_BABY;
            }
         } else if (nr == 2) {
            // NEW_BABY_SENSITIVE is tested before the stool and day/night rows, so an answer of 1
            // overrides them all. A map holding LIQUID_STOOL 1 and DIAPER_DAY_NIGHT 1 matches no
            // row and leaves null.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.NEW_BABY_SENSITIVE) == 1)
            {
                type = NEW_BABY_SENSITIVE;
            }
            else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 2
                            && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                    // Only LIQUID_STOOL 2 together with DIAPER_DAY_NIGHT 1 gives BABY_DRY. The two
                    // rows after it both give NEW_BABY for DIAPER_DAY_NIGHT 0 or 2, whatever the
                    // stool answer is.
                    type = BABY_DRY;
             } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 1
                        && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                    type = NEW_BABY;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 2
                            && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                    type = NEW_BABY;
            }
        } else if (nr == 3 && !plus) {
            // All three answers are read here. The rows are checked top to bottom, so the exact
            // triple 2/2/1 gives BABY_DRY before the broader rows below are tried.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = BABY_DRY;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 2
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                type = ACTIVE_FIT;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 1
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                // plus is false throughout this branch, so each plus ? a : b choice here yields
                // its second value. For example, LIQUID_STOOL 1, SENSITIVE_SKIN 2,
                // DIAPER_DAY_NIGHT 0 gives NEW_BABY.
                type = plus ? ACTIVE_FIT : NEW_BABY;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = plus ? BABY_DRY : NEW_BABY;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = plus ? BABY_DRY : NEW_BABY;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.LIQUID_STOOL) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = plus ? BABY_DRY : ACTIVE_FIT;
            }
        } else if (nr == 3 && plus) {

            // With plus set, the stool question is not read. SENSITIVE_SKIN 2 with
            // DIAPER_DAY_NIGHT 1 gives BABY_DRY, DIAPER_DAY_NIGHT 0 or 2 gives ACTIVE_FIT for
            // either skin answer, and SENSITIVE_SKIN 1 with DIAPER_DAY_NIGHT 1 gives BABY_DRY
            // because plus is true.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = BABY_DRY;
            } else if ((typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                type = ACTIVE_FIT;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = plus ? BABY_DRY : ACTIVE_FIT;
            }
        } else if ((nr == 4 || nr == 5) && plus) {
            // Sizes 4 and 5 with plus read the same two answers as size 3 with plus. Every inner
            // choice in the first two rows yields the same product, so nr and the inner plus test
            // do not change the result there.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                if (plus) {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                } else {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                }
            } else if ((typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0|| typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                if (plus) {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                } else {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                }
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                // Only nr 4 gets a result for SENSITIVE_SKIN 1 with DIAPER_DAY_NIGHT 1. For nr 5
                // the type stays null and the method returns null.
                if (plus && nr == 4) {
                    type = BABY_DRY;
                }
            }
        } else if ((nr == 4 || nr == 5) && !plus) {
            // Without plus, the potty answer comes first in every row. plus is false inside this
            // branch, so each if (plus) block falls to its else side.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                if (plus) {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                } else {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                }
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                if (plus) {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                } else {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                }
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 1
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                if (plus) {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                } else {
                    // Reached for POTTY 1 with any skin answer and DIAPER_DAY_NIGHT 0 or 2, giving
                    // EASY_UP for both nr 4 and nr 5.
                    type = nr == 4 ? EASY_UP : EASY_UP;
                }
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                if (plus) {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                } else {
                    type = nr == 4 ? EASY_UP : EASY_UP;
                }
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2
                    &&  typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                if (plus) {
                    type = nr == 4 ? BABY_DRY : BABY_DRY;
                } else {
                    type = nr == 4 ? ACTIVE_FIT : ACTIVE_FIT;
                }
            }
        } else if (nr == 6) {
            // nr 6 ignores plus here. The first row needs POTTY 2, SENSITIVE_SKIN 2 and
            // DIAPER_DAY_NIGHT 1. Any potty and skin answer with DIAPER_DAY_NIGHT 0 or 2 then
            // reaches EASY_UP, for example POTTY 1, SENSITIVE_SKIN 2, DIAPER_DAY_NIGHT 0.
            if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = BABY_DRY;
            } else if ((typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 1 || typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2)
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 0 || typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 2)) {
                // Checked before the DIAPER_DAY_NIGHT 1 rows, so a day/night answer of 0 or 2 at
                // nr 6 never gives BABY_DRY.
                type = EASY_UP;
            } else if (typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 1
                    && (typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1 || typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 2)
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = BABY_DRY;
            } else if ((typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 1 || typeQuestionAnswers.get(DiaperTypeQuestion.POTTY) == 2)
                    && typeQuestionAnswers.get(DiaperTypeQuestion.SENSITIVE_SKIN) == 1
                    && typeQuestionAnswers.get(DiaperTypeQuestion.DIAPER_DAY_NIGHT) == 1) {
                type = BABY_DRY;
            }
        }

        // Null here means no recommendation, so callers must handle it before calling instance
        // methods such as getInternalString on the result.
        return type;
    }

    /**
     * Builds a new list on each call of the products offered for a size, each wrapped in
     * DiaperInfo so it carries its name and color ids. The order in which entries are added is the
     * order callers receive. Any nr outside 1 to 6, including 0, returns an empty list, unlike
     * getDiaperType, which treats nr 1 or lower as size 1.
     */
    public static final ArrayList<DiaperInfo> getAvailableTypes(int nr, boolean plus) {
        ArrayList<DiaperInfo> types = new ArrayList<DiaperInfo>(1);
        types.clear();

        switch(nr){
            case 1:
                types.add(new DiaperInfo(NEW_BABY));
                types.add(new DiaperInfo(NEW_BABY_SENSITIVE));
                break;
            case 2:
                types.add(new DiaperInfo(NEW_BABY));
                types.add(new DiaperInfo(BABY_DRY));
                types.add(new DiaperInfo(NEW_BABY_SENSITIVE));
                break;
            case 3:
                // For size 3, plus removes NEW_BABY and SIMPLY_DRY, leaving ACTIVE_FIT and
                // BABY_DRY.
                if(!plus){
                    types.add(new DiaperInfo(NEW_BABY));
                }
                types.add(new DiaperInfo(ACTIVE_FIT));
                types.add(new DiaperInfo(BABY_DRY));
                if (!plus){
                    types.add(new DiaperInfo(SIMPLY_DRY));
                }
                break;
            case 4:
                types.add(new DiaperInfo(ACTIVE_FIT));
                if (!plus){
                    types.add(new DiaperInfo(EASY_UP));
                }
                types.add(new DiaperInfo(BABY_DRY));
                types.add(new DiaperInfo(SIMPLY_DRY));
                break;
            // Size 5 with plus gives ACTIVE_FIT and BABY_DRY. Without plus it adds EASY_UP and
            // SIMPLY_DRY, in the order ACTIVE_FIT, EASY_UP, BABY_DRY, SIMPLY_DRY.
            case 5:
                types.add(new DiaperInfo(ACTIVE_FIT));
                if (!plus){
                    types.add(new DiaperInfo(EASY_UP));
                }
                types.add(new DiaperInfo(BABY_DRY));
                if (!plus){
                    types.add(new DiaperInfo(SIMPLY_DRY));
                }
                break;
            case 6:
                types.add(new DiaperInfo(EASY_UP));
                types.add(new DiaperInfo(BABY_DRY));
                break;
            // Unknown sizes add nothing, so the list stays empty.
            default:
                break;
        }

        return types;
    }

    /**
     * Builds a drawable field name from the type, the size and an optional suffix, then reads its
     * id from R.drawable. Example: BABY_DRY, 4, plus true gives "packshot_baby_dry_4_plus". When
     * no field with that name exists, the id of packshot_new_baby_1 is returned instead, so
     * callers always get a usable drawable id.
     */
    public static final int getPackshotResource(DiaperType type, int nr, boolean plus) {
        StringBuilder imageName = new StringBuilder("packshot_");
        imageName.append(type.getInternalString());
        // nr is appended as is, so a size outside the range that has drawables, such as 0,
        // produces a name that is not found and falls back to packshot_new_baby_1.
        imageName.append("_" + nr);

        if (plus) {
            imageName.append("_plus");
        }

        // Resolve the drawable id by its generated field name
        int imageId = 0;
        try {
            // getField finds only public fields; getInt(null) works because the generated drawable
            // ids are static int fields.
            Field imageIdField = R.drawable.class.getField(imageName.toString());
            imageId = imageIdField.getInt(null);
        } catch (NoSuchFieldException e) {
            // Each reflection failure is handled the same way, by returning the same fallback
            // image.
            imageId = R.drawable.packshot_new_baby_1;
        } catch (IllegalArgumentException e) {
            imageId = R.drawable.packshot_new_baby_1;
        } catch (IllegalAccessException e) {
            imageId = R.drawable.packshot_new_baby_1;
        } catch (NullPointerException e) {
            imageId = R.drawable.packshot_new_baby_1;
        }

        return imageId;
    }

    /**
     * The name comes only from the type, for example "presentation_easy_up", so nr and plus do not
     * affect the result. Returns 0 when no such drawable exists, and callers must treat 0 as no
     * image rather than pass it on as a resource id.
     */
    public static final int getPresentationResource(DiaperType type, int nr, boolean plus) {
        StringBuilder imageName = new StringBuilder("presentation_");
        imageName.append(type.getInternalString());

        int imageId = 0;
        try {
            // This is the same reflection lookup as in getPackshotResource, but without the size
            // and plus parts of the name.
            Field imageIdField = R.drawable.class.getField(imageName.toString());
            imageId = imageIdField.getInt(null);
        } catch (NoSuchFieldException e) {
            // Every failure returns 0 here, unlike the packshot lookup, which returns a fallback
            // image.
            imageId = 0;
        } catch (IllegalArgumentException e) {
            imageId = 0;
        } catch (IllegalAccessException e) {
            imageId = 0;
        } catch (NullPointerException e) {
            imageId = 0;
        }

        return imageId;
    }

    /**
     * Returns the questions to ask for a size and flag, in the order they should be asked. Their
     * keys match those getDiaperType reads for the same pair. For nr 6 with plus set and for nr
     * above 6, no branch matches and an empty list is returned.
     */
    public static final ArrayList<DiaperQuestion> getTypeQuestions(int nr, boolean plus) {
        ArrayList<DiaperQuestion> questions = new ArrayList<DiaperQuestion>();

        // Zero and negative sizes are treated like size 1 here, the same as in getDiaperType.
        if (nr <= 1) {
            questions.add(new DiaperQuestion(DiaperTypeQuestion.NEW_BABY_SENSITIVE));
        }
        else if (nr == 2) {
            questions.add(new DiaperQuestion(DiaperTypeQuestion.LIQUID_STOOL));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.NEW_BABY_SENSITIVE));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.DIAPER_DAY_NIGHT));
        }
        else if (nr == 3 && !plus) {
            questions.add(new DiaperQuestion(DiaperTypeQuestion.LIQUID_STOOL));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.SENSITIVE_SKIN));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.DIAPER_DAY_NIGHT));
        }
        else if ((nr == 3 || nr == 4 || nr == 5) && plus) {
            // Size 3 with plus is grouped with sizes 4 and 5 with plus, so only the skin and
            // day/night questions are asked.
            questions.add(new DiaperQuestion(DiaperTypeQuestion.SENSITIVE_SKIN));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.DIAPER_DAY_NIGHT));
        }
        else if ((nr == 4 || nr == 5 || nr == 6) && !plus) {
            // POTTY is asked only in this branch, which is the only place getDiaperType reads it.
            questions.add(new DiaperQuestion(DiaperTypeQuestion.POTTY));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.SENSITIVE_SKIN));
            questions.add(new DiaperQuestion(DiaperTypeQuestion.DIAPER_DAY_NIGHT));
        }

        return questions;
    }

    /**
     * Returns the string id of the product's display name, the same id DiaperInfo stores in
     * nameId. The default value of 0 is reached only if a constant is added without a case.
     */
    public final int getDiaperNameResource() {
        switch (this) {
        case NEW_BABY:
            return R.string.new_baby;
        case ACTIVE_FIT:
            return R.string.active_fit;
        case EASY_UP:
            return R.string.easy_up;
        case BABY_DRY:
            return R.string.baby_dry;
        case SIMPLY_DRY:
            return R.string.simply_dry;
        case NEW_BABY_SENSITIVE:
            return R.string.new_baby_sensitive;
        default:
            return 0;
        }
    }

    public final int getDiaperTitleResource() {
        switch (this) {
        case NEW_BABY:
            return R.string.new_baby_title;
        case ACTIVE_FIT:
            return R.string.active_fit_title;
        case EASY_UP:
            return R.string.easy_up_title;
        case BABY_DRY:
            return R.string.baby_dry_title;
        case SIMPLY_DRY:
            return R.string.simply_dry_title;
        case NEW_BABY_SENSITIVE:
            return R.string.new_baby_sensitive_title;
        default:
            return 0;
        }
    }

    public final int getDiaperDescriptionResource() {
        switch (this) {
        case NEW_BABY:
            return R.string.new_baby_description;
        case ACTIVE_FIT:
            return R.string.active_fit_description;
        case EASY_UP:
            return R.string.easy_up_description;
        case BABY_DRY:
            return R.string.baby_dry_description;
        case SIMPLY_DRY:
            return R.string.simply_dry_description;
        case NEW_BABY_SENSITIVE:
            return R.string.new_baby_sensitive_description;
        default:
            return 0;
        }
    }

    public final int getDiaperClaimResource() {
        switch(this){
            case NEW_BABY:
                return R.string.new_baby_claim;
            case ACTIVE_FIT:
                return R.string.active_fit_claim;
            case EASY_UP:
                return R.string.easy_up_claim;
            case BABY_DRY:
                return R.string.baby_dry_claim;
            case SIMPLY_DRY:
                return R.string.simply_dry_claim;
            case NEW_BABY_SENSITIVE:
                return R.string.new_baby_sensitive_claim;
            default:
                return 0;
        }
    }

    /**
     * Returns an array resource id rather than a string id, so callers must load it as an array.
     */
    public final int getDiaperClaimBoldResource() {
        switch(this){
            case NEW_BABY:
                return R.array.new_baby_claim_bold;
            case ACTIVE_FIT:
                return R.array.active_fit_claim_bold;
            case EASY_UP:
                return R.array.easy_up_claim_bold;
            case BABY_DRY:
                return R.array.baby_dry_claim_bold;
            case SIMPLY_DRY:
                return R.array.simply_dry_claim_bold;
            case NEW_BABY_SENSITIVE:
                return R.array.new_baby_claim_bold;
            default:
                return 0;
        }
    }


    /**
     * Returns a product page URL for each constant that has a case. NEW_BABY_SENSITIVE has no case
     * and falls to the default, so it returns an empty string, which callers must treat as no
     * link.
     */
    public final String getDiaperBuyLink() {
        switch(this){
            case NEW_BABY:
                return "http://www.brand.example/new-baby/retailer";
            case ACTIVE_FIT:
                return "http://www.brand.example/active-fit/retailer";
            case EASY_UP:
                return "http://www.brand.example/easy-up-pants/retailer";
            case BABY_DRY:
                return "http://www.brand.example/baby-dry/retailer";
            case SIMPLY_DRY:
                return "http://www.brand.example/simply-dry/retailer";
            default:
                return "";
        }
    }

    /**
     * vendorId is compared with string resource ids, so callers pass the id of a vendor's label
     * string, not an index or position. Each product accepts the same five vendor ids, and any
     * other value returns an empty string. Each product case returns from within its if chain, so
     * no case falls through to the next.
     */
    public final String getDiaperBuyLink(int vendorId) {
        switch(this){
            case NEW_BABY:
                // Logs the vendor id under the given tag before the lookup. The NEW_BABY_SENSITIVE
                // case below does not log.
                Log.d("DiaperFinderFragment","Vendor Id is"+vendorId);
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/new-baby-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://go.links.example/new-baby-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/new-baby-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/new-baby-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/new-baby-windelnde";
                }else{
                    return "";
                }
            case ACTIVE_FIT:
                Log.d("DiaperFinderFragment","Vendor Id is"+vendorId);
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/active-fit-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://go.links.example/active-fit-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/active-fit-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/active-fit-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/active-fit-windelnde";
                }else{
                    return "";
                }
            case EASY_UP:
                Log.d("DiaperFinderFragment","Vendor Id is"+vendorId);
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/easy-up-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://go.links.example/easy-up-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/easy-up-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/easy-up-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/easy-up-windelnde";
                }else{
                    return "";
                }
            case BABY_DRY:
                Log.d("DiaperFinderFragment","Vendor Id is"+vendorId);
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/baby-dry-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://redirect.links.example/baby-dry-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/baby-dry-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/baby-dry-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/baby-dry-windelnde";
                }else{
                    return "";
                }
            case SIMPLY_DRY:
                Log.d("DiaperFinderFragment","Vendor Id is"+vendorId);
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/simply-dry-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://go.links.example/simply-dry-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/simply-dry-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/simply-dry-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/simply-dry-windelnde";
                }else{
                    return "";
                }

            case NEW_BABY_SENSITIVE:
                if(vendorId == R.string.vendor_amazon){
                    return "http://go.links.example/new-baby-sensitive-amazon";
                }else if(vendorId == R.string.vendor_baby_markt){
                    return "http://go.links.example/new-baby-sensitive-babymarkt";
                }else if(vendorId ==  R.string.vendor_pg_shop){
                    return "http://go.links.example/new-baby-sensitive-pgshop";
                }else if(vendorId ==  R.string.vendor_rossmann){
                    return "http://go.links.example/simply-dry-rossmann";
                }else if(vendorId ==  R.string.vendor_windeln){
                    return "http://go.links.example/new-baby-sensitive-windelnde";
                }else{
                    return "";
                }
            // This is reached only by a constant without a case; all six current constants have
            // one.
            default:
                return "";
        }
    }


    /**
     * Describes one question: the string id of its text and the string ids of its possible
     * answers, in display order. Its fields are public and can be changed, so values set by the
     * constructor are not fixed.
     */
    public static class DiaperQuestion {
        public DiaperTypeQuestion type;
        public int questionId;
        /**
         * DIAPER_DAY_NIGHT has three answers and every other question has two. The numbers
         * getDiaperType compares against are stored by code outside this type.
         */
        public int [] answerIds;

        public DiaperQuestion(DiaperTypeQuestion type) {
            super();
            this.type = type;

            // Every DiaperTypeQuestion constant has a case, so both fields are always set. A null
            // type throws NullPointerException when the switch runs.
            switch(type){
                case DIAPER_DAY_NIGHT:
                    this.questionId = R.string.question_diaper_day_night;
                    this.answerIds = new int[] { R.string.day, R.string.night, R.string.day_night};
                    break;
                case LIQUID_STOOL:
                    this.questionId = R.string.question_liquid_stool;
                    this.answerIds = new int[] {R.string.yes, R.string.no};
                    break;
                case POTTY:
                    this.questionId = R.string.question_potty;
                    this.answerIds = new int[] {R.string.yes, R.string.no};
                    break;
                case SENSITIVE_SKIN:
                    this.questionId = R.string.question_sensitive_skin;
                    this.answerIds = new int[] {R.string.yes, R.string.no};
                    break;
                case NEW_BABY_SENSITIVE:
                    this.questionId = R.string.question_new_baby_sensitive;
                    this.answerIds = new int[] {R.string.yes, R.string.no};
                    break;
            }
        }
    }

    /**
     * Pairs a product with its display name id and color id for the lists built by
     * getAvailableTypes.
     */
    public static class DiaperInfo {
        public DiaperType type;
        public int nameId;
        public int colorId;
        /**
         * Not set by the constructor, so it stays 0 unless a caller assigns it.
         */
        public int imageId;

        /**
         * Every DiaperType constant has a case, so nameId and colorId are set for all of them.
         * nameId matches what getDiaperNameResource returns for the same type.
         */
        public DiaperInfo(DiaperType type) {
            super();
            this.type = type;

            switch (type){
                case NEW_BABY:
                    this.nameId = R.string.new_baby;
                    this.colorId = R.color.new_baby;
                    break;
                case ACTIVE_FIT:
                    this.nameId = R.string.active_fit;
                    this.colorId = R.color.active_fit;
                    break;
                case EASY_UP:
                    this.nameId = R.string.easy_up;
                    this.colorId = R.color.easy_up;
                    break;
                case BABY_DRY:
                    this.nameId = R.string.baby_dry;
                    this.colorId = R.color.baby_dry;
                    break;
                case SIMPLY_DRY:
                    this.nameId = R.string.simply_dry;
                    this.colorId = R.color.simply_dry;
                    break;
                case NEW_BABY_SENSITIVE:
                    this.nameId = R.string.new_baby_sensitive;
                    this.colorId = R.color.new_baby_sensitive;
                    break;
            }
        }
    }

    /**
     * Returns the lower-case, underscore-separated key that getPackshotResource and
     * getPresentationResource put into drawable field names. These strings must match the drawable
     * names exactly, or the lookups fall back to packshot_new_baby_1 or to 0.
     */
    public String getInternalString() {
        switch(this){
            case NEW_BABY:
                return "new_baby";
            case ACTIVE_FIT:
                return "active_fit";
            case EASY_UP:
                return "easy_up";
            case BABY_DRY:
                return "baby_dry";
            case SIMPLY_DRY:
                return "simply_dry";
            case NEW_BABY_SENSITIVE:
                return "new_baby_sensitive";
            default:
                return "";
        }
    }
}
