package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
Enum with all symbols for de.wellenex.ebus.util.TaskResubmissionIntervalSymbols

 */
public enum TaskResubmissionIntervalSymbols_E
  implements IdEnumI18n<TaskResubmissionIntervalSymbols_E> {
	
	/**
	 * Integer.MIN_VALUE lies outside every id below and differs from the -1 that symbolToNumeric
	 * returns for an unknown symbol.
	 */
	_UNKNOWN (Integer.MIN_VALUE),
	DAILY (1),
	MONTHLY (30),
	QUARTERLY (91),
	SIXMONTHLY (182),
	TWODAILY (2),
	TWOMONTHLY (60),
	TWOWEEKLY (14),
	WEEKLY (7),
	YEARLY (365);
		
		
  private final int id;

  TaskResubmissionIntervalSymbols_E ( final int id ) {
    this .id = id;
  }

  @Override
  public int id() {
      return id;
  }

  /**
  Search a TaskResubmissionIntervalSymbols_E by id

   * @param id The id to search for
   * @param defizero If no matching entry is found, this will be returned instead.
  */
  public static TaskResubmissionIntervalSymbols_E forId( final int id, final TaskResubmissionIntervalSymbols_E defizero ) {
    // A null lookup result is replaced by defizero, which may itself be null.
    return Optional.ofNullable (
      IdEnum .forId( id, TaskResubmissionIntervalSymbols_E .class)
     ).orElse( defizero);
  }
  
  /**
  Search a TaskResubmissionIntervalSymbols_E by id and return _UNKNOWN if not found.
   * @param id The id to search for
  */
  public static TaskResubmissionIntervalSymbols_E forId( final int id ) {
    // Looking up Integer.MIN_VALUE yields _UNKNOWN whether or not IdEnum matches it.
    return forId( id, _UNKNOWN);
  }
}
