/*
 * Draws the text-selection handles over the write view, each as a vertical bar plus the theme's
 * left or right handle drawable, and reports whether each end lies in the visible area. Each call
 * first asks the native interface for the selection type and whether a selection exists. It then
 * fills one shared Bounds through modelToScreen, passing true for the selection start and false
 * for its end. In single-handler mode only one end is drawn, chosen by the last state given to
 * updateSelectionState; otherwise both ends are drawn.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class SelectionHandler {
	protected Drawable mLeftImg;
	protected Drawable mRightImg;
	protected int mWidth;
	protected int mHeight;
	/**
	 * Horizontal inset in pixels, 12.5 dp, by which each handle drawable overlaps the bar; at
	 * density 2 it is 25.0.
	 */
	protected float mBlankAreaSize;
	protected Paint mSelectionBoundLineP;

	/**
	 * Scratch bounds reused by every drawing and visibility call, so its contents only hold the
	 * result of the latest modelToScreen call.
	 */
	protected Bounds mNativeBounds;
	protected AbstractWriteActivity mWriteActivity;
	protected WriteDocument mWriteDocument;
	protected WriteView mWriteView;
	protected WriteInterface mNi;

	/**
	 * Read once from the activity in the constructor, so a later change there does not switch the
	 * drawing mode of this instance.
	 */
	private boolean mIsUseSingleHandler;

	/**
	 * Starts as null, which drawSingleHandler treats like ON_RIGHT, so the end handle is shown
	 * until a state is stored.
	 */
	private SelectionState mLastSelectionState;

	public SelectionHandler(AbstractWriteActivity tfActivity, WriteView writeView) {
		this.mWriteActivity = tfActivity;
		this.mWriteDocument = tfActivity;
		this.mWriteView = writeView;
		this.mNi = writeView.getWriteInterface();
		this.mNativeBounds = new Bounds();

		// set selection handler images
		this.initSelectionHandlerImage();

		// density dependant data
		Resources res = this.mWriteActivity.getResources();
		float density = res.getDisplayMetrics().density;
		this.mBlankAreaSize = 12.5f * density;

		// set some data of the images
		this.mWidth = this.mLeftImg.getIntrinsicWidth();
		// Both sizes come from the left drawable; mWidth is what places the left image to the left
		// of the bar.
		this.mHeight = this.mLeftImg.getIntrinsicHeight();

		// set selection line paint
		this.mSelectionBoundLineP = new Paint();
		this.mSelectionBoundLineP.setColor(res.getColor(R.color.write_selection_bar));
		this.mSelectionBoundLineP.setStrokeWidth(3);

		// set flags
		this.mIsUseSingleHandler = tfActivity.isUseSingleHandler();
	}

	/**
	 * The int cast applies before the doubling, so at density 1.5 the inset 18.75 becomes 18 and
	 * the result is mWidth minus 36.
	 */
	public int getWidth() {
		return this.mWidth - (int) this.mBlankAreaSize * 2;
	}

	/**
	 * Here the cast applies after scaling: at density 2 the inset gives (int) 37.5, so 37 pixels
	 * are taken from mHeight.
	 */
	public int getHeight() {
		return this.mHeight - (int) (this.mBlankAreaSize * 1.5);
	}

	public void draw(Canvas canvas) {
		if (this.mIsUseSingleHandler) {
			this.drawSingleHandler(canvas);
		} else {
			this.drawDualHandler(canvas);
		}
	}

	/**
	 * The start handle is drawn for any stored state other than ON_RIGHT; a null or ON_RIGHT state
	 * draws the end handle.
	 */
	private void drawSingleHandler(Canvas canvas) {
		SelectionState lastSelectionState = this.mLastSelectionState;
		Bounds bnds = this.mNativeBounds;
		
		// handles are drawn only for selection type 6
		if (this.mNi.getSelectionType(this.mWriteDocument.getDocId()) != 6) {
			return;
		}

		if (this.mNi.hasSelection(this.mWriteDocument.getDocId()) == false) {
			return;
		}

		//
		// single handler
		//
		if (lastSelectionState != null && lastSelectionState != SelectionState.ON_RIGHT) {
			//
			// Start ----
			// which means we reversed the start and end positions of the selection
			//

			if (this.mNi.modelToScreen(this.mWriteDocument.getDocId(), true, bnds) == true) {

				int left = bnds.getLeft();
				int top = bnds.getTop();
				int bottom = bnds.getBottom();

				// draw boundary line
				canvas.drawLine(left, top, left, bottom, this.mSelectionBoundLineP);

				// draw left image
				canvas.save();
				// The left image hangs below the bar's bottom and ends mBlankAreaSize right of it;
				// with mWidth 60, inset 25 and left 100 it spans 65 to 125.
				canvas.translate(left - this.mWidth + this.mBlankAreaSize, bottom);
				this.mLeftImg.draw(canvas);
				canvas.restore();
			}
		} else {
			//
			// ---- End
			// -> normal situation
			//

			if (this.mNi.modelToScreen(this.mWriteDocument.getDocId(), false, bnds) == true) {

				int left = bnds.getLeft();
				int top = bnds.getTop();
				int bottom = bnds.getBottom();

				// draw boundary line
				canvas.drawLine(left, top, left, bottom, this.mSelectionBoundLineP);

				// draw right image
				canvas.save();
				// The right image starts mBlankAreaSize left of the bar, so it overlaps the bar;
				// with inset 25 and left 100 it starts at 75.
				canvas.translate(left - this.mBlankAreaSize, bottom);
				this.mRightImg.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * The end and start are each drawn only when modelToScreen returns true for that end,
	 * independently of the other.
	 */
	private void drawDualHandler(Canvas canvas) {
		Bounds bnds = this.mNativeBounds;

		// handles are drawn only for selection type 6
		if (this.mNi.getSelectionType(this.mWriteDocument.getDocId()) != 6) {
			return;
		}

		if (this.mNi.hasSelection(this.mWriteDocument.getDocId()) == false) {
			return;
		}

		if (this.mNi.modelToScreen(this.mWriteDocument.getDocId(), false, bnds) == true) {
			// get location
			int left = bnds.getLeft();
			int top = bnds.getTop();
			int bottom = bnds.getBottom();

			// draw boundary line
			canvas.drawLine(left, top, left, bottom, this.mSelectionBoundLineP);

			// draw right image
			canvas.save();
			canvas.translate(left - this.mBlankAreaSize, bottom);
			this.mRightImg.draw(canvas);
			canvas.restore();
		}

		if (this.mNi.modelToScreen(this.mWriteDocument.getDocId(), true, bnds) == true) {

			int left = bnds.getLeft();
			int top = bnds.getTop();
			int bottom = bnds.getBottom();

			// draw boundary line
			canvas.drawLine(left, top, left, bottom, this.mSelectionBoundLineP);

			// draw left image
			canvas.save();
			canvas.translate(left - this.mWidth + this.mBlankAreaSize, bottom);
			this.mLeftImg.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Is the left image visible
	 */
	public boolean isVisibleLeft() {
		return this.isVisible(true);
	}

	/**
	 * Is the right image visible
	 */
	public boolean isVisibleRight() {
		return this.isVisible(false);
	}

	/**
	 * Shifts the bounds by the visible rectangle's origin before the overlap test, and returns
	 * false without testing when modelToScreen fails; it overwrites the shared bounds.
	 */
	protected boolean isVisible(boolean start) {
		Bounds bnds = this.mNativeBounds;
		if (this.mNi.modelToScreen(this.mWriteDocument.getDocId(), start, bnds) == false) {
			return false;
		}

		// Get visible area
		Rect visible = WriteUtils.getVisibleBounds(this.mWriteView);
		// Offset the bounds by the origin of the visible area
		bnds.moveBy(visible.left, visible.top);

		// Is the position overlapped on the visible area?
		return visible.intersects(bnds.left, bnds.top, bnds.right, bnds.bottom);
	}

	/**
	 * Sets each drawable's bounds to its intrinsic size, so after a canvas translate its top-left
	 * corner sits at the translated origin; this must run before the constructor reads the sizes.
	 */
	protected void initSelectionHandlerImage() {
		int[] attrs = new int[] { android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight };
		TypedArray ta = this.mWriteActivity.getTheme().obtainStyledAttributes(attrs);
		this.mLeftImg = ta.getDrawable(0);
		this.mLeftImg.setBounds(0, 0, this.mLeftImg.getIntrinsicWidth(), this.mLeftImg.getIntrinsicHeight());
		this.mRightImg = ta.getDrawable(1);
		this.mRightImg.setBounds(0, 0, this.mRightImg.getIntrinsicWidth(), this.mRightImg.getIntrinsicHeight());
	}

	/**
	 * Only ON_LEFT and ON_RIGHT are kept; any other value, including null, is stored as ON_RIGHT,
	 * so after this call the state is never null.
	 */
	public void updateSelectionState(SelectionState state) {
		if (state == SelectionState.ON_LEFT || state == SelectionState.ON_RIGHT) {
			this.mLastSelectionState = state;
		} else {
			this.mLastSelectionState = SelectionState.ON_RIGHT;
		}
	}

	public SelectionState getLastSelectionState() {
		return this.mLastSelectionState;
	}
}
