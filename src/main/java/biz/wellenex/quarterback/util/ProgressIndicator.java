/*
 * Callback for reporting progress steps, error messages and general messages to some display.
 */
package biz.wellenex.quarterback.util;

public interface ProgressIndicator {

/** Fortschrittsanzeige */
 public void showProgressStep();

/** Fehler anzeigen */
 public void showErrorMessage(Object message);

/** Signalisation irgendetwas */
 public void showMessage(Object message);

}
