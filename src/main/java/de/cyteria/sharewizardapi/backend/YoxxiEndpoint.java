/*
 * Defines the query/answer contract: send returns a stage whose answer type is bound to the query
 * type, and event handlers are registered per query class and looked up by YoxxiQAType. The
 * default methods add a consumer callback, a blocking call with a timeout and synchronous
 * handlers, all built on send and registerEventHandler.
 */
package de.cyteria.sharewizardapi.backend;

import biz.wellenex.quarterback.util.ThreadInterface;

import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Function;

public interface YoxxiEndpoint
{
  public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> send( Q query );
  public default <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void sendCommand( Q query, Consumer<A> handler )
  {
    // Without an executor argument, thenAcceptAsync runs the handler on the default async
    // executor. A failed stage skips the handler.
    send( query ).thenAcceptAsync( handler );
  }
  public default <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> A sendCommandSync( Q query, long timeoutms )
  {
    // The ThreadInterface receives the answer through accept and is read back with
    // consume(timeoutms). A null result becomes errorAnswer(Timeout), and an IOException anywhere
    // in this block, including closing the ThreadInterface, becomes errorAnswer(LocalError).
    try( final ThreadInterface<A> ti = new ThreadInterface<> ())
    {
      sendCommand( query, ti::accept );
      return Optional.ofNullable(ti.consume( timeoutms ))
                     .orElse( query.errorAnswer( YoxxiResult.Timeout ) );
    } catch( IOException ex )
    {
      return query.errorAnswer( YoxxiResult.LocalError );
    }
  }

  public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void registerEventHandler( Class<Q> cls, Function<Q, CompletionStage<A>> handler );
  public default <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void registerSyncEventHandler( Class<Q> cls, Function<Q, A> handler )
  {
    // The synchronous handler runs when the function is applied, and its result is wrapped in an
    // already completed stage. An exception it throws escapes from the function itself rather than
    // producing a failed stage.
    registerEventHandler( cls, q -> CompletableFuture.completedFuture( handler.apply( q )));
  }
  public abstract Optional<Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventHandlerFor( YoxxiQAType cls );
}
