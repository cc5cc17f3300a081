package com.tf.show.util;

import java.util.ArrayList;

/**
 * This class helps a memory manager to determine the current amount of memory
 * needed to release.
 * 
 */
public class ShowMemoryManager {
	protected static final Runtime RUNTIME = Runtime.getRuntime();
	protected static final long MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();
	// Usage limits as fractions of the maximum heap size.
	private static final double APP_MAXIMUM_HEAP_SPACE = MAXIMUM_HEAP_SPACE * 0.83;
	/**
	 * The parser limit sits below the application limit, so isEnoughParsingMemory asks for a
	 * release sooner. With a 1000 MB maximum heap the limits are 830 MB and 730 MB.
	 */
	private static final double PARSER_MAXIMUM_HEAP_SPACE = MAXIMUM_HEAP_SPACE * 0.73;

	private static ShowMemoryManager manager = new ShowMemoryManager();

    /**
     * Replaces the shared instance; controllers added to the old instance do not move to the new
     * one.
     */
    public static void setInstance(ShowMemoryManager manager) {
        ShowMemoryManager.manager = manager;
    }

	public static ShowMemoryManager getInstance() {
		return manager;
    }

	private ArrayList<MemoryController> controllers = new ArrayList<MemoryController>();

	public synchronized void addMemoryController(MemoryController controller) {
		controllers.add(controller);
    }

	public synchronized void removeMemoryController(MemoryController controller) {
		// Only the first controller equal to the argument is removed. The break stops the loop
		// before the list changes under the iterator.
		for (MemoryController mc : controllers) {
			if (mc.equals(controller)) {
            	controllers.remove(mc);
				break;
            }
        }
    }

	public synchronized void removeAllMemoryController() {
		controllers.clear();
    }

	/**
	 * Checks how much memory remains. If the amount of free memory is too low,
	 * it tries to release memory. Then, this will check again. If the amount of
	 * free memory is still low, then it returns false. Otherwise, this will
	 * return true.
	 * 
	 */
	public synchronized boolean isEnoughMemory() {
		// Memory is released only when the limit is passed, and the second check reports whether
		// the release was enough.
		if (isDangerMemory()) {
			releaseMemory();
			return !isDangerMemory();
		}

		return true;
	}

	/**
	 * Checks how much the amount of memory is enough for parsing. If the
	 * amount of free memory is too low, it tries to release memory. Then, this
	 * will check again. If the amount of free memory is still low, then it
	 * returns false. Otherwise, this will return true.
	 * 
	 */
	public synchronized boolean isEnoughParsingMemory() {
		if (isDangerParsableMemory()) {
			releaseMemory();
			return !isDangerParsableMemory();
		}

		return true;
	}

	/**
	 * Tries to release memory.
     */
	protected void releaseMemory() {
		// This is not synchronized itself and relies on being called from the synchronized checks,
		// so the list cannot change while it is walked.
		for (MemoryController controller : controllers)
			controller.releaseMemory();
	}

	/**
	 * Checks whether the amount of free memory is too low.
	 * 
	 */
	public boolean isDangerMemory() {
		return getUsedMemory() > APP_MAXIMUM_HEAP_SPACE;
    }

	/**
	 * Checks whether the amount of free memory is too low for parsing.
	 * 
	 */
	public boolean isDangerParsableMemory() {
		return getUsedMemory() > PARSER_MAXIMUM_HEAP_SPACE;
    }

	public long getUsedMemory() {
		// Used memory is the heap now allocated minus its free part, so it can stay under the
		// limits while the heap has not grown to its maximum.
		return RUNTIME.totalMemory() - RUNTIME.freeMemory();
    }
}
