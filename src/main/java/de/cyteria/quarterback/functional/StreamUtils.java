package de.cyteria.quarterback.functional;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Some static utility functions for operations on streams.
 */
public class StreamUtils {
  /**
   * Pairs elements by position and ends as soon as either stream runs out, so the surplus of the
   * longer stream is dropped. Both input streams are consumed here and cannot be reused.
   */
  public static <T, U, V> Stream<V> zip(final Stream<T> first, final Stream<U> second, final BiFunction<T, U, V> zipLambda) {
    Iterator<T> iterator1 = first.iterator();
    Iterator<U> iterator2 = second.iterator();
    Iterator<V> zipped = new Iterator<>() {
      @Override
      public boolean hasNext() {
        return iterator1.hasNext() && iterator2.hasNext();
      }

      @Override
      public V next() {
        // Only valid after hasNext() returned true; otherwise the exhausted iterator throws
        // NoSuchElementException.
        return zipLambda.apply(iterator1.next(), iterator2.next());
      }
    };

    // The result is parallel if either input is. The Iterable always hands out the same iterator,
    // so the zipped stream can be traversed only once.
    boolean hasCharacteristics = first.isParallel() || second.isParallel();
    return StreamSupport.stream(((Iterable<V>) (() -> zipped)).spliterator(), hasCharacteristics);
  }

  /**
   * Identity function for use in map(): it passes the value through, or throws the supplied
   * exception when the predicate fails.
   */
  public static <T> Function<T, T> filterOrThrow(Predicate<T> predicate, Supplier<? extends RuntimeException> exceptionSupplier) {
    return value -> {
      if (!predicate.test(value)) {
        throw exceptionSupplier.get();
      }
      return value;
    };
  }

  /**
   * Negative or at least the processor count runs on the common pool. Zero or one runs
   * sequentially. Anything between gets its own pool. With 8 processors, 4 uses a pool of 4, while
   * 8 or -1 uses the common pool.
   */
  private static <Input> void withMaxParallelismRun(Supplier<Stream<Input>> asSequential, Supplier<Stream<Input>> asParallel, int maxParallelism, Consumer<Input> forEach) {
    if (maxParallelism < 0 || maxParallelism >= Runtime.getRuntime().availableProcessors()) {
      /*
       * no or too high limit, just run parallel.
       */
      asParallel.get().forEach(forEach);
    } else if (maxParallelism < 2) {
      /*
       * limit of zero or one means not actually parallel
       */
      asSequential.get().forEach(forEach);
    } else {
      ForkJoinPool fjp = new ForkJoinPool(maxParallelism);
      try {
        // The stream is started inside a task of the dedicated pool, so its parallel work runs in
        // that pool. join() blocks, and exceptions from forEach arrive wrapped in a
        // CompletionException.
        CompletableFuture.runAsync(() -> asParallel.get().forEach(forEach), fjp).join();
      } finally {
        // A new pool is created per call and shut down even when forEach throws.
        fjp.shutdown();
      }
    }
  }

  /**
   * Runs a for each operation on this parallel stream with a maximum of parallel threads. Blocks until the operation is complete.
   *
   * @param stream         A parallel stream operation
   * @param maxParallelism Maximum number of threads
   * @param forEach        The FOR EACH operation
   */
  public static <Input> void withMaxParallelismRun(Stream<Input> stream, int maxParallelism, Consumer<Input> forEach) {
    // sequential() and parallel() switch the same stream, so only one supplier may be used, and
    // the stream is consumed once.
    withMaxParallelismRun(stream::sequential, stream::parallel, maxParallelism, forEach);
  }

  /**
   * Runs a for each operation on this collection as a parallel stream with a maximum of parallel threads. Blocks until the operation is complete.
   *
   * @param inputCollection The original collection to run.
   * @param maxParallelism  Maximum number of threads
   * @param forEach         The FOR EACH operation
   */
  public static <Input> void withMaxParallelismRun(Collection<Input> inputCollection, int maxParallelism, Consumer<Input> forEach) {
    // Each supplier call creates a fresh stream from the collection.
    withMaxParallelismRun(inputCollection::stream, inputCollection::parallelStream, maxParallelism, forEach);
  }

  /**
   * The stream is created inside this call, so in the pooled branch both creation and the terminal
   * operation happen on pool threads.
   */
  private static <Input, Intermediate, Output> Output performStreamOperation(Supplier<Stream<Input>> streamSupplier, Function<Input, Intermediate> map,
                                                                             Function<Stream<Intermediate>, Output> collect) {
    Stream<Input> inputStream = streamSupplier.get();
    Stream<Intermediate> intermediateStream = inputStream.map(map);
    return collect.apply(intermediateStream);
  }

  /**
   * Same thresholds as withMaxParallelismRun.
   */
  private static <Input, Intermediate, Output> Output withMaxParallelism(Supplier<Stream<Input>> asSequential, Supplier<Stream<Input>> asParallel, int maxParallelism, Function<Input, Intermediate> map,
                                                                         Function<Stream<Intermediate>, Output> collect) {
    if (maxParallelism < 0 || maxParallelism >= Runtime.getRuntime().availableProcessors()) {
      return performStreamOperation(asParallel, map, collect);
    }
    if (maxParallelism < 2) {
      return performStreamOperation(asSequential, map, collect);
    }
    ForkJoinPool forkJoinPool = new ForkJoinPool(maxParallelism);
    try {
      // collect should run a terminal operation. A lazy result would be evaluated later, outside
      // the pool that is shut down below.
      return CompletableFuture.supplyAsync(() -> performStreamOperation(asParallel, map, collect), forkJoinPool).join();
    } finally {
      forkJoinPool.shutdown();
    }
  }

  /**
   * Runs a parallel stream with a maximum of parallel threads. Blocks until the operation is complete and return the result.
   *
   * @param stream         The original stream to run.
   * @param maxParallelism Maximum number of threads.
   * @param map            The MAP operation.
   * @param collect        The COLLECT operation.
   * @return COLLECT(MAP(stream))
   */
  public static <Input, Intermediate, Output> Output withMaxParallelism(Stream<Input> stream, int maxParallelism, Function<Input, Intermediate> map,
                                                                        Function<Stream<Intermediate>, Output> collect) {
    return withMaxParallelism(stream::sequential, stream::parallel, maxParallelism, map, collect);
  }

  /**
   * Runs a parallel stream with a maximum of parallel threads. Blocks until the operation is complete and return the result.
   *
   * @param inputCollection The original collection to run.
   * @param maxParallelism  Maximum number of threads.
   * @param map             The MAP operation.
   * @param collect         The COLLECT operation.
   * @return COLLECT(MAP(collection.asStream))
   */
  public static <Input, Intermediate, Output> Output withMaxParallelism(Collection<Input> inputCollection, int maxParallelism, Function<Input, Intermediate> map,
                                                                        Function<Stream<Intermediate>, Output> collect) {
    return withMaxParallelism(inputCollection::stream, inputCollection::parallelStream, maxParallelism, map, collect);
  }

  /**
   * Sequential, ordered stream of unknown size that consumes the iterator.
   */
  public static <T> Stream<T> ofIterator(Iterator<T> iterator) {
    return StreamSupport.stream(
        Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false);
  }

  public static <T> Stream<T> ofEnumeration(Enumeration<T> enumeration) {
    return ofIterator(enumeration.asIterator());
  }
}
