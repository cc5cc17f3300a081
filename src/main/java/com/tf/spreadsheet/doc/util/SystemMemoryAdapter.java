/*
 * Gives the platform's native heap size in bytes to the memory manager.
 */
package com.tf.spreadsheet.doc.util;

/**
 * Tells CalcMemoryManager how much native heap the platform uses (on Android
 * android.os.Debug.getNativeHeapSize()).
 */
public interface SystemMemoryAdapter {

    long getNativeHeapSize();
}
