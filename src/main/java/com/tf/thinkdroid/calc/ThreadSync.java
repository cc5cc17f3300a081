/*
 * Blocks and wakes threads through the given Thread's monitor. A signal sent before await starts
 * waiting is lost, and an interrupted await is logged and returns.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.util.CalcLog;

public final class ThreadSync {
  
  public static void await(Thread thread) {
    synchronized (thread) {
      try {
        thread.wait();
      } catch (InterruptedException e) {
        CalcLog.error(e.getMessage(),e);
      }
    }
  }

  public static void signal(Thread thread) {
    synchronized (thread) {
      try {
        thread.notify();
      } catch (Exception e) {
        CalcLog.error(e.getMessage(),e);
      }
    }
  }
}
