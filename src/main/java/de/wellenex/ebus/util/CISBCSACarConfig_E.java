/*
 * Enum mirror of the car-configuration codes, where each constant carries the same numeric id as
 * the int constant of the same name in CISBCSACarConfig, for example NUMBER 0 and LOWBATTERYLEVEL
 * 260. forId resolves an id through IdEnum.forId and returns the supplied default, or _UNKNOWN,
 * when nothing matches.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISBCSACarConfig_E implements IdEnumI18n<CISBCSACarConfig_E>
{
/**
 * Integer.MIN_VALUE lies outside the range 0..260 of real codes, so _UNKNOWN cannot be confused
 * with any of them.
 */
_UNKNOWN(Integer.MIN_VALUE),
ADDITIONALCARDID(250),
BOOKENABLE(190),
CARDCKECKENABLE(140),
CENTRALLOCKFEEDBACK(210),
DAMAGEACKENABLE(180),
DATAFOBID(230),
DISTANCESOURCE(200),
EMERGENCYCODE(90),
EMERGENCYENABLE(100),
FINTRONICCODE(40),
FUELCARDID(240),
FUELCONST(70),
FUELFLAG(60),
FUELKM(80),
IMOBILIZERTYPE(30),
INSTMODEENABLE(110),
INSTMODEOPTIONS(120),
KMACKENABLE(150),
KMCONSTANT(20),
LOWBATTERYLEVEL(260),
NUMBER(0),
RELOXCODE(50),
TYPE(10),
USERINPUTENABLE(160),
VRSPINENABLE(170),
ZONECHECKENABLE(220),
ZVTYPE(130);

private final int id;
private CISBCSACarConfig_E(final int id)
{
	this.id = id;
}

@Override
public int id(){return id;}

public static CISBCSACarConfig_E forId(final int id,final CISBCSACarConfig_E defaultval)
{
	return Optional.ofNullable(IdEnum.forId(id,CISBCSACarConfig_E.class)).orElse(defaultval);
}

public static CISBCSACarConfig_E forId(final int id)
{
	return forId(id,_UNKNOWN);
}

}
