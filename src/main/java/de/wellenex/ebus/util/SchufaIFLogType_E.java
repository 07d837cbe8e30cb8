package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/** Enum counterpart of the IntChatSymbolHolder named SchufaIFLogType.
  * All symbols are available as values of this Enum.
  */
public enum SchufaIFLogType_E
 implements IdEnumI18n<SchufaIFLogType_E>
{ _UNKNOWN(Integer.MIN_VALUE),
    CONFIRM(20),
    FOLLOWUP(30),
    INITIAL(10);

  private final int id;
  private SchufaIFLogType_E(int anid) { id = anid; }
  public int id() { return id; }

  /**
   * Ids must match the SchufaIFLogType constants. Unmatched ids yield adefault, and _UNKNOWN sits
   * at Integer.MIN_VALUE so it never collides with a real id.
   */
  public static SchufaIFLogType_E forId(int an, SchufaIFLogType_E adefault)
  { return Optional.ofNullable(IdEnum.forId(an,SchufaIFLogType_E.class)).orElse(adefault); }
  public static SchufaIFLogType_E forId(int an)
  { return forId(an,_UNKNOWN); }
}
