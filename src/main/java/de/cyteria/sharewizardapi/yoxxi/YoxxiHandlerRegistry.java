/*
 * Routes each query to the handler registered for its type, and each handler returns a
 * CompletionStage of the answer. A handler must be registered before handleQuery runs for that
 * type. A type with no handler gets a NoHandlerDefined error answer. An exception thrown while
 * starting a handler is logged and gets a LocalError answer.
 */
package de.cyteria.sharewizardapi.yoxxi;

import de.cyteria.quarterback.log.LogSink;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public class YoxxiHandlerRegistry {

    private final Map<YoxxiQAType,Function<YoxxiQuery<?>,CompletionStage<? extends YoxxiAnswer>>> queryhandlers;
	private final LogSink logger;

	@SuppressWarnings({"unchecked","rawtypes"})
	public YoxxiHandlerRegistry(LogSink logger) {
		this.logger = logger;
		this.queryhandlers = new HashMap();
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	public <Q extends YoxxiQuery<A>, A extends YoxxiAnswer>
		void registerHandler(Class<Q> q_type, Function<Q, CompletionStage<A>> handler) {
		// Throws IllegalArgumentException when YoxxiQAType finds no type for the class, and
		// registering a type again replaces its earlier handler.
		queryhandlers.put(YoxxiQAType.forQuery(q_type).orElseThrow(IllegalArgumentException::new),
						(Function<YoxxiQuery<?>,CompletionStage<? extends YoxxiAnswer>>)(Function) handler);
	}

	public <Q extends YoxxiQuery<A>, A extends YoxxiAnswer>
		void registerSyncHandler(Class<Q> q_type, Function<Q, A> handler) {

		// supplyAsync runs the blocking handler on the common pool. Its exceptions therefore
		// complete the stage exceptionally and never reach the catch in handleQuery.
		registerHandler(q_type, q -> CompletableFuture.supplyAsync(() -> handler.apply(q)));
	}

	@SuppressWarnings("unchecked")
	public <Q extends YoxxiQuery<A>, A extends YoxxiAnswer>
		CompletionStage<A> handleQuery(Q query) {
		try {
			Function<YoxxiQuery<?>,CompletionStage<? extends YoxxiAnswer>> f = queryhandlers.get(query.type);

			return (CompletionStage<A>) (f != null ? f.apply(query) : CompletableFuture.completedFuture(query.<A>errorAnswer(YoxxiResult.NoHandlerDefined)));
		} catch (Exception e) {
			logger.error(() -> "While answering query " + query, e);

			return CompletableFuture.completedFuture(query.<A>errorAnswer(YoxxiResult.LocalError));
		}
	}

	public <Q extends YoxxiQuery<A>, A extends YoxxiAnswer>
		A handleQuerySynchronously(Q query) {

		// join blocks until the stage finishes and throws CompletionException if it failed.
		return this.<Q,A>handleQuery(query).toCompletableFuture().join();
	}
}
