/*
 * Checks DiaperCalculator.calculateSize against fixed age, weight and height triples, asserting
 * both the size and the error code. An error does not withhold the size: 0 marks plausible input,
 * -1 a weight outside the age band, -2 weight and height both off, and -3 a height far off while
 * the weight fits.
 */
package de.cyletra.diaperfinder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.cyletra.diaperfinder.DiaperCalculator.DiaperCalculationInfo;

@RunWith(RobolectricTestRunner.class)
public class DiaperCalculatorTest {

    private static void assertSize(double age, double weight, double height, int size, int errorCode) {
        DiaperCalculationInfo info = DiaperCalculator.calculateSize(age, weight, height);
        // The messages "size" and "error code" tell which of the two fields failed.
        assertEquals("size", size, info.diaperSize);
        assertEquals("error code", errorCode, info.errorCode);
    }

    @Test
    public void plausibleBabiesGetTheSizeOfTheirAgeAndWeight() {
        assertSize(1, 4.5, 55, 1, 0);
        assertSize(6, 7.5, 67, 3, 0);
        assertSize(24, 12.5, 87, 5, 0);
    }

    @Test
    public void weightOutsideTheAgeBandIsAnError() {
        assertSize(6, 3, 67, 1, -1);
        assertSize(6, 15, 67, 6, -1);
        // weight and height both off
        assertSize(6, 15, 90, 6, -2);
        assertSize(0, 3.5, 50, 1, -1);
    }

    @Test
    public void heightFarFromTheAgeAloneIsItsOwnError() {
        assertSize(6, 7.5, 90, 3, -3);
    }
}
