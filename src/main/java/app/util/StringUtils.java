package app.util;

import java.util.regex.Pattern;

/**
 * String checks used by the login, phone and update screens.
 */
public class StringUtils {

    public static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mobile number starting with 1, e.g. "12345678901".
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }
}
