/*
 * Keeps the most recently created importer in a static field. Every newInstance call builds a new
 * one and replaces the stored instance under the class lock, so only the context from the latest
 * call is kept.
 */
package com.tf.thinkdroid.calcchart.filter.xlsx;

import android.content.Context;

/**
 * The importer through which the native word engine reads the charts of a document; the word viewer creates it
 * once when it starts, with the application's context, and the engine reaches it through that instance.
 */
public final class NativeWriteChartImporter {

	private static NativeWriteChartImporter instance;

	final Context context;

	private NativeWriteChartImporter(Context context) {
		this.context = context;
	}

	public static synchronized NativeWriteChartImporter newInstance(Context context) {
		instance = new NativeWriteChartImporter(context);
		return instance;
	}
}
