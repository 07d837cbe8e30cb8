/*
 * Enum form of the export modes, with ids equal to the DtaExportMode codes. forId resolves an id
 * through IdEnum and returns the fallback, or _UNKNOWN by default, when that lookup yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DtaExportMode_E implements IdEnumI18n<DtaExportMode_E>
{
  /**
   * Integer.MIN_VALUE keeps this marker's id apart from both real codes.
   */
  _UNKNOWN(Integer.MIN_VALUE),
  ACCUMULATING(10),
  SINGLEITEMS(20);

  private final int id;

  DtaExportMode_E(int _id)
  {
    id = _id;
  }

  @Override
  public int id()
  {
    return id;
  }

  public static DtaExportMode_E forId(int id, DtaExportMode_E fallback)
  {
    return Optional.ofNullable(IdEnum.forId(id, DtaExportMode_E.class)).orElse(fallback);
  }

  public static DtaExportMode_E forId(int id)
  {
    return forId(id, _UNKNOWN);
  }
}
