/*
 * Watches the heap memory pools and can write heap dumps. The constructor sets a post-collection
 * usage threshold on each heap pool that supports one, and it registers one listener per pool on
 * the platform memory bean. When a threshold-exceeded notification arrives, the listener rereads
 * its pool's usage after collection. If that usage is at or above the listener's own lower
 * detection level, it calls onMemoryThresholdExceeded, which by default prints a message and exits
 * the JVM. unregister removes every listener and also runs from finalize.
 */
package com.dalvaza.util.memwatch;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

// ********* For heap dump ****************

// Memory listener allows to act just before going OOM
public class MemoryWatchdog {
  
  /**
   * The class is loaded by name, so this throws ClassNotFoundException on a JVM without the
   * HotSpot diagnostic bean.
   */
  private static synchronized Class<Object> getBeanClass() throws ClassNotFoundException {
    return (Class<Object>)
      Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
  }
  

  public static synchronized void dumpHeap(String filename)
    throws IOException, ClassNotFoundException, NoSuchMethodException,
           IllegalAccessException, InvocationTargetException
  {
    Class<Object> cls = getBeanClass();

    String objName = "com.sun.management:type=HotSpotDiagnostic";
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    Object bean = ManagementFactory
      .newPlatformMXBeanProxy(server, objName, cls);

    Method method = cls.getMethod("dumpHeap", String.class, boolean.class);
    // The true argument asks for live objects only, which makes the JVM collect garbage before
    // dumping.
    method.invoke(bean, filename, true);
  }
  

  // ********* For memory listener ****************

  protected final MemoryMXBean mbean;
  protected final NotificationEmitter emitter;

  protected class MemoryListener implements NotificationListener {

    protected final MemoryPoolMXBean pool;
    protected final long detectThres;
    
    public MemoryListener(MemoryPoolMXBean pool, long detectThres) {
      this.pool = pool;
      this.detectThres = detectThres;
    }

    public void register() {
      // Every listener is added to the same emitter with no filter, so each one receives
      // notifications for all pools.
      emitter.addNotificationListener(this, null, null);
    }

    public void unregister() {
      try {
        // A listener that is no longer registered is ignored, so a second unregister has no
        // effect.
        emitter.removeNotificationListener(this);
      }catch ( ListenerNotFoundException exc) {
      }
    }

    public void handleNotification(Notification notification, Object handback) {
      String notifType = notification.getType();
      if (notifType.equals(MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED)) {

        // read the usage again from the pool rather than from the notification
        try {
          MemoryUsage usage = pool.getCollectionUsage();
          long current = usage.getUsed();
          // The check uses this listener's own pool, not the pool that raised the notification, so
          // the listener fires whenever its own pool is at or above its level.
          if (current >= detectThres)
            onMemoryThresholdExceeded(pool);
        } catch ( Exception exc ) {
          // do nothing, just skip it
        }
      }
    }
  }


  protected List < MemoryListener > registered = new ArrayList< MemoryListener>();

  public MemoryWatchdog(int percent) {

    mbean = ManagementFactory.getMemoryMXBean();
    emitter = (NotificationEmitter) mbean;
    // The lower bound keeps percent minus 10, which is used for the detection level, from going
    // negative.
    if(percent<10||percent>99)
      throw new RuntimeException("invalid argument: " + percent);

    List < MemoryPoolMXBean > pools = ManagementFactory.getMemoryPoolMXBeans();
    for (MemoryPoolMXBean pool : pools) {
      if (pool.isValid() && pool.getType() == MemoryType.HEAP) {
        if (!pool.isCollectionUsageThresholdSupported())
          continue;
        MemoryUsage usage = pool.getCollectionUsage();
        long current = usage.getUsed();
        long max = usage.getMax();
        // Both levels are fractions of the headroom left after the last collection. For current
        // 200, max 1200 and percent 80, the step is 10, so maxThres is 1000 and detectThres is
        // 900.
        long maxThres = current + ((max - current) / 100L) * percent;
        long detectThres = current + ((max - current) / 100L) * (percent - 10);

        MemoryListener listen = new MemoryListener(pool, detectThres);
        listen.register();
        registered.add(listen);

        setUsageThreshold(pool, maxThres);
      }
    }

  }

  public void unregister() {
    for (MemoryListener listen : registered)
      listen.unregister();
    registered.clear();
  }
  
  // unregister the listeners automatically when this object is collected
  @Override
  protected void finalize() {
  	unregister();
  }
  
  protected void setUsageThreshold(MemoryPoolMXBean pool, long maxThres) {
    pool.setCollectionUsageThreshold(maxThres);
  }  

  protected void onMemoryThresholdExceeded(MemoryPoolMXBean pool) {
    MemoryUsage usage = pool.getCollectionUsage();
    long current = usage.getUsed();
    long max = usage.getMax();

    String message = "memory is running low on pool '" + pool.getName() +
      "' (" + Long.toString(current) + "/" + Long.toString(max) + ")";

    onMemoryThresholdExceeded(message);
  }
   
  
  protected void onMemoryThresholdExceeded(String message) {
    System.err.println(message); 
    // By default the whole process ends with status 1. Subclasses can override either overload to
    // react differently.
    System.exit(1); 
  }
}
