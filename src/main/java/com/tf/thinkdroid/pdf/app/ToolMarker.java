/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.tf.thinkdroid.pdf.app;

public abstract interface ToolMarker
{
}
