/*
 * Carries the same ids as the SchufaRatingStatusType constants, for example REQUESTED is 20 in
 * both. forId takes the value that IdEnum finds and replaces a null result with the given default,
 * or with _UNKNOWN, whose id is Integer.MIN_VALUE, in the one-argument form.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/** Enum counterpart of the IntChatSymbolHolder named SchufaRatingStatusType.
  * All symbols are available as values of this Enum.
  */
public enum SchufaRatingStatusType_E
 implements IdEnumI18n<SchufaRatingStatusType_E>
{ _UNKNOWN(Integer.MIN_VALUE),
    FINISHED(60),
    NEW(10),
    REQUESTED(20),
    TOCONFIRMANDFINISH(30),
    TOCONFIRMANDFOLLOWUP(40),
    TOFOLLOWUP(50);

  private final int id;
  private SchufaRatingStatusType_E(int anid) { id = anid; }
  public int id() { return id; }

  public static SchufaRatingStatusType_E forId(int an, SchufaRatingStatusType_E adefault)
  { return Optional.ofNullable(IdEnum.forId(an,SchufaRatingStatusType_E.class)).orElse(adefault); }
  /**
   * forId(35) yields _UNKNOWN because no constant holds 35.
   */
  public static SchufaRatingStatusType_E forId(int an)
  { return forId(an,_UNKNOWN); }
}
