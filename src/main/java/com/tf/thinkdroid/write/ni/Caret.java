/*
 * Drives the text caret of a native-document write view. A java.util.Timer runs BlinkTask every
 * blinkTime ms to flip the shared blink flag, and blink() posts a Blinker to the view so the
 * visual change happens on the UI thread. Blinker either toggles a separate caret view's
 * visibility or pushes the blink state to writeInterface and invalidates the caret rectangle.
 * Caret position is read from writeInterface.getCaretBounds into the reused caretBounds object.
 * onDownHandler hit-tests the handle drawn under the caret and sets mOnScroll, which makes
 * drawHandler also draw a caret line until releaseCaretHandler.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.ni.NativeDocument;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Timer;
import java.util.TimerTask;

/** 네이티브 문서의 캐럿 */
public class Caret {

	static boolean DEBUG = false;
	private static final String TAG = "Caret";

	public static final int DEFAULT_BLINK_TIME = 500;

	WriteInterface writeInterface;

	NativeDocument document;

	/**
	 * Current blink phase; flipped on the timer thread and captured when each Blinker is built.
	 */
	boolean blink;

	/**
	 * True while the timer runs, and also after stop(true) leaves the caret view shown.
	 */
	private boolean active;

	private Timer timer;
	private TimerTask blinkTask; // 깜빡임 시간 구현
	private int blinkTime;

	/**
	 * While false, blink() posts nothing, so timer ticks have no visible effect.
	 */
	private boolean enabled;

	/**
	 * Scratch buffer overwritten by every getCaretBounds call.
	 */
	Bounds caretBounds;
	WriteView view;
	private Drawable mCaretHandlerImg;
	private Paint mCaretPaint;
	/**
	 * True from a handle hit in onDownHandler until releaseCaretHandler.
	 */
	private boolean mOnScroll;

	/**
	 * Chooses between toggling the separate caret view and the invalidate-based redraw.
	 */
	boolean mUseCaretView;

	public Caret(WriteInterface writeInterface, NativeDocument d,
			WriteView view, int blinkTime) {
		this.writeInterface = writeInterface;
		this.document = d;
		this.view = view;
		this.blinkTime = blinkTime;

		this.blinkTask = new BlinkTask();
		this.caretBounds = new Bounds();

		// Requires the view's context to be an AbstractWriteActivity; any other context makes this
		// cast throw.
		AbstractWriteActivity activity = (AbstractWriteActivity) view
				.getContext();
		mCaretHandlerImg = activity.getCaretHandlerImage();
		// Bounds sit at the origin so drawHandler can place the image with a canvas translation.
		mCaretHandlerImg.setBounds(0, 0,
				mCaretHandlerImg.getIntrinsicWidth(),
				mCaretHandlerImg.getIntrinsicHeight());

		mCaretPaint = new Paint();
		mCaretPaint.setAntiAlias(false);
		mCaretPaint.setStrokeWidth(2);
		mCaretPaint.setColor(view.getContext().getResources()
				.getColor(R.color.write_caret));
		mUseCaretView = activity.useCaretView();
	}

	public int getHandlerWidth() {
		return mCaretHandlerImg.getIntrinsicWidth();
	}

	public int getHandlerHeight() {
		return mCaretHandlerImg.getIntrinsicHeight();
	}

	/** 캐럿 점멸 시작 */
	public void start() {
		if (DEBUG) {
			Log.d(TAG, "start()");
		}
		// Cancelling any running timer first keeps repeated start calls from stacking timer
		// threads.
		if (timer != null) {
			stop();
		}

		blink = true;
		active = true;

		// 즉시 그릴 것
		blink();

		// 일정 시간 간격으로 점멸
		timer = new Timer("Caret-Timer");
		blinkTask = new BlinkTask();
		// With blinkTime 500 the task runs at 0, 500 and 1000 ms, and so on, flipping blink each
		// time.
		timer.schedule(blinkTask, 0, blinkTime);
	}

	/** 캐럿 점멸 정지 */
	public void stop() {
		stop(false);
	}

	public void stop(boolean keepVisible) {
		if (timer != null) {
			if (DEBUG) {
				Log.d(TAG, "stop()");
			}
			timer.cancel();
			// The task is cancelled along with the timer because start creates a fresh task each
			// time.
			blinkTask.cancel();
			active = false;
			timer = null;
		}

		// keepVisible only affects the caret-view mode: the caret stays shown and isActive reports
		// true although no timer runs.
		if (mUseCaretView) {
			if (keepVisible) {
				view.getCaretView().setVisibility(View.VISIBLE);
				active = true;
			} else {
				view.getCaretView().setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 캐럿이 활성화 된 상태 인지 확인 */
	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 캔버스 안에서만 호출되야 한다.
	 **/
	public void drawHandler(Canvas canvas) {
		if (writeInterface.isCaretVisible(document.getDocType(),
				document.getDocId())) {
			Bounds caretBounds = this.caretBounds;
			writeInterface.getCaretBounds(document.getDocType(),
					document.getDocId(), caretBounds);

			// The handle hangs centred below the caret: with left 100, width 2 and a 40-pixel
			// image, x is 101 and the image starts at 81.
			float x = caretBounds.getLeft() + caretBounds.getWidth() * 0.5f;
			float y = caretBounds.getBottom();

			if (mOnScroll) {
				// draw a line
				canvas.drawLine(x, caretBounds.getTop(), x,
						caretBounds.getBottom(), mCaretPaint);
			}

			// Save and restore keep the translation from affecting later drawing on the canvas.
			canvas.save();
			canvas.translate(x - mCaretHandlerImg.getIntrinsicWidth() * 0.5f, y);
			mCaretHandlerImg.draw(canvas);
			canvas.restore();
		}
	}

	public boolean onDownHandler(int x, int y) {
		if (writeInterface.isCaretVisible(document.getDocType(),
				document.getDocId())) {
			Bounds caretBounds = this.caretBounds;
			writeInterface.getCaretBounds(document.getDocType(),
					document.getDocId(), caretBounds);

			float left = caretBounds.getLeft() + caretBounds.getWidth() / 2
					- mCaretHandlerImg.getIntrinsicWidth() / 2;
			float top = caretBounds.getBottom();

			// The hit rectangle matches where drawHandler places the image, with edges counted as
			// hits.
			if (left <= x && x <= left + mCaretHandlerImg.getIntrinsicWidth()
					&& top <= y
					&& y <= top + mCaretHandlerImg.getIntrinsicHeight()) {
				mOnScroll = true;
				return true;
			}
		}
		return false;
	}

	public void releaseCaretHandler() {
		mOnScroll = false;
	}

	/**
	 * Runs on the timer thread, so it only flips the flag and leaves view work to the posted
	 * Blinker.
	 */
	class BlinkTask extends TimerTask {

		@Override
		public final void run() {
			blink = !blink;
			blink();
		}
	}

	/**
	 * Stops blinking and shows the caret steadily, for example right after it moves.
	 */
	public void invalidateImmediately() {
		int docType = document.getDocType();
		int docId = document.getDocId();
		if (writeInterface.isCaretVisible(docType, docId)) {
			if (isActive()) {
				stop();

			}
			if (mUseCaretView) {
				view.getCaretView().setVisibility(View.VISIBLE);
			} else {
				int handlerWidth = mCaretHandlerImg.getIntrinsicWidth();
				Bounds caretBounds = this.caretBounds;
				writeInterface.getCaretBounds(document.getDocType(),
						document.getDocId(), caretBounds);

				writeInterface.setCaretBlink(docType, docId, true);

				// The caret rectangle is widened by the handle width on every side so the handle
				// area repaints too.
				view.invalidate(caretBounds.getLeft() - handlerWidth,
						caretBounds.getTop() - handlerWidth,
						caretBounds.getRight() + handlerWidth,
						caretBounds.getBottom() + handlerWidth);
			}
			blink = true;
		}
	}

	public void setUseCaretView(boolean useCaretView) {
		mUseCaretView = useCaretView;
	}

	final void blink() {
		if (!isEnabled()) {
			return;
		}
		// view.post moves the work to the UI thread; the phase passed in is fixed at post time.
		view.post(new Blinker(this, blink));
	}

	static class Blinker implements Runnable {
		private boolean mBlink;

		final Caret caret;

		public Blinker(Caret caret, boolean blink) {
			this.caret = caret;
			this.mBlink = blink;
		}

		private void handleOldBlinker() {
			if (caret.writeInterface.isCaretVisible(caret.document.getDocType(),
					caret.document.getDocId())) {
				caret.writeInterface.setCaretBlink(caret.document.getDocType(),
						caret.document.getDocId(), mBlink);

				caret.writeInterface.getCaretBounds(caret.document.getDocType(),
						caret.document.getDocId(), caret.caretBounds);

				if (Caret.DEBUG) {
					Log.d(Caret.TAG, "BlinkTask.run() blink : " + mBlink
							+ ", left : " + caret.caretBounds.getLeft() + ", top : "
							+ caret.caretBounds.getTop() + ", right : "
							+ caret.caretBounds.getRight() + ", bottom : "
							+ caret.caretBounds.getBottom());
				}

				// A 5-pixel margin around the caret rectangle is repainted so the caret's edges
				// are redrawn.
				caret.view
						.invalidate(caret.caretBounds.getLeft()
								- 5, caret.caretBounds
								.getTop() - 5,
								caret.caretBounds.getRight()
										+ 5,
								caret.caretBounds.getBottom()
										+ 5);
			}
		}

		private void handleBlinker() {
			WriteCaretView caretView = caret.view.getCaretView();

			if (caret.writeInterface.isCaretVisible(caret.document.getDocType(),
					caret.document.getDocId())) {
				int visibility = caretView.getVisibility();

				// Hides the caret when the phase is off or when it is not currently invisible; it
				// is shown only when the phase is on and it is currently invisible.
				if (!mBlink || visibility != View.INVISIBLE) {
					caretView.setVisibility(View.INVISIBLE);
				} else {
					caretView.setVisibility(View.VISIBLE);
				}
			} else {
				// When writeInterface reports the caret hidden, the caret view is hidden
				// regardless of phase.
				caretView.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void run() {
			// The mode flag is read when the Blinker runs, not when it was posted.
			if (caret.mUseCaretView) {
				handleBlinker();
			} else {
				handleOldBlinker();
			}

		}
	}
}
