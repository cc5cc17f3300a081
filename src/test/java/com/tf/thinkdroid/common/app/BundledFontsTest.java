/*
 * Checks the state the application's start-up leaves before a test body runs, so the test itself
 * only reads files and looks up names.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.common.text.FontNameUpdater;
import com.tf.thinkdroid.common.text.TypefaceRegistry;
import com.tf.thinkdroid.common.util.AssetFontCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start copies the bundled fonts out of the assets, and the font names map Calibri, Arial and Courier New to them. */
@RunWith(RobolectricTestRunner.class)
public class BundledFontsTest {

	@Test
	public void bundledFontsAreCopiedAndMapped() {
		// A font that was never copied, or was copied empty, has length 0 and fails with its file
		// name as the message.
		for (String name : AssetFontCache.fontFiles)
			assertTrue(name, new File(AssetFontCache.cacheDir, name).length() > 0);
		// This runs before the lookups so the names are registered when they are asked for.
		FontNameUpdater.getFontNames(RuntimeEnvironment.getApplication());
		for (String family : new String[] { "Calibri", "Arial", "Courier New" })
			assertNotNull(family, TypefaceRegistry.getTypeface(family));
	}
}
