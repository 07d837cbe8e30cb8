package de.cyteria.evac.types;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Aufgabentypen zur Buchung eines Fahrzeuges.
 */
public enum ReservationTaskType implements IdEnum<ReservationTaskType>
{
	UNKNOWN( 0 ),
	RESERVATION( 10 ),
	/**
	 * INSTANT_ACCESS uses 15 to sit between RESERVATION and CHANGE without renumbering them.
	 */
	INSTANT_ACCESS( 15 ),
	CHANGE( 20 ),
	CANCELLATION( 30 );

	private final int id;

	private ReservationTaskType( int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * ReservationTaskType für die Id finden.
	 *
	 * @param i Id.
	 * @return ReservationTaskType mit der Id. UNKNOWN, wenn keine existiert.
	 */
	public static ReservationTaskType forId( int i )
	{
		// An unmatched id falls back to UNKNOWN, so callers never receive null.
		return Optional.ofNullable( IdEnum.forId( i, ReservationTaskType.class ) ).
			   orElse( UNKNOWN );
	}
}
