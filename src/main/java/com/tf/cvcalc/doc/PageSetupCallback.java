/*
 * Receives page setup values one field at a time as a reader decodes them. Flags are booleans;
 * paper size, start page, scale, header and footer flags and page order are shorts; the six
 * margins are doubles; zoom is an int percent. No getter is declared, so values only flow in.
 */
package com.tf.cvcalc.doc;

/**
 * The page setup of a sheet as the file readers fill it (SETUP, margins, print options).
 */
public interface PageSetupCallback {
	void setFitToPage(boolean value);
	void setCenterHorizontally(boolean value);
	void setCenterVertically(boolean value);
	void setLandscape(boolean value);
	void setOptionBit7(boolean value);
	void setPrintNotes(boolean value);
	void setPaperSize(short paperSize);
	void setStartPage(short startPage);
	void setScaleFactor(short scaleFactor);
	void setHeaderFlags(short headerFlags);
	void setFooterFlags(short footerFlags);
	void setPageOrder(short pageOrder);
	void setLeftMargin(double width);
	void setRightMargin(double width);
	void setTopMargin(double width);
	void setBottomMargin(double width);
	void setHeaderMargin(double width);
	void setFooterMargin(double width);
	void setZoomPercent(int zoom);
	void setPrintHeadings(boolean printHeadings);
}
