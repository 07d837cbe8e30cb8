/*
 * Links sd_notify from libsystemd through JNA. load returns null rather than throwing when the
 * library cannot be linked, so callers have to check for null.
 */
package de.cyteria.quarterback.core;

import com.sun.jna.Library;
import com.sun.jna.Native;

import org.slf4j.LoggerFactory;

public interface Systemd extends Library {
    static Systemd load() {
        try {
            return Native.load("systemd", Systemd.class);
        } catch (UnsatisfiedLinkError e) {
            LoggerFactory.getLogger(Systemd.class).warn("Warning: libsystemd.so not found. Systemd notification will be skipped.");
            return null;
        }
    }

    int sd_notify(int unsetEnvironment, String state);
}
