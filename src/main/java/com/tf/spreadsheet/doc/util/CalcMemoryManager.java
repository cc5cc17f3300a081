/*
 * Judges whether parsing can continue by comparing the JVM's maximum heap against used heap plus a
 * native heap figure, keeping at least 5 MB spare. Callers call init first to set START_ROW and
 * how often native heap is sampled, then call isEnoughParsingMemory repeatedly. One shared
 * instance is reached through setInstance and getInstance.
 */
package com.tf.spreadsheet.doc.util;

public class CalcMemoryManager {

    public static final int MB = 1048576;

    private static CalcMemoryManager mManager;

    private static final Runtime RUNTIME = Runtime.getRuntime();

    private static final long MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();

    private static final long MINIMUM_MEMORY = 5 * MB;

    private int count;

    public static int START_ROW = -1;

    private int increase;

    private int nativeHeapCheck = 1;

    private SystemMemoryAdapter systemMemoryAdapter;

    private long nativeHeap;

    public CalcMemoryManager(SystemMemoryAdapter manager) {
        this.systemMemoryAdapter = manager;
    }

    public CalcMemoryManager() {
    }

    public void init(boolean test) {
        count = 0;
        increase = (int) RUNTIME.maxMemory() / 100;

        if (test) {
            START_ROW = (int) ((((double) MAXIMUM_HEAP_SPACE) * 0.5) / 25600);
            nativeHeapCheck = 300;
        } else {
            // With a 256 MB maximum heap, 134217728 / 1638400 = 81.92, so START_ROW becomes 81;
            // the test branch gives 5242.
            START_ROW = (int) ((((double) MAXIMUM_HEAP_SPACE) * 0.5) / 1638400);
            nativeHeapCheck = 100;
        }
    }

    public boolean isEnoughParsingMemory() {
        // Since count starts at 0, the first call samples, then every nativeHeapCheck-th call;
        // between samples the last value is reused.
        if ((count % nativeHeapCheck) == 0) {
            if (systemMemoryAdapter != null) {
                nativeHeap = systemMemoryAdapter.getNativeHeapSize();
            }
        }
        count++;
        return (MAXIMUM_HEAP_SPACE - getUsedMemory() - nativeHeap) >= MINIMUM_MEMORY;
    }

    public static void setInstance(CalcMemoryManager memory) {
        mManager = memory;
    }

    public static CalcMemoryManager getInstance() {
        if (mManager == null) {
            // Built with no adapter, so nativeHeap stays 0 and only Java heap counts.
            mManager = new CalcMemoryManager(null);
        }
        return mManager;
    }

    public static long getUsedMemory() {
        return (RUNTIME.totalMemory() - RUNTIME.freeMemory());
    }


}
