package com.tf.thinkdroid.common.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.awt.AbstractToolkit;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.dex.pdf.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.IPdfWriter;
import com.tf.thinkdroid.common.image.ImageOptions;

/**
 * export 작업을 수행하는 추상클래스.
 * 
 */
public abstract class ExportTask extends BackgroundTask<Object, Integer, Object> {

	/**
	 * Default options for export task
	 */
	public static final int DEFAULT_OPTIONS = AbstractToolkit.getDpi();

	/**
	 * file name to be used to export
	 */
	protected String fileName;

	/**
	 * image that will be exported.
	 */
	private android.graphics.Bitmap bitmap;

	/**
	 * quality of images to be used when export doc
	 */
	protected int quality = 1;

	/**
	 * document의 default 이름.
	 */
	private String defaultName = "image";

	/** Pdf 페이지 출력헬퍼 */
	IPdfDocument pdfDocument = null;

	/** 생성한 PDF Document를 출력해 줄 PDF Page */
	IPdfWriter pdfPage = null;

	/**
	 * 생성한 Bitmap을 출력해 줄 Canvas
	 */
	Canvas canvas = null;

	/**
	 * set quality of images to be used when export doc
	 * 
	 * @param quality -
	 *            선정 quality
	 */
	public final void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * document를 위해 생성된 resource들을 free 시킨다.
	 */
	protected final void release() {
		if (pdfDocument != null) {
			pdfDocument.end();
			pdfDocument = null;
			pdfPage = null;
			// Caching and recycling are turned back on only when a PDF document was open, which
			// suggests PDF export turns them off.
			ImageOptions.setCachingEnabled(true);
			ImageOptions.setRecyclingEnabled(true);
		}
		if (bitmap != null) {

			// Recycle before dropping the reference so the pixel memory is freed now rather than
			// left for the collector.
			bitmap.recycle();
			bitmap = null;
		}
	}
}
