/*
 * Checks that a DefaultFreeFloatingHandler hands each reply of a produced envelope to the
 * receivers registered for that reply's type, in envelope order, and to no other receiver. The
 * receivers push strings into a blocking queue, so the test thread can wait for each delivery with
 * a timeout.
 */
package biz.wellenex.quarterback.gjsa.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FreeFloatingHandlerTest {

    @Test
    void repliesReachTheReceiversOfTheirType() throws Exception {
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
        final DefaultFreeFloatingHandler ffh = new DefaultFreeFloatingHandler("test");
        final FreeFloatingReceiver bookings = (type, data) -> got.add(type + ":" + data);
        final FreeFloatingReceiver gone = (type, data) -> got.add("removed receiver called");
        ffh.addFreeFloatingReceiver(new int[] { 1020, 1030 }, bookings);
        ffh.addFreeFloatingReceiver(1030, gone);
        // The removed receiver was registered for 1030, so if removal did not take effect its
        // marker string would show up in the queue.
        ffh.removeFreeFloatingReceiver(gone);
        ffh.start();
        ffh.getProducerInterface().produce(new ServerEnvelope(30, -1, 0, 1, null,
            List.of(new ServerReply(2000, "other"), new ServerReply(1030, "b1"), new ServerReply(1020, "b2"))));
        assertEquals("1030:b1", got.poll(5, TimeUnit.SECONDS));
        assertEquals("1020:b2", got.poll(5, TimeUnit.SECONDS));
        ffh.stopGracefully();
        ffh.join(5000);
        // After the handler thread stops, the queue is empty: reply 2000 had no receiver and the
        // removed receiver was never called.
        assertEquals(0, got.size());
    }
}
