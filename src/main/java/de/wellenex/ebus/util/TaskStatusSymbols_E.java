package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
Enum with all symbols for de.wellenex.ebus.util.TaskStatusSymbols

 */
public enum TaskStatusSymbols_E
  implements IdEnumI18n<TaskStatusSymbols_E> {
	
	/**
	 * Integer.MIN_VALUE lies outside the ids 20 to 70 below, which must equal the
	 * TaskStatusSymbols constants for both lookups to agree.
	 */
	_UNKNOWN (Integer.MIN_VALUE),
	BURIED (70),
	DONE (60),
	OPEN (30),
	PREPARE (20),
	WAIT (40);
		
		
  private final int id;

  TaskStatusSymbols_E ( final int id ) {
    this .id = id;
  }

  @Override
  public int id() {
      return id;
  }

  /**
  Search a TaskStatusSymbols_E by id

   * @param id The id to search for
   * @param defizero If no matching entry is found, this will be returned instead.
  */
  public static TaskStatusSymbols_E forId( final int id, final TaskStatusSymbols_E defizero ) {
    // If no entry matches, the lookup result is null and defizero, possibly null itself, is
    // returned.
    return Optional.ofNullable (
      IdEnum .forId( id, TaskStatusSymbols_E .class)
     ).orElse( defizero);
  }
  
  /**
  Search a TaskStatusSymbols_E by id and return _UNKNOWN if not found.
   * @param id The id to search for
  */
  public static TaskStatusSymbols_E forId( final int id ) {
    return forId( id, _UNKNOWN);
  }
}
