/*
 * Validates a password against one regular expression.
 */
package com.dorvezo.controlbynet.util;

public class UtilTools {

    /**
     * 密码须为6-20位，由数字和字母组成，两者都要有
     */
    public static boolean isValidPassword(String password) {
        // "abc123" passes; "abcdef" fails for lack of a digit.
        return password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}");
    }
}
