/*
 * Adds up wall-clock time over start/stop pairs under a label and counts the calls. Each instance
 * is registered in a static map by its label so that dumpAll can print all of them after the
 * maximum heap size. Time is read in milliseconds unless the system property measure.nano is true,
 * in which case nanoTime is used.
 */
package com.tf.base.measure;

import com.tf.base.DebugLog;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * run-time measuring tool
 */
public final class TimeMeasure {
  private static Map<String, TimeMeasure> instances = new HashMap<String, TimeMeasure>();
  
  private static boolean useNanoTime = Boolean.getBoolean("measure.nano");
  
  private int callCount = 0;
  private long startTime = -1;
  private long totalTime = 0;
  private byte depth = 0;
  
  private String label;
  
  private TimeMeasure(String label) {
    this.label = label;
    instances.put(this.label, this);
  }
  
  /**
   * Returns null while debug logging is off, so callers must check for null before start or stop;
   * a new instance with an existing label replaces the earlier one in the map.
   */
  public static TimeMeasure create(String label) {
    if (DebugLog.getDebugEnabled()) {
      return new TimeMeasure(label);
    }
    return null;
  }
  
  /**
   * Nested pairs count calls but time only the outermost span: start, start, stop, stop gives
   * callCount 2 and one interval, from the outer start to the outer stop.
   */
  public final void start() {
    depth++;
    ++callCount;
    if (depth <= 1) {
      startTime  = useNanoTime ? System.nanoTime() : System.currentTimeMillis();
    }
  }
    
  public final void stop() {
    depth--;
    
    if (depth <= 0) {
      long currentTime = useNanoTime ? System.nanoTime() : System.currentTimeMillis();
      totalTime += currentTime - startTime;
      startTime = -1;
    }
  }
  
  public static String dumpAll() {
    StringWriter writer = new StringWriter();

    writer.append("Runtime.maxMemory() : " 
        + Runtime.getRuntime().maxMemory() + "\n");    

    writer.append("[[==== TimeMeasure instances ====\n");
    for ( Map.Entry< String, TimeMeasure > e : instances.entrySet() ) {
        writer.append( e.getValue().toString() );
        writer.append( "\n" );  
    }
    writer.append("==== TimeMeasure instances ====]]\n");
    
    return writer.toString();
  }

  public String toString() {
      // For example, totalTime 2500 in millisecond mode prints 2.500000 seconds.
      float totalTimeSec = (float) totalTime;
      if (useNanoTime) {
          totalTimeSec = totalTimeSec / 1000000000;
      } else {
          totalTimeSec = totalTimeSec / 1000;
      };
    return String.format("[TimeMeasure:%s] called %d times. measured %f seconds (from %s)"
            ,label, callCount, totalTimeSec, (useNanoTime ? "nano" : "ms"));
  }
}
