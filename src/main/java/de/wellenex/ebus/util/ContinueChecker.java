package de.wellenex.ebus.util;

/**
 * If false then a user action requested the interruption of the current work.
 */
public interface ContinueChecker {

  boolean checkContinue();

}
