/*
 * Opens one PDF at a time through Android's PdfRenderer and draws its pages into bitmaps scaled to
 * fit a requested box. The renderer and its file descriptor are held as a pair: every open first
 * closes the previous pair, and every failure path closes whatever was half opened. Editing, sheet
 * and slide calls answer fixed failure or empty values. getThumbnail reuses the open, render and
 * close path, so it also closes any document that was already open.
 */
package com.lordedor.office.service.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;

import java.io.File;
import java.io.IOException;

/**
 * The service's engine for PDF documents: pages are rendered by Android's PdfRenderer. Results
 * follow the other engines: 0 when open, -10 when the file can't be opened, -12 when it needs a
 * password.
 */
public class PdfCore implements OfficeEngine {
	private static final String TAG = "PdfCore";
	/**
	 * Three MiB, 3,145,728 bytes; getThumbnail refuses files larger than this.
	 */
	private static final int LARGESIZE = 1024 * 1024 * 3;

	private final Context mContext;
	/**
	 * Both are null while no document is open; the renderer reads its pages through this
	 * descriptor.
	 */
	private ParcelFileDescriptor mFile;
	private PdfRenderer mRenderer;

	public PdfCore(Context context) {
		mContext = context;
	}

	@Override
	public boolean initialize(boolean aLimits) {
		return true;
	}

	@Override
	public void unInitialize() {
		closeDocument();
	}

	@Override
	public int openDocument(String aPathName, float aCorrectStroke, int aWidth, int aHeight, String aPassword, long aTryLimits) {
		closeDocument();
		File file = new File(aPathName);
		// A limit of 0 means no limit; a file larger than a nonzero limit gets -10 without being
		// opened.
		if (aTryLimits != 0 && file.length() > aTryLimits) {
			return -10;
		}
		try {
			mFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			mRenderer = new PdfRenderer(mFile);
			return 0;
		} catch (SecurityException e) {
			// PdfRenderer refuses password-protected documents this way
			closeDocument();
			return -12;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "openDocument: " + e);
			// Releases a descriptor that was opened before the renderer's constructor failed.
			closeDocument();
			return -10;
		}
	}

	@Override
	public void closeDocument() {
		if (mRenderer != null) {
			mRenderer.close();
			mRenderer = null;
		}
		if (mFile != null) {
			try {
				mFile.close();
			} catch (IOException e) {
				// nothing more to release
			}
			mFile = null;
		}
	}

	@Override
	public int getTotalPageNum() {
		return mRenderer == null ? -1 : mRenderer.getPageCount();
	}

	/** The page drawn into a width x height box at one scale, on white or the given colour. */
	private Bitmap renderPage(int aPageNum, int aWidth, int aHeight, int aBGColor) {
		if (mRenderer == null || aPageNum < 0 || aPageNum >= mRenderer.getPageCount() || aWidth <= 0 || aHeight <= 0) {
			return null;
		}
		// PdfRenderer allows one open page at a time, so the page is closed in finally even when
		// rendering throws.
		PdfRenderer.Page page = mRenderer.openPage(aPageNum);
		try {
			// Fits the page inside the box while keeping its shape: a 600x800 page in a 400x300
			// box gets scale min(0.667, 0.375) = 0.375, giving a 225x300 bitmap.
			float scale = Math.min(aWidth / (float)page.getWidth(), aHeight / (float)page.getHeight());
			// At least one pixel each way, since createBitmap rejects a zero size.
			int w = Math.max(1, (int)(page.getWidth() * scale));
			int h = Math.max(1, (int)(page.getHeight() * scale));
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The background is painted first because render draws over the existing pixels; a
			// colour of 0 selects white.
			new Canvas(bitmap).drawColor(aBGColor == 0 ? Color.WHITE : aBGColor);
			// With no clip rectangle and no matrix, the page is scaled to fill the whole bitmap.
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}

	@Override
	public PageExtract getPageExtract(int aPageNum, int aWidth, int aHeight, String aOption, int aBGColor, boolean aInvert) {
		Bitmap bitmap = renderPage(aPageNum, aWidth, aHeight, aBGColor);
		return bitmap == null ? null : new PageExtract(bitmap, null);
	}

	@Override
	public boolean newDocument(int aType, int nFlag) {
		return false;
	}

	@Override
	public int insertImage(int aPageNum, String aPathName, Bitmap aBitmap) {
		return -1;
	}

	@Override
	public int insertPageAfter(int aPageNum) {
		return -1;
	}

	@Override
	public int saveDocument(String aPathName) {
		return -1;
	}

	@Override
	public String getSlideNoteString(int aPageNum) {
		return null;
	}

	@Override
	public String getSheetName(int aPageNum) {
		return null;
	}

	@Override
	public int getSheetCount() {
		return 0;
	}

	@Override
	public int getSheetNumOfPage(int aPageNum) {
		return 0;
	}

	@Override
	public int getSheetPageOfPage(int aPageNum) {
		return 0;
	}

	@Override
	public String getSheetNameWithIndex(int aPageNum) {
		return null;
	}

	@Override
	public int cancel() {
		return 0;
	}

	@Override
	public Bitmap getThumbnail(String aPathName) {
		Bitmap bmp = null;
		// openDocument does not read the stroke or size arguments; the first page is fitted into a
		// 400x300 box.
		if (openDocument(aPathName, 0.0f, 400, 300, null, LARGESIZE) == 0) {
			bmp = renderPage(0, 400, 300, 0);
		}
		closeDocument();
		return bmp;
	}

	/** PDF, in the numbering of the other engines (1 write, 2 show, 3 calc, 5 HWP). */
	@Override
	public int getDocumentType() {
		return 4;
	}
}
