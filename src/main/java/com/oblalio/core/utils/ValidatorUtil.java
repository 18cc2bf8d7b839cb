package com.oblalio.core.utils;

import java.util.regex.Pattern;

/**
 * Format checks for user input.
 */
public class ValidatorUtil {

    /** 11 digits starting with 1 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** 18 characters: 17 digits, then a digit or X/x */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[0-9Xx]$");

    private ValidatorUtil() {
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A plain format check of an 18-character id number; the check digit is not verified.
     */
    public static boolean isIDCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }
}
