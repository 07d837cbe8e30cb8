/*
 * Runs queued future suppliers with at most maxConcurrentFutures started at once and folds their
 * results into one waiting future. addFuture appends suppliers and calls runFutures, which starts
 * suppliers while slots are free; each future's handler records the result, re-queues a failure
 * the retry predicate accepts, or fails everything, then frees its slot and calls runFutures
 * again. Once the queue and running set are both empty, the waiting future completes with the
 * results reduced from the identity.
 */
package de.cyteria.quarterback.functional;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BinaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Wrapper for multiple {@link CompletableFuture}s.
 * Allow for custom accumulator and max concurrent queue size
 *
 * @param <T> Common node type of all futures in the group
 */
public class CompletableFutureQueueManager<T>{
    /**
     * Running futures and their suppliers are keyed by the future's hashCode, so a retry can find
     * the supplier that produced the failed future.
     */
    private final Map<Integer,CompletableFuture<T>> currentFutures = new ConcurrentHashMap<>();
    private final Map<Integer,Supplier<CompletableFuture<T>>> currentFutureSuppliers = new ConcurrentHashMap<>();
    private final Queue<Supplier<CompletableFuture<T>>> toDoFutures = new ConcurrentLinkedQueue<>();
    private final CompletableFuture<T> waitingFuture = new CompletableFuture<>();
    /**
     * Holds results in completion order, not submission order; handlers may run on different
     * threads, hence the synchronized list.
     */
    private final List<T> resultList = Collections.synchronizedList(new ArrayList<>());
    private final int maxConcurrentFutures;
    private final Predicate<Throwable> errorRetryExpression;
    private final BinaryOperator<T> accumulator;
    private final T accumulatorIdentity;
    private final Instant maxExecutionTime;
	
	public CompletableFutureQueueManager(final int maxConcurrentFutures, final T identity, final BinaryOperator<T> accumulator){
		this(maxConcurrentFutures, identity, accumulator, null, null);
	}

	public CompletableFutureQueueManager(final int maxConcurrentFutures, final T identity, final BinaryOperator<T> accumulator, final Long maxExecutionTimeLength, final TimeUnit maxExecutionTimeUnit){
		this(maxConcurrentFutures, identity, accumulator, maxExecutionTimeLength, maxExecutionTimeUnit, e -> false);
	}

	public CompletableFutureQueueManager(final int maxConcurrentFutures, final T identity, final BinaryOperator<T> accumulator, final Predicate<Throwable> errorRetryExpression){
		this(maxConcurrentFutures, identity, accumulator, null, null, errorRetryExpression);
	}

	/**
	 * @param maxConcurrentFutures        How many futures are allowed to run in parallel?
	 * @param identity                    Accumulator's identity value
	 * @param accumulator                 How are the result items combined?
	 * @param maxExecutionTimeLength      Allowed maximum duration. If exceeded, the waiting future will throw a TimeoutException
	 * @param maxExecutionTimeUnit        TimeUnit for allowed maximum duration
	 * @param errorRetryExpression        Check if the given Throwable leads to a re-queue of the failed future or to an overall failure
	 */
	public CompletableFutureQueueManager(final int maxConcurrentFutures, final T identity, final BinaryOperator<T> accumulator, final Long maxExecutionTimeLength, final TimeUnit maxExecutionTimeUnit, final Predicate<Throwable> errorRetryExpression){
		this.accumulator = accumulator;
		this.accumulatorIdentity = identity;
		this.maxConcurrentFutures = maxConcurrentFutures;
		this.errorRetryExpression = errorRetryExpression;	
		
		if(maxExecutionTimeLength != null && maxExecutionTimeUnit != null){
			// The deadline counts from construction, not from the first addFuture, and is checked
			// only when a future completes.
			this.maxExecutionTime = Instant.now().plusMillis(maxExecutionTimeUnit.toMillis(maxExecutionTimeLength));
		}else{
			this.maxExecutionTime = null;
		}
	}
	
	@SafeVarargs
	public final CompletableFutureQueueManager<T> addFuture(final Supplier<CompletableFuture<T>>... futureSuppliers){
		this.toDoFutures.addAll(Arrays.asList(futureSuppliers));
		runFutures();		
		return this;
	}
	
	private void runFutures(){
		if(toDoFutures.isEmpty() && currentFutures.isEmpty()){
			// Also reached by addFuture with no suppliers while nothing runs, which completes with
			// the identity; with identity 0, a sum accumulator and results 1, 2, 3 the waiting
			// future gets 6.
			waitingFuture.complete(resultList.stream().reduce(accumulatorIdentity, accumulator));
		}
		
		// With limit 2 and three suppliers, two start here and the third waits until a handler
		// frees a slot and calls back in.
		while (currentFutures.size() < maxConcurrentFutures && !toDoFutures.isEmpty()) {
			final Supplier<CompletableFuture<T>> next = toDoFutures.poll();
			
			if(next != null){
				final CompletableFuture<T> nextFuture = next.get();
				final int nextFutureHash = nextFuture.hashCode();
				
				currentFutureSuppliers.put(nextFutureHash, next);
				currentFutures.put(nextFutureHash, nextFuture);
				
				final CompletableFuture<T> handledFuture = nextFuture.handle((t, throwable) -> {
					// The timeout wins over the future's own outcome, even a success; its slot is
					// not freed, so runFutures is not re-entered.
					if(maxExecutionTime != null && Instant.now().isAfter(maxExecutionTime)){
						cancelAllFutures(new TimeoutException());
						return null;
					}else if(throwable != null){
						if(!errorRetryExpression.test(throwable)){
							cancelAllFutures(throwable);
							return null;
						}else{
							// The same supplier goes to the back of the queue and is retried by
							// the runFutures call below.
							toDoFutures.add(currentFutureSuppliers.get(nextFutureHash));
						}
					}else{						
						resultList.add(t);
					}
	
					currentFutures.remove(nextFutureHash);
					currentFutureSuppliers.remove(nextFutureHash);
					
					runFutures();
	
					return throwable == null ? t : null;
				});
				// Stores the handled future so cancelAllFutures fails it too; if nextFuture was
				// already complete, handle ran inline and removed the entry, so the replace does
				// nothing.
				currentFutures.replace(nextFutureHash, nextFuture, handledFuture);
			}
		}
	}
	
	private void cancelAllFutures(final Throwable exception){
		waitingFuture.completeExceptionally(exception);
		currentFutures.values().forEach(t -> t.completeExceptionally(exception));
	}
	
	public CompletableFuture<T> getWaitingFuture(){
		return waitingFuture;
	}
	
}
