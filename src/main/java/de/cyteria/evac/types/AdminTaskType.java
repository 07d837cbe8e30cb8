/*
 * Maps each administrative task kind to a fixed integer id and resolves ids back to constants. The
 * ids come from the constructor argument rather than the declaration order, so adding a constant
 * never shifts another constant's number. Lookup goes through IdEnum.forId and falls back to
 * UNKNOWN.
 */
package de.cyteria.evac.types;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Typen für Administrations-Vorgänge.
 */
public enum AdminTaskType implements IdEnum<AdminTaskType>
{
	UNKNOWN( 0 ),
	DEMAND_POSITION( 10 ),
	DEMAND_STATE_REPORT( 20 ),
	DEMAND_TRIP_INFO( 30 ),
	DEVICE_LOCK( 40 ),
	DEVICE_UNLOCK( 50 ),
	CANCEL_TASK( 60 ),
	SET_RESERVATION_STATE( 70 ),
	GET_RESERVATION_STATE( 80 ),
	CENTRAL_LOCK_LOCK( 90 ),
	CENTRAL_LOCK_UNLOCK( 100 ),
	ABORT_TAKEOVER( 110 ),
	GET_RESERVATIONS( 120 ),
	/**
	 * Ids restart here at 1000 and rise in steps of 10 up to 1220, leaving gaps such as 130 with
	 * no constant.
	 */
	DEMAND_LOCKLIST( 1000 ),
	SET_LOCKLIST( 1010 ),
	DEMAND_TEXT( 1020 ),
	SET_TEXT( 1030 ),
	DEMAND_IP_CONFIG( 1040 ),
	SET_IP_CONFIG( 1050 ),
	DEMAND_GSM_CONFIG( 1060 ),
	SET_GSM_CONFIG( 1070 ),
	DEMAND_DEVICE_CONFIG( 1080 ),
	SET_DEVICE_CONFIG( 1090 ),
	DEMAND_EVENT_LIST( 1100 ),
	SET_EVENT_LIST( 1110 ),
	DEMAND_FP_CONFIG( 1120 ),
	SET_FP_CONFIG( 1130 ),
	DEMAND_TIME_CONFIG( 1140 ),
	SET_TIME_CONFIG( 1150 ),
	DEMAND_REMOVED_KEYLIST( 1160 ),
	SET_REMOVED_KEYLIST( 1170 ),
	INIT_UPDATE( 1180 ),
	DEMAND_CROSSUSELIST( 1190 ),
	DEMAND_EVENTS( 1200 ),
	RESPONSE_RESULT( 1210 ),
	FREE_CARS_RESULT( 1220 ),
	/**
	 * A third block of ids begins at 3000; each new constant needs an id distinct from all others.
	 */
	SET_DEVICETIME( 3000 ),
	GET_DOOR_STATE( 3010 ),
	GET_LOCK_STATE( 3020 ),
	SEND_UNLOCK( 3030 ),
	GET_AVAILABILITY( 3040 ),
	GET_IDENTIFICATION( 3050 ),
	CHARGEPLUG_CONNECTED( 3060 ),
	IS_CHARGING( 3070 ),
	GET_FIELDINTENSITIES( 3080 ),
	RESET_DEVICE( 3090 ),
	ENTER_MAINTENANCEMODE( 3100 ),
	UPDATE_FIRMWARE( 3110 ),
	LOCK_VEHICLE( 3120 ),
	UNLOCK_VEHICLE( 3130 ),
	RESET_PERIPHERAL( 3140 ),
	DELETE_FILE( 3150 ),
	UPLOAD_FILE( 3160 ),
	DOWNLOAD_FILE( 3170 ),
	LIST_FILES( 3180 ),
	FORCE_IMMOBILIZER_BLOCK( 3190 ),
	FORCE_IMMOBILIZER_UNBLOCK( 3200 );

	private final int id;

	private AdminTaskType( int id )
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * AdminTaskType für die Id finden.
	 *
	 * @param i Id.
	 * @return AdminTaskType mit der Id. UNKNOWN, wenn keine existiert.
	 */
	public static AdminTaskType forId( int i )
	{
		// Optional.ofNullable turns a null result from IdEnum.forId into UNKNOWN, so callers
		// always get a non-null constant.
		return Optional.ofNullable( IdEnum.forId( i, AdminTaskType.class ) ).
			   orElse( UNKNOWN );
	}
}
