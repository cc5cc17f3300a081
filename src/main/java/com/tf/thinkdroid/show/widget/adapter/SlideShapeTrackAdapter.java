/*
 * Hit-tests slide shapes and reports selection bounds and angles to a shape track view, working in
 * view pixels scaled by the slide view's zoom factor. findAt walks the slide's top-level shapes
 * from the last one to the first and returns the first one hit, so later shapes win over earlier
 * ones. It first resets the activity's visibleRectHit flag and sets it again only when a shape is
 * chosen through the activity's slideRects visible rectangles. Tables and rotated shapes get their
 * own bounds and point handling, and two AutoShape types are tested against their stroked outline.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.content.Context;
import android.graphics.RectF;

import com.tf.common.util.GeometryUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.widget.track.ShapeTrackHost;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout;
import com.tf.thinkdroid.show.table.GraphicsCache;
import com.tf.thinkdroid.show.widget.SlideView;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * This adapter class can provide a shape track data to
 * the shape track view.
 */
public final class SlideShapeTrackAdapter implements ShapeTrackHost {
	/**
	 * Source of the zoom factor, the current slide and the Context, which findAt casts to
	 * ShowActivity.
	 */
	protected SlideView slideView;
	
	/**
	 * @return a bounds of selected shape.
	 */
	@Override
	public RectF getBounds(IShape shape) {
		// ShapeImages fills a fresh rectangle with the shape's rectangle scaled by the current
		// zoom factor.
		RectF rect = new RectF();
		slideView.getContext();
		ShapeImages.getShapeRect(shape, rect, slideView.zoomFactor);
		return rect;
	}

	/**
	 * @return a rotation of selected shape.
	 */
	@Override
	public float getAngle(IShape shape) {
		// A horizontal flip negates the angle, and a vertical flip then maps it to -(angle + 180);
		// for example 30 degrees gives -30 with flipH, -210 with flipV, and -150 with both.
		IShape selectedShape = shape;
		float angle = (float) selectedShape.getRotation();
		if (selectedShape.isFlipH()) {
			angle = -angle;
		}
		if (selectedShape.isFlipV()) {
			angle = -(angle + 180);
		}
		return angle;
	}
	
	/**
	 * @return whether the shape can be rotated.
	 */
	@Override
	public boolean isRotatable(IShape shape) {
		// For a group, the group is flattened into its leaf shapes, and any leaf that is a
		// CVHostControlShape or ShowMediaShape makes the whole group not rotatable, whatever the
		// group's own flag says.
		IShape selectedShape = shape;
		if (selectedShape instanceof GroupShape) {
			ShapeCollection shapes = new ShapeRange();
			shapes.add(selectedShape);
			ShapeCollection leafShapes = ShapeUtil.toShapeRange(shapes, true);
			for (int i = 0; i < leafShapes.size(); i++) {
				IShape leafShape = leafShapes.getShape(i);
				if (leafShape instanceof CVHostControlShape || leafShape instanceof ShowMediaShape) {
					return false;
				}
			}
		}
		return selectedShape.isRotateOK();
	}

	public SlideShapeTrackAdapter(SlideView slideView_) {
		slideView = slideView_;
	}
	
	/**
	 * Empty on purpose: rotating through the track view changes nothing through this adapter.
	 */
	@Override
	public void applyTransform(IShape selectedShape, float prevAngle, float newAngle) {
		// do nothing
	}

	/** 선택된 객체를 리턴한다. 경계면에서 길이 10의 마진을 뒀다. X:Y 객체 영역의 넓이 높이가 10이하일 경우 10으로 리턴한다.
	 * 
	 * @param x 경계면 검색 좌표
	 * @param y
	 * @return 선택된 객체
	 */
	@Override
	public IShape findAt(float x, float y) {
		// The flag is cleared before the search, so after the call it is true only when the
		// returned shape was hit through a visible rectangle in slideRects.
		Slide slide = slideView.getSlide();
		IShape selectedShape = null;
		ShowActivity activity = (ShowActivity)slideView.getContext(); 
		activity.getSlideShowState().visibleRectHit = false;
		if (slide != null) {
			ShapeCollection shapes = slide.getChildContainer();
			final int shapeCount = shapes.size();
			boolean showInk = ShowPreferences.getShowInkAnnotations(slideView.getContext());
			if (shapeCount > 0) {
				RectF  shapeRect = new RectF();
				for (int i=shapeCount-1; i>=0; --i) {//Z-Order 역순으로 검색
					IShape shape = shapes.getShape(i);
					if(showInk || !shape.isInkType()) {
						if(shape instanceof ShowTableShape) {
							TableLayout layout = GraphicsCache.get(shape.getShapeID());
							Context context = slideView.getContext();
							ShowTableShape tableShape = (ShowTableShape) shape;
							// One twip converted to pixels and multiplied by the zoom factor, so
							// multiplying a twip value by this gives view pixels.
							float scale = slideView.zoomFactor * ShowUtils.twipsToPixels(1);
							ShapeBounds bounds = tableShape.getBounds();
							float x1;
							float y1;
							float x2;
							float y2;
							if (bounds instanceof GroupBounds) {
								Rectangle bnds = ((GroupBounds) bounds).getBounds(tableShape);
								x1 = (float)bnds.x*scale;
								y1 = (float)bnds.y*scale;
								if (context != null) {
									// The table layout is built and cached under the shape ID only
									// on a cache miss, and its pixel size is converted back to
									// twips before scaling.
									if(layout == null) {
										layout = new TableLayout();
										layout.layoutTable((ShowActivity)context, tableShape);
										GraphicsCache.put(tableShape.getShapeID(), layout);
									}
									Rectangle layoutBounds = layout.bounds.getBounds(tableShape);
									y2 = ((float)bnds.y + ShowUtils.pixelsToTwips((float)layoutBounds.height))*scale;
									x2 = ((float)bnds.x + ShowUtils.pixelsToTwips((float)layoutBounds.width))*scale;
								} else {
									x2 = (float)(bnds.x + bnds.width)*scale;
									y2 = (float)(bnds.y + bnds.height)*scale;
								}
							} else {
								// 경계 정보가 없으면 1440 twips 크기의 정사각형으로 본다.
								y2 = 1440*scale;
								x2 = y2;
								x1 = 0;
								y1 = 0;
							}
							shapeRect.set(x1, y1, x2, y2);
							// Very small shapes are widened to at least 10 by 10 pixels so they
							// can still be tapped.
							ShapeImages.ensureMinSize(shapeRect, 10, 10);
						} else {
							ShapeImages.getPaddedShapeBounds(slideView.getContext(), shape, shapeRect,slideView.zoomFactor, 10, 10);
						}
						Rectangle2D shapeRR = new Rectangle2D.Float(shapeRect.left,shapeRect.top,
								(shapeRect.right-shapeRect.left),(shapeRect.bottom-shapeRect.top));	
						
						com.tf.awt.geom.Point2D.Double point = new com.tf.awt.geom.Point2D.Double(x,y);
						// The touch point is rotated by minus the shape's rotation around the
						// rectangle centre, so it can be tested against the unrotated rectangle.
						if(shape.getRotation()!=0) {//회전 객체는 회전 시켜서.
				            AffineTransform affineTransform = AffineTransform.getRotateInstance(Math.toRadians(-shape.getRotation()), shapeRR.getCenterX(), shapeRR.getCenterY());
				            com.tf.awt.geom.Point2D.Double transformed = new com.tf.awt.geom.Point2D.Double();
				            affineTransform.transform(point, transformed);
				            point = transformed;
						}
						// For shape types 20 and 32 only the outline counts: stroke and fill paths
						// are joined, mapped from twip bounds to zoomed pixels, stroked at the
						// scaled line width, and hit when that area meets a 20 by 20 pixel square
						// centred on the point.
						if((shape.getShapeType() == 20
								|| shape.getShapeType() == 32) && shape instanceof AutoShape) {
							AutoShape autoShape = (AutoShape) shape;
							Rectangle bnds = ShapeUtils.getBoundsRectangle(autoShape);
							AffineTransform t = ShapeTransforms.buildCenteredTransform(autoShape, bnds.getCenterX(), bnds.getCenterY());
							com.tf.awt.geom.GeneralPath stroke = autoShape.getPath().strokePath(autoShape, bnds);
							if(stroke != null) {
								if(!t.isIdentity()) {
									stroke.transform(t);
								}	
							}
							com.tf.awt.geom.GeneralPath fill = autoShape.getPath().fillPath(autoShape, bnds);
							if(fill != null) {
								if(!t.isIdentity()) {
									fill.transform(t);
								}
							}
							com.tf.awt.geom.GeneralPath shapePath = GeometryUtils.obtainPath();
							if(stroke != null) {
								shapePath = (com.tf.awt.geom.GeneralPath) stroke.clone();
								GeometryUtils.recyclePath(stroke);
							}
							if(fill != null) {
								shapePath.append(fill, false);
								GeometryUtils.recyclePath(fill);
							}
							float scale = slideView.zoomFactor * ShowUtils.twipsToPixels(1);
							Rectangle2D.Float newBounds = new Rectangle2D.Float();
							newBounds.x = bnds.x * scale;
							newBounds.y = bnds.y * scale;
							newBounds.width = bnds.width * scale;
							newBounds.height = bnds.height * scale;
							com.tf.awt.geom.GeneralPath scaledPath = new CoordinateSpace(bnds).toPath(shapePath, newBounds);
							GeometryUtils.recyclePath(shapePath);
							com.tf.awt.Shape strokePath = new com.tf.awt.BasicStroke(ShapePaints.scaleLineWidth(
									shape.getLineFormat().getDoubleProperty(LineFormat.lineWidth), scale)).createStrokedShape(scaledPath);
							com.tf.awt.geom.Area fullPath = new com.tf.awt.geom.Area(strokePath);
							GeometryUtils.recyclePath(scaledPath);
							if(!fullPath.intersects(point.getX() - 10, point.getY() - 10, 20, 20)) {
								continue;
							}
						} else {						
							// On a rectangle miss, shapes listed in activity.slideRects get a
							// second test against their visible rectangle, built by
							// ShowUtils.computeVisibleRect.
							if(!shapeRR.getBounds().contains(point.getX(), point.getY())) {
								HashMap<Long, RectF> rects = activity.slideRects;
								if(shape instanceof GroupShape) {
									boolean found = false;
									// A group is hit through the visible rectangle of any leaf
									// child that has an entry, and the group itself is returned,
									// not the child.
									ShapeCollection shapes1 = ShapeUtil.toShapeRange(((GroupShape)shape).getChildContainer(), true);
									for(int j = 0; j < shapes1.size(); j++) {
										IShape shape1 = shapes1.getShape(j);
										if(rects.containsKey(shape1.getShapeID())) {
											ShapeImages.getPaddedShapeBounds(slideView.getContext(), shape1, shapeRect,slideView.zoomFactor, 10, 10);
											shapeRR.setRect(shapeRect.left, shapeRect.top, (shapeRect.right - shapeRect.left), (shapeRect.bottom - shapeRect.top));
											RectF tempRect = rects.get(shape1.getShapeID());
											ShowUtils.computeVisibleRect(slideView, shapeRect, tempRect, shapeRR);
											if(shapeRR.getBounds().contains(point.getX(), point.getY())) {
												found = true;
												activity.getSlideShowState().visibleRectHit = true;
												selectedShape = shape;
												break;
											}
										}
									}
									if(!found) {
								        continue; 
									}
								} else {
									if(rects.containsKey(shape.getShapeID())) {
										RectF visibleRect = rects.get(shape.getShapeID());
										ShowUtils.computeVisibleRect(slideView, shapeRect, visibleRect, shapeRR);
										if(shapeRR.getBounds().contains(point.getX(), point.getY())) {
											activity.getSlideShowState().visibleRectHit = true;
											selectedShape = shape;
									        break;  
										}
									}
							        // A miss on the visible rectangle, or no entry at all, moves
							        // on to the next shape below.
							        continue;   
								}
								
							}
						}
				        selectedShape = shape;
				        break;  
					}
				}
			}
		}
		return selectedShape;
	}
}
