package com.dalvaza.util.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A CountDownLatch with a special abort method that throws an exception on await() calls.
 */
public class AbortableCountDownLatch {
    private final CountDownLatch latch;
    private volatile boolean aborted = false;
    private volatile Throwable reason = null;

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
        // Counts down to zero, so every waiter wakes whatever count is left.
        aborted = true;
        while(latch.getCount() > 0) latch.countDown();
    }

    public void abort(Throwable reason) {
        // The reason is set first, so a waiter that sees aborted also sees it.
        this.reason = reason;
        aborted = true;
        while(latch.getCount() > 0) latch.countDown();
    }

    public void countDown() {
        latch.countDown();
    }

    public long getCount() {
        return latch.getCount();
    }
}
