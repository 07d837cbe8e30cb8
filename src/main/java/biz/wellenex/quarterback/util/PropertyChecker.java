package biz.wellenex.quarterback.util;

/**
 * Objects of this interface implement a property checking functionality
 */
public interface PropertyChecker {

/**
 * Überprüft properties, und tut bei deren Unstimmigkeit irgendetwas Fatales oder auch Harmloses
 */
 public void checkProperties();

}
