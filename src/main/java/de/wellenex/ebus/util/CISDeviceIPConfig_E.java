/*
 * Enum form of the CISDeviceIPConfig codes: each constant stores its holder's code as id, and
 * forId turns a code back into a constant through IdEnum.forId, falling back to a default when
 * that lookup yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISDeviceIPConfig_E implements IdEnumI18n<CISDeviceIPConfig_E> {

  /**
   * Integer.MIN_VALUE lies outside the codes 1 to 9 and differs from -1, so it can't collide with
   * a real code.
   */
  _UNKNOWN(Integer.MIN_VALUE), // will result to _UNKNOWN

  IP_ACCESSPOINT(CISDeviceIPConfig.IP_ACCESSPOINT), //1
  IP_DESTIP(CISDeviceIPConfig.IP_DESTIP), //3
  IP_DESTPORT(CISDeviceIPConfig.IP_DESTPORT), //4
  IP_DNS(CISDeviceIPConfig.IP_DNS), //2
  IP_ENABLE(CISDeviceIPConfig.IP_ENABLE), //7
  IP_LOGIN(CISDeviceIPConfig.IP_LOGIN), //5
  IP_PASSWD(CISDeviceIPConfig.IP_PASSWD), //6
  IP_REFRESHTIME(CISDeviceIPConfig.IP_REFRESHTIME), //8
  IP_UPDATEENABLE(CISDeviceIPConfig.IP_UPDATEENABLE), //9

  ;

  @Override
  public int id() {
    return this.id;
  }

  private final int id;

  private CISDeviceIPConfig_E(final int id) {
    this.id = id;
  }

  public static CISDeviceIPConfig_E forId(final int id, final CISDeviceIPConfig_E defaultvalue) {
    // Optional.ofNullable turns a null lookup result into defaultvalue; passing null as
    // defaultvalue makes the method return null.
    return Optional.ofNullable(IdEnum.forId(id, CISDeviceIPConfig_E.class)).orElse(defaultvalue);
  }

  public static CISDeviceIPConfig_E forId(final int id) {
    return forId(id, _UNKNOWN);
  }
}
