/*
 * Checks AbortableCountDownLatch: await returns once the count reaches zero, a timed await reports
 * false on timeout, and abort wakes a blocked waiter with an exception whose cause is the given
 * reason.
 */
package com.dalvaza.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class AbortableCountDownLatchTest {

    @Test
    void awaitReturnsOnceCountReachesZero() throws Throwable {
        AbortableCountDownLatch latch = new AbortableCountDownLatch(2);
        new Thread(() -> {
            latch.countDown();
            latch.countDown();
        }).start();
        latch.await();
        assertEquals(0, latch.getCount());
        // At zero, a timed await returns true without waiting.
        assertTrue(latch.await(1, TimeUnit.SECONDS));
    }

    @Test
    void timedAwaitReturnsFalseOnTimeout() throws Throwable {
        // Count 1 is never counted down, so the 20 ms wait ends with false.
        assertFalse(new AbortableCountDownLatch(1).await(20, TimeUnit.MILLISECONDS));
    }

    @Test
    void abortWakesWaiterWithReason() throws Exception {
        AbortableCountDownLatch latch = new AbortableCountDownLatch(2);
        CompletableFuture<Throwable> seen = new CompletableFuture<>();
        Thread waiter = new Thread(() -> {
            try {
                latch.await();
                seen.complete(null);
            } catch (Throwable t) {
                seen.complete(t);
            }
        });
        // Daemon, so a waiter that never wakes does not keep the JVM running.
        waiter.setDaemon(true);
        waiter.start();
        // Polls up to 500 × 10 ms, five seconds, for the waiter to park inside await, so abort
        // reaches a blocked waiter and not one that has yet to start waiting.
        for (int k = 0; k < 500 && waiter.getState() != Thread.State.WAITING; k++) Thread.sleep(10);
        IllegalStateException reason = new IllegalStateException("stopped");
        latch.abort(reason);
        // The exception type is left open; only its cause must be the very reason object.
        assertSame(reason, seen.get(5, TimeUnit.SECONDS).getCause());
    }
}
