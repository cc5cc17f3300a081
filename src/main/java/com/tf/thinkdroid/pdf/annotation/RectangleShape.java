package com.tf.thinkdroid.pdf.annotation;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * This class is used for debugging bounding rectangles.
 */
public final class RectangleShape extends PathShape {
	
	/**
	 * While this stays false, addRectangle adds nothing and the debug outlines never appear in a
	 * render list.
	 */
	private static boolean enabled = false;
	
	/**
	 * Add a rectangle shape to the given list of rendering instructions.
	 * 
	 * @param _renderList the rendering instructions list to add to
	 * @param r rectangle bounds
	 */
	static void addRectangle(Vector<RenderNode> _renderList, XYRect r) {
		if (enabled) {
			Path p = new Path();
			// The path traces the four corners in order and is then closed, so the outline is a
			// full rectangle.
			p.moveTo(r.x, r.y);
			p.lineTo(r.x + r.width, r.y);
			p.lineTo(r.x + r.width, r.y + r.height);
			p.lineTo(r.x, r.y + r.height);
			p.close();

		    int borderColor = -7829368;
			PathShape shape = new RectangleShape(r, borderColor, 2.0833333F, p, 2, 3);

	        // Opacity 0.25 keeps the debug outline faint over the page content.
	        shape.setOpacity(0.25);
	        shape.setBlendMode(0);

			_renderList.addElement(shape);
		}
	}
	

	/**
	 * PathShape constructor extended with an ability to draw rectangles
	 */
	private RectangleShape(XYRect _bbox, int _borderColor, float _borderWidth, Path _path, int _capstyle, int _jointstyle) {
		// The border color, width and styles are passed to super as fixed values, so the values
		// given to this constructor are ignored.
		super(_bbox, -7829368, 2.0833333F, _path, 2, 3, null, null, null);
	}
}
