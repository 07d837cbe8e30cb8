/*
 * Enum form of the booking document type codes, with _UNKNOWN at Integer.MIN_VALUE as the default
 * for codes that have no constant.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingDocumentTypes_E implements IdEnum<BookingDocumentTypes_E>
{

	_UNKNOWN(Integer.MIN_VALUE), BYBOOKEE(2), UNSORTED(1);

	private final int id;

	private BookingDocumentTypes_E(int id)
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return this.id;
	}

	public static BookingDocumentTypes_E forId(int id, BookingDocumentTypes_E fallback)
	{
		// When the lookup returns null, the given fallback is returned instead.
		return Optional
				.ofNullable(IdEnum.forId(id, BookingDocumentTypes_E.class))
				.orElse(fallback);
	}

	public static BookingDocumentTypes_E forId(int id)
	{
		return forId(id, _UNKNOWN);
	}
}
