package biz.wellenex.quarterback.util;

import java.io.IOException;

/**
 * This {@link ThreadInterface} limits the number of concurrent producers (it is assumed producers use {@link #produce(Object)} to put data into the {@link ThreadInterface}).
 */
public class LimitedThreadInterface<T> extends ThreadInterface<T> {
  private final ThreadKicker tk = new ThreadKicker();
  private final ThreadKicker gc = new ThreadKicker();
  private int maxGems;

  public LimitedThreadInterface( final int maxGems ) {
    this.maxGems = maxGems;
    // tk.produce() runs maxGems times. IOExceptions are ignored here.
    for( int i=0; i<maxGems ; i++ ) {
      try {
        tk.produce();
      } catch( final IOException e ) {}
    }
  }

  public LimitedThreadInterface() {
    // Default maxGems is 10.
    this( 10 );
  }

  @Override
  public T consume() throws IOException {
    if( gc.consumerWouldIdle() ) {
      tk.produce();
    } else {
      gc.consume();
    }

    return super.consume();
  }

  @Override
  public void produce( final T t ) throws IOException {
    tk.consume();
    super.produce( t );
  }

  @Override
  public void close() {
    tk.close();
    gc.close();
    super.close();
  }

  /**
   * Set the thread queue size, relative to the current size.
   *
   * @throws IOException
   */
  public void setThreadQueueSize( final int maxGems ) throws IOException {
    // Compares against the current size, which is updated after each call.
    if( maxGems > this.maxGems ) {
      for( int i=0; i<maxGems-this.maxGems; i++ ) {
        tk.produce();
      }
    } else if( maxGems < this.maxGems ) {
      for( int i=0; i<this.maxGems-maxGems; i++ ) {
        gc.produce();
      }
    }
    this.maxGems = maxGems;
  }
}
