/*
 * Validates email text and strips account names, using a pattern compiled once.
 */
package com.talvavia.dysdk.misc;

import java.util.regex.Pattern;

/**
 * Checks and cleans what the user types into the account fields.
 */
public final class TextFilter {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * Keeps only the characters an account name may hold: letters, digits and _ . @ -.
     */
    public static String filter(String text) {
        // For example, "ab c!1" becomes "abc1".
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9_.@-]", "");
    }
}
