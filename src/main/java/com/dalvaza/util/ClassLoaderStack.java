/*
 * Lets each thread switch its context class loader and later restore it. push saves the current
 * loader on a per-thread stack and installs the new one, and pop reinstalls the saved one, so
 * calls must pair in last-in first-out order.
 */
package com.dalvaza.util;

import java.util.Stack;

public class ClassLoaderStack {
    private static final ThreadLocal < Stack < ClassLoader >> stack = new ThreadLocal < Stack < ClassLoader >> ();

    public static void push(final ClassLoader cl) {
        if (ClassLoaderStack.stack.get() == null)
            ClassLoaderStack.stack.set(new Stack < ClassLoader > ());
        // Saved before the switch so that the matching pop can put it back.
        final ClassLoader cur = Thread.currentThread().getContextClassLoader();
        ClassLoaderStack.stack.get().push(cur);
        Thread.currentThread().setContextClassLoader(cl);
    }

    public static void pushFromObject(final Object o) {
        ClassLoaderStack.push(o.getClass().getClassLoader());
    }

    public static void pop() {
        if (ClassLoaderStack.stack.get() == null || ClassLoaderStack.stack.get().size() == 0)
            throw new Error("Pop before push on ClassLoaderStack");
        final ClassLoader top = ClassLoaderStack.stack.get().pop();
        Thread.currentThread().setContextClassLoader(top);
    }
}
