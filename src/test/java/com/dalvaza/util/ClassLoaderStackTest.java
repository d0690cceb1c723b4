/*
 * Checks that ClassLoaderStack sets the thread's context class loader on push and restores the
 * previous one on pop, in last-in first-out order, and that a pop with nothing pushed throws an
 * Error.
 */
package com.dalvaza.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import org.junit.jupiter.api.Test;

class ClassLoaderStackTest {

    @Test
    void nestedPushesUnwindInOrder() throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        try (URLClassLoader a = new URLClassLoader(new URL[0]); URLClassLoader b = new URLClassLoader(new URL[0])) {
            ClassLoaderStack.push(a);
            assertSame(a, thread.getContextClassLoader());
            ClassLoaderStack.push(b);
            assertSame(b, thread.getContextClassLoader());
            ClassLoaderStack.pop();
            assertSame(a, thread.getContextClassLoader());
            ClassLoaderStack.pop();
            assertSame(original, thread.getContextClassLoader());
        }
        // Both pushes have been undone, so one more pop finds nothing to restore.
        assertThrows(Error.class, ClassLoaderStack::pop);
    }

    @Test
    void popBeforeAnyPushThrows() throws Exception {
        Throwable[] thrown = new Throwable[1];
        // A new thread that never pushed. The Error is caught inside it and handed back through
        // the array, because a throw left uncaught there would not reach the test.
        Thread fresh = new Thread(() -> {
            try {
                ClassLoaderStack.pop();
            } catch (Error e) {
                thrown[0] = e;
            }
        });
        fresh.start();
        fresh.join();
        // assertSame on the class requires exactly Error, not a subclass.
        assertSame(Error.class, thrown[0].getClass());
    }
}
