/*
 * Holds one slide, its timing and a list of shape IDs, and walks the slide's animation time-node
 * tree to collect the visible shapes targeted by entrance effects. collectAnimatedShapes recurses
 * through par, seq and excl containers and behaviour nodes. An entrance preset class arms a flag,
 * which the next set node pointing at an existing visible shape uses up. For drawing,
 * SlideAnimationRenderer draws the background and cached shapes, and ShapeAnimationDrawer draws
 * the rest. slide must be assigned before any method that reads it.
 */
package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideShapes;

import com.tf.awt.Dimension;
import java.util.List;
import java.util.Vector;

final class SlideAnimationState {

	/**
	 * Must hold a Vector before collectAnimatedShapes records an ID; unhideShapes accepts null.
	 */
	Vector<Integer> shapeIds = null;

	Slide slide = null;
	SlideTiming timing = null;
	/**
	 * Set by an entrance time node and cleared once a set node records a shape, so several
	 * entrances in a row still record only one shape.
	 */
	private boolean entranceArmed = false;

	void drawShapes(SlideAnimationRenderer animationRenderer, ShapeAnimationDrawer shapeAnimationDrawer, float scale, Canvas canvas) {
		IShape shape;
		// The scale is applied to the caller's canvas and is not restored here.
		canvas.scale(scale, scale);
		List<IShape> shapeList = SlideShapes.getSlideShapes(slide, false);
		for (int si = 0; si < shapeList.size(); si++) {
			shape = shapeList.get(si);
			if (!animationRenderer.drawAnimatedShape(canvas, shape)) {
				shapeAnimationDrawer.drawShape(canvas, slide, shape, null);
			}
		}
	}

	void drawSlide(SlideAnimationRenderer animationRenderer, float scale, Canvas canvas) {
		animationRenderer.drawSlide(canvas, slide, scale);
	}

	Bitmap createSlideBitmap(float scale) {
		
		Dimension pagerSize = slide.getPaperSize();
		// The bitmap size is the page size in pixels times scale, rounded.
		int width = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getWidth() * scale ));
		int height = Math.round(ShowUtils.twipsToPixels((float) pagerSize.getHeight() * scale ));
		
		return ShowAndroidMemoryManager.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Clears the hidden flag on each collected ID that is still found on the slide.
	 */
	void unhideShapes() {
		if (shapeIds != null) {
			for (int i = 0; i < shapeIds.size(); i++) {
				IShape shape = findShape(shapeIds.get(i));
				if (shape != null) {
					shape.setHidden(false);
				}
			}
		}
	}

	void collectAnimatedShapes(DocElement animationPar) {
		
		DocElement childTimeNodeElement = null;
		// Container nodes use their own cTn, and other nodes except audio and video use cBhvr/cTn.
		// A node without one returns at once, and its children are not visited.
		if (animationPar.getName().equalsIgnoreCase("par") || animationPar.getName().equalsIgnoreCase("seq") || animationPar.getName().equalsIgnoreCase("excl")) {
			DocElement topCTNElement = animationPar.getChildNode("cTn");
			childTimeNodeElement = topCTNElement;
		} else {
			if (!animationPar.getName().equalsIgnoreCase("audio") && !animationPar.getName().equalsIgnoreCase("video")) {
				DocElement leafCTNEelement = animationPar.getChildNode("cBhvr");
				if (leafCTNEelement != null) {
					childTimeNodeElement = leafCTNEelement.getChildNode("cTn");
				}
			}
		}

		if (childTimeNodeElement == null) {
			return;
		}
		String name = animationPar.getName();
		if (name.equals("par") || name.equals("seq") || name.equals("excl")) {
			// entrance effect: the next targeted visible shape is recorded
			CTTLCommonTimeNodeData commonTimeNode = (CTTLCommonTimeNodeData) childTimeNodeElement;
			if (childTimeNodeElement.getAttributeNode("presetClass") != null && commonTimeNode.getPresetClass() == STTLTimeNodePresetClassType.ENTRANCE) {
				entranceArmed = true;
			}

		} else if (name.equals("set")) {
			DocElement nodeElem = animationPar.getChildNode("cBhvr");
			if (nodeElem != null) {
				nodeElem = nodeElem.getChildNode("tgtEl");
				if (nodeElem != null) {
					CTTLShapeTargetElement sp = ((CTTLTimeTargetElement) nodeElem).getShapeTarget();
					if (sp != null) {
						// spid is parsed as an Integer, so a non-numeric value throws
						// NumberFormatException.
						Integer id = Integer.valueOf(sp.getAttributeValue("spid").toString());
						if (entranceArmed) {
							IShape shape = findShape(id);
							if (shape != null && shape.isHidden() == false) {
								shapeIds.add(id);
								entranceArmed = false;
							}
						}
					}
				}
			}
		}
		// Children are visited depth first in document order, so a flag armed by a container is
		// used by the first qualifying set node met after it.
		DocElement childTimeNodeList = childTimeNodeElement.getChildNode("childTnLst");
		if (childTimeNodeList != null) {
			List<DocElement> childList = childTimeNodeList.getChildNodes();
			if (childList != null) {
				for (DocElement e : childList) {
					collectAnimatedShapes(e);
				}
			}
		}
	}

	IShape findShape(long id) {
		ShapeCollection shapeCollection = slide.getChildContainer();
		for (int i = 0; i < shapeCollection.getShapeCount(); i++) {
			// Only the slide's top-level shapes are searched; the first ID match is returned, or
			// null if none matches.
			if (shapeCollection.getShape(i).getShapeID() == id) {
				return shapeCollection.getShape(i);
			}
		}
		return null;
	}	

}
