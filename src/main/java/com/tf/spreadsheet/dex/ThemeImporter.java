/*
 * Imports a theme, reporting success from doImport and exposing it through getTheme.
 */
package com.tf.spreadsheet.dex;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;

public interface ThemeImporter {
	public boolean doImport();
	public DrawingMLImpl getTheme();
}
