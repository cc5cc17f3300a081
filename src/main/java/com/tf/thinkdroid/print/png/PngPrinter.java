/*
 * Prints each page to a PNG file in an output directory. createCanvas hands out a white canvas
 * over one shared ARGB_8888 bitmap, and finishPage encodes that bitmap into a new file named by
 * the current time and records it in imageFiles. Calls must alternate createCanvas then
 * finishPage, because finishPage reads the bitmap field rather than the canvas it is given.
 */
package com.tf.thinkdroid.print.png;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tf.thinkdroid.print.Printer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PngPrinter extends Printer {
	public List<File> imageFiles = new ArrayList<File>();

	private Bitmap bitmap;
	private File outputDir;

	public PngPrinter(String jobName, String outputDirPath) {
		super(jobName);
		this.outputDir = new File(outputDirPath);
		if (!outputDir.isDirectory()) {
			outputDir.mkdirs();
		}
	}

	@Override
	protected final void finishJob() {
	}

	@Override
	public final Canvas createCanvas(int width, int height) {
		// reuse the page bitmap while the page size stays the same
		if (!(bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		return canvas;
	}

	@Override
	public final void finishPage(Canvas canvas) {
		String pageFileName = System.currentTimeMillis() + ".png";
		File imageFile = new File(outputDir, pageFileName);
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(imageFile));
			// PNG is lossless, so the quality value 0 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			out.close();

			imageFiles.add(imageFile);
		} catch (Exception e) {
			// I/O errors surface unchecked because finishPage declares no exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected final byte getType() {
		return 1;
	}

}
