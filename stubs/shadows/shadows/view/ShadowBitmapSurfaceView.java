// Stands in for the device's display surface behind android.view.SurfaceView, which Robolectric lacks (its
// holder's lockCanvas gives null and no surface is ever reported). The surface is a bitmap the size of the view:
// it is created (surfaceCreated, then surfaceChanged) once the view is attached, laid out and shown, changed
// with the view's size, and destroyed (surfaceDestroyed) when the view is hidden or leaves its window. The window
// is composed as the device's compositor does: the surface is drawn where the view is, under the view's own
// drawing, so that one View.draw of the window shows what was drawn on it.
package shadows.view;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	@RealObject SurfaceView real;
	private BitmapHolder holder;
	private boolean attached;

	@Implementation
	protected SurfaceHolder getHolder() {
		if (holder == null) holder = new BitmapHolder();
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		attached = true;
	}

	@Implementation
	protected void onDetachedFromWindow() {
		attached = false;
		reflector(SurfaceViewReflector.class, real).onDetachedFromWindow();
	}

	/** Called by SurfaceView on each layout, on its visibility's and its window's visibility's changes, and on detach. */
	@Implementation
	protected void updateSurface() {
		int w = real.getWidth(), h = real.getHeight();
		((BitmapHolder) getHolder()).update(attached && w > 0 && h > 0 && real.getVisibility() == View.VISIBLE
				&& real.getWindowVisibility() == View.VISIBLE, w, h);
	}

	/** Named apart from ShadowView's draw, which View's own draw calls: SurfaceView's draw alone is this. */
	@Implementation(methodName = "draw")
	public void drawSurface(Canvas canvas) {
		((BitmapHolder) getHolder()).compose(canvas, real);
		reflector(SurfaceViewReflector.class, real).draw(canvas);
	}

	/** A view that draws nothing of its own is not drawn, only dispatched: the surface is composed here then. */
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		if (real.willNotDraw()) ((BitmapHolder) getHolder()).compose(canvas, real);
		reflector(SurfaceViewReflector.class, real).dispatchDraw(canvas);
	}

	/**
	 * The holder of the view's surface: a canvas is drawn on the back bitmap, and a posted canvas is copied to the
	 * front one, which the window shows. A drawer that fails before posting leaves the last frame in front.
	 */
	public static final class BitmapHolder implements SurfaceHolder {
		private final Paint copy = new Paint();
		private final List<Callback> callbacks = new ArrayList<>();
		private volatile Bitmap back, front;
		/** The frames posted so far. */
		public volatile int posts;

		/** The last posted frame, or null while there is no surface. */
		public Bitmap surface() {
			return front;
		}

		BitmapHolder() {
			copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}

		void update(boolean shown, int w, int h) {
			boolean created = back == null;
			if (!shown) {
				if (created) return;
				for (Callback c : callbacks()) c.surfaceDestroyed(this);
				back = front = null;
			} else if (created || back.getWidth() != w || back.getHeight() != h) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				if (created) for (Callback c : callbacks()) c.surfaceCreated(this);
				for (Callback c : callbacks()) c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
		}

		void compose(Canvas canvas, View view) {
			Bitmap shown = front;
			if (shown == null) return;
			synchronized (shown) {
				canvas.drawBitmap(shown, view.getScrollX(), view.getScrollY(), null);
			}
		}

		private List<Callback> callbacks() {
			synchronized (callbacks) {
				return new ArrayList<>(callbacks);
			}
		}

		@Override public void addCallback(Callback callback) {
			synchronized (callbacks) {
				if (!callbacks.contains(callback)) callbacks.add(callback);
			}
		}

		@Override public void removeCallback(Callback callback) {
			synchronized (callbacks) {
				callbacks.remove(callback);
			}
		}

		@Override public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override public Canvas lockCanvas(Rect dirty) {
			Bitmap b = back;
			if (b == null) return null;
			Canvas canvas = new Canvas(b);
			if (dirty != null) canvas.clipRect(dirty);
			return canvas;
		}

		@Override public void unlockCanvasAndPost(Canvas canvas) {
			Bitmap b = back, shown = front;
			// The canvas passed in is not checked against the one lockCanvas gave, whereas a real
			// Surface throws IllegalArgumentException for a canvas it did not lend.
			if (b == null || shown == null) return;
			synchronized (shown) {
				new Canvas(shown).drawBitmap(b, 0, 0, copy);
			}
			posts++;
		}

		@Override public Rect getSurfaceFrame() {
			Bitmap s = back;
			return s == null ? new Rect() : new Rect(0, 0, s.getWidth(), s.getHeight());
		}

		/**
		 * Always false, even inside surfaceCreated and surfaceChanged, during which SurfaceView's
		 * holder answers true.
		 */
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) {}
		/**
		 * The size is ignored and the bitmaps always follow the view's size, whereas SurfaceView's
		 * holder would give the surface this fixed size and scale it onto the view.
		 */
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
		/**
		 * Always null, whereas SurfaceView's holder always returns its Surface object, so code
		 * that draws through getSurface() rather than lockCanvas finds nothing here.
		 */
		@Override public Surface getSurface() { return null; }
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector {
		@Direct void onDetachedFromWindow();
		@Direct void draw(Canvas canvas);
		@Direct void dispatchDraw(Canvas canvas);
	}
}
