package de.wellenex.ebus.util;

/**
 * Utility for checking member passwords.
 */
public class
MemberPwdUtility {

    /**
     * Checks a given new member password.
     * a valid password is defined as follows:<br>
     * - It must not be null string.<br>
     * - Trimmed length must be greater than 3.<br>
     *
     * @param newMemPwd the password to check
     * @return true if the password is valid
     */
    public static boolean
    isValidPassword(
        String newMemPwd
    ) {
        // Whitespace at either end does not count: "abcd" passes, "  abc  " fails.
        return newMemPwd != null && newMemPwd.trim().length() > 3;
    }
}
