/*
 * Empty interface with no methods, used as PointTool's listener type.
 */
package com.tf.thinkdroid.pdf.app;

public abstract interface ToolListener {}
