/*
 * Ids run from A at 10 to Z at 260 in steps of 10, one step lower than the matching letter in
 * SchufaScoreType, where A is 20. The two sets must not be mixed up.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/** Score values with numeric ids; forId falls back to _UNKNOWN
  * for ids that match no value.
  */
public enum ScoreType
 implements IdEnumI18n<ScoreType>
{ _UNKNOWN(Integer.MIN_VALUE),
    A(10),
    B(20),
    C(30),
    D(40),
    E(50),
    F(60),
    G(70),
    H(80),
    I(90),
    J(100),
    K(110),
    L(120),
    M(130),
    N(140),
    O(150),
    P(160),
    Q(170),
    R(180),
    S(190),
    T(200),
    U(210),
    /**
     * UNKNOWN is a real value with id 0, separate from the _UNKNOWN fallback. Because it sits
     * between U and V, ordinal order does not follow id order.
     */
    UNKNOWN(0),
    V(220),
    W(230),
    X(240),
    Y(250),
    Z(260);

  private final int id;
  private ScoreType(int anid) { id = anid; }
  public int id() { return id; }

  public static ScoreType forId(int an, ScoreType adefault)
  { return Optional.ofNullable(IdEnum.forId(an,ScoreType.class)).orElse(adefault); }
  public static ScoreType forId(int an)
  { return forId(an,_UNKNOWN); }
}
