/*
 * Buffers items passed to accept in a concurrent queue and hands them one at a time to a receiver
 * on a scheduler, each send scheduling the next until the queue is empty. The flag sendissued
 * keeps at most one send task pending; withReceiver resets it and starts sending. Without a
 * receiver, exceeding maxcachesize clears the queue and turns sync off, after which accept drops
 * items until resetSync. The wait between sends shrinks as the queue fills.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.QExecutors;
import de.cyteria.quarterback.types.ConsumerWithThrowable;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Cached Objekte, oder verschickt (via Consumer) sie, sobald ein Abnehmer
 * verbunden wurde.
 */
public class SendQueue<Data> implements Consumer<Data> {
    public static final int DEFAULTMAXCACHESIZE = 1000;
    public static final long DEFAULTSENDDELAYMILLIS = 300L;

    /**
     * Called on every scheduling, so the executor is obtained anew for each send.
     */
    private final Supplier<ScheduledExecutorService> schedulersupplier;

    private int maxcachesize = DEFAULTMAXCACHESIZE;
    private long senddelaymillis = DEFAULTSENDDELAYMILLIS;
    private final Queue<Data> queue;
    private final AtomicInteger queuesize;
    private final AtomicBoolean sendissued;
    private boolean sync;
    private volatile ConsumerWithThrowable<Data, IOException> receiver;

    public SendQueue( final Supplier<ScheduledExecutorService> schedulersupplier ) {
        queue = new ConcurrentLinkedQueue<>();
        queuesize = new AtomicInteger();
        sendissued = new AtomicBoolean();
        sync = true; // muss da stehen, um die Erstausstattung zu erlauben
        receiver = null;
        this.schedulersupplier = schedulersupplier;
    }

    public SendQueue( final ScheduledExecutorService ses ) {
        this( () -> ses );
    }

    public SendQueue() {
        this( QExecutors.newScheduledDaemonExecutorService( 1, "SendQueue-" ));
    }

    public SendQueue<Data> withMaxCacheSize( final int maxcachesize ) {
        this.maxcachesize = maxcachesize;
        return this;
    }

    public SendQueue<Data> withSendDelayMillis( final long senddelaymillis ) {
        this.senddelaymillis = senddelaymillis;
        return this;
    }

    public SendQueue<Data> withReceiver( final ConsumerWithThrowable<Data, IOException> receiver ) {
        this.receiver = receiver;
        if ( this.receiver != null ) {
            // A send task that found no receiver, or hit an IOException, returns without clearing
            // sendissued, so it is cleared here before a new send is issued.
            sendissued.set( false );
            issueNextSend();
        }
        return this;
    }

    public SendQueue<Data> dropReceiver() {
        return withReceiver( null );
    }

    public SendQueue<Data> dropPotentialReceiver( final ConsumerWithThrowable<Data, IOException> potentialreceiver ) {
        // Compares by identity, so only the exact receiver instance currently set is dropped.
        return this.receiver == potentialreceiver
               ? dropReceiver()
               : this;
    }

    /**
     * Schaltet das Zwischenspeichern wieder ein, nachdem es wegen eines
     * Überlaufs ohne Abnehmer abgeschaltet wurde.
     *
     * @return die SendQueue zum Verketten von Aufrufen.
     */
    public SendQueue<Data> resetSync() {
        this.sync = true;
        return this;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isConnected() {
        return receiver != null;
    }

    /**
     * Example with the defaults of 300 ms and 1000 items: up to 500 queued the delay stays 300, at
     * 750 it is 300 - 600*250/1000 = 150, and at 1000 or more it is clamped to 1. maxcachesize
     * must not be zero, or the division throws ArithmeticException.
     */
    private long delay() {
        return Math.max( 1,
                  Math.min( senddelaymillis,
                        senddelaymillis
                            - 2L * senddelaymillis
                                 * (queuesize.get()-maxcachesize/2)
                                 / maxcachesize
                          )
                 );
    }

    private void issueNextSend() {
        // Nothing is scheduled while sync is off or a send is already pending.
        if ( sync && sendissued.compareAndSet( false, true )) {
            schedulersupplier.get().schedule( this::sendNext, delay(), TimeUnit.MILLISECONDS );
        }
    }

    private void sendNext() {
        // Reads the volatile receiver once, so a concurrent change cannot switch receivers in the
        // middle of a send.
        final ConsumerWithThrowable<Data, IOException> currentreceiver = receiver;
        if ( currentreceiver == null ) return;

            // The item is peeked first and polled only after a successful accept, so it stays at
            // the head if the receiver throws.
            final Data o = queue.peek();
            if ( o != null ) try {
                currentreceiver.accept( o );
                queue.poll();
                // accept may clear the queue and reset the count while a send is in flight, so the
                // decrement is clamped to keep the count non-negative.
                if ( queuesize.decrementAndGet() < 0 ) queuesize.set( 0 );
            }
            catch ( final IOException ioex ) {
                // Dropping the receiver stops sending; the failed item stays queued for the next
                // receiver.
                receiver = null;
                return;
            }
            catch ( final NullPointerException npe ) {
                // Brute Force für alle NullPointer.
                sendissued.set( false );
                // The item is still at the head, so the next scheduled send retries it.
                if ( ! queue.isEmpty()) issueNextSend();
                return;
            }

            sendissued.set( false );
            if ( ! queue.isEmpty()) issueNextSend();
    }

    @Override
    public void accept( final Data data ) {
        if ( sync ) {
            if ( this.queue.offer( data )) {
                // The overflow reset applies only without a receiver; with one, the queue may grow
                // past maxcachesize and only the delay shrinks. The item just offered is discarded
                // along with the rest.
                if ( queuesize.incrementAndGet() > maxcachesize
                     && receiver == null ) {
                    sync = false;
                    queue.clear();
                    queuesize.set( 0 );
                    sendissued.set( false );
                }
                else if ( receiver != null ) issueNextSend();
            }
        }
    }
}
