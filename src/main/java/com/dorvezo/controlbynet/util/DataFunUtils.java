/*
 * Counts the decimal places in a numeric string and returns -1 unless it is plain digits with at
 * most one dot.
 */
package com.dorvezo.controlbynet.util;

public class DataFunUtils {

    public static int getDecimalPlaces(String value) {
        // A below-zero reading counts like its digits.
        if (value.startsWith("-")) {
            value = value.substring(1);
        }
        if (value.contains(".")) {
            int dotIndex = value.indexOf(".");
            String integerPart = value.substring(0, dotIndex);
            String fractionPart = value.substring(dotIndex + 1, value.length());
            if (!isNumeric(integerPart) || !isNumeric(fractionPart)) {
                return -1;
            }
            // "-12.345" gives 3. "5." gives 0 and ".5" gives 1, because isNumeric accepts an empty
            // part.
            return value.length() - dotIndex - 1;
        } else if (isNumeric(value)) {
            // "" and "-" alone also reach this line, and both give 0.
            return 0;
        }
        return -1;
    }

    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
