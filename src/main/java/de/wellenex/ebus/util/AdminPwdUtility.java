/*
 * Accepts an admin password only if it is non-null and matches all five patterns: a lower-case
 * letter, an upper-case letter, a digit, a non-word character or underscore, and eight or more
 * characters.
 */
package de.wellenex.ebus.util;

import java.util.regex.Pattern;

public class AdminPwdUtility {

    private static final Pattern pwdpattern[] = {
        Pattern.compile(".*[a-z].*"),
        Pattern.compile(".*[A-Z].*"),
        Pattern.compile(".*[0-9].*"),
        Pattern.compile(".*[\\W_].*"),
        Pattern.compile(".{8,}+")
    };

    public static boolean isValidAdminPwd(String password) {
        if (password == null) {
            return false;
        }
        for (Pattern p : pwdpattern) {
            if (!p.matcher(password).matches()) {
                return false;
            }
        }
        return true;
    }

}
