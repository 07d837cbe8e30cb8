package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum replacement for BookingWorkerErrors_E, a substitute for the integer constants.
 */
public enum BookingWorkerErrors_E implements IdEnumI18n<BookingWorkerErrors_E> {
   /**
    * Default of forId(int). Integer.MIN_VALUE matches none of the ids below, so an unmatched
    * lookup never lands on a real code.
    */
   _UNKNOWN( Integer.MIN_VALUE ),
   /**
    * Constants are ordered by name, not by id. Each id must stay distinct, since forId finds a
    * value by its id alone.
    */
   ALREADYBILLED( 5900 ),
   BILLINGDATAINCONSISTENT( 7900 ),
   BLOCKINGNOTALLOWED( 5100 ),
   BOOKACTIONALREADYSTARTED( 1050 ),
   BOOKACTIONNOTSTARTED( 1000 ),
   BOOKEEATNOPLACE( 2000 ),
   BOOKEEATWRONGPLACE( 2100 ),
   BOOKEECHANGESPLACE( 2200 ),
   BOOKEEMISSING( 2320 ),
   BOOKEENOTALLOWED( 2300 ),
   BOOKEEORGNOTFOUND( 4200 ),
   BOOKINGENDTOOFARINFUTURE( 2405 ),
   BOOKINGENDTOOLONGAGO( 2400 ),
   BOOKINGINSERTFAILED( 2500 ),
   BOOKINGMUSTSTARTINFUTURE( 3500 ),
   BOOKINGMUSTSTARTINPAST( 3520 ),
   BOOKINGSTARTTOOFARINFUTURE( 2410 ),
   BOOKINGTOOLONG( 3914 ),
   BOOKINGTOOLONGBUTOK( 3916 ),
   BOOKINGTOOSHORT( 3912 ),
   CANCELLATIONNOTALLOWED( 6520 ),
   COORDINATESMISSING( 7500 ),
   COORDINATESNOTALLOWED( 7600 ),
   DATAMISSING( 3600 ),
   DOESNTFITMODEL( 3900 ),
   DRIVERLICENSECHECKREQUIRED( 8020 ),
   ENDINVALID( 8050 ),
   ENDNOTINTERVAL( 3904 ),
   ENDSEQUAL( 2700 ),
   ENDTOOLATE( 3910 ),
   ENLARGEMENTNOTALLOWED( 6800 ),
   EQUALITYWHILESTATECHANGENEEDED( 4000 ),
   FINISHONLYNEEDSCHANGE( 8010 ),
   FIXABLEONCONSTRAINTS( 6500 ),
   FIXEDOVERLAP( 6400 ),
   FORCEDADDPROPMISSING( 6100 ),
   ILLEGALMEMBER( 6070 ),
   INSTANTACCESSONLY( 4900 ),
   INTERNALERROR( 4700 ),
   INTERNALPOOLERROR( 6300 ),
   INVALIDCARDASSIGNMENT( 6900 ),
   INVALIDDATA( 6700 ),
   INVALIDORGANISATIONSTATE( 5400 ),
   ISFINISHED( 4800 ),
   MEMBERBLOCKED( 8030 ),
   MEMBERSNOTOFSAMEMEMBER( 6050 ),
   MEMBERSNOTOFSAMEORG( 6040 ),
   NEWBOOKINGMUSTBENORMAL( 4100 ),
   NEWENDINFUTURE( 2800 ),
   NOBLOCKINGNORMALMIX( 5200 ),
   NOBOOKERSET( 6010 ),
   NOBOOKINGLOCK( 2895 ),
   /**
    * NOERROR (120) is not among the codes that BookingWorkerResultBuilder.stillOK() accepts. Only
    * -1, SUCCESS (100) and PRELIMSUCCESS (110) count as still OK.
    */
   NOERROR( 120 ),
   NOINTERNALOTHERMIX( 6510 ),
   NOMASTERORGANISATION( 5300 ),
   NOMEMBERAPPLICABLE( 6060 ),
   NOMEMBERSET( 3400 ),
   NOMODEL( 3895 ),
   NONORMALRETROMIX( 6080 ),
   NOOLDBOOKINGLOCK( 2900 ),
   NOOTHERBOOKINGLOCK( 2905 ),
   NOPRICINGENGINE( 6020 ),
   NOTFORFINISHONLY( 8000 ),
   NOTFORINSTANTACCESS( 5000 ),
   NOUSEMODECHANGE( 7700 ),
   NRINORGINVALID( 5500 ),
   NRONBOOKEEINVALID( 5700 ),
   OLDBOOKINGHASNOPREDECESSOR( 4350 ),
   OLDBOOKINGHASPREDECESSOR( 4300 ),
   OLDBOOKINGNOTFOUND( 7800 ),
   OLDISNOTHISTORYLEADER( 2910 ),
   ONLYRETROALLOWED( 6090 ),
   ORGISNOMASTER( 6000 ),
   OTHERPRELIMINARYBOOKING( 4360 ),
   OVERLAPSOTHER( 4400 ),
   PARALLELBOOKING( 4500 ),
   POOLFULL( 6350 ),
   PRELIMINARYBOOKINGLOCKED( 7000 ),
   PRELIMINARYBOOKINGREMOVED( 7100 ),
   PRELIMSUCCESS( 110 ),
   PRICINGCOMPUTATIONPROBLEM( 6030 ),
   /**
    * PROCESSING shares the id -1 with the "no result code set" default used by BookingWorkerResult
    * and BookingWorkerResultBuilder, so forId(-1) yields PROCESSING even when no code was ever
    * set.
    */
   PROCESSING( -1 ),
   REALBOOKEEHASNOBOOKEE( 8060 ),
   REALBOOKEEINVALID( 4610 ),
   REALBOOKEEMISSING( 4600 ),
   REALBOOKEENOTALLOWED( 4605 ),
   RUNNINGBOOKINGBOOKEECHANGE( 3000 ),
   RUNNINGBOOKINGSTARTCHANGE( 3100 ),
   SEQINORGINVALID( 5600 ),
   SEQONBOOKEEINVALID( 5800 ),
   STARTINVALID( 8040 ),
   STARTLATERTHANEND( 3200 ),
   STARTNOTINTERVAL( 3902 ),
   STARTTOOEARLY( 3908 ),
   SUCCESS( 100 ),
   TOTALEQUALITY( 3800 ),
   WRONGOLDSTATE( 3300 ),
   WRONGSTATE( 3350 ),
   WRONGSTATECHANGE( 3700 );

   private final int id;
   
   /**
    * The id is the integer code carried under RESULTCODE in result maps.
    */
   private BookingWorkerErrors_E(int id_) { this.id = id_; }
   
   @Override
   public int id() { return id; }
   
   /** Looks up the enum value for the given ID.
    * 
    * @param id the ID parameter for the search.
    * @param defaultVal the value to return if no enum value matches the ID.
    * @return either the matching enum value, or the default value.
    */
   public static BookingWorkerErrors_E forId(int id, BookingWorkerErrors_E defaultVal) {
      // A null lookup result is replaced by defaultVal. If defaultVal is itself null, null is
      // returned.
      return Optional.ofNullable(IdEnum.forId(id, BookingWorkerErrors_E.class)).orElse(defaultVal);
   }
   
   /** Convenience variant of {@link #forId(int, BookingWorkerErrors_E) } where the _UNKNOWN value of the enum is used as default.
    * 
    * @param id the ID parameter for the search.
    * @return either the matching enum value, or the _UNKNOWN value of the enum.
    */
   public static BookingWorkerErrors_E forId(int id) { 
      return forId(id, _UNKNOWN);
   }
}
