package de.cyteria.quarterback.log;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.QCronManager;
import de.cyteria.quarterback.core.QLog;
import de.cyteria.quarterback.core.SupplierMemoizer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

/**
 * Provides an extended function for log rotaton.
 *
 */
public class RotatingQLogShell extends QLogShell {

    /**
     * Handle of the daily cron job set up by rotateRegulary. It is empty until the first
     * successful call.
     */
    private Optional<String> regularhandle = Optional.empty();

    /**
     * Creates a new RotatingQLogShell writing to a log file.
     *
     * @param filepath the log file path
     * @param append whether to append messages to an existing log file
     * @param name a name for the file log handler
     */
    public RotatingQLogShell( String filepath, boolean append, String name ) {
        super(filepath, append, name);
    }

    /**
     * Creates a new RotatingQLogShell around an existing Logger.
     *
     * @param logger an existing Logger
     * @param append whether to append messages to an existing log file
     * @param name a name for the file log handler
     */
    public RotatingQLogShell( Logger logger, boolean append, String name ) {
        super(logger, append, name);
    }

    /**
     * Appends a counter to the log file path and returns the first name that does not exist yet,
     * e.g. "app.log" gives "app.log0", then "app.log1". Throws if logfilepath is empty.
     */
    private Path getInterimPath() {
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            Path path = Paths.get(logfilepath.orElseThrow().toString() + i);
            if (Files.exists(path))
                continue;
            return path;
        }

        throw new IllegalStateException("Error: No interim log file name could be constructed.");
    }

    /**
     * remove the log file handler, move the log file to a different location
     * and, optionally, compress the log file. Re-add the handler pointing to the
     * original log file name.
     *
     * @param newpath the new name of the log file
     * @param compress whether to compress the rotated log file
     */
    public void rotate(String newpath, boolean compress) {
        // Without a file handler or a log path there is nothing to rotate.
        if (filehandler == null || logfilepath.isEmpty())
            return;

        // The interim name is chosen before the handler is removed, so if it throws, logging is
        // left untouched.
        var interim = getInterimPath();

        // The handler is closed before the move so nothing writes to the file while it is being
        // moved.
        logger.removeHandler(filehandler);
        filehandler.close();

        try {
            Files.move(logfilepath.get(), interim);
        } catch (IOException ex) {
            // Goes to the global logger because this shell's logger has no file handler at this
            // point.
            Logger.getGlobal().severe(() -> QLog.throwable(ex));
        }

        try {
            // Reopens on the original path before compressing, so logging resumes while the old
            // content is still being copied.
            logger.addHandler(filehandler = createFileHandler(logfilepath.get()));
        } catch (IOException ex) {
            Logger.getGlobal().severe(() -> QLog.throwable(ex));
        }

        try {
            if (compress) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(interim.toFile()));
                        OutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(newpath)))) {
                    byte[] buffer = new byte[ 3 * 6];
                    int lengthread;
                    while ((lengthread = in.read(buffer)) > -1)
                        out.write(buffer, 0, lengthread);
                }
                // The interim file is deleted only after try-with-resources has closed the gzip
                // stream. If copying fails, the interim file stays.
                Files.delete(interim);
            } else {
                Files.move(interim, Paths.get(newpath));
            }
        } catch (IOException ex) {
            Logger.getGlobal().severe(() -> QLog.throwable(ex));
        }
    }

    /**
     * close the log file, and write a compressed copy to $path/$date.gz. Open a
     * new filehandler writing to the old file.
     *
     * @param path the directory to archive the compressed log file to
     */
    public void rotateToTimestampGZ(Path path) {
        // The target is the absolute directory plus condensedTime() plus ".gz".
        rotate(Paths.get(path.toAbsolutePath().toString(), StringUtilities.condensedTime() + ".gz").toString(), true);
    }

    /**
     * set up a recurring timed call to rotateToTimeStampGZ at the given points
     * of time
     *
     * @param targetdir where to put the rotated log files
     * @param times a collection of times to rotate the logs
     * @return true if successfully set up, otherwise false
     */
    public boolean rotateRegulary(Path targetdir, LocalTime... times) {
        // The old job is removed first, so a call that fails the checks below leaves no rotation
        // scheduled.
        regularhandle.ifPresent(QCronManager::removeCronJob);

        if (!targetdir.toFile().isDirectory()) {
            logger.severe(() -> "Rotation target directory " + targetdir + " not found. Disabling log file rotation!");
            return false;
        }
        if (!targetdir.toFile().canWrite()) {
            logger.severe(() -> "Cannot write into rotation target directory " + targetdir + ". Disabling log file rotation!");
            return false;
        }

        // An empty collection from the overload below also ends up here and is rejected.
        if (times.length == 0) {
            logger.severe(() -> "No time points for log rotation given. Disabling log file rotation!");
            return false;
        }

        regularhandle = QCronManager.addDailyCronJob(() -> rotateToTimestampGZ(targetdir), times);

        return true;
    }

    /**
     * set up a recurring timed call to rotateToTimeStampGZ at the given points
     * of time
     *
     * @param targetdir where to put the rotated log files
     * @param times a collection of times to rotate the logs
     * @return true if successfully set up, otherwise false
     */
    public boolean rotateRegulary(Path targetdir, Collection<LocalTime> times) {
        return rotateRegulary(targetdir, times.toArray(new LocalTime[0]));
    }

    /**
     * a collection of times every ten minutes
     */
    private static final Supplier<Collection<LocalTime>> EVERYTENMINUTES = new SupplierMemoizer<>(() -> {
        // Gives 24 * 6 = 144 times, 00:00, 00:10 ... 23:50. The memoizer builds the list only
        // once.
        List<LocalTime> times = new LinkedList<>();
        for (int h = 0; h < 24; h++)
            for (int m = 0; m < 60; m += 10)
                times.add(LocalTime.of(h, m));
        return Collections.unmodifiableCollection(times);
    });

    /**
     * set up a recurring timed call to rotateToTimeStampGZ at midnight and
     * archive log files to targetdir
     *
     * @param targetdir the directory to archive old log files to
     * @return true if successfully set up, otherwise false
     */
    public boolean rotateRegularyAtMidnight(Path targetdir) {
        return rotateRegulary(targetdir, LocalTime.of(0, 0));
    }

    /**
     * set up a recurring timed call to rotateToTimeStampGZ every ten minutes
     * and archive log files to targetdir
     *
     * @param targetdir the directory to archive old log files to
     * @return true if successfully set up, otherwise false
     */
    public boolean rotateRegularyEveryTenMinutes(Path targetdir) {
        return rotateRegulary(targetdir, EVERYTENMINUTES.get());
    }

}
