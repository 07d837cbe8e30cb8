package biz.wellenex.quarterback.swing;

/**
 * Implemented by objects that re-read their locale dependent texts when the default locale has
 * changed.
 */
public interface DefaultLocaleChangeReceiver {

    /**
     * Called after the default locale has changed.
     */
    void defaultLocaleChanged();
}
