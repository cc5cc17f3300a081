package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * The page preview: the document's pages side by side as small pictures, the current one first,
 * drawn by the engine (drawPage). It stays hidden until the viewer shows it; a tap goes back to the
 * document view (see WriteEventController).
 */
public class WritePreviewView extends View {

	/** Given by WriteEventController. */
	WriteInterface writeInterface;
	WriteDocument document;

	private static final int GAP = 16;
	private final Paint framePaint = new Paint();
	private Bitmap pageBitmap;
	private int firstPage;

	public WritePreviewView(Context context) {
		this(context, null);
	}

	public WritePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.GRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	/** The page shown first (the others follow it to the right). */
	public void setFirstPage(int page) {
		firstPage = Math.max(0, page);
		invalidate();
	}

	public int getFirstPage() {
		return firstPage;
	}

	public void destory() {
		if (pageBitmap != null) {
			pageBitmap.recycle();
			pageBitmap = null;
		}
		writeInterface = null;
		document = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (writeInterface == null || document == null || document.getDocId() < 0) {
			return;
		}
		int docId = document.getDocId();
		int total = writeInterface.getTotalPageCount(docId);
		int h = getHeight() - 2 * GAP;
		if (total <= 0 || h <= 0) {
			return;
		}
		Bounds page = new Bounds();
		int x = GAP;
		for (int i = firstPage; i < total && x < getWidth(); i++) {
			if (!writeInterface.getPageBounds(docId, i, page) || page.getHeight() <= 0) {
				break;
			}
			float zoom = (float) h / page.getHeight();
			int w = Math.max(1, (int) (page.getWidth() * zoom));
			if (pageBitmap == null || i != firstPage || pageBitmap.getWidth() != w || pageBitmap.getHeight() != h) {
				if (pageBitmap != null && i == firstPage) {
					pageBitmap.recycle();
				}
				pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			pageBitmap.eraseColor(Color.WHITE);
			writeInterface.drawPage(docId, pageBitmap, i, zoom, getResources().getDisplayMetrics().densityDpi);
			canvas.drawBitmap(pageBitmap, x, GAP, null);
			canvas.drawRect(x, GAP, x + w, GAP + h, framePaint);
			x += w + GAP;
		}
	}
}
