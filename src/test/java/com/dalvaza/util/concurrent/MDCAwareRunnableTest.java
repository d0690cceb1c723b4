/*
 * Checks that an MDCAwareRunnable runs on a worker thread with the submitting thread's logging
 * context. Afterwards the worker must have its own earlier context back, or none if it had none.
 */
package com.dalvaza.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class MDCAwareRunnableTest {

    @Test
    void taskSeesSubmitterContextAndWorkerGetsItsOwnBack() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // The worker thread exists, with its own context, before the submitter sets anything.
            worker.submit(() -> MDC.put("who", "worker")).get();
            // Set after the worker's own value, so the worker and the submitter hold different
            // values for the same key.
            MDC.put("who", "submitter");
            MDC.put("request", "42");
            String[] seen = new String[2];
            // Created on the submitter thread, whose context holds who=submitter and request=42.
            worker.submit(new MDCAwareRunnable() {
                @Override
                protected void _run() {
                    seen[0] = MDC.get("who");
                    seen[1] = MDC.get("request");
                }
            }).get();
            assertEquals("submitter", seen[0]);
            assertEquals("42", seen[1]);
            // After the task, the worker sees its own value again and no trace of the submitter's
            // request key.
            assertEquals("worker", worker.submit(() -> MDC.get("who")).get());
            assertNull(worker.submit(() -> MDC.get("request")).get());
        } finally {
            // MDC is per thread, so the test thread's entries are cleared to keep them out of
            // later tests.
            MDC.clear();
            worker.shutdown();
        }
    }

    @Test
    void workerWithoutContextIsLeftWithout() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Starts the worker thread with an empty context.
            worker.submit(() -> { }).get();
            MDC.put("request", "42");
            worker.submit(new MDCAwareRunnable() {
                @Override
                protected void _run() {
                }
            }).get();
            // The submitter's entry must not stay behind on a worker that had no context.
            assertNull(worker.submit(() -> MDC.get("request")).get());
        } finally {
            MDC.clear();
            worker.shutdown();
        }
    }
}
