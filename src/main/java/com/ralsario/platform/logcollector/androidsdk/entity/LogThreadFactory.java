/*
 * Delegates to the default factory and, when a name is given, renames each thread as name-counter.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * LogThreadFactory
 *
 * 日志线程工厂
 */
public class LogThreadFactory implements ThreadFactory {
  
  /**
   * Atomic, so concurrent calls get distinct suffixes starting from 0.
   */
  private AtomicLong count = new AtomicLong(0);
  
  private String threadName = "";
  
  public LogThreadFactory(String threadname) {
      super();
      
      this.threadName = threadname;
  }

  @Override
  public Thread newThread(Runnable runnable) {
      Thread thread = Executors.defaultThreadFactory().newThread(runnable);
       
      // With an empty name the default thread name stays and the counter does not advance.
      if(CheckNullUtil.isNotEmpty(threadName)){
    	  thread.setName(threadName + "-" + count.getAndIncrement());
      }
      
      return thread;
  }
}
