/*
 * Runs a task with the MDC context captured when the task was built, then restores the running
 * thread's own context. Subclasses put the work in _run.
 */
package com.dalvaza.util.concurrent;

import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.MDC;

public abstract class MDCAwareRunnable implements Runnable {

    @Nullable
    private final Map<String, String> parentContext;

    public MDCAwareRunnable() {
        // Read on the constructing thread; null if that thread had no context.
        this.parentContext = MDC.getCopyOfContextMap();
    }
    
    @Override
    public final void run() {
        Map<String, String> currentContext = MDC.getCopyOfContextMap();
        // With no captured context, _run sees the thread's existing map unchanged.
        if (null != parentContext) {
            MDC.setContextMap(parentContext);
        }
        try {
            _run();
        } finally {
            // Restoring in finally keeps the borrowed context from leaking into later work on a
            // pooled thread, even when _run throws.
            if (null != currentContext) {
                MDC.setContextMap(currentContext);
            } else {
                MDC.clear();
            }
        }        
    }
    
    protected abstract void _run();
}
