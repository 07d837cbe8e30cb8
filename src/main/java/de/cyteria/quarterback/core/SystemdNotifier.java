/*
 * Sends readiness and status messages to systemd by one of three ways chosen at construction.
 * ready and status build the message text, and notify dispatches on the enum. SOCKET only logs and
 * fails. JNA calls sd_notify from the native library. UTIL runs the systemd-notify command and
 * waits for it. Every path returns whether the message was sent and logs instead of throwing.
 */
package de.cyteria.quarterback.core;

import com.sun.jna.Platform;

import de.cyteria.quarterback.types.SupplierWithThrowable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemdNotifier {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public enum NotifyMethod {
        // SOCKET is unusable (we cannot find a usable Java implementation of AF_UNIX sockets).
        SOCKET,
        JNA,
        UTIL
    }

    private final NotifyMethod notifyMethod;

    public SystemdNotifier(NotifyMethod notifyMethod) {
        this.notifyMethod = notifyMethod;
    }

    public boolean isBooted() {
        // Not following links means a symlink named /run/systemd/system does not count as a
        // directory here.
        return Files.isDirectory(Paths.get("/run/systemd/system"), LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * NOTIFY_SOCKET is the environment variable that names the socket systemd listens on for this
     * service. Without it no message can be delivered, even on a systemd host.
     */
    public boolean isAvailable() {
        // TODO more/other checks on whether or not we can send systemd notifications
        return isBooted() && System.getenv("NOTIFY_SOCKET") != null;
    }

    /**
     * Loops until the call completes without being interrupted; each InterruptedException is
     * consumed, and the thread's interrupt status is restored once the loop ends.
     */
    private static <T> T getIgnoringInterruptedException(SupplierWithThrowable<T, InterruptedException> supplier) {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return supplier.get();
                } catch (InterruptedException e) {
                    // Repeat, as interruption makes no sense in this context
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean notifyBySocket(String message) {
        logger.warn("Systemd notification by socket does not work in any existing Java implementation, cannot send \"" + message + "\"");
        return false;
    }

    private boolean notifyByJNA(String message) {
        if (! Platform.isLinux()) {
            logger.warn("Not running on Linux; skipping systemd notification.");
            return false;
        } else {
            // The library is loaded again on every notification, and a null result is handled just
            // below.
            Systemd systemd = Systemd.load();
            if (systemd == null) {
                logger.error("Could not load systemd library for sending \"" + message + "\"");
                return false;
            } else {
                logger.info("Sending \"" + message + "\" to systemd via JNA-linked libsystemd.");
                // A first argument of 0 leaves NOTIFY_SOCKET in the environment, so later
                // notifications from this process still find it.
                int result = systemd.sd_notify(0, message);

                // A positive result means sent, zero means there was no socket to send to, and a
                // negative one is an error.
                if (result > 0) {
                    return true;
                } else {
                    if (result == 0) {
                        logger.warn("NOTIFY_SOCKET not set. Cannot send \"" + message + "\" to systemd via JNA-linked libsystemd.");
                    } else {
                        logger.warn("Trying to send \"" + message + "\" to systemd via JNA-linked libsystemd failed with result " + result + ".");
                    }
                    return false;
                }
            }
        }
    }

    private boolean notifyByUtil(String message) {
        if (this.isAvailable()) {
            try {
                logger.info("Sending \"" + message + "\" to systemd via systemd-notify…");

                // Merging stderr into stdout lets the one stream read below show the tool's error
                // messages too.
                Process process = new ProcessBuilder("systemd-notify", message).redirectErrorStream(true).start();
                // The helper keeps waiting through interrupts, so the exit status is always read
                // before the method returns.
                int status = getIgnoringInterruptedException(process::waitFor);
                if (status != 0) {
                    logger.error("Failed to send \"" + message + "\" to systemd; systemd-notify exited with status " + process.exitValue());
                    try(
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(process.getInputStream()))
                    ) {
                        // Output is read only on failure and after the process has exited, so it
                        // is just logged here.
                        reader.lines().forEach(line -> logger.error("systemd-notify: {}", line));
                    }

                    return false;
                } else {
                    logger.info("Successfully sent \"" + message + "\" to systemd via systemd-notify…");

                    return true;
                }
            } catch (Exception e) {
                logger.warn("Failed to notify systemd of service readiness", e);
                return false;
            }
        } else {
            logger.warn("Systemd is not notifiable from this process");
            return false;
        }
    }

    private boolean notify(String message) {
        return switch (this.notifyMethod) {
            case SOCKET -> this.notifyBySocket(message);
            case JNA -> this.notifyByJNA(message);
            case UTIL -> this.notifyByUtil(message);
        };
    }

    /**
     * The text is prefixed for systemd: status("Loading") sends "STATUS=Loading".
     */
    public boolean status(String status) {
        return notify("STATUS=" + status);
    }

    public boolean ready() {
        return notify("READY=1");
    }
}
