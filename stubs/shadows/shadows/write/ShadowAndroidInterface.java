// Stands in for the native word engine's drawing behind com.tf.thinkdroid.ni.AndroidInterface: the
// document's view, at its position and zoom, drawn onto the view's Bitmap (see WordEngine).
package shadows.write;

import android.graphics.Bitmap;

import com.tf.thinkdroid.ni.AndroidInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidInterface.class)
public class ShadowAndroidInterface extends ShadowNativeInterface {

	@Implementation
	protected boolean draw(int docType, int docId, Bitmap bitmap, int x, int y, int width, int height, int viewWidth, int viewHeight) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || !d.laidOut || bitmap == null) {
			return false;
		}
		if (viewWidth > 0 && viewHeight > 0 && (viewWidth != d.viewWidth || viewHeight != d.viewHeight)) {
			d.viewWidth = viewWidth;
			d.viewHeight = viewHeight;
			d.clamp();
		}
		d.draw(bitmap, d.posX, d.posY, d.zoom, x, y, width, height);
		return true;
	}
}
