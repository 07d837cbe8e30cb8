/*
 * Defines a source that manages yoboxes keyed by a string uid, finds them through yobox and sends
 * queries to them through sendYobox. The start method takes a factory that builds each
 * YoboxRepresentation from a uid and a YoboxCommandHandler, plus a callback for availability
 * changes. The default helpers are built on yobox and sendYobox: a missing yobox becomes
 * UnknownYoboxRepresentation or Avail.UNKNOWN. It also extends YoxxiEndpoint and AutoCloseable.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.util.Optional;
import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public interface YosiRepresentation extends YoxxiEndpoint, AutoCloseable
{
  @FunctionalInterface
  public interface YoboxCommandHandler
  {
    public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> send( String yoboxuid, Q command );
  }

  public abstract void start( BiFunction<String, YoboxCommandHandler, YoboxRepresentation> yoboxfactory,
                              BiConsumer<String, YoboxRepresentation.Avail> availabilityHandler );

  public abstract boolean isOnline();

  public abstract String yosiName();
  public abstract Optional<YoboxRepresentation> yobox( String yoboxuid );
  public default YoboxRepresentation yoboxOrUnknown( String yoboxuid )
  {
    // orElse evaluates its argument eagerly, so an UnknownYoboxRepresentation is constructed on
    // every call, even when the yobox is found.
    return yobox( yoboxuid ).orElse( new UnknownYoboxRepresentation( yoboxuid ) );
  }

  public default YoboxRepresentation.Avail getYoboxAvailability( String yoboxuid )
  {
    return yobox( yoboxuid ).map( YoboxRepresentation::availability ).orElse( YoboxRepresentation.Avail.UNKNOWN );
  }

  public default <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void sendYoboxCommand(
    String yoboxuid, Q query, Consumer<A> handler )
  {
    // thenAccept runs the handler on whichever thread completes the stage, unlike
    // YoxxiEndpoint.sendCommand, which uses thenAcceptAsync. If the stage fails, the handler is
    // not called.
    sendYobox( yoboxuid, query ).thenAccept( handler );
  }

  public abstract <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> sendYobox(
    String yoboxuid, Q query );

  /**
   * Redeclared without a throws clause, so callers of close need not catch a checked exception.
   */
  @Override
  public abstract void close();
}
