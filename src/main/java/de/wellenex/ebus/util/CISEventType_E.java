/*
 * Enum form of CISEventType with one constant per event code plus _UNKNOWN. Each constant reads
 * its id from the holder's constant, so the numbers stay in step with CISEventType. forId turns a
 * received code back into a constant, falling back to a default when IdEnum.forId yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISEventType_E implements IdEnumI18n<CISEventType_E> {

  /**
   * Integer.MIN_VALUE lies outside 0 to 50 and differs from -1 and from HEARTBEAT's 0, so the
   * sentinel can't collide with a real code.
   */
  _UNKNOWN(Integer.MIN_VALUE), // will result to _UNKNOWN

  BATTERYLOADSTATE(CISEventType.BATTERYLOADSTATE), //35
  BOOKINGRECEIVED(CISEventType.BOOKINGRECEIVED), //50
  CARDEDUCATED(CISEventType.CARDEDUCATED), //28
  CENTRALLOCK(CISEventType.CENTRALLOCK), //10
  CLOCKRESTARTED(CISEventType.CLOCKRESTARTED), //20
  DATAFOBREMOVED(CISEventType.DATAFOBREMOVED), //16
  DATAFOBRETURNED(CISEventType.DATAFOBRETURNED), //17
  DOORFORCEDOPEN(CISEventType.DOORFORCEDOPEN), //26
  DOOROPEN(CISEventType.DOOROPEN), //6
  EMERGENCYACCESS(CISEventType.EMERGENCYACCESS), //4
  EMERGENCYTRIP(CISEventType.EMERGENCYTRIP), //5
  FUELCARDREMOVED1(CISEventType.FUELCARDREMOVED1), //7
  FUELCARDREMOVED2(CISEventType.FUELCARDREMOVED2), //18
  FUELCARDRETURNED(CISEventType.FUELCARDRETURNED), //19
  FUELLEVELLOW(CISEventType.FUELLEVELLOW), //24
  /**
   * HEARTBEAT holds id 0, which is a real event code, not a placeholder.
   */
  HEARTBEAT(CISEventType.HEARTBEAT), //0
  HOTLINECALL(CISEventType.HOTLINECALL), //25
  HTTPDOWNLOADRESTART(CISEventType.HTTPDOWNLOADRESTART), //31
  HTTPDOWNLOADSTATE(CISEventType.HTTPDOWNLOADSTATE), //33
  LEDSTATUSCHANGED(CISEventType.LEDSTATUSCHANGED), //23
  LOWBATTERY(CISEventType.LOWBATTERY), //8
  PARKINGAREAENTERED(CISEventType.PARKINGAREAENTERED), //27
  PINACCEPTED(CISEventType.PINACCEPTED), //12
  PINREJECTED(CISEventType.PINREJECTED), //11
  QUESTIONANSWERED(CISEventType.QUESTIONANSWERED), //21
  REJECTEDACCESS(CISEventType.REJECTEDACCESS), //9
  RESERVATIONTYPESELECTED(CISEventType.RESERVATIONTYPESELECTED), //22
  SMARTCARDACCEPTED(CISEventType.SMARTCARDACCEPTED), //15
  SMARTCARDREJECTED(CISEventType.SMARTCARDREJECTED), //14
  SPEEDDOWN(CISEventType.SPEEDDOWN), //3
  SPEEDUP(CISEventType.SPEEDUP), //2
  STARTED(CISEventType.STARTED), //13
  TRACKING(CISEventType.TRACKING), //1
  TRIPSTARTOREND(CISEventType.TRIPSTARTOREND), //44
  WIKEYLOWBATTERY(CISEventType.WIKEYLOWBATTERY), //29

  ;

  /**
   * Returns the stored code, so HEARTBEAT.id() is 0 and BOOKINGRECEIVED.id() is 50.
   */
  @Override
  public int id() {
    return this.id;
  }

  private final int id;

  private CISEventType_E(final int id) {
    this.id = id;
  }

  public static CISEventType_E forId(final int id, final CISEventType_E defaultvalue) {
    // A null from IdEnum.forId becomes defaultvalue; passing null as defaultvalue hands that null
    // back to the caller.
    return Optional.ofNullable(IdEnum.forId(id, CISEventType_E.class)).orElse(defaultvalue);
  }

  public static CISEventType_E forId(final int id) {
    // Shortcut for callers that want _UNKNOWN as the fallback.
    return forId(id, _UNKNOWN);
  }
}
