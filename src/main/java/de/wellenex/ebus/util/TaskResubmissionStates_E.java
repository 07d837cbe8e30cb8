package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
Enum with all symbols for de.wellenex.ebus.util.TaskResubmissionStates

 */
public enum TaskResubmissionStates_E
  implements IdEnumI18n<TaskResubmissionStates_E> {
	
	/**
	 * Integer.MIN_VALUE cannot collide with the ids 10, 20 and 30 below, which must match the
	 * TaskResubmissionStates constants.
	 */
	_UNKNOWN (Integer.MIN_VALUE),
	DATE (20),
	DEACTIVATED (10),
	INTERVAL (30);
		
		
  private final int id;

  TaskResubmissionStates_E ( final int id ) {
    this .id = id;
  }

  @Override
  public int id() {
      return id;
  }

  /**
  Search a TaskResubmissionStates_E by id

   * @param id The id to search for
   * @param defizero If no matching entry is found, this will be returned instead.
  */
  public static TaskResubmissionStates_E forId( final int id, final TaskResubmissionStates_E defizero ) {
    // When IdEnum.forId finds nothing, defizero is returned, even if it is null.
    return Optional.ofNullable (
      IdEnum .forId( id, TaskResubmissionStates_E .class)
     ).orElse( defizero);
  }
  
  /**
  Search a TaskResubmissionStates_E by id and return _UNKNOWN if not found.
   * @param id The id to search for
  */
  public static TaskResubmissionStates_E forId( final int id ) {
    return forId( id, _UNKNOWN);
  }
}
