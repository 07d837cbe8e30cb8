/*
 * Masks the value of every JSON key named password or credential, in any letter case, replacing a
 * quoted string or number with "***" while keeping key and colon.
 */
package de.cyteria.quarterback.core;

import java.util.regex.Pattern;

public class CredentialsRemover {

	private static final Pattern jsonPassCredPattern = Pattern.compile("(?i)(\"(?:password|credential)\"[\\s\\p{Z}]*:[\\s\\p{Z}]*)(?:\"(?:[^\"\\\\]|\\\\.)*\"|-?[0-9.]*)");
	private static final String jsonReplacementPattern = "$1\"***\"";
	
	private CredentialsRemover() {}
	
	public static String dropJsonPasswordAndCredential(String raw) {
		return jsonPassCredPattern.matcher(raw).replaceAll(jsonReplacementPattern);
	}
	
}
