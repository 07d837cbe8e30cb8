/*
 * Maps each message kind of a query/answer protocol to everything needed to handle it: a
 * three-character short name, a readable full name, the query and answer classes, factories that
 * build a query or answer either from a key/value map or from a YHeader plus RawDatagram, and the
 * set of YoxxiMessageType roles the kind may play. Three static lookup maps, keyed by short name,
 * query class and answer class, are each built by a stream over values() inside a SupplierMemoizer
 * and read through forShortName, forQuery and forAnswer. A caller can resolve a constant from a
 * short name and then call queryFromOTA or answerFromOTA, or resolve one from an object's class to
 * read its short name. Every piece of per-kind behaviour lives in the constructor arguments, so
 * adding a message kind means adding one constant and nothing else in this enum.
 */
package de.cyteria.sharewizardapi.yoxxi;

import de.cyteria.quarterback.core.SupplierMemoizer;
import de.cyteria.sharewizardapi.yoxxi.data.YAreDoorsClosedA;
import de.cyteria.sharewizardapi.yoxxi.data.YAreDoorsClosedQ;
import de.cyteria.sharewizardapi.yoxxi.data.YBluetoothMaintenanceTerminalA;
import de.cyteria.sharewizardapi.yoxxi.data.YBluetoothMaintenanceTerminalQ;
import de.cyteria.sharewizardapi.yoxxi.data.YCardReaderDirectCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.YCardReaderDirectCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.YDoorOpenedEvA;
import de.cyteria.sharewizardapi.yoxxi.data.YDoorOpenedEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.YForceImmobilizerBlockA;
import de.cyteria.sharewizardapi.yoxxi.data.YForceImmobilizerBlockQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSActivateA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSActivateQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSGenerateTrackA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSGenerateTrackQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSInfoEvA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSInfoEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSPrepareTrackA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSPrepareTrackQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSQueryPositionCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSQueryPositionCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGetFieldIntensitiesA;
import de.cyteria.sharewizardapi.yoxxi.data.YGetFieldIntensitiesQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationA;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationQ;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YIsCentrallyLockedA;
import de.cyteria.sharewizardapi.yoxxi.data.YIsCentrallyLockedQ;
import de.cyteria.sharewizardapi.yoxxi.data.YIsChargeConnectedA;
import de.cyteria.sharewizardapi.yoxxi.data.YIsChargeConnectedQ;
import de.cyteria.sharewizardapi.yoxxi.data.YIsChargingA;
import de.cyteria.sharewizardapi.yoxxi.data.YIsChargingQ;
import de.cyteria.sharewizardapi.yoxxi.data.YIsVehicleAvailableA;
import de.cyteria.sharewizardapi.yoxxi.data.YIsVehicleAvailableQ;
import de.cyteria.sharewizardapi.yoxxi.data.YLockDoorA;
import de.cyteria.sharewizardapi.yoxxi.data.YLockDoorQ;
import de.cyteria.sharewizardapi.yoxxi.data.YLockVehicleA;
import de.cyteria.sharewizardapi.yoxxi.data.YLockVehicleQ;
import de.cyteria.sharewizardapi.yoxxi.data.YNOPA;
import de.cyteria.sharewizardapi.yoxxi.data.YNOPQ;
import de.cyteria.sharewizardapi.yoxxi.data.YRebootCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.YRebootCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.YRebootPeripheralCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.YRebootPeripheralCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.YSetTimeA;
import de.cyteria.sharewizardapi.yoxxi.data.YSetTimeQ;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockDoorPermanentlyA;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockDoorPermanentlyQ;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockDoorTemporarilyA;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockDoorTemporarilyQ;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockVehicleA;
import de.cyteria.sharewizardapi.yoxxi.data.YUnlockVehicleQ;
import de.cyteria.sharewizardapi.yoxxi.data.YUpdateFirmwareA;
import de.cyteria.sharewizardapi.yoxxi.data.YUpdateFirmwareQ;
import de.cyteria.sharewizardapi.yoxxi.data.YWellAndAliveA;
import de.cyteria.sharewizardapi.yoxxi.data.YWellAndAliveQ;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.data.basic.YCurrentStateInfoHdA;
import de.cyteria.sharewizardapi.yoxxi.data.basic.YCurrentStateInfoHdQ;
import de.cyteria.sharewizardapi.yoxxi.data.basic.YHelloWorldHdA;
import de.cyteria.sharewizardapi.yoxxi.data.basic.YHelloWorldHdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAccessMediaDetectedEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAccessMediaDetectedEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAuthOFAEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAuthOFAEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAutoImmobilizerBlockEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YAutoImmobilizerBlockEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingChangeCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingChangeCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingDeleteCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingDeleteCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingInitiateEndCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingInitiateEndCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingInitiateStartCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingInitiateStartCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingPauseCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YBookingPauseCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YChangeBookingDataEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YChangeBookingDataEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingDataCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingDataCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingEventInfoCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingEventInfoCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingStateCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingStateCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YImmobilizerLockEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YImmobilizerLockEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YImmobilizerUnlockEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YImmobilizerUnlockEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YPinEnteredEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YPinEnteredEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YTripStartEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YTripStartEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YTripStopEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YTripStopEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YVehicleAccessEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YVehicleAccessEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YVehicleLeaveEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YVehicleLeaveEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileCompressionSchemeA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileCompressionSchemeQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxAbortA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxAbortQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxBinaryA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxBinaryQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxEndA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxEndQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxPartA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxPartQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxStateA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxStateQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileListA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileListQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileRemoveA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileRemoveQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxAbortA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxAbortQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxBinaryA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxBinaryQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxEndA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxEndQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxPartA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxPartQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxStateA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxStateQ;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YGetKeyHolderStateCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YGetKeyHolderStateCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YKeyHolderChangeEvA;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YKeyHolderChangeEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YSetKeyHolderLearnCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YSetKeyHolderLearnCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxAvailabilityEvA;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxAvailabilityEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxListCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxListCmdQ;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each constant passes, in order, the short name, full name, query class, answer class, the
 * map-based query and answer factories, the header/datagram-based query and answer factories, and
 * then one or more message types. The short name and both classes each end up as keys in a lookup
 * map, so each must be unique across all constants or building that map fails.
 */
public enum YoxxiQAType {

  /**
   * The same reference YNOPQ::new appears twice with different meanings: as a Function over Map it
   * picks the constructor taking a Map, and as a BiFunction over YHeader and RawDatagram it picks
   * the two-argument constructor, so each data class must declare both constructors for this line
   * to compile. This constant lists three message types, so is(...) answers true for COMMAND, HEED
   * or SERVEREVENT.
   */
  NO_OPERATION("NOP", "No Operation", YNOPQ.class, YNOPA.class, YNOPQ::new, YNOPA::new, YNOPQ::new, YNOPA::new,
      YoxxiMessageType.COMMAND, YoxxiMessageType.HEED, YoxxiMessageType.SERVEREVENT),

  /**
   * Only HEED is given, so is(COMMAND) is false for this kind while is(HEED) is true.
   */
  WELL_AND_ALIVE("WAL", "Well And Alive", YWellAndAliveQ.class, YWellAndAliveA.class, YWellAndAliveQ::new, YWellAndAliveA::new, YWellAndAliveQ::new, YWellAndAliveA::new,
      YoxxiMessageType.HEED),

  HELLO_WORLD("HEL", "Hello World", YHelloWorldHdQ.class, YHelloWorldHdA.class, YHelloWorldHdQ::new, YHelloWorldHdA::new, YHelloWorldHdQ::new, YHelloWorldHdA::new,
      YoxxiMessageType.HEED),

  CURRENT_STATE_INFO("CSI", "Current State and Information", YCurrentStateInfoHdQ.class, YCurrentStateInfoHdA.class, YCurrentStateInfoHdQ::new, YCurrentStateInfoHdA::new,
      YCurrentStateInfoHdQ::new, YCurrentStateInfoHdA::new, YoxxiMessageType.HEED),

  SET_TIME("TIM", "Set Time", YSetTimeQ.class, YSetTimeA.class, YSetTimeQ::new, YSetTimeA::new, YSetTimeQ::new, YSetTimeA::new,
      YoxxiMessageType.COMMAND),

  IS_CENTRALLY_LOCKED("CL?", "Is Centrally Locked?", YIsCentrallyLockedQ.class, YIsCentrallyLockedA.class, YIsCentrallyLockedQ::new, YIsCentrallyLockedA::new,
      YIsCentrallyLockedQ::new, YIsCentrallyLockedA::new, YoxxiMessageType.COMMAND),

  ARE_DOORS_CLOSED("DC?", "Are Doors Closed?", YAreDoorsClosedQ.class, YAreDoorsClosedA.class, YAreDoorsClosedQ::new, YAreDoorsClosedA::new,
      YAreDoorsClosedQ::new, YAreDoorsClosedA::new, YoxxiMessageType.COMMAND),

  UNLOCK_DOOR_TEMPORARILY("UDT", "Unlock Door Temporarily", YUnlockDoorTemporarilyQ.class, YUnlockDoorTemporarilyA.class, 
      YUnlockDoorTemporarilyQ::new, YUnlockDoorTemporarilyA::new, YUnlockDoorTemporarilyQ::new, YUnlockDoorTemporarilyA::new,
      YoxxiMessageType.COMMAND),

  UNLOCK_DOOR_PERMANENTLY("UDP", "Unlock Door Permanently", YUnlockDoorPermanentlyQ.class, YUnlockDoorPermanentlyA.class, 
      YUnlockDoorPermanentlyQ::new, YUnlockDoorPermanentlyA::new, YUnlockDoorPermanentlyQ::new, YUnlockDoorPermanentlyA::new,
      YoxxiMessageType.COMMAND),
  
  LOCK_DOOR("LKD", "Lock Door", YLockDoorQ.class, YLockDoorA.class, YLockDoorQ::new, YLockDoorA::new, YLockDoorQ::new, YLockDoorA::new,
      YoxxiMessageType.COMMAND),

  DOOR_OPENED("DOE", "Door opened", YDoorOpenedEvQ.class, YDoorOpenedEvA.class, YDoorOpenedEvQ::new, YDoorOpenedEvA::new, YDoorOpenedEvQ::new, YDoorOpenedEvA::new,
      YoxxiMessageType.EVENT),

  IS_VEHICLE_AVAILABLE("VA?", "Is Vehicle Available", YIsVehicleAvailableQ.class, YIsVehicleAvailableA.class, YIsVehicleAvailableQ::new, YIsVehicleAvailableA::new,
      YIsVehicleAvailableQ::new, YIsVehicleAvailableA::new, YoxxiMessageType.COMMAND),

  /**
   * Two message types are listed here, so this kind answers true to is(COMMAND) and to is(EVENT),
   * unlike the surrounding single-type commands.
   */
  GET_VEHICLE_IDENTIFICATION("VID", "Get Vehicle Identification", YGetVehicleIdentificationQ.class, YGetVehicleIdentificationA.class, 
      YGetVehicleIdentificationQ::new, YGetVehicleIdentificationA::new, YGetVehicleIdentificationQ::new, YGetVehicleIdentificationA::new,
      YoxxiMessageType.COMMAND, YoxxiMessageType.EVENT),

  GET_FIELD_INTENSITIES("FI?", "Get Field Intensities", YGetFieldIntensitiesQ.class, YGetFieldIntensitiesA.class, YGetFieldIntensitiesQ::new, YGetFieldIntensitiesA::new,
      YGetFieldIntensitiesQ::new, YGetFieldIntensitiesA::new, YoxxiMessageType.COMMAND),

  UNLOCK_VEHICLE("VUL", "Unlock central lock system and immobiliser", YUnlockVehicleQ.class, YUnlockVehicleA.class, 
      YUnlockVehicleQ::new, YUnlockVehicleA::new, YUnlockVehicleQ::new, YUnlockVehicleA::new,
      YoxxiMessageType.COMMAND),

  LOCK_VEHICLE("VLK", "Lock central lock system and immobiliser", YLockVehicleQ.class, YLockVehicleA.class, 
      YLockVehicleQ::new, YLockVehicleA::new, YLockVehicleQ::new, YLockVehicleA::new,
      YoxxiMessageType.COMMAND),

  /**
   * The booking commands below keep the Cmd infix in their class names while their short names
   * start with B; the lookups only care that each class and each short name is distinct.
   */
  BOOKING("BKG", "Booking", YBookingCmdQ.class, YBookingCmdA.class, 
      YBookingCmdQ::new, YBookingCmdA::new, YBookingCmdQ::new, YBookingCmdA::new,
      YoxxiMessageType.COMMAND),

  GET_BOOKING_STATE("BS?", "Get Booking State", YGetBookingStateCmdQ.class, YGetBookingStateCmdA.class, 
      YGetBookingStateCmdQ::new, YGetBookingStateCmdA::new, YGetBookingStateCmdQ::new, YGetBookingStateCmdA::new,
      YoxxiMessageType.COMMAND),
  
  GET_BOOKING_DATA("BD?", "Get Booking Data", YGetBookingDataCmdQ.class, YGetBookingDataCmdA.class, 
      YGetBookingDataCmdQ::new, YGetBookingDataCmdA::new, YGetBookingDataCmdQ::new, YGetBookingDataCmdA::new,
      YoxxiMessageType.COMMAND),  

  GET_BOOKING_EVENTINFO("BE?", "Get Booking Eventinfo", YGetBookingEventInfoCmdQ.class, YGetBookingEventInfoCmdA.class, 
      YGetBookingEventInfoCmdQ::new, YGetBookingEventInfoCmdA::new, YGetBookingEventInfoCmdQ::new, YGetBookingEventInfoCmdA::new,
      YoxxiMessageType.COMMAND),  

  BOOKING_CHANGE("BCH", "Booking Change", YBookingChangeCmdQ.class, YBookingChangeCmdA.class, 
      YBookingChangeCmdQ::new, YBookingChangeCmdA::new, YBookingChangeCmdQ::new, YBookingChangeCmdA::new,
      YoxxiMessageType.COMMAND),  

  BOOKING_DELETE("BDL", "Booking Delete", YBookingDeleteCmdQ.class, YBookingDeleteCmdA.class, 
      YBookingDeleteCmdQ::new, YBookingDeleteCmdA::new, YBookingDeleteCmdQ::new, YBookingDeleteCmdA::new,
      YoxxiMessageType.COMMAND),  

  BOOKING_INITIATE_START("BIS", "Booking Initiate Start", YBookingInitiateStartCmdQ.class, YBookingInitiateStartCmdA.class, 
      YBookingInitiateStartCmdQ::new, YBookingInitiateStartCmdA::new, YBookingInitiateStartCmdQ::new, YBookingInitiateStartCmdA::new,
      YoxxiMessageType.COMMAND),  

  BOOKING_INITIATE_END("BIE", "Booking Initiate End", YBookingInitiateEndCmdQ.class, YBookingInitiateEndCmdA.class, 
      YBookingInitiateEndCmdQ::new, YBookingInitiateEndCmdA::new, YBookingInitiateEndCmdQ::new, YBookingInitiateEndCmdA::new,
      YoxxiMessageType.COMMAND),  


  /**
   * Kinds built from classes with the Ev infix are tagged EVENT rather than COMMAND, so is(EVENT)
   * separates them from the Cmd kinds above.
   */
  VEHICLE_ACCESS("VAC", "Vehicle Access", YVehicleAccessEvQ.class, YVehicleAccessEvA.class, 
      YVehicleAccessEvQ::new, YVehicleAccessEvA::new, YVehicleAccessEvQ::new, YVehicleAccessEvA::new,
      YoxxiMessageType.EVENT),  


  VEHICLE_LEAVE("VLV", "Vehicle Leave", YVehicleLeaveEvQ.class, YVehicleLeaveEvA.class, 
      YVehicleLeaveEvQ::new, YVehicleLeaveEvA::new, YVehicleLeaveEvQ::new, YVehicleLeaveEvA::new,
      YoxxiMessageType.EVENT),  


  PIN_ENTERED("PIE", "Pin Entered", YPinEnteredEvQ.class, YPinEnteredEvA.class, 
      YPinEnteredEvQ::new, YPinEnteredEvA::new, YPinEnteredEvQ::new, YPinEnteredEvA::new,
      YoxxiMessageType.EVENT),  

  TRIP_START("TSR", "Trip Start", YTripStartEvQ.class, YTripStartEvA.class, 
      YTripStartEvQ::new, YTripStartEvA::new, YTripStartEvQ::new, YTripStartEvA::new,
      YoxxiMessageType.EVENT),  

  TRIP_STOP("TSP", "Trip Stop", YTripStopEvQ.class, YTripStopEvA.class, 
      YTripStopEvQ::new, YTripStopEvA::new, YTripStopEvQ::new, YTripStopEvA::new,
      YoxxiMessageType.EVENT),  

  IMMOBILIZER_UNLOCK("IUL", "Immobilizer Unlock", YImmobilizerUnlockEvQ.class, YImmobilizerUnlockEvA.class, 
      YImmobilizerUnlockEvQ::new, YImmobilizerUnlockEvA::new, YImmobilizerUnlockEvQ::new, YImmobilizerUnlockEvA::new,
      YoxxiMessageType.EVENT),  

  IMMOBILIZER_LOCK("ILK", "Immobilizer Lock", YImmobilizerLockEvQ.class, YImmobilizerLockEvA.class, 
      YImmobilizerLockEvQ::new, YImmobilizerLockEvA::new, YImmobilizerLockEvQ::new, YImmobilizerLockEvA::new,
      YoxxiMessageType.EVENT),  

  AUTH_ON_FIRST_ACCESS("AFA", "Auth On First Access", YAuthOFAEvQ.class, YAuthOFAEvA.class, 
      YAuthOFAEvQ::new, YAuthOFAEvA::new, YAuthOFAEvQ::new, YAuthOFAEvA::new,
      YoxxiMessageType.EVENT),  

  CHANGE_BOOKING_DATA("CBD", "Change Booking Data", YChangeBookingDataEvQ.class, YChangeBookingDataEvA.class, 
      YChangeBookingDataEvQ::new, YChangeBookingDataEvA::new, YChangeBookingDataEvQ::new, YChangeBookingDataEvA::new,
      YoxxiMessageType.EVENT),  

  ACCESS_MEDIA_DETECTED("AMD", "Access Media Detected", YAccessMediaDetectedEvQ.class, YAccessMediaDetectedEvA.class, 
      YAccessMediaDetectedEvQ::new, YAccessMediaDetectedEvA::new, YAccessMediaDetectedEvQ::new, YAccessMediaDetectedEvA::new,
      YoxxiMessageType.EVENT),  

  AUTO_IMMOBILIZER_BLOCK("AIB", "Auto Immobilizer Block", YAutoImmobilizerBlockEvQ.class, YAutoImmobilizerBlockEvA.class, 
      YAutoImmobilizerBlockEvQ::new, YAutoImmobilizerBlockEvA::new, YAutoImmobilizerBlockEvQ::new, YAutoImmobilizerBlockEvA::new,
      YoxxiMessageType.EVENT),  

  PAUSE_BOOKING("BPA", "Booking Pause", YBookingPauseCmdQ.class, YBookingPauseCmdA.class, 
      YBookingPauseCmdQ::new, YBookingPauseCmdA::new, YBookingPauseCmdQ::new, YBookingPauseCmdA::new,
      YoxxiMessageType.COMMAND),

  KEY_HOLDER_CHANGE("KHC", "Key Holder Change", YKeyHolderChangeEvQ.class, YKeyHolderChangeEvA.class, 
      YKeyHolderChangeEvQ::new, YKeyHolderChangeEvA::new, YKeyHolderChangeEvQ::new, YKeyHolderChangeEvA::new,
      YoxxiMessageType.EVENT),  

  GET_KEY_HOLDER_STATE("KHS", "Get Key Holder State", YGetKeyHolderStateCmdQ.class, YGetKeyHolderStateCmdA.class, 
      YGetKeyHolderStateCmdQ::new, YGetKeyHolderStateCmdA::new, YGetKeyHolderStateCmdQ::new, YGetKeyHolderStateCmdA::new,
      YoxxiMessageType.COMMAND),

  SET_KEY_HOLDER_LEARN("KHL", "Set Key Holder Learn", YSetKeyHolderLearnCmdQ.class, YSetKeyHolderLearnCmdA.class, 
      YSetKeyHolderLearnCmdQ::new, YSetKeyHolderLearnCmdA::new, YSetKeyHolderLearnCmdQ::new, YSetKeyHolderLearnCmdA::new,
      YoxxiMessageType.COMMAND),

  IS_CHARGE_CONNECTED("CC?", "Is Charge Connected?", YIsChargeConnectedQ.class, YIsChargeConnectedA.class, 
      YIsChargeConnectedQ::new, YIsChargeConnectedA::new, YIsChargeConnectedQ::new, YIsChargeConnectedA::new,
      YoxxiMessageType.COMMAND),

  IS_CHARGING("CH?", "Is Charging?", YIsChargingQ.class, YIsChargingA.class, 
      YIsChargingQ::new, YIsChargingA::new, YIsChargingQ::new, YIsChargingA::new,
      YoxxiMessageType.COMMAND),

  /**
   * The file-transfer kinds are tagged SERVERCOMMAND and, for most of them, also NOTICE, so
   * is(SERVERCOMMAND) is true for all of them and is(COMMAND) is false.
   */
  FILE_TO_YOBOX_BINARY("FTB", "File To Yobox Binary", YFileToYoboxBinaryQ.class, YFileToYoboxBinaryA.class, 
      YFileToYoboxBinaryQ::new, YFileToYoboxBinaryA::new, YFileToYoboxBinaryQ::new, YFileToYoboxBinaryA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  FILE_TO_YOBOX_PART("FTP", "File To Yobox Part", YFileToYoboxPartQ.class, YFileToYoboxPartA.class, 
      YFileToYoboxPartQ::new, YFileToYoboxPartA::new, YFileToYoboxPartQ::new, YFileToYoboxPartA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  FILE_TO_YOBOX_END("FTE", "File To Yobox End", YFileToYoboxEndQ.class, YFileToYoboxEndA.class, 
      YFileToYoboxEndQ::new, YFileToYoboxEndA::new, YFileToYoboxEndQ::new, YFileToYoboxEndA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  /**
   * Unlike the binary, part, end and abort steps, this state kind carries SERVERCOMMAND alone, so
   * is(NOTICE) returns false for it; the same holds for FILE_FROM_YOBOX_STATE.
   */
  FILE_TO_YOBOX_STATE("FTS", "File To Yobox State", YFileToYoboxStateQ.class, YFileToYoboxStateA.class, 
      YFileToYoboxStateQ::new, YFileToYoboxStateA::new, YFileToYoboxStateQ::new, YFileToYoboxStateA::new,
      YoxxiMessageType.SERVERCOMMAND),  

  FILE_TO_YOBOX_ABORT("FTA", "File To Yobox Abort", YFileToYoboxAbortQ.class, YFileToYoboxAbortA.class, 
      YFileToYoboxAbortQ::new, YFileToYoboxAbortA::new, YFileToYoboxAbortQ::new, YFileToYoboxAbortA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  


  FILE_FROM_YOBOX_BINARY("FFB", "File From Yobox Binary", YFileFromYoboxBinaryQ.class, YFileFromYoboxBinaryA.class, 
      YFileFromYoboxBinaryQ::new, YFileFromYoboxBinaryA::new, YFileFromYoboxBinaryQ::new, YFileFromYoboxBinaryA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  FILE_FROM_YOBOX_STATE("FFS", "File From Yobox State", YFileFromYoboxStateQ.class, YFileFromYoboxStateA.class, 
      YFileFromYoboxStateQ::new, YFileFromYoboxStateA::new, YFileFromYoboxStateQ::new, YFileFromYoboxStateA::new,
      YoxxiMessageType.SERVERCOMMAND),  

  FILE_FROM_YOBOX_PART("FFP", "File From Yobox Part", YFileFromYoboxPartQ.class, YFileFromYoboxPartA.class, 
      YFileFromYoboxPartQ::new, YFileFromYoboxPartA::new, YFileFromYoboxPartQ::new, YFileFromYoboxPartA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  FILE_FROM_YOBOX_END("FFE", "File From Yobox End", YFileFromYoboxEndQ.class, YFileFromYoboxEndA.class, 
      YFileFromYoboxEndQ::new, YFileFromYoboxEndA::new, YFileFromYoboxEndQ::new, YFileFromYoboxEndA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  FILE_FROM_YOBOX_ABORT("FFA", "File From Yobox Abort", YFileFromYoboxAbortQ.class, YFileFromYoboxAbortA.class, 
      YFileFromYoboxAbortQ::new, YFileFromYoboxAbortA::new, YFileFromYoboxAbortQ::new, YFileFromYoboxAbortA::new,
      YoxxiMessageType.SERVERCOMMAND, YoxxiMessageType.NOTICE),  

  /**
   * Although grouped with the file classes by package, this kind and the two after it are tagged
   * plain COMMAND, not SERVERCOMMAND.
   */
  FILE_COMPRESSION_SCHEME("FCS", "File Compression Scheme", YFileCompressionSchemeQ.class, YFileCompressionSchemeA.class, 
      YFileCompressionSchemeQ::new, YFileCompressionSchemeA::new, YFileCompressionSchemeQ::new, YFileCompressionSchemeA::new,
      YoxxiMessageType.COMMAND),  

  FILE_LIST("FLS", "File list", YFileListQ.class, YFileListA.class, 
      YFileListQ::new, YFileListA::new, YFileListQ::new, YFileListA::new,
      YoxxiMessageType.COMMAND),

  FILE_REMOVE("FRM", "File remove", YFileRemoveQ.class, YFileRemoveA.class, 
      YFileRemoveQ::new, YFileRemoveA::new, YFileRemoveQ::new, YFileRemoveA::new,
      YoxxiMessageType.COMMAND),

  /**
   * The GNSS kinds reuse classes named with GPS; the lookups work on the class objects, so the
   * differing prefix has no effect on resolution.
   */
  GNSS_ACTIVATE("GAC", "GNSS Activate", YGPSActivateQ.class, YGPSActivateA.class, 
      YGPSActivateQ::new, YGPSActivateA::new, YGPSActivateQ::new, YGPSActivateA::new,
      YoxxiMessageType.COMMAND), 

  GNSS_QUERY_POSITION("GQP", "GNSS Query Position", YGPSQueryPositionCmdQ.class, YGPSQueryPositionCmdA.class, 
      YGPSQueryPositionCmdQ::new, YGPSQueryPositionCmdA::new, YGPSQueryPositionCmdQ::new, YGPSQueryPositionCmdA::new,
      YoxxiMessageType.COMMAND), 

  GNSS_PREPARE_TRACK("GPT", "GNSS Prepare Track", YGPSPrepareTrackQ.class, YGPSPrepareTrackA.class, 
      YGPSPrepareTrackQ::new, YGPSPrepareTrackA::new, YGPSPrepareTrackQ::new, YGPSPrepareTrackA::new,
      YoxxiMessageType.COMMAND), 

  GNSS_GENERATE_TRACK("GGT", "GNSS Generate Track", YGPSGenerateTrackQ.class, YGPSGenerateTrackA.class, 
      YGPSGenerateTrackQ::new, YGPSGenerateTrackA::new, YGPSGenerateTrackQ::new, YGPSGenerateTrackA::new,
      YoxxiMessageType.COMMAND), 

  GNSS_INFO_POSITION("GIP", "GNSS Info Position", YGPSInfoEvQ.class, YGPSInfoEvA.class, 
      YGPSInfoEvQ::new, YGPSInfoEvA::new, YGPSInfoEvQ::new, YGPSInfoEvA::new,
      YoxxiMessageType.EVENT), 

  REBOOT("RBT", "Reboot", YRebootCmdQ.class, YRebootCmdA.class, 
       YRebootCmdQ::new, YRebootCmdA::new,  YRebootCmdQ::new, YRebootCmdA::new,
     YoxxiMessageType.COMMAND), 

  REBOOT_PERIPHERAL("RBP", "Reboot peripheral component", YRebootPeripheralCmdQ.class, YRebootPeripheralCmdA.class, 
      YRebootPeripheralCmdQ::new, YRebootPeripheralCmdA::new,  YRebootPeripheralCmdQ::new, YRebootPeripheralCmdA::new,
    YoxxiMessageType.COMMAND), 

  UPDATE_FIRMWARE("UPD", "Update Firmware", YUpdateFirmwareQ.class, YUpdateFirmwareA.class, 
      YUpdateFirmwareQ::new, YUpdateFirmwareA::new,  YUpdateFirmwareQ::new, YUpdateFirmwareA::new,
    YoxxiMessageType.COMMAND), 

  CARD_READER_DIRECT("CRD", "Card Reader Direct", YCardReaderDirectCmdQ.class, YCardReaderDirectCmdA.class, 
      YCardReaderDirectCmdQ::new, YCardReaderDirectCmdA::new,  YCardReaderDirectCmdQ::new, YCardReaderDirectCmdA::new,
      YoxxiMessageType.COMMAND),

  BLUETOOTH_MAINTENANCE_TERMINAL("BMT", "Bluetooth Maintenance Terminal", YBluetoothMaintenanceTerminalQ.class, YBluetoothMaintenanceTerminalA.class, 
      YBluetoothMaintenanceTerminalQ::new, YBluetoothMaintenanceTerminalA::new,  YBluetoothMaintenanceTerminalQ::new, YBluetoothMaintenanceTerminalA::new,
      YoxxiMessageType.COMMAND),

  FORCE_IMMOBILIZER_BLOCK("FIB", "Block immobiliser", YForceImmobilizerBlockQ.class, YForceImmobilizerBlockA.class, 
  YForceImmobilizerBlockQ::new, YForceImmobilizerBlockA::new,  YForceImmobilizerBlockQ::new, YForceImmobilizerBlockA::new,
    YoxxiMessageType.COMMAND),

  /**
   * The last two kinds are the only ones whose classes come from the management package, and they
   * are tagged SERVEREVENT and SERVERCOMMAND respectively.
   */
  YOSI_BOX_AVAIL("YBA", "Yosi Box Availability", YsBoxAvailabilityEvQ.class, YsBoxAvailabilityEvA.class,
    YsBoxAvailabilityEvQ::new, YsBoxAvailabilityEvA::new, YsBoxAvailabilityEvQ::new, YsBoxAvailabilityEvA::new, 
    YoxxiMessageType.SERVEREVENT),

  YOSI_BOX_LIST("YBL", "Yosi Box List", YsBoxListCmdQ.class, YsBoxListCmdA.class,
    YsBoxListCmdQ::new, YsBoxListCmdA::new, YsBoxListCmdQ::new, YsBoxListCmdA::new, 
    YoxxiMessageType.SERVERCOMMAND);
  
  /**
   * Builds a map from short name to constant by streaming values() into Collectors.toMap with the
   * constant itself as value; toMap throws IllegalStateException on a repeated key, so two
   * constants sharing a short name such as "NOP" would make the first lookup fail. The lambda only
   * runs when get() is called, after every constant has been constructed, so values() is complete
   * at that point.
   */
  private static Supplier<Map<String, YoxxiQAType>> typeForShortName = new SupplierMemoizer<>(() -> {
    return Stream.of(YoxxiQAType.values())
      .collect(Collectors.toMap(
        YoxxiQAType::getShortName,
        type -> type
      ));
  });

  /**
   * Keys are the exact query Class objects, so resolution is by class identity: a subclass of
   * YNOPQ would not resolve to NO_OPERATION. A class reused as the query class of two constants
   * would make toMap throw on the first lookup.
   */
  private static Supplier<Map<Class<? extends YoxxiQuery<?>>, YoxxiQAType>> typeForQuery = new SupplierMemoizer<>(() -> {
    return Stream.of(YoxxiQAType.values())
      .collect(Collectors.toMap(
        YoxxiQAType::getQueryClass,
        type -> type
      ));
  });

  /**
   * Same construction as the query map but keyed by answer class; the answer key type has no
   * wildcard parameter because YoxxiAnswer is used here without type arguments.
   */
  private static Supplier<Map<Class<? extends YoxxiAnswer>, YoxxiQAType>> typeForAnswer = new SupplierMemoizer<>(() -> {
    return Stream.of(YoxxiQAType.values())
      .collect(Collectors.toMap(
        YoxxiQAType::getAnswerClass,
        type -> type
      ));
  });

  /**
   * Looks the name up in the short-name map and wraps the result, so an unknown name such as "XYZ"
   * yields Optional.empty() instead of an exception. Matching is exact and case-sensitive, so
   * "nop" does not find NO_OPERATION while "NOP" does.
   */
  public static Optional<YoxxiQAType> forShortName(String shortName) {
    return Optional.ofNullable(typeForShortName.get().get(shortName));
  }

  /**
   * Accepts Class<?> so a caller can pass obj.getClass() without casting; any class that is not
   * exactly one of the registered query classes, including answer classes, gives Optional.empty().
   */
  public static Optional<YoxxiQAType> forQuery(Class<?> queryClass) {
    return Optional.ofNullable(typeForQuery.get().get(queryClass));
  }

  /**
   * Mirror of forQuery against the answer map; passing a query class here returns empty, since the
   * two maps are built from different class columns.
   */
  public static Optional<YoxxiQAType> forAnswer(Class<?> answerClass) {
    return Optional.ofNullable(typeForAnswer.get().get(answerClass));
  }

  /**
   * Three-character code that is the key of the short-name lookup, for example "CL?" for
   * IS_CENTRALLY_LOCKED; it is assigned only in the constructor.
   */
  private String shortname;
  private final String fullname;

  /**
   * Exact classes produced by the factories below; forQuery and forAnswer match on these, so a
   * factory building a different class than the one registered here would not round-trip through
   * the lookups.
   */
  private final Class<? extends YoxxiQuery<?>> queryclass;
  private final Class<? extends YoxxiAnswer> answerclass;
  /**
   * Factories that build a query or answer from a String-keyed map; the Object values and their
   * expected keys are interpreted by the data classes, not by this enum.
   */
  private final Function<Map<String, Object>, ? extends YoxxiQuery<?>> queryFromMapConstructor;
  private final Function<Map<String, Object>, ? extends YoxxiAnswer> answerFromMapConstructor;
  /**
   * Factories that build a query or answer from a parsed header plus the raw datagram; they are
   * reached through queryFromOTA, answerFromOTA and answerFromOTAConstructor.
   */
  private final BiFunction<YHeader, RawDatagram, ? extends YoxxiQuery<?>> queryFromOTAConstructor;
  private final BiFunction<YHeader, RawDatagram, ? extends YoxxiAnswer> answerFromOTAConstructor;

  /**
   * Roles this kind may play, consulted only by is(...); built once in the constructor and never
   * changed afterwards in this enum.
   */
  private final EnumSet<YoxxiMessageType> messagetypes;

  /**
   * Splitting the message types into a required first parameter and a varargs tail makes at least
   * one type mandatory at compile time, which EnumSet.of(first, rest) needs.
   */
  private YoxxiQAType(String shortname, String fullname, 
      Class<? extends YoxxiQuery<?>> queryclass, Class<? extends YoxxiAnswer> answerclass,
      Function<Map<String, Object>, ? extends YoxxiQuery<?>> queryFromMapConstructor, Function<Map<String, Object>, ? extends YoxxiAnswer> answerFromMapConstructor,
      BiFunction<YHeader, RawDatagram, ? extends YoxxiQuery<?>> queryFromOTAConstructor, BiFunction<YHeader, RawDatagram, ? extends YoxxiAnswer> answerFromOTAConstructor,
      YoxxiMessageType type, YoxxiMessageType... types) {
    this.shortname = shortname;
    this.fullname = fullname;
    this.queryclass = queryclass;
    this.answerclass = answerclass;
    this.queryFromMapConstructor = queryFromMapConstructor;
    this.answerFromMapConstructor = answerFromMapConstructor;
    this.queryFromOTAConstructor = queryFromOTAConstructor;
    this.answerFromOTAConstructor = answerFromOTAConstructor;
    // EnumSet.of keeps each value once, so listing COMMAND twice would still leave a one-element
    // set; with an empty tail, as for SET_TIME, the set holds only the first type.
    this.messagetypes = EnumSet.of(type, types);
  }

  public String getShortName() {
    return shortname;
  }
  
  public String getFullName() {
    return fullname;
  }
  
  public Class<? extends YoxxiQuery<?>> getQueryClass() {
    return queryclass;
  }
  
  public Class<? extends YoxxiAnswer> getAnswerClass() {
    return answerclass;
  }

  /**
   * Delegates straight to the stored map factory; the return type is the wildcard YoxxiQuery<?>,
   * so callers that need the concrete class must cast it, and getQueryClass gives the class to
   * expect.
   */
  public final YoxxiQuery<?> queryFromMap(Map<String, Object> map) {
    return queryFromMapConstructor.apply(map);
  }

  /**
   * Same pattern for answers: the result is the concrete answer class of this constant, returned
   * as YoxxiAnswer.
   */
  public final YoxxiAnswer answerFromMap(Map<String, Object> map) {
    return answerFromMapConstructor.apply(map);
  }  
  
  /**
   * Builds the query from a header and datagram using the two-argument constructor chosen when the
   * constant was declared; how fields are read out of the datagram is decided by that constructor.
   */
  public final YoxxiQuery<?> queryFromOTA(YHeader header, RawDatagram datagram) {
    return queryFromOTAConstructor.apply(header, datagram);
  }

  /**
   * Hands out the factory itself rather than a built answer, so a caller can hold it and apply it
   * later, for example once a matching datagram arrives. Only the answer-from-OTA factory is
   * exposed this way; the other three are reached only through their apply wrappers.
   */
  public final BiFunction<YHeader, RawDatagram, ? extends YoxxiAnswer> answerFromOTAConstructor() {
    return answerFromOTAConstructor;
  }
  
  /**
   * Equivalent to answerFromOTAConstructor().apply(header, datagram), returned as YoxxiAnswer.
   */
  public final YoxxiAnswer answerFromOTA(YHeader header, RawDatagram datagram) {
    return answerFromOTAConstructor.apply(header, datagram);
  }  

  
  /**
   * Returns true when at least one given type is in this kind's set: type is checked first, then
   * the varargs are scanned and findAny stops at the first hit. Example: NO_OPERATION.is(EVENT,
   * HEED) finds EVENT absent, then HEED present, so true; FILE_TO_YOBOX_STATE.is(NOTICE) is false
   * because its set holds only SERVERCOMMAND. With no varargs only type is tested.
   */
  public boolean is(YoxxiMessageType type, YoxxiMessageType... types) {
    return messagetypes.contains(type) || Stream.of(types)
      .filter(messagetypes::contains)
      .findAny()
      .isPresent();
  }
}
