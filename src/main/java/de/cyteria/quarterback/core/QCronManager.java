/*
 * Runs jobs daily at fixed local times in a chosen zone, using the shared scheduled daemon
 * executor from QExecutors. Each CronEntry registers itself in the singleton's map under a random
 * handle and computes its next run instant. It schedules a one-shot execute, and execute schedules
 * the following run after the job, so each entry is a chain of one-shot tasks. Removing a handle
 * drops the entry and cancels its pending task. From then on, the cancelled flag stops any later
 * run or reschedule.
 */
package de.cyteria.quarterback.core;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class QCronManager {

    private static final Random random = new Random();
    private static final QCronManager _instance = new QCronManager();
    /**
     * Maps each handle to its entry; entries add themselves on construction and removeCronJob
     * takes them out.
     */
    private final Map<String, CronEntry> entryhandles = new ConcurrentHashMap<>();

    private QCronManager() {
    }

    public class CronEntry {

        public final Runnable job;
        public final ZoneId zoneid;
        public final Set<LocalTime> timepoints;
        public final String handle;
        private ScheduledFuture<?> sched;
        private volatile boolean cancelled = false;

        public CronEntry(Runnable job, ZoneId zoneid, Collection<LocalTime> times) {
            this.job = job;
            this.zoneid = zoneid;
            this.timepoints = new HashSet<>(times);
            // 18 random bytes encode to exactly 24 Base64 characters, with no padding.
            byte[] randombytes = new byte[18];
            random.nextBytes(randombytes);
            this.handle = Base64.getEncoder().encodeToString(randombytes);
            entryhandles.put(handle, this);
        }

        public void cancel() {
            this.cancelled = true;
            // sched stays null until the first successful schedule; cancel(true) may also
            // interrupt a job that is running.
            Optional.ofNullable(this.sched).ifPresent(x -> x.cancel(true));
        }

        /**
         * Example: times 06:00 and 18:00 with a local time of 12:00; 06:00 today is before now and
         * moves to tomorrow, 18:00 today stays, so 18:00 today is returned. A time equal to now is
         * kept, and an empty time set gives empty.
         */
        public Optional<Instant> generateExecutionInstant(Instant now) {
            if (cancelled) {
                return Optional.empty();
            } else {
                LocalDateTime ldt = LocalDateTime.ofInstant(now, zoneid);
                // Next occurrence of each time point (today or tomorrow), earliest first
                return this.timepoints.stream()
                        .map(x -> LocalDateTime.of(ldt.toLocalDate(), x))
                        .map(x -> ldt.isAfter(x) ? x.plus(1, ChronoUnit.DAYS) : x)
                        .map(x -> x.toInstant(this.zoneid.getRules().getOffset(x)))
                        .sorted()
                        .findFirst();
            }
        }

        public Optional<String> schedule() {
            if (this.cancelled) {
                return Optional.empty();
            } else {
                // Looking one second ahead means a run that fires at its own time point picks the
                // next occurrence instead of that same one. The delay is clamped to at least 1 ms,
                // and with no time points nothing is scheduled.
                return generateExecutionInstant(Instant.now().plus(1, ChronoUnit.SECONDS))
                        .map(x -> QExecutors.defaultScheduledDaemonExecutorService().schedule(this::execute, Math.max(1, x.toEpochMilli() - Instant.now().toEpochMilli()), TimeUnit.MILLISECONDS))
                        .map(x -> {
                            this.sched = x;
                            return this.handle;
                        });
            }
        }

        /**
         * Reschedules after job.run(), also when the job throws; the exception is logged.
         */
        public void execute() {
            if (!this.cancelled) {
                Catcher.drop(() -> {
                    try {
                        this.job.run();
                    } catch (final Exception ex) {
                        Logger.getGlobal().severe(() -> QLog.throwable(ex));
                    }
                    // schedule replaces sched with the new future, so cancel reaches the latest
                    // pending run; once cancelled it schedules nothing.
                    this.schedule();
                });
            }
        }

    }

    private Optional<String> doAddDailyCronJob(Runnable job, ZoneId zoneid, Collection<LocalTime> times) {
        return new CronEntry(job, zoneid, times)
                .schedule();
    }

    public static Optional<String> addDailyCronJob(Runnable job, ZoneId zoneid, Collection<LocalTime> times) {
        return _instance.doAddDailyCronJob(job, zoneid, times);
    }

    public static Optional<String> addDailyCronJob(Runnable job, ZoneId zoneid, LocalTime... times) {
        return addDailyCronJob(job, zoneid, Arrays.asList(times));
    }

    public static Optional<String> addDailyCronJob(Runnable job, Collection<LocalTime> times) {
        return addDailyCronJob(job, ZoneId.systemDefault(), times);
    }

    public static Optional<String> addDailyCronJob(Runnable job, LocalTime... times) {
        return addDailyCronJob(job, ZoneId.systemDefault(), Arrays.asList(times));
    }

    /**
     * Unknown handles are ignored; a null handle throws, because ConcurrentHashMap rejects null
     * keys.
     */
    public static void removeCronJob(String handle) {
        Optional.ofNullable(_instance.entryhandles.remove(handle))
                .ifPresent(CronEntry::cancel);
    }

    public static void removeAllCronJobs() {
        // Iterating a snapshot of the handles means jobs added during this loop are left in place.
        new LinkedList<>(_instance.entryhandles.keySet())
                .forEach(QCronManager::removeCronJob);
    }

}
