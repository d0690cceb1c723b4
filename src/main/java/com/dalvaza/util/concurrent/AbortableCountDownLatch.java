package com.dalvaza.util.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A CountDownLatch with a special abort method that throws an exception on await() calls.
 */
public class AbortableCountDownLatch {
    private final CountDownLatch latch;
    private boolean aborted = false;
    private Throwable reason = null;

    public AbortableCountDownLatch(int count) {
        latch = new CountDownLatch(count);
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException, Throwable {
        boolean res = latch.await(timeout, unit);
        // Checked even after a timeout; the thrown Throwable's cause is the abort reason, null if
        // none was given.
        if(aborted) throw new Throwable(reason);
        return res;
    }

    public void await() throws InterruptedException, Throwable {
        latch.await();
        if(aborted) throw new Throwable(reason);
    }

    public void abort() {
        // Counts down only once, so waiters wake only if this brings the count to zero.
        aborted = true;
        latch.countDown();
    }

    public void abort(Throwable reason) {
        aborted = true;
        this.reason = reason;
        latch.countDown();
    }

    public void countDown() {
        latch.countDown();
    }

    public long getCount() {
        return latch.getCount();
    }
}
