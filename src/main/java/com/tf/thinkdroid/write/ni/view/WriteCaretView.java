/*
 * A view that draws the text caret as a 2 px line between the corners of the bounds WriteInterface
 * reports for the activity's document. Its context must be an AbstractWriteActivity, because init
 * casts it, and setWriteInterface and setCaret supply the rest. Nothing is drawn while the caret
 * is missing or inactive, or while the write view is in free-draw mode.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteCaretView extends View {
	private Caret mCaret;
	private Paint mPaint;
	private AbstractWriteActivity mWriteActivity;

	private WriteInterface mWriteInterface;
	/**
	 * Reused on each draw and overwritten by getCaretBounds.
	 */
	private Bounds mCaretBounds;

	public WriteCaretView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WriteCaretView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public WriteCaretView(Context context) {
		super(context);
		init(context);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		mWriteInterface = writeInterface;
	}

	protected void onDraw(Canvas canvas) {
		boolean isFreeDrawMode = mWriteActivity.getWriteView().isFreedrawMode();
		if (mCaret == null || !mCaret.isActive() || isFreeDrawMode)
			return;

		Bounds bounds = mCaretBounds;
		mWriteInterface.getCaretBounds(mWriteActivity.getDocType(), mWriteActivity.getDocId(), bounds);

		// Draws corner to corner, so bounds with equal left and right give a vertical bar.
		canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, mPaint);
	}

	private void init(Context context) {
		mWriteActivity = (AbstractWriteActivity) context;

		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setStrokeWidth(2.0F);
		mPaint.setColor(mWriteActivity.getResources().getColor(R.color.write_caret));

		mCaretBounds = new Bounds();

	}

	public void setCaret(Caret caret) {
		mCaret = caret;
	}

}
