/*
 * Checks that a SyncBurstReceiver whose initBurst throws, as on a lost connection, can still be
 * stopped: stopHandleBurstPartAndWait has to return within five seconds instead of blocking.
 */
package biz.wellenex.quarterback.gjsa.client;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class SyncBurstReceiverTest {

    @Test
    void aFailedBurstCanBeStopped() {
        final SyncBurstReceiver<Object> sbr = new SyncBurstReceiver<>() {
            @Override
            public ServerReply initBurst() {
                throw new IllegalStateException("error.connectionlost");
            }

            @Override
            public void handleBurstPart(final List<Object> part) {
            }
        };
        SyncBurstReceiver.runSynchronously(new SessionConnector(null, 0), sbr);
        // assertTimeoutPreemptively runs the call in another thread and fails the test as soon as
        // five seconds have passed.
        assertTimeoutPreemptively(Duration.ofSeconds(5), sbr::stopHandleBurstPartAndWait);
    }
}
