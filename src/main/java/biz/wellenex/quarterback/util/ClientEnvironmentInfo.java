/*
 * Holds the client's Java version and operating system name, each cut to at most 40 characters. It
 * can be built from the two strings directly or read back from a string-keyed map.
 */
package biz.wellenex.quarterback.util;

import java.util.Map;

/**
 * Speichert/transportiert Java-Version und Betriebssystem des Clients.
 *
 */
public class ClientEnvironmentInfo extends AbstractMappable {

	private static final String KEY_JAVAVERSION = "KEY_JAVAVERSION", KEY_OS = "KEY_OS";

	private final String javaversion, os;

	public ClientEnvironmentInfo(String javaversion, String os) {
		super();
		this.javaversion = shrinkString(javaversion, 40);
		this.os = shrinkString(os, 40);
	}


	public ClientEnvironmentInfo(Map<String, Object> mobject) {
		super();
		this.javaversion = shrinkString((String) loadFromMap(mobject, KEY_JAVAVERSION), 40);
		this.os = shrinkString((String) loadFromMap(mobject, KEY_OS), 40);

	}

	/**
	 * A 50-character text keeps its first 40 characters, and shorter text is returned unchanged.
	 * The text must not be null, because length() is called on it.
	 */
	private String shrinkString(String text, int maxlength) {
		return text.length() > maxlength ? text.substring(0, maxlength) : text;
	}

	@Override
	public Map<String, Object> toMap() {
		// Writes under the same keys that the map constructor reads, so a map made here rebuilds
		// the same two values.
		return new MapBuilder()
				.putIfNotNull(KEY_JAVAVERSION, javaversion)
				.putIfNotNull(KEY_OS, os)
				.map();
	}


	public String getJavaVersion() {
		return this.javaversion;
	}

	public String getOS() {
		return this.os;
	}

}
