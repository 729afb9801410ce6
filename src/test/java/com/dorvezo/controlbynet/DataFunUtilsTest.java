/*
 * Checks that getDecimalPlaces counts the digits after the point for plain and negative numbers.
 * It returns -1 when a letter appears before or after the point, or when the whole string is
 * letters.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;

import com.dorvezo.controlbynet.util.DataFunUtils;

import org.junit.Test;

/** The value check the history chart uses to tell numbers from gaps. */
public class DataFunUtilsTest {

    @Test
    public void decimalPlacesOfNumbersAndMinusOneForTheRest() {
        // Trailing zeros count as decimal places, so "12.50" gives 2, not 1.
        assertEquals(2, DataFunUtils.getDecimalPlaces("12.50"));
        assertEquals(0, DataFunUtils.getDecimalPlaces("125"));
        assertEquals(1, DataFunUtils.getDecimalPlaces("-3.5"));
        assertEquals(0, DataFunUtils.getDecimalPlaces("-4"));
        assertEquals(-1, DataFunUtils.getDecimalPlaces("1a.5"));
        assertEquals(-1, DataFunUtils.getDecimalPlaces("1.5b"));
        assertEquals(-1, DataFunUtils.getDecimalPlaces("abc"));
    }
}
