package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/** Enum counterpart of the ChatSymbolHolder named SchufaScoreType.
  * All symbols are available as values of this Enum.
  */
public enum SchufaScoreType_E
 implements IdEnum<SchufaScoreType_E>
{ _UNKNOWN(Integer.MIN_VALUE),
    A(20),
    B(30),
    C(40),
    D(50),
    E(60),
    F(70),
    G(80),
    H(90),
    I(100),
    J(110),
    K(120),
    L(130),
    M(140),
    N(150);

  private final int id;
  private SchufaScoreType_E(int anid) { id = anid; }
  public int id() { return id; }

  /**
   * Ids mirror SchufaScoreType, so forId(20) gives A, and unmatched ids fall back to adefault.
   * This enum implements only IdEnum, not IdEnumI18n.
   */
  public static SchufaScoreType_E forId(int an, SchufaScoreType_E adefault)
  { return Optional.ofNullable(IdEnum.forId(an,SchufaScoreType_E.class)).orElse(adefault); }
  public static SchufaScoreType_E forId(int an)
  { return forId(an,_UNKNOWN); }
}
