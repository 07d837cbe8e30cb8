package de.cyteria.quarterback.functional;

import com.jasongoodwin.monads.Try;

import java.lang.invoke.MethodHandles;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Execute some consecutive synchronous operations, while any of these will return some object and possibly
 * something with which (in the case of the chain not finishing) to undo the operation.
 */
public class Stepper {
	
	private final static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	
	/**
	 * Represents an unfinished chain or the list of executions.
	 *
	 * @param <Data> The data type of the middle element.
	 */
	public class OneStep<Data> {
		
		/**
		 * OneStep is an inner class, so every step of one chain shares the enclosing Stepper and
		 * its retractor list.
		 */
		private final Try<Data> output;
		
		public OneStep(final Try<Data> output) {
			this.output = output;
		}
		
		/**
		 * Specify some follow-up operation that is expected to succeed.
		 *
		 * @param function The transformation.
		 * @param <NextData> The new data type.
		 * @return The next step.
		 */
		public <NextData> OneStep<NextData> andThen(RetractableFunction<Data, NextData> function) {
			return new OneStep<>(andFinally(function));
		}
		
		/**
		 * Specify some follow-up operation that is expected to succeed.
		 *
		 * @param function The transformation.
		 * @param <NextData> The new data type.
		 * @return The result of the chain.
		 */
		public <NextData> Try<NextData> andFinally(RetractableFunction<Data, NextData> function) {
			// A failed step skips the function and passes its failure on. The cast changes only
			// the type parameter, since a failure holds no value. Retractors already ran when that
			// failure arose and are not run again.
			return output.isSuccess() ? execute(output.getUnchecked(), function) : (Try<NextData>) output;
		}
		
		public <NextData> OneStep<NextData> andThen(RetractableSupplier<NextData> supplier) {
			return new OneStep<>(andFinally(supplier));
		}
		
		public <NextData> Try<NextData> andFinally(RetractableSupplier<NextData> supplier) {
			// A supplier ignores the previous value; only whether the previous step succeeded
			// matters.
			return output.isSuccess() ? execute(supplier) : (Try<NextData>) output;
		}

		/**
		 * Specify some follow-up operation that may fail.
		 *
		 * @param function The transformation.
		 * @param <NextData> The new data type.
		 * @return The next step.
		 */
		public <NextData> OneStep<NextData> andThen(TryingFunction<Data, NextData> function) {
			return new OneStep<>(andFinally(function));
		}
		
		/**
		 * Specify some follow-up operation that may fail.
		 *
		 * @param function The transformation.
		 * @param <NextData> The new data type.
		 * @return The result of the chain.
		 */
		public <NextData> Try<NextData> andFinally(TryingFunction<Data, NextData> function) {
			return output.isSuccess() ? execute(output.getUnchecked(), function) : (Try<NextData>) output;
		}
		
		public <NextData> OneStep<NextData> andThen(TryingSupplier<NextData> supplier) {
			return new OneStep<>(andFinally(supplier));
		}
		
		public <NextData> Try<NextData> andFinally(TryingSupplier<NextData> supplier) {
			return output.isSuccess() ? execute(supplier) : (Try<NextData>) output;
		}
	}
	
	/**
	 * List of all retractors, representing the operations done so far.
	 */
	private final List<Runnable> retractors = new LinkedList<>();
	
	/**
	 * Exceptions from a retractor are logged and swallowed so that the remaining retractors still
	 * run.
	 */
	private void runRetractor(final Runnable r) {
		try {
			r.run();
		} catch (final Exception e) {
			logger.error("On retracting Stepper operation", e);
		}
	}
	
	private <I, O> Try<O> execute(I input, RetractableFunction<I, O> function) {
		try {
			// An exception thrown by the function counts as a failure, and earlier retractors run.
			// No retractor is registered for this step, since none was returned.
			return handleRetractors(function.apply(input));
		} catch (final Exception e) {
			return executeRetractorsIfNeeded(Try.failure(e));
		}
	}
	
	private <I, O> Try<O> execute(I input, TryingFunction<I, O> function) {
		try {
			return executeRetractorsIfNeeded(function.apply(input));
		} catch (final Exception e) {
			return executeRetractorsIfNeeded(Try.failure(e));
		}
	}
	
	private <O> Try<O> execute(RetractableSupplier<O> supplier) {
		try {
			return handleRetractors(supplier.get());
		} catch (final Exception e) {
			return executeRetractorsIfNeeded(Try.failure(e));
		}
	}
	
	private <O> Try<O> execute(TryingSupplier<O> supplier) {
		try {
			return executeRetractorsIfNeeded(supplier.get());
		} catch (final Exception e) {
			return executeRetractorsIfNeeded(Try.failure(e));
		}
	}
	
	private <X> Try<X> handleRetractors(RetractableResult<X> result) {
		if (result.hasRetractor()) {
			// addFirst keeps the newest retractor first, so on failure the steps are undone in
			// reverse order of execution.
			retractors.addFirst(result.getRetractor());
		}
		return executeRetractorsIfNeeded(result.getTry());
	}
	
	private <X> Try<X> executeRetractorsIfNeeded(Try<X> t) {
		// Only a failed Try triggers retraction. On success the retractors stay registered for
		// later steps.
		return t.onFailure(e -> retractors.forEach(this::runRetractor));
	}
	
	private <I> OneStep<I> init(I input) {
		return new OneStep<>(Try.successful(input));
	}
	
	private static <I> OneStep<I> start(I input) {
		// Each chain gets a fresh Stepper, so retractors never leak between chains.
		return new Stepper().init(input);
	}
	
	/**
	 * Start with some operation that is expected to succeed.
	 *
	 * @param input The start value.
	 * @param function The transformation.
	 * @param <Input> The input type.
	 * @param <Output> The output type.
	 */
	public static <Input, Output> OneStep<Output> startWith(Input input, RetractableFunction<Input, Output> function) {
		return start(input).andThen(function);
	}
	
	public static <Output> OneStep<Output> startWith(RetractableSupplier<Output> supplier) {
		// A supplier chain starts from a null value that nothing reads.
		return start(null).andThen(supplier);
	}

	/**
	 * Start with some operation that may fail.
	 *
	 * @param input The start value.
	 * @param function The transformation.
	 * @param <Input> The input type.
	 * @param <Output> The output type.
	 */
	public static <Input, Output> OneStep<Output> startWith(Input input, TryingFunction<Input, Output> function) {
		return start(input).andThen(function);
	}
	
	public static <Output> OneStep<Output> startWith(TryingSupplier<Output> supplier) {
		return start(null).andThen(supplier);
	}
	
	/**
	 * Start with some operation that is expected to succeed and return the result immediately.
	 *
	 * @param input The start value.
	 * @param function The transformation.
	 * @param <Input> The input type.
	 * @param <Output> The output type.
	 */
	public static <Input, Output> Try<Output> perform(Input input, RetractableFunction<Input, Output> function) {
		// This is a single step, so on failure only the retractor returned with that failure runs.
		return new Stepper().execute(input, function);
	}
	
	public static <Output> Try<Output> perform(RetractableSupplier<Output> supplier) {
		return new Stepper().execute(supplier);
	}
	
	/**
	 * Start with some operation that may fail and return the result immediately.
	 *
	 * @param input The start value.
	 * @param function The transformation.
	 * @param <Input> The input type.
	 * @param <Output> The output type.
	 */
	public static <Input, Output> Try<Output> perform(Input input, TryingFunction<Input, Output> function) {
		// The function is called directly without a Stepper. An exception it throws is not turned
		// into a failed Try, and no retractors exist.
		return function.apply(input);
	}
	
	public static <Output> Try<Output> perform(TryingSupplier<Output> supplier) {
		return supplier.get();
	}
}
