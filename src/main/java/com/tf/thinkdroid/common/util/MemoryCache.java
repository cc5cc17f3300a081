/*
 * Holds a single static instance, an object list, and two heap thresholds at 83% and 73% of
 * Runtime.maxMemory.
 */
package com.tf.thinkdroid.common.util;

import java.util.ArrayList;

public class MemoryCache {
  protected final static Runtime runtime = Runtime.getRuntime();
  protected final static long maxMemory = runtime.maxMemory();
  /**
   * With a 256 MB maximum heap, the high mark is about 212.5 MB and the low mark is about 186.9
   * MB.
   */
  private final static double highThreshold = maxMemory * 0.83;
  private final static double lowThreshold  = maxMemory * 0.73;
  
  private static MemoryCache instance = new MemoryCache();
  private ArrayList<Object> entries = new ArrayList<Object>();
  
}
