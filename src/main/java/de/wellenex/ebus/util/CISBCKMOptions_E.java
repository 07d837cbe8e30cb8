/*
 * Enum form of the same option set, where forId looks up a constant by numeric id through
 * IdEnum.forId and falls back to the given default, or to _UNKNOWN when no default is passed.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISBCKMOptions_E implements IdEnum<CISBCKMOptions_E>
{
_UNKNOWN(Integer.MIN_VALUE),
NOTRIPDATA(1);

private final int id;
private CISBCKMOptions_E(final int id)
{
	this.id = id;
}

@Override
public int id(){return id;}

public static CISBCKMOptions_E forId(final int id,final CISBCKMOptions_E defaultval)
{
	return Optional.ofNullable(IdEnum.forId(id,CISBCKMOptions_E.class)).orElse(defaultval);
}

public static CISBCKMOptions_E forId(final int id)
{
	return forId(id,_UNKNOWN);
}

}
