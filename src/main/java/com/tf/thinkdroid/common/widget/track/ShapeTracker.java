/*
 * Draws and drives the selection handles for one or more shapes. buildTracks asks the host for
 * each shape's bounds, angle and rotatability and stores them as TrackItems; draw paints them, and
 * hitTest decides which gesture a touch starts and on which item. When the handle type changes to
 * a nonzero value, setHandleType snapshots the items into originalTracks. onScroll then recomputes
 * trackItems from that snapshot plus the total drag offset, so each scroll event starts again from
 * the original geometry. onActionUp rebuilds the tracks from the host if anything changed and
 * resets the type to 0, while two-finger events and selectAt add shapes to or remove them from a
 * multi-selection, with bind keeping selectedShape in step.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.common.util.GeometryUtils;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.NoninvertibleTransformException;
import com.tf.awt.geom.Point2D;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * Track handle for a selection of shapes.
 */
public class ShapeTracker<T extends ShapeCollection> extends TransformHandleDrawable {
	
	/**
	 * The primary shape. bind sets it when the selection holds exactly one shape, a single-shape
	 * tap in selectAt sets it, and toggle mode may set it to pinchShape; bind(null) clears it.
	 * hitTest compares taps on a single selected line against it.
	 */
	protected IShape selectedShape;
	/**
	 * Current handle geometry, one item per shape in selection order. onScroll replaces rects and
	 * angles here while dragging, and draw and hitTest read it.
	 */
	protected ArrayList<TrackItem> trackItems = new ArrayList<TrackItem>();
	/**
	 * Snapshot of trackItems taken by setHandleType when the type changes. onScroll proceeds only
	 * while its size equals that of trackItems, and onActionUp compares against it to decide
	 * whether anything changed.
	 */
	protected ArrayList<TrackItem> originalTracks = new ArrayList<TrackItem>();
	/**
	 * Index of the track item hit by the last hitTest, or -1 if none was hit; onScroll and
	 * resizeAll use it to pick the original item the drag refers to.
	 */
	protected int selectedIndex;
	protected Context context;
	/**
	 * Total displacement from the down event to the current scroll event, not the per-event delta.
	 */
	protected float offsetX = 0, offsetY = 0;
	/**
	 * True while a move drag has stayed under 20 pixels on both axes; onPointerUp clears it when
	 * switching to toggle mode.
	 */
	protected boolean clickCandidate = false;
	protected final ShapeTrackHost host;
	/**
	 * While true, selectAt does not toggle during a pinch; a plain single-shape selection resets
	 * it.
	 */
	protected boolean skipHit = false;

	public ShapeTracker(Context context, ShapeTrackHost host, int attrId) {
		super(context, null, attrId);
		this.context = context;
		this.host = host;
	}

	/**
	 * Casts unchecked to T; only the selection is stored here, and the track items are built
	 * separately through setTracks or buildTracks.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setSelection(Object shapes) {
		bind((T) shapes);
	}
	
	/**
	 * The selection is cleared before the handle type is reset to 0, which leaves originalTracks
	 * holding a single empty item.
	 */
	@Override
	public final void clearSelection() {
		bind(null);
		setHandleType(0);
	}



	/**
	 * Public; within this class it is only ever cleared, in selectAt, when a tap during a pinch
	 * hits no shape.
	 */
	public boolean pinching = false;
	/**
	 * Shape under the second finger. onPointerDown keeps it only when it belongs to a multi-shape
	 * selection, and selectAt stores the shape removed during a pinch here, reusing it as
	 * selectedShape when the primary shape is tapped in toggle mode.
	 */
	protected IShape pinchShape;

	/**
	 * Pinch keeps original selection and takes over additional selection.
	 * Select gives up original selection.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void selectAt(float x, float y) {
		// Starts as an empty range that the branches below fill; an empty result becomes null
		// before bind.
		ShapeCollection newSelection = new ShapeRange();
		
		// find shape
		IShape newShape = host.findAt(x, y);
		
		// in handle type 8 or while pinching, toggle the shape within the current selection
		if (getHandleType() == 8 || pinching && !skipHit) {
			// The condition above parses as type 8, or pinching and not skipHit. The selection is
			// copied twice so that newSelection can be edited while temp is iterated, and a
			// removal does not disturb the loop.
			ShapeCollection temp = new ShapeRange();
			// need stays true unless the tapped shape is already selected. A null newShape adds
			// nothing, so a miss keeps the selection as it is.
			boolean need = true;
			if (selected != null) {
				for (int i = 0; i < ((ShapeCollection) selected).size(); i++) {
					newSelection.add(((ShapeCollection) selected).getShape(i));
					temp.add(((ShapeCollection) selected).getShape(i));
				}
				for (int i = 0; i < temp.size(); i++) {
					IShape shape = temp.getShape(i);
					// If the tapped shape is already selected, a pinch removes it and remembers it
					// in pinchShape. Otherwise it is removed unless it is the primary shape, in
					// which case it stays and the primary role passes to pinchShape.
					if (shape.equals(newShape)) {
						if (pinching) {
							newSelection.removeShape(shape);
							pinchShape = newShape;
						} else {
							if (newShape.equals(selectedShape)){
								selectedShape = pinchShape;
							} else {
								newSelection.removeShape(shape);
							}
						}
						need = false;
					}
				}
			}

			if (need && newShape != null) {
				newSelection.add(newShape);
			}
		} else {
			// otherwise select only the shape under the point
			if (newShape != null) {
				// Outside toggle mode the shape under the point replaces the whole selection. A
				// miss leaves newSelection empty, which clears the selection.
				skipHit = false;
				selectedShape = newShape;
				newSelection.add(newShape);
			}
		}
		
		// an empty selection becomes null
		if (newSelection.size() <= 0) {
			newSelection = null;
		}
		
		// A pinch tap that hits nothing ends the pinch and clears the selection, whatever the
		// branches above built.
		if (pinching && newShape == null) {
			pinching = false;
			newSelection = null;
		}

		// bind updates selectedShape only for a one-shape selection, so after toggling to several
		// shapes it keeps its previous value.
		bind((T) newSelection);
	}
	
	/** Draw handles */
	@Override
	public void draw(Canvas canvas) {
		ShapeCollection sc = (ShapeCollection) selected;

		// Nothing is drawn without a selection; every item shares the same paint.
		if ((sc != null) && (trackItems != null) && trackItems.size() > 0 && trackItems != null) {
			for (int i = 0; i < trackItems.size(); i++) {
				TrackItem item = trackItems.get(i);
				
				if (item.line) {
					RectF r = item.rect;
					float angle = item.angle;
					boolean flipH = item.flipH;
					boolean flipV = item.flipV;
					// The rect corners of a line are swapped by the flip flags so that the segment
					// runs between its real endpoints; for example, flipH alone draws from (right,
					// top) to (left, bottom).
					float l = flipH ? r.right : r.left;
					float r2 = flipH ? r.left : r.right;
					float t = flipV ? r.bottom : r.top;
					float b = flipV ? r.top : r.bottom;
					int h = handleRadius;
					Paint p = paint;					
					
					canvas.save();
					// Rotation is about the rect center, which matches how hitTest unrotates touch
					// points.
					canvas.rotate(angle, 0.5f * (l + r2), 0.5f * (t + b));
					
					p.setStyle(Paint.Style.STROKE);
					p.setColor(0xFF005247);
					canvas.drawLine(l, t, r2, b, p);
					
					p.setFilterBitmap(true);
					// The handle bitmap is offset by handleRadius so that it is centered on each
					// endpoint.
					canvas.drawBitmap(resizeHandle, l - h, t - h, p);
					canvas.drawBitmap(resizeHandle, r2 - h, b - h, p);
					
					canvas.restore();
					
				} else {
					// Non-line items use the superclass handle drawing together with their
					// rotatable flag.
					drawHandles(canvas, item.rect, item.angle, item.rotatable);
				}
			}
		}
	}
	
	/**
	 * Tell what will happen if a gesture is applied
	 * @return 0: none, 1: move, 2: resize left-top, 3: resize right-top, 4: resize left-bottom,
	 *         5: resize right-bottom, 6: rotate
	 */
	@Override
	protected int hitTest(MotionEvent e) {
		// Reset first, so that a touch hitting nothing leaves onScroll with no item to work on.
		selectedIndex = -1;
		
		IShape hitShape;		
		ShapeCollection sc = (ShapeCollection) selected;
		if (sc != null && trackItems != null && trackItems.size() > 0) {
			// ret is shared across iterations. The loop stops at the first item that yields a code
			// from 1 to 6 and records that item's index.
			int ret = 0;
			
			for (int i = 0; i < trackItems.size(); i++) {
				TrackItem item = trackItems.get(i);
				RectF r = item.rect;
				float a = item.angle;
				boolean rotatable = item.rotatable;
				
				if (item.line) {
					boolean flipH = item.flipH;
					boolean flipV = item.flipV;
					float l = r.left, t = r.top, r2 = r.right, b = r.bottom;
					// The tolerance is twice the handle radius, checked on each axis separately,
					// so the hit area around an endpoint is a square.
					float s = handleRadius * 2;
					float cx = (l + r2) * 0.5f, cy = (t + b) * 0.5f;
					float x = e.getX(), y = e.getY();
					
					// The touch point is rotated by the negative angle about the rect center, so
					// the endpoint tests can use the unrotated rect; with angle 90, a point one
					// unit right of the center maps to one unit above it.
					if (a != 0f) {
						float[] arr = new float[] { x, y };
						Matrix m = new Matrix();
						m.setRotate(-a, cx, cy);
						m.mapPoints(arr);
						x = arr[0];
						y = arr[1];
					}
					
					// 2: left-top, 3: right-top, 4: left-bottom, 5: right-bottom
					if (flipH ^ flipV) {
						// With exactly one flip the line runs from bottom-left to top-right, so
						// its ends are codes 4 and 3. Otherwise its ends are top-left and
						// bottom-right, codes 2 and 5.
						if ((Math.abs(y - b) < s) && (Math.abs(x - l) < s)) {
							ret = 4;
						} else if ((Math.abs(y - t) < s) && (Math.abs(x - r2) < s)) {
							ret = 3;
						}
					} else {
						if ((Math.abs(y - b) < s) && (Math.abs(x - r2) < s)) {
							ret = 5;
						} else if ((Math.abs(y - t) < s) && (Math.abs(x - l) < s)) {
							ret = 2;
						}
					}
					// Allow for tapping to select
					if (ret == 0) {
						// Away from its endpoints a line can still be grabbed for a move. With one
						// selected shape, only a tap on the primary shape counts; with several,
						// any shape the host finds at the point counts.
						hitShape = host.findAt(e.getX(), e.getY());
						if (sc.size() == 1) {
							ret = (hitShape == selectedShape) ? 1 : 0;
						} else {
							ret = (hitShape != null) ? 1 : 0;
						}
					}
					
				} else {
					// Non-line items use the superclass hit test with their rect, angle and
					// rotatable flag.
					ret = hitTest(e, r, a, rotatable);
				}
				
				if (ret == 5 || ret == 4 || ret == 3 || ret == 2 || ret == 6 || ret == 1) {
					selectedIndex = i;
					break;
				}
			}
			
			// If no item matched, the code from the last item examined is returned.
			return ret;
		}
		
		return 0;
	}

	/**
	 * Set Handle Type 
	 * and store info for each ShapeTracks for proper manipulation when shape object requires
	 * @param type new Handle Type
	 */
	@Override
	protected final void setHandleType(int type) {
		// A new snapshot is taken only when the type changes, so repeated calls with the same type
		// during a gesture keep the original geometry.
		if (type != handleType) {
			
			originalTracks.clear();
			
			if (type == 0) {
				// Type 0 stores a single empty item as a placeholder.
				TrackItem item = new TrackItem();
				RectF r = new RectF();
				r.setEmpty();
				item.rect = r;
				item.angle = 0f;
				originalTracks.add(item);
				
			} else {
				for (int i = 0; i < trackItems.size(); i++) {
					TrackItem originalTrack = new TrackItem();
					// The snapshot shares each RectF with trackItems. The originals stay unchanged
					// because onScroll and resizeAll assign new RectF objects instead of editing
					// rects in place.
					originalTrack.rect = trackItems.get(i).rect;
					originalTrack.angle = trackItems.get(i).angle;
					originalTrack.line = trackItems.get(i).line;
					originalTrack.flipH = trackItems.get(i).flipH;
					originalTrack.flipV = trackItems.get(i).flipV;
					originalTracks.add(originalTrack);
				}
			}
			
			handleType = type;
		}
	}
	
	/** 
	 * For rotation only the track items' angles change; their rects stay as they are.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Type 8, toggle selection, never drags.
		if (handleType == 8) {
			return false;
		}
		
		ShapeCollection sc = (ShapeCollection) selected;
		
		if (handleType != 0) {
			// Equal sizes keep each index valid in both lists.
			if (sc != null && trackItems.size() == originalTracks.size()) {
				if (handleType == 6 && selectedIndex != -1) {
					TrackItem orig = originalTracks.get(selectedIndex);
					float ex = e2.getX(), ey = e2.getY();
					float cx = orig.rect.centerX(), cy = orig.rect.centerY();
					// Pointer angle in degrees around the original center of the grabbed item. 0
					// points right and 90 points down, since screen y grows downward.
					float angle = (float) (Math.atan2(ey - cy, ex - cx) * 180 / Math.PI);
					float origAngle = orig.angle;
					
					for (int i = 0; i < trackItems.size(); i++) {
						if (trackItems.get(i).rotatable) {
							float oa = originalTracks.get(i).angle;
							// Adding 450 and taking the remainder makes a pointer straight above
							// the center give 0: above, atan2 gives -90 and (450 - 90) % 360 = 0;
							// to the right it gives 450 % 360 = 90. Each rotatable item keeps its
							// offset from the grabbed item's original angle, so all of them turn
							// together.
							float newA = (oa - origAngle + (450f + angle) % 360f) % 360f;
							trackItems.get(i).angle = newA;
						}
					}
					
				} else {
					// Offsets are measured from the down event, so each scroll recomputes from the
					// snapshot instead of adding per-event deltas.
					offsetX = e2.getX() - e1.getX();
					offsetY = e2.getY() - e1.getY();
					
					if (handleType == 1) {
						// A move under 20 pixels on both axes still counts as a possible tap; the
						// int casts drop fractions before the comparison.
						int newOffsetX = (int) (e1.getX() - e2.getX());
						int newOffsetY = (int) (e1.getY() - e2.getY());
						int d1 = Math.abs(newOffsetX);
						int d2 = Math.abs(newOffsetY);
						
						if (d1 < 20 && d2 < 20) {
							clickCandidate = true;
						} else {
							clickCandidate = false;
						}
						
						// A move shifts every item, lines included, by the same offset.
						for (int i = 0; i < trackItems.size(); i++) {
							RectF origRect = originalTracks.get(i).rect;
							float l = origRect.left, t = origRect.top, r = origRect.right, b = origRect.bottom;
							l = l + offsetX; t = t + offsetY; r = r + offsetX; b = b + offsetY;
							
							RectF newRect = new RectF();
							newRect.set(l, t, r, b);
							trackItems.get(i).rect = newRect;
						}
					} else if (selectedIndex != -1) {
						TrackItem track = originalTracks.get(selectedIndex);
						RectF orig = track.rect;
						float angle = track.angle;
						float offX = offsetX, offY = offsetY;
						
						// For a rotated item the drag vector is rotated back into the item's own
						// unrotated frame, so a corner moves along the item's axes. At 90 degrees,
						// a rightward drag of 10 becomes (0, -10) in the item's frame.
						if (angle != 0) {
							try {
								AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(angle), orig.centerX(), orig.centerY());
								at = at.createInverse();
								
								Point2D.Double p1 = new Point2D.Double(e1.getX(), e1.getY());
								Point2D.Double p2 = new Point2D.Double(e1.getX() + offsetX, e1.getY() + offsetY);
								
								at.transform(p1, p1);
								at.transform(p2, p2);
								
								offX = (float) p2.x - (float) p1.x;
								offY = (float) p2.y - (float) p1.y;
								
							} catch (NoninvertibleTransformException ex) {
								ex.printStackTrace();
							}
						}
						
						// is line
						if (track.line) {
							// When a line endpoint is dragged, only the two coordinates of the
							// grabbed corner move.
							TrackItem origItem = originalTracks.get(selectedIndex);
							RectF origRect = origItem.rect;
							float left = origRect.left, top = origRect.top, right = origRect.right, bottom = origRect.bottom;
							
							switch (handleType) {
							case 2:
								left += offX;
								top += offY;
								break;
							case 3:
								right += offX;
								top += offY;
								break;
							case 4:
								left += offX;
								bottom += offY;
								break;
							case 5:
								right += offX;
								bottom += offY;
								break;
							}
							
							// Dragging one end past the other swaps the coordinates to keep left
							// <= right and top <= bottom. The flip is inverted relative to the
							// snapshot, so the drawn segment still follows the finger.
							if (left > right) {
								float tmp = left;
								left = right;
								right = tmp;
								
								trackItems.get(selectedIndex).flipH = !origItem.flipH;
							} else {
								trackItems.get(selectedIndex).flipH = origItem.flipH;
							}
							
							if (top > bottom) {
								float tmp = top;
								top = bottom;
								bottom = tmp;
								
								trackItems.get(selectedIndex).flipV = !origItem.flipV;
							} else {
								trackItems.get(selectedIndex).flipV = origItem.flipV;
							}
							
							
							// For a rotated line the edited rect is rotated about the old center,
							// and the center of its bounds becomes the new center. Unrotating
							// about that center gives a rect that lands where the rotated edit did
							// when it is drawn rotated about its own center. Width and height come
							// from the edited rect.
							if (origItem.angle != 0) {
								try {
									Rectangle2D newR = new Rectangle2D.Float(left, top, right - left, bottom - top);
									
									float ang = origItem.angle;
									AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(ang), origRect.centerX(), origRect.centerY());
									
									GeneralPath shape = GeometryUtils.obtainShape(newR);
									shape.transform(t);
									
									Rectangle2D bounds = shape.getBounds2D();
									
									t = AffineTransform.getRotateInstance(Math.toRadians(ang), bounds.getCenterX(), bounds.getCenterY());
									shape.transform(t.createInverse());
									
									bounds = shape.getBounds2D();
									
									left = (float) bounds.getX();
									top = (float) bounds.getY();
									right = (float) (left + newR.getWidth());
									bottom = (float) (top + newR.getHeight());
									
									GeometryUtils.recycleShape(shape);
									
								} catch (NoninvertibleTransformException ex) {
									ex.printStackTrace();
								}
							}
							
							RectF newRect = new RectF();
							newRect.set(left, top, right, bottom);
							trackItems.get(selectedIndex).rect = newRect;
						} else {
							// Non-line items resize together through resizeAll, which receives the
							// down event e1.
							resizeAll(e1, offX, offY);
						}
					}
				}
				
				invalidateSelf();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Resizes every non-line track item together with the selected one.
	 */
	private void resizeAll(MotionEvent e2, float offX, float offY) {
		// No side of the grabbed item can shrink below twice the handle radius; with a radius of
		// 10, it stays at least 20 wide and 20 high.
		float smallestSize = handleRadius * 2;
		
		TrackItem orig2 = originalTracks.get(selectedIndex);
		RectF origRect = orig2.rect;		
		float left = origRect.left, top = origRect.top, right = origRect.right, bottom = origRect.bottom;
		
		switch (handleType) {
		case 2:
			// Only the edges of the dragged corner move, and each is clamped against the opposite
			// edge.
			left = Math.min(left + offX, right - smallestSize);
			top = Math.min(top + offY, bottom - smallestSize);
			break;
		case 3:
			right = Math.max(right + offX, left + smallestSize);
			top = Math.min(top + offY, bottom - smallestSize);
			break;
		case 4:
			left = Math.min(left + offX, right - smallestSize);
			bottom = Math.max(bottom + offY, top + smallestSize);
			break;
		case 5:
			right = Math.max(right + offX, left + smallestSize);
			bottom = Math.max(bottom + offY, top + smallestSize);
			break;
		}
		
		RectF newBounds = new RectF();
		newBounds.set(left, top, right, bottom);
		
		float oldX, oldY, oldW, oldH, newX, newY, newW, newH;
		oldX = origRect.left;
		oldY = origRect.top;
		oldW = origRect.right - origRect.left;
		oldH = origRect.bottom - origRect.top;
		
		Rectangle2D.Float r2d = new Rectangle2D.Float(oldX, oldY, oldW, oldH);
		
		newX = newBounds.left;
		newY = newBounds.top;
		newW = newBounds.right - newBounds.left;
		newH = newBounds.bottom - newBounds.top;
		
		Rectangle2D.Float r2d2 = new Rectangle2D.Float(newX, newY, newW, newH);
		
		// The original and resized rects of the grabbed item become a RatioBounds. The loop below
		// applies its fields as fractions of each item's width and height.
		RatioBounds rb = ShapeUtil.toRatioBounds(r2d, r2d2);
		
		for (int i = 0; i < trackItems.size(); i++) {
			TrackItem origItem = originalTracks.get(i);
			// Line items keep their current rects during a group resize.
			if (!origItem.line) {
				RectF orig = origItem.rect;
				
				// apply distance
				
				float ol = orig.left;
				float ot = orig.top;
				float or = orig.right;
				float ob = orig.bottom;
				
				float x1 = ol;
				float y1 = ot;
				float x2 = or;
				float y2 = ob;
				
				float angle = origItem.angle;
				// For a rotated item, offX and offY are replaced by the total drag (offsetX,
				// offsetY) rotated into that item's frame, starting from the passed event's point.
				// The replaced values also carry into later items.
				if (angle != 0) {
					try {
						AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(angle), orig.centerX(), orig.centerY());
						at = at.createInverse();
						
						Point2D.Double p1 = new Point2D.Double(e2.getX(), e2.getY());
						Point2D.Double p2 = new Point2D.Double(e2.getX() + offsetX, e2.getY() + offsetY);
						
						at.transform(p1, p1);
						at.transform(p2, p2);
						
						offX = (float) p2.x - (float) p1.x;
						offY = (float) p2.y - (float) p1.y;
						
					} catch (NoninvertibleTransformException ex) {
						ex.printStackTrace();
					}
				}
				
				switch (handleType) {
				case 2:
					// When both ratio fields of the dragged corner are 0, the corner moves by the
					// raw offset. Otherwise it is placed at that fraction of the item's own size:
					// a ratio of 0.1 on an item 200 wide puts x1 at its left plus 20. The minimum
					// size applies afterwards.
					if (rb.left == 0 && rb.top == 0) {
						x1 += offX;
						y1 += offY;
					} else {
						x1 = orig.left + (orig.right - orig.left) * (float) rb.left;
						y1 = orig.top + (orig.bottom - orig.top) * (float) rb.top;
					}
					x1 = Math.min(x1, x2 - smallestSize);
					y1 = Math.min(y1, y2 - smallestSize);
					break;
				case 3:
					if (rb.top == 0 && rb.right == 0) {
						y1 += offY;
						x2 += offX;
					} else {
						y1 = orig.top + (orig.bottom - orig.top) * (float) rb.top;
						x2 = orig.left + (orig.right - orig.left) * (float) rb.right;
					}
					y1 = Math.min(y1, y2 - smallestSize);
					x2 = Math.max(x2, x1 + smallestSize);
					break;
				case 4:
					if (rb.left == 0 && rb.bottom == 0) {
						x1 += offX;
						y2 += offY;
					} else {
						x1 = orig.left + (orig.right - orig.left) * (float) rb.left;
						y2 = orig.top + (orig.bottom - orig.top) * (float) rb.bottom;
					}
					x1 = Math.min(x1, x2 - smallestSize);
					y2 = Math.max(y2, y1 + smallestSize);
					break;
				case 5:
					if (rb.right == 0 && rb.bottom == 0) {
						x2 += offX;
						y2 += offY;
					} else {
						x2 = orig.left + (orig.right - orig.left) * (float) rb.right;
						y2 = orig.top + (orig.bottom - orig.top) * (float) rb.bottom;
					}
					x2 = Math.max(x2, x1 + smallestSize);
					y2 = Math.max(y2, y1 + smallestSize);
					break;
				}
				
				// The same re-centering as for rotated lines, so a rotated item stays anchored
				// after its rect changes.
				if (angle != 0) {
					try {
						Rectangle2D newR = new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1);
						AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(angle), orig.centerX(), orig.centerY());
						
						GeneralPath shape = GeometryUtils.obtainShape(newR);
						shape.transform(t);
						
						Rectangle2D bounds = shape.getBounds2D();
						
						t = AffineTransform.getRotateInstance(Math.toRadians(angle), bounds.getCenterX(), bounds.getCenterY());
						t = t.createInverse();
						shape.transform(t);
						
						bounds = shape.getBounds2D();
						x1 = (float) bounds.getX();
						y1 = (float) bounds.getY();
						x2 = (float) (x1 + newR.getWidth());
						y2 = (float) (y1 + newR.getHeight());
						
						GeometryUtils.recycleShape(shape);
						
					} catch (NoninvertibleTransformException ex) {
						ex.printStackTrace();
					}
				}
				
				RectF newRect = new RectF();
				newRect.set(x1, y1, x2, y2);

				trackItems.get(i).rect = newRect;
				
			}
		}
	}

	/**
	 * Ending a rotation (type 6) compares angles, and ending any other drag compares rects. If
	 * anything changed, the tracks are rebuilt from the host's current answers, replacing the
	 * dragged geometry. Either way the type returns to 0 and the method returns true; with type 0
	 * it returns false.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean onActionUp(MotionEvent e) {
		boolean result = false;
		
		if (handleType == 6) {
			ShapeCollection sc = (ShapeCollection) selected;			
			
			ArrayList<TrackItem> o = originalTracks;
			ArrayList<TrackItem> t = trackItems;
			
			boolean fireAction = false;
			// If the list sizes differ, nothing is compared and nothing is rebuilt.
			if (o.size() == t.size()) {
				for (int i = 0; i < o.size(); i++) {
					if (o.get(i).angle != t.get(i).angle) {
						fireAction = true;
						break;
					}
				}
			}
			
			if (fireAction) {
				buildTracks((T) sc);
			}
			
			setHandleType(0);
			result = true;
			
		} else if (handleType != 0) {
			ShapeCollection sc = (ShapeCollection) selected;
			
			ArrayList<TrackItem> o = originalTracks;
			ArrayList<TrackItem> t = trackItems;
			
			boolean fireAction = false;
			if (o.size() == t.size()) {
				for (int i = 0; i < o.size(); i++) {
					if (t.get(i).rect.left != o.get(i).rect.left || 
							t.get(i).rect.top != o.get(i).rect.top || 
							t.get(i).rect.right != o.get(i).rect.right || 
							t.get(i).rect.bottom != o.get(i).rect.bottom) {
						
						fireAction = true;
						break;
					}
				}
			}
			
			if (fireAction) {		
				buildTracks((T) sc);
			}
			
			setHandleType(0);
			result = true;
		}

		
		return result;
	}

	@Override
	public boolean onPointerDown(MotionEvent e) {
		int handleType = getHandleType();
		
		// Acts only while a handle gesture is active, exactly two pointers are down and no pinch
		// is in progress; in that case it returns true.
		if (handleType != 0 && e.getPointerCount() == 2 && !pinching) {
			boolean result = true;
			
			int pointerIndex = e.getActionIndex();
			float pinchX = e.getX(pointerIndex);
			float pinchY = e.getY(pointerIndex);
			
			// Shape under the pointer that just went down.
			pinchShape = host.findAt(pinchX, pinchY);
			
			ShapeCollection sc = (ShapeCollection) this.selected;
			if (sc != null) {
				boolean found = false;
				for (int i = 0; i < sc.size(); i++) {
					IShape shape = sc.getShape(i);
					// The shape is kept only if the selection has more than one shape and contains
					// it; with no selection it stays as found.
					if (sc.size() > 1 && shape.equals(pinchShape)) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					pinchShape = null;
				}
			}
			
			return result;
		}
		
		return false;
	}

	@Override
	public final boolean onPointerUp(MotionEvent e) {
		int handleType = getHandleType();
		
		// Same preconditions as onPointerDown.
		if (handleType != 0 && e.getPointerCount() == 2 && !pinching) {
			boolean result = true;
			
			int pointerIndex = e.getActionIndex();
			float pinchX = e.getX(pointerIndex);
			float pinchY = e.getY(pointerIndex);
			
			// Lifting the second finger on a shape other than the primary one switches to toggle
			// mode (type 8) and cancels any pending tap; selectAt then adds or removes that shape.
			if (getHandleType() != 0 && getHandleType() != 8) {
				if (selectedShape != host.findAt(pinchX, pinchY)) {					
					clickCandidate = false;
					setHandleType(8);
				}
			}
			
			selectAt(pinchX, pinchY);
			// If no primary shape remains, the handle type is reset to 0.
			if (selectedShape == null) {
				setHandleType(0);
			}
			                                                              
			return result;
		}
		
		return false;
	}
	
	/**
	 * Stores the selection and remembers the shape when exactly one is selected.
	 */
	public void bind(T shapes) {
		// The superclass stores the selection first. selectedShape changes only for a single shape
		// or null; a larger selection leaves it as it was.
		super.setSelection(shapes);
		
		if (shapes != null) {
			if (shapes.size() == 1) {
				selectedShape = shapes.getShape(0);
			}
		} else {
			selectedShape = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public final void setTracks(Object tracks) {
		T shapes = (T) tracks;
		buildTracks(shapes);
	}
	
	public final void buildTracks(T shapes) {
		// A null or empty collection clears every track.
		if (shapes != null && shapes.size() > 0) {
			trackItems.clear();
				
			for (int i = 0; i < shapes.size(); i++) {
				IShape shape = shapes.getShape(i);
				RectF r = null;
				float angle = 0f;
				boolean rotatable = false;
				
				if (shape != null) {
					// Bounds, angle and rotatability come from the host, and the shape's rotateOK
					// flag is set to the host's answer when the two differ.
					r = host.getBounds(shape);
					angle = host.getAngle(shape);
					rotatable = host.isRotatable(shape);
					if (shape.isRotateOK() != rotatable) {
						shape.setRotateOK(rotatable);
					}
				}
				
				TrackItem item = new TrackItem();
				RectF newRect = new RectF();
				
				// A shape without bounds gets an empty rect at the origin. The values are copied
				// into a new RectF, so later drags never write into the host's rect.
				if (r == null) {
					newRect.set(0, 0, 0, 0);
				} else {
					newRect.set(r.left, r.top, r.right, r.bottom);
				}
				int shapeType = shape.getShapeType();
				// shape types 20 and 32 are tracked as lines
				boolean isLine = (shapeType == 20 || shapeType == 32);
				
				item.rect = newRect;
				item.angle = angle;
				// Line items never get the rotate handle.
				item.rotatable = rotatable && !isLine;
				item.line = isLine;
				item.flipH = shape.isFlipH();
				item.flipV = shape.isFlipV();
				
				trackItems.add(item);
				// invalidateSelf runs once per item; the last call covers the finished list.
				invalidateSelf();
			}
			
		} else {
			trackItems.clear();
			invalidateSelf();
		}
	}
	

	/** Selects the shapes (tells the listeners and builds their tracks). */
	public void selectShape(ShapeCollection shapes) {
		setSelected2(shapes);
	}
}
