/*
 * Routes eighteen query types to one abstract handler method each by registering them with the
 * inherited handler registry during construction, so a concrete subclass supplies only the
 * answers. Each registration goes through doRegisterHandler. Depending on the single cmdAsync flag
 * passed to the constructor, it either wraps every handler in a CompletableFuture run on the
 * common pool or registers it for synchronous use. The generic bounds tie each query class to the
 * answer type its handler must return.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.sharewizardapi.yoxxi.data.YDoorOpenedEvA;
import de.cyteria.sharewizardapi.yoxxi.data.YDoorOpenedEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSInfoEvA;
import de.cyteria.sharewizardapi.yoxxi.data.YGPSInfoEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationA;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationQ;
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
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YChangeBookingDataEvA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YChangeBookingDataEvQ;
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
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YKeyHolderChangeEvA;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.YKeyHolderChangeEvQ;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public abstract class AbstractYoboxRepresentationStub extends GenericYoboxRepresentation {

   /**
    * Registration happens right after the superclass constructor, before any subclass field is
    * assigned; the method references created here only capture this, and creating them invokes
    * nothing.
    */
   protected AbstractYoboxRepresentationStub(
          String vehicleId,
          YosiRepresentation.YoboxCommandHandler cmdhandler,
          boolean cmdAsync
   ) {
      super(vehicleId, cmdhandler);
      // Every registration uses the same cmdAsync, so one instance answers all its queries either
      // synchronously or asynchronously, never a mix.
      doRegisterHandler(YGetVehicleIdentificationQ.class,
                        this::vehicleIdentification,
                        cmdAsync);
      doRegisterHandler(YWellAndAliveQ.class,
                        this::wellAndAlive,
                        cmdAsync);
      doRegisterHandler(YVehicleAccessEvQ.class,
                        this::vehicleAccess,
                        cmdAsync);
      doRegisterHandler(YVehicleLeaveEvQ.class,
                        this::vehicleLeave,
                        cmdAsync);
      doRegisterHandler(YPinEnteredEvQ.class,
                        this::pinEntered,
                        cmdAsync);
      doRegisterHandler(YTripStartEvQ.class,
                        this::tripStart,
                        cmdAsync);
      doRegisterHandler(YTripStopEvQ.class,
                        this::tripStop,
                        cmdAsync);
      doRegisterHandler(YImmobilizerUnlockEvQ.class,
                        this::immobilizerUnlock,
                        cmdAsync);
      doRegisterHandler(YImmobilizerLockEvQ.class,
                        this::immobilizerLock,
                        cmdAsync);
      doRegisterHandler(YAuthOFAEvQ.class,
                        this::authOFA,
                        cmdAsync);
      doRegisterHandler(YChangeBookingDataEvQ.class,
                        this::changeBookingData,
                        cmdAsync);
      doRegisterHandler(YAccessMediaDetectedEvQ.class,
                        this::accessMediaDetected,
                        cmdAsync);
      doRegisterHandler(YHelloWorldHdQ.class,
                        this::helloWorld,
                        cmdAsync);
      doRegisterHandler(YCurrentStateInfoHdQ.class,
                        this::currentStateInfo,
                        cmdAsync);
      doRegisterHandler(YKeyHolderChangeEvQ.class,
                        this::keyHolderChange,
                        cmdAsync);
      doRegisterHandler(YDoorOpenedEvQ.class,
                        this::doorOpened,
                        cmdAsync);
      doRegisterHandler(YGPSInfoEvQ.class,
                        this::positionInfo,
                        cmdAsync);
      doRegisterHandler(YAutoImmobilizerBlockEvQ.class,
              this::autoImmobilizerBlock,
              cmdAsync);
   }

   /**
    * Q extends YoxxiQuery<A> makes the compiler reject a handler whose answer type differs from
    * the one the query class declares, for example pairing YPinEnteredEvQ with a method returning
    * YTripStartEvA.
    */
   private <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void doRegisterHandler(
          Class<Q> qclass,
          Function<Q, A> handler,
          boolean cmdAsync
   ) {
      // supplyAsync without an executor runs the handler on the common ForkJoinPool, and an
      // exception thrown by the handler completes the returned future exceptionally instead of
      // reaching the caller.
      if (cmdAsync) {
         registerEventHandler(qclass,
                              (Q query) -> CompletableFuture.supplyAsync(() -> handler.apply(query)));
      } else {
         // The handler is passed unchanged; how and on which thread it is called is up to
         // registerSyncEventHandler.
         registerSyncEventHandler(qclass, handler);
      }
   }

   /**
    * Each abstract method here is registered for exactly one query class in the constructor and
    * receives that query; the answer it returns becomes the handler result, wrapped in a future
    * when cmdAsync is set.
    */
   protected abstract YGetVehicleIdentificationA vehicleIdentification(
          YGetVehicleIdentificationQ Q);

   protected abstract YWellAndAliveA wellAndAlive(
          YWellAndAliveQ Q);

   protected abstract YVehicleAccessEvA vehicleAccess(
          YVehicleAccessEvQ Q);

   protected abstract YVehicleLeaveEvA vehicleLeave(
          YVehicleLeaveEvQ Q);

   protected abstract YPinEnteredEvA pinEntered(
          YPinEnteredEvQ Q);

   protected abstract YTripStartEvA tripStart(
          YTripStartEvQ Q);

   protected abstract YTripStopEvA tripStop(
          YTripStopEvQ Q);

   protected abstract YImmobilizerUnlockEvA immobilizerUnlock(
          YImmobilizerUnlockEvQ Q);

   protected abstract YImmobilizerLockEvA immobilizerLock(
          YImmobilizerLockEvQ Q);

   protected abstract YAuthOFAEvA authOFA(
          YAuthOFAEvQ Q);

   protected abstract YChangeBookingDataEvA changeBookingData(
          YChangeBookingDataEvQ Q);

   protected abstract YAccessMediaDetectedEvA accessMediaDetected(
           YAccessMediaDetectedEvQ Q);

   protected abstract YHelloWorldHdA helloWorld(
          YHelloWorldHdQ Q);

   protected abstract YCurrentStateInfoHdA currentStateInfo(
          YCurrentStateInfoHdQ Q);

   protected abstract YKeyHolderChangeEvA keyHolderChange(
          YKeyHolderChangeEvQ Q);

   protected abstract YDoorOpenedEvA doorOpened(
          YDoorOpenedEvQ Q);

   /**
    * Receives YGPSInfoEvQ, the GPS info query, even though the method name differs from the
    * query's.
    */
   protected abstract YGPSInfoEvA positionInfo(
          YGPSInfoEvQ Q);

   /**
    * Registered last in the constructor; a new query type needs both an abstract method here and a
    * matching doRegisterHandler call there.
    */
   protected abstract YAutoImmobilizerBlockEvA autoImmobilizerBlock(
           YAutoImmobilizerBlockEvQ Q);
}
