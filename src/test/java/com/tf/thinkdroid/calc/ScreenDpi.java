/*
 * Writes one dpi into the three places the spreadsheet code keeps it: the toolkit, UnitConverter's
 * public fields and FontDescriptor's private static field. ofDisplay must run before a book opens,
 * and put with the returned value after.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.awt.AbstractToolkit;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.common.util.CommonInitializer;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * The dpi the spreadsheet's units are taken at: CommonInitializer gives the toolkit the display's density once a
 * process, and UnitConverter and FontDescriptor read it when they load. A Robolectric sandbox keeps them from the
 * first test that loaded them, so a test on the phone's display puts its display's dpi there before it opens a book,
 * and the old one back after.
 */
final class ScreenDpi {

	/** puts the display's dpi where the program reads it; returns the dpi that was there */
	static int ofDisplay() throws Exception {
		// init runs before the old value is read, so the dpi handed back is the one left after the
		// process's initialization.
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		int old = UnitConverter.dpi;
		put(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi);
		return old;
	}

	static void put(int dpi) throws Exception {
		AbstractToolkit.setDpi(dpi);
		UnitConverter.dpi = dpi;
		// There are 72 points to the inch, so at 160 dpi this is about 2.22 pixels per point.
		UnitConverter.pixelsPerPoint = dpi / 72.0;
		// The field is private, so it is set by reflection; null as the target works because the
		// field is static.
		Field f = FontDescriptor.class.getDeclaredField("dpi");
		f.setAccessible(true);
		f.setInt(null, dpi);
	}
}
