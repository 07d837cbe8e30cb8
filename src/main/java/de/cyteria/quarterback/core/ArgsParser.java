package de.cyteria.quarterback.core;

import java.util.HashMap;
import java.util.Map;

public class ArgsParser {

	public static Map<String, String> parse(String... args) {
		final Map<String, String> params = new HashMap<>();
		String lastKey = null;
		StringBuilder valueBuilder = new StringBuilder();

		for(int i = 0; i < args.length; i++) {
			String arg = args[i];

			// if the argument begins with a - or -- the last stored key and
			// value is written to the map. Then, if the current argument
			// contains the = operator a new key and value is created, else
			// the key is stored with an empty value.
			if(arg.startsWith("-") || arg.startsWith("--")) {

				// write last key and value to map
				if(lastKey != null) {
					params.put(lastKey, valueBuilder.toString());
					lastKey = null;
				}
				// words before the first flag belong to no key
				valueBuilder = new StringBuilder();

				// create a new key and value or an empty value
				arg = arg.substring(arg.startsWith("--") ? 2 : 1);
				int pos = arg.indexOf('=');

				if(pos > 0) {
					lastKey = arg.substring(0, pos).trim().toLowerCase();
					valueBuilder.append(arg.substring(pos + 1));
				}
				else if(pos < 0) {
					// A flag without '=' maps to the words that follow it, or to "" if none
					// follow.
					lastKey = arg.toLowerCase();
				}
			}

			// if the argument does not start with a - or -- it is appended to
			// the last key's value
			else {
				// Following words are joined with single spaces.
				if(valueBuilder.length() > 0) {
					valueBuilder.append(' ');
				}

				valueBuilder.append(arg);
			}
		}

		if(lastKey != null) {
			params.put(lastKey, valueBuilder.toString());
		}

		return params;
	}
}
