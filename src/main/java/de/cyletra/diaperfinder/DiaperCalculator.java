/*
 * Estimates a diaper size from a baby's age, weight and height, and derives suggested slider
 * values from the same formulas. Each method first builds a weight band l..u from age alone, then
 * a predicted height: from age only when the weight lies outside the band, from weight and age
 * when inside. calculateSize and getProductSize score six sizes against three body values built
 * from height and weight, and return the size whose score is nearest zero together with an error
 * code. The remaining methods reuse the band and predicted height to suggest weight and height
 * values. The class keeps no state between calls; all its data is static and constant.
 */
package de.cyletra.diaperfinder;

import android.util.Log;

import java.lang.reflect.Array;

public final class DiaperCalculator {

    /**
     * Each coefficient triple feeds one formula below: cl and cu the weight band l..u, a and b the
     * predicted height, and d, f and h the body values w, a and m.
     */
    private static final double coef_a_1 = 414.043924807495;

    private static final double coef_a_2 = 25.5332265789666;

    private static final double coef_a_3 = 46.2210829490441;

    private static final double coef_b_1 = 402.646349025496;

    private static final double coef_b_2 = 134.67734079776;

    private static final double coef_b_3 = 0.396237824011418;

    private static final double coef_cl_1 = -0.0186614427063633;

    private static final double coef_cl_2 = 2.8901988517255;

    private static final double coef_cl_3 = 0.343576038841226;

    private static final double coef_cu_1 = 3.0576655073967;

    private static final double coef_cu_2 = 4.55473567767605;

    private static final double coef_cu_3 = 0.415479877143492;

    private static final double coef_d_1 = 118.0067033;

    private static final double coef_d_2 = -0.000116842;

    private static final double coef_d_3 = 127.4132156;

    private static final double coef_e_1 = 98.6435322570207;

    private static final double coef_e_2 = -5.88766815787489;

    private static final double coef_e_3 = 122.731837926963;

    private static final double coef_f_1 = 30.7841193877319;

    private static final double coef_f_2 = -0.0171025005683515;

    private static final double coef_f_3 = 102.858941857629;

    private static final double coef_g_1 = -10.9888736140531;

    private static final double coef_g_2 = -11.6540044922771;

    private static final double coef_g_3 = 101.49005355263;

    private static final double coef_h_1 = 26.6562020090144;

    private static final double coef_h_2 = 31237.4258437361;

    private static final double coef_h_3 = 123.4599855722;

    private static final double coef_i_1 = 81.4401372928089;

    private static final double coef_i_2 = -9.49982926928131;

    private static final double coef_i_3 = 127.462508080006;

    /**
     * Fit coefficients.
     */
    private final static double[][][] fit_coef = new double[][][]{
            {
                    {
                            -0.00955292319449751,
                            3.47592663354987
                    },
                    {
                            -0.0124300315975706,
                            1.91647372307649
                    },
                    {
                            -0.0204418356160515,
                            4.93661971830986
                    }
            },
            {
                    {
                            -0.00946073793755913,
                            3.76773888363292
                    },
                    {
                            -0.0113977158003588,
                            2.01504916971415
                    },
                    {
                            -0.0186820390354306,
                            4.93661971830986
                    }
            },
            {
                    {
                            -0.00932835820895522,
                            4.01772388059702
                    },
                    {
                            -0.0108645377463557,
                            2.06596214126095
                    },
                    {
                            -0.0163930845490378,
                            4.93661971830986
                    }
            },
            {
                    {
                            -0.00898472596585804,
                            4.21338724168913
                    },
                    {
                            -0.00996782848659471,
                            2.15158857071578
                    },
                    {
                            -0.0145459978970967,
                            4.93661971830986
                    }
            },
            {
                    {
                            -0.009000900090009,
                            4.69171917191719
                    },
                    {
                            -0.00935043478601342,
                            2.21054326263317
                    },
                    {
                            -0.0136405011870813,
                            4.93661971830986
                    }
            },
            {
                    {
                            -0.00881057268722467,
                            4.86563876651982
                    },
                    {
                            -0.00883081460498041,
                            2.26016159799684
                    },
                    {
                            -0.0125,
                            4.95
                    }
            }
    };

    /**
     * Clamps the inputs rather than rejecting them, scores all six sizes and returns the size from
     * 1 to 6 whose score is nearest zero, with an error code recording which inputs disagreed with
     * the predictions.
     */
    public static DiaperCalculationInfo calculateSize(final double babyAge, final double babyWeight, final double babyHeight) {
        double a1, a2, a3;

        double a = 0;
        double l = 0;
        double u = 0;
        boolean flag = false;

        double age = babyAge;
        double weight = babyWeight;
        // Height is scaled by 10 before clamping and comparing, so 62 becomes 620, and the
        // tolerance of 150 below is in these scaled units.
        double height = babyHeight * 10;

        double height_d;
        double weight_d;

        int msgno = 0;

        double m;
        double w;

        // The clamps to 50 and 0.5 keep height and weight positive, so the later logs, square
        // roots and division by height are defined for any input.
        if (height < 50) {
            height = 50;
        }

        if (weight < 0.5) {
            weight = 0.5;
        }

        // An age of exactly 0 is replaced by 0.001 before any power of age is taken.
        if (age == 0) {
            age = 0.001;
        }

        // Worked example for the band: at age 3, u = 3.0577 + 4.5547 * 3^0.4155 ≈ 10.25 and l =
        // -0.0187 + 2.8902 * 3^0.3436 ≈ 4.20, so weights from about 4.20 to 10.25 count as inside.
        u = coef_cu_1 + (coef_cu_2 * Math.pow(age, coef_cu_3));


        // Below age 3 the lower end of the band is fixed at 1 instead of following the power
        // formula.
        if (age < 3) {
            l = 1;
        } else {
            l = coef_cl_1 + (coef_cl_2 * Math.pow(age, coef_cl_3));
        }


        // A weight outside l..u gives error code -1; the height check below may replace it with -2
        // or -3.
        if (weight > u || weight < l) {
            weight_d = Math.round(l * 10) / 10;
            height_d = Math.round(u * 10) / 10;
            msgno = -1;
        }


        // Outside the band the predicted height depends on age only; inside it uses weight and
        // age. Example: weight 7 at age 3 gives 414.04 + 25.53 * √7 * ln 7 + 46.22 * √3 ≈ 625.6.
        if ((weight > u) || (weight < l)) {
            height_d = coef_b_1 + (coef_b_2 * Math.pow(age, coef_b_3));
        } else {
            a1 = coef_a_1;
            a2 = coef_a_2 * Math.pow(weight, 0.5) * Math.log(weight);
            a3 = coef_a_3 * Math.pow(age, 0.5);
            height_d = a1 + a2 + a3;
        }


        // A given height more than 150 scaled units from the prediction is flagged, with code -2
        // if the weight was also out of band, else -3. With a prediction of 625.6, an input of 40
        // (400) is flagged and 62 (620) is not.
        if ((Math.abs(height_d - height)) > 150)
        {
            flag = true;
            double upperHeight = Math.round(height_d + 150) / 10;
            double lowerHeight = Math.round(height_d - 150) / 10;
            if ((weight > u) || (weight < l)) {
                msgno = -2;
            } else {
                msgno = -3;
            }
        }


        // When flagged, the predicted height replaces the given one in the formulas for w, m and a
        // below.
        if (flag) {
            height = height_d;
        }


        // Three body values feed the scoring: w from height squared and the square root of weight,
        // m from the reciprocal of height and the log of weight, a from height times its log and
        // the square root of weight.
        w = coef_d_1 + (coef_d_2 * Math.pow(height, 2))
                + (coef_d_3 * Math.pow(weight, 0.5));

        m = coef_h_1 + (coef_h_2 / height)
                + ((coef_h_3 * Math.log(weight)));


        a = coef_f_1 + (coef_f_2 * height * Math.log(height))
                + (coef_f_3 * Math.pow(weight, 0.5));


        // position starts at 1 and is kept only if no score's absolute value falls below the
        // starting bestFit of 1000.
        double[][] fit = new double[6][4];
        double bestFit = 1000;
        int i;
        int position = 1;

        // For each size i, fit_coef[i] holds three slope and intercept pairs that map w, a and m
        // linearly; column 3 is their weighted sum, with weights 0.342, 0.279 and 0.379 adding to
        // 1, plus 0.180.
        for (i = 0; i < 6; ++i) {
            fit[i][0] = (fit_coef[i][0][0] * w) + fit_coef[i][0][1];
            fit[i][1] = (fit_coef[i][1][0] * a) + fit_coef[i][1][1];
            fit[i][2] = (fit_coef[i][2][0] * m) + fit_coef[i][2][1];

            fit[i][3] = (fit[i][0] * 0.342) + (fit[i][1] * 0.279)
                    + (fit[i][2] * 0.379) + 0.180;

            // The strict comparison keeps the lowest index when two sizes tie on absolute score.
            if (Math.abs(fit[i][3]) < bestFit) {
                bestFit = Math.abs(fit[i][3]);
                position = i;
            }
        }

        // A best score of 0.5 or more at index 1 is moved down to index 0, so the second size
        // becomes the first; other indices are kept.
        if (fit[position][3] >= 0.5) {
            if (position == 1) {
                position = 0;
            }
        }


        if (position <= 0) {
            position = 0;
        }

        DiaperCalculationInfo info = new DiaperCalculationInfo();
        // Indices 0 to 5 become sizes 1 to 6.
        info.diaperSize = (position + 1);
        info.errorCode = msgno;

        return info;
    }

    /**
     * Runs the same scoring as calculateSize, but negative age and weight are first made positive
     * with Math.abs.
     */
    public static DiaperCalculationInfo getProductSize(final double babyAge, final double babyWeight,
                                                       final double babyHeight) {

        double age = Math.abs(babyAge);
        double weight = Math.abs(babyWeight);
        double height = babyHeight * 10;

        double height_d;
        int weight_d, age_d;
        int msgno = 0;

        if (height < 50)
            height = 50;
        if (weight < 0.5)
            weight = 0.5;
        if (age == 0)
            age = 0.001;

        age_d = ((int) (age * 10) / 10);
        weight_d = ((int) (weight * 10) / 10);

        double u, l, a, b;

        u = coef_cu_1 + (coef_cu_2 * Math.pow(age, coef_cu_3));
        if (age < 3) {
            l = 1;
        } else {
            l = coef_cl_1 + (coef_cl_2 * Math.pow(age, coef_cl_3));
        }

        // As in calculateSize, a weight outside l..u sets code -1, which a height mismatch below
        // can turn into -2 or -3.
        if (weight > u || weight < l) {
            weight_d = (int) (Math.round(l * 10) / 10);
            age_d = (int) (Math.round(u * 10) / 10);
            msgno = -1;
        }

        boolean flag = false;

        if ((weight > u) || (weight < l)) {
            b = coef_b_1 + (coef_b_2 * Math.pow(age, coef_b_3));
            height_d = b;
        } else {
            // ----------------------------------------------------- //
            // Get the predicted height |
            // ----------------------------------------------------- //

            a = coef_a_1 + (coef_a_2 * Math.pow(weight, 0.5) * Math.log(weight))
                    + (coef_a_3 * Math.pow(age, 0.5));
            height_d = a;
        }

        if ((Math.abs(height_d - height)) > 150) {
            flag = true;
            weight_d = (int) (height_d + 150) / 10;
            age_d = (int) (height_d - 150) / 10;
            if ((weight > u) || (weight < l)) {
                msgno = -2; // weight and height
            } else {
                msgno = -3; // only height
            }
        }

        // ----------------------------------------------------- //
        // If there are inconsistencies in the input data then
        // the predicted height replaces the real height
        // ----------------------------------------------------- //

        if (flag == true) {
            height = height_d;
        }

        // ----------------------------------------------------- //
        // Calculate predicted values waist, rump and thigh. |
        // ----------------------------------------------------- //

        double w = coef_d_1 + (coef_d_2 * Math.pow(height, 2))
                + (coef_d_3 * Math.pow(weight, 0.5));

        double a_1 = coef_f_1 + (coef_f_2 * height * Math.log(height))
                + (coef_f_3 * Math.pow(weight, 0.5));

        double m = coef_h_1 + (coef_h_2 / height)
                + ((coef_h_3 * Math.log(weight)));

        // d, f and h keep each size's three linear terms; only column 3 of fit is filled here.
        double[] d = new double[6];
        double[] f = new double[6];
        double[] h = new double[6];
        double[][] fit = new double[6][4];
        double bestFit = 1000;
        int i;
        int position = 1;

        // ----------------------------------------------------- //
        // Fit each product size to body type and get the best fit |
        // ----------------------------------------------------- //

        for (i = 0; i < 6; ++i) {
            d[i] = fit_coef[i][0][0] * w + fit_coef[i][0][1];
            f[i] = fit_coef[i][1][0] * a_1 + fit_coef[i][1][1];
            h[i] = fit_coef[i][2][0] * m + fit_coef[i][2][1];

            fit[i][3] = (d[i] * 0.342) + (f[i] * 0.279) + (h[i] * 0.379) + 0.180;

            if (Math.abs(fit[i][3]) < bestFit) {
                bestFit = Math.abs(fit[i][3]);
                position = i;
            }
        }

        if ((fit[position][3] <= -0.15) && (position < 6)) {

        } else if ((fit[position][3] >= 0.15) && (position > 1)) {

        } else if ((fit[position][3] <= -0.5) && (position == 6)) {

        } else if (fit[position][3] >= 0.5) {
            // A best score of 0.5 or more at index 1 reaches this branch, since the earlier
            // branches need a negative score or an index above 1, and the pick moves to index 0.
            if (position == 1)
                position = 0;
        }

        DiaperCalculationInfo info = new DiaperCalculationInfo();
        info.diaperSize = (position + 1); //second value converts position index into real size
        info.errorCode = msgno;

        // Logs the zero-based index, one less than the returned size.
        Log.d("Product Size", position + "");

        return info;
    }

    // defaults[0] = age
    // defaults[1] = weight
    // defaults[2] = height
    public static Number[] getDefaultValues(final int babyAge, final double babyWeight, final int babyHeight) {

        // Unlike the other methods, inputs here are neither clamped nor scaled: age stays an int,
        // 0 included, and height is compared against the prediction as given.
        Log.v("DiaperCalculator", "Input values of diaper calulation: " + babyAge + ", " + babyWeight + ", " + babyHeight);

        int age, height;
        double weight;

        age = babyAge;
        weight = babyWeight;
        height = babyHeight;

        double u, l, a, b;
        double height_d, min, max;
        double defaultHeight = 0D;
        double defaultWeight = 0D;

        u = coef_cu_1 + (coef_cu_2 * Math.pow(age, coef_cu_3));

        if (age < 3) {
            l = 1;
        } else {
            l = coef_cl_1 + (coef_cl_2 * Math.pow(age, coef_cl_3));
        }

        if ((weight < l) || (weight > u)) {
            b = coef_b_1 + (coef_b_2 * Math.pow(age, coef_b_3));
            height_d = b;
        } else {

            a = coef_a_1
                    + (coef_a_2 * Math.pow(weight, 0.5) * Math.log(weight))
                    + (coef_a_3 * Math.pow(age, 0.5));
            height_d = a;
        }

        // Far from the prediction, max and min become (prediction ± 150) / 10; Math.round returns
        // a long, so the division drops the remainder: 625.6 gives 776 / 10 = 77 and 476 / 10 =
        // 47.
        if ((Math.abs(height_d - height)) > 150) {
            max = Math.round(height_d + 150) / 10;
            min = Math.round(height_d - 150) / 10;
        } else {
            // Within 150 both stay 0, so the returned default height is 0.
            max = 0;
            min = 0;
        }

        // The default height is the midpoint, 62.0 in the example above, and the default weight is
        // the middle of l..u.
        defaultHeight = (max + min) / 2;

        defaultWeight = (u + l) / 2;

        // Returned order is age (boxed as Integer), weight, height, as the comment on the method
        // lists.
        Number[] defaults = new Number[3];
        defaults[0] = age;
        defaults[1] = defaultWeight;
        defaults[2] = defaultHeight;

        return defaults;

    }

    /**
     * Returns the middle of the weight band for an age, never below 0; at age 3 that is (4.20 +
     * 10.25) / 2 ≈ 7.22.
     */
    public static double changeWeightSilderValueWithAge(double age) {
        double u, l;

        if (age == 0) {
            age = 0.001;
        }

        u = coef_cu_1 + (coef_cu_2 * Math.pow(age, coef_cu_3));
        if (age < 3) {
            l = 1;
        } else {
            l = coef_cl_1 + (coef_cl_2 * Math.pow(age, coef_cl_3));
        }

        double midWeight = (l + u) / 2;

        if (midWeight < 0) {
            midWeight = 0;
        }

        return midWeight;
    }

    /**
     * Returns babyHeight unchanged unless its scaled value lies more than 150 from the predicted
     * height, in which case it returns about a tenth of the prediction, floored at 0.
     */
    public static int changeSizeSilderValueWithAge(final double babyAge, final double babyWeight,
                                                   final int babyHeight) {

        double age = babyAge;
        double weight = babyWeight;
        double height = babyHeight * 10;

        if (height < 50) {
            height = 50;
        }

        if (weight < 0.5) {
            weight = 0.5;
        }

        if (age == 0) {
            age = 0.001;
        }

        double u, l;

        u = coef_cu_1 + (coef_cu_2 * Math.pow(age, coef_cu_3));

        if (age < 3) {
            l = 1;
        } else {
            l = coef_cl_1 + (coef_cl_2 * Math.pow(age, coef_cl_3));
        }

        double height_d;

        // the given height is kept unless it deviates too far from the predicted one
        int resultHeight = babyHeight;

        // The ternary picks the predicted-height formula exactly as calculateSize does and stores
        // it in height_d while the condition is evaluated, so height_d is set before the lines
        // below read it.
        if ((Math.abs(((weight < l || weight > u) ? (height_d = coef_b_1
                + (coef_b_2 * Math.pow(age, coef_b_3)))
                : (height_d = coef_a_1
                + (coef_a_2 * Math.pow(weight, 0.5) * Math.log(weight))
                + (coef_a_3 * Math.pow(age, 0.5))))
                - height)) > 150) {

            // Here the division is by 10.0, so decimals survive: 625.6 gives 77.6 and 47.6, whose
            // midpoint 62.6 is cut to 62 by the int cast.
            double upperHeight = Math.round(height_d + 150) / 10.0;
            double lowerHeight = Math.round(height_d - 150) / 10.0;

            resultHeight = (int) (((upperHeight + lowerHeight) / 2));

            if (resultHeight < 0) {
                resultHeight = 0;
            }
        }

        return resultHeight;
    }

    /**
     * Inner data structure to get the calculation result in one object
     */
    public static final class DiaperCalculationInfo {
        /**
         * Between 1 and 6 when produced by the calculator methods.
         */
        public int diaperSize;
        /**
         * Also -1 when only the weight lies outside l..u, -2 when the height also deviates by more
         * than 150, and -3 when only the height deviates.
         */
        public int errorCode; // the error code (0: okay)
    }
}
