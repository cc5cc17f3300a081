package com.tf.thinkdroid.pdf.app;

import android.net.Uri;

import com.tf.thinkdroid.pdf.blocker.BlockerState;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PdfPageView;

import java.io.File;

/**
 * Mutable per-document view state shared by the render view and tools.
 */
public final class RenderState
{
	public PdfRenderHandler viewSettings;
	public Uri uri;
	public String title;
	public String path;
	public File file;
	public String password;
	public boolean fitToWidth;
	public boolean fitToPage;
	public boolean continuous;
	public boolean autoScroll;
	public boolean nightMode;
	public boolean twoPage;
	public int initialPage;
	public boolean touchZoom;
	public boolean scrollEnabled;
	public boolean zoomEnabled;
	public boolean ttsEnabled;
	public boolean dirty;
	public PagePoint scrollPosition;
	public int rotationIndex;
	public PdfPageView layout;
	public PdfDocument3 document;
	public int pageNumber;
	public int pagesPerRow;
	public int[] zoomLevels;
	public int[] zoomLevelsWithFit;
	public int defaultZoomIndex;
	public boolean showToolbar;
	public int mode;
	public boolean selecting;
	public boolean showGrid;
	public boolean showRulers;
	public boolean editing;
	public boolean autoRotate;
	public boolean locked;
	public boolean showComments;
	public boolean drawing;
	public boolean printing;
	int pendingCount;
	/** The page shown before the last page change (set by RenderView.gotoPage). */
	public int previousPageNumber;
	/** Whether annotations may be picked for editing; a host may turn it off. */
	public boolean annotsEditable = true;
	/** Shown inside another layout: progress goes to its own tfp_progress_bar/tfp_busy_indicator. */
	public boolean embedded;
	/** Whether load progress shows as a bar (the window's, or tfp_progress_bar when embedded). */
	public boolean showProgressBar;
	/** Whether loading shows the busy spinner; RenderScreen asks for the window's indeterminate progress. */
	public boolean showBusyIndicator = true;
	/** Whether opening an encrypted document may ask for its password (a host may turn it off). */
	public boolean allowPrompt = true;
	public BlockerState blockerState = new BlockerState();
	
	public RenderState(int page, boolean fitToWidth, boolean fitToPage, boolean twoPage, boolean continuous, boolean nightMode, boolean touchZoom)	{
		this.initialPage = page;
		this.fitToWidth = fitToWidth;
		this.fitToPage = fitToPage;
		this.twoPage = twoPage;
		this.continuous = continuous;
		this.nightMode = nightMode;
		this.touchZoom = touchZoom;
		this.scrollEnabled = true;
		this.zoomEnabled = true;
		this.ttsEnabled = System.getProperty("com.seltatec.ttspolicy", "disabled").equalsIgnoreCase("enabled");
		this.mode = 0;
		this.dirty = false;
		this.scrollPosition = new PagePoint();
		this.rotationIndex = 0;
		this.pagesPerRow = 2;
		// Zoom levels appear to be percent x100. zoomLevelsWithFit is the same list with a leading
		// 0 slot.
		this.zoomLevels = new int[] { 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000, 40000 };
		this.zoomLevelsWithFit = new int[] { 0, 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000, 40000 };
		// This stores a zoom level, not an index: zoomLevels[7] = 9000.
		this.defaultZoomIndex = this.zoomLevels[((this.zoomLevels.length + 1) / 2)];
	}
}
