/*
 * Returned by IWriteStatusManager.getFormatStatus. It declares no fields or methods of its own.
 */
package com.tf.thinkdroid.write.ni.ui;

public class CellFormatStatus {
}
