/*
 * Checks MemoryWatchdog: it notifies through onMemoryThresholdExceeded once memory use crosses the
 * set percent, falls silent after unregister, rejects out-of-range percents, and writes a heap
 * dump to a given file.
 */
package com.dalvaza.util.memwatch;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryWatchdogTest {

    @Test
    void reportsLowMemoryUntilUnregistered() throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // Threshold of 50 percent; notifications go into a queue so the test thread can wait for
        // them.
        MemoryWatchdog watchdog = new MemoryWatchdog(50) {
            @Override
            protected void onMemoryThresholdExceeded(String message) {
                messages.add(message);
            }
        };
        List<byte[]> retained = new ArrayList<>();
        try {
            String message = null;
            // Up to 120 steps of 512 KiB, 60 MiB at most, each followed by a collection request
            // and a 20 ms wait, until a notification arrives.
            for (int k = 0; k < 120 && message == null; k++) {
                retained.add(new byte[512 * 1024]);
                System.gc();
                message = messages.poll(20, TimeUnit.MILLISECONDS);
            }
            // Two 512 KiB arrays make one MiB, hence the size halved.
            assertNotNull(message, "no notification with " + retained.size() / 2 + " MiB retained");
            assertTrue(message.startsWith("memory is running low on pool '"), message);
        } finally {
            watchdog.unregister();
        }
        while (messages.poll(500, TimeUnit.MILLISECONDS) != null) {
            // drain the notifications sent before unregister()
        }
        // The memory is still held, since retained is cleared only after this check, so a
        // notification here could only come from a watchdog still registered.
        System.gc();
        assertNull(messages.poll(200, TimeUnit.MILLISECONDS));
        retained.clear();
    }

    @Test
    void rejectsPercentOutOfRange() {
        // 9 and 100 both fail construction.
        assertThrows(RuntimeException.class, () -> new MemoryWatchdog(9));
        assertThrows(RuntimeException.class, () -> new MemoryWatchdog(100));
    }

    @Test
    void dumpsHeapToFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("heap.hprof");
        // The file goes into JUnit's temporary directory, which is removed after the test.
        MemoryWatchdog.dumpHeap(file.toString());
        assertTrue(Files.size(file) > 0);
    }
}
