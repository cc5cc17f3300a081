/*
 * Holds the timing state of one PerformanceTester run: a start time, a paused time and the list of
 * recorded lap durations. The tester and the import listener read and write these fields directly
 * under the tester's lock; -1 in either time field means it is unset.
 */
package com.tf.thinkdroid.common.tester.performance;

import java.util.ArrayList;
import java.util.List;

final class StopWatch {

  final PerformanceTester owner;
  
  /**
   * Each entry is a duration in milliseconds measured from startTime, not from the lap before it.
   */
  List<Long> laps;

  long startTime;

  long pausedTime;

  StopWatch(PerformanceTester owner) {
    this.owner = owner;
    laps = new ArrayList<Long>();

    startTime = -1L;
    pausedTime = -1L;
  }


  /**
   * Puts both times back to the -1 sentinel and empties laps, ready for the next run.
   */
  public void clear() {
    startTime = -1L;
    pausedTime = -1L;
    laps.clear();
  }

  @Override
  public String toString() {
    // For laps 120 and 450 the result is "[StopWatch]Lap1:120,Lap2:450,", keeping the trailing
    // comma.
    int index = 1;
    String info = "[StopWatch]";
    
    for (long lap : laps) {
      info += "Lap" + index++ + ":" + lap + ",";
    }
    return info;
  }
}
