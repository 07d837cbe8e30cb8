package de.cyteria.quarterback.core;

/**
 * Wrappt ein Runnable in einen Memoizer: Das Runnable wird über obtainValue() ausgeführt, sodass
 * wiederholte Aufrufe von run() innerhalb der Gültigkeitsdauer das Runnable nicht erneut auslösen.
 */
public class OneTimeRunnable extends AbstractMemoizer<Void> implements Runnable {

    private final Runnable runnable;

    public OneTimeRunnable (Runnable runnable, long expirymillis) {
        super(expirymillis);
        this.runnable = runnable;
    }

    public OneTimeRunnable (Runnable runnable) {
        // The default expiry is 90,000 ms, which is 90 seconds.
        this(runnable, 90_000L);
    }

    @Override
    public void run () {
        obtainValue(() -> {
            runnable.run();
            // The only value of type Void is null.
            return null; // Void-Problem vermeiden
        });
    }
}
