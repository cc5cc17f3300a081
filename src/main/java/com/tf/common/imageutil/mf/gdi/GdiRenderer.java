/*
 * Abstract base for replaying metafile drawing records, built on one shared GdiContext held in dc
 * that stores colors, modes, window and viewport geometry, the object table and the world
 * transform. Most final methods only write that context, while concrete subclasses implement the
 * abstract drawing primitives. Several helpers bridge the two: byte text is decoded with the
 * selected font's charset and passed to the abstract text methods, curve and bitmap variants
 * forward fixed arguments, and restoreState pushes restored objects back through drawObject. The
 * constructor never assigns dc, so it must be set before any method that touches it.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.i18n.TextDecoder;
import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.BrushData;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.data.FontData;
import com.tf.common.imageutil.mf.data.PenData;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.data.RegionData;
import com.tf.common.imageutil.mf.data.XForm;

public abstract class GdiRenderer {

  public GdiContext dc;
  public boolean dirty;
  /**
   * Set to true by every modifyWorldTransform call, including a reset to identity.
   */
  public boolean transformSet;
  public Bitmap2 color;
  public Point2 position;
  public int backgroundMode;
  public boolean pathOpen;
  public boolean recording;
  public int saveDepth;

  public GdiRenderer() {
    dirty = false;
    transformSet = false;
    // The background mode starts at 1, and the current position starts at the origin.
    backgroundMode = 1;
    pathOpen = false;
    recording = false;
    saveDepth = 0;
    position = new Point2(0.0F, 0.0F);
  }
    // Turns a 0x00BBGGRR color value into an opaque 0xAARRGGBB value.
    public static int toArgb(int color) {
        // For example, 0x00332211 yields 0xFF112233, because the low and high bytes swap while the
        // middle byte stays in place.
        return 0xff000000 | ((color << 16) & 0xff0000) | (color & 0xff00) | ((color >> 16) & 0xff);
    }
    public abstract Object getRawObject();
    public abstract RenderTarget getRenderer();
    public void resetState() { dc.save(); }
    public final void setPolyFillMode(int mode) { dc.polyFillMode = mode; }
    public final void setViewportExtent(Dim size) { dc.deviceSize = size; }
    /**
     * After the context is restored, the selected font, brush and pen are drawn again through
     * getRenderer(), and the map mode and raw target are re-applied so the subclass matches the
     * restored state.
     */
    public void restoreState(int state) {
        dc.restore(state);
        drawObject(dc.font);
        drawObject(dc.brush);
        drawObject(dc.pen);
        setMapMode(dc.mapMode);
        setRawTarget(dc.getUserData());
    }
    public abstract void lineTo(int x, int y);
    public abstract void drawArc(int x, int y, int radius, float startAngle, float sweepAngle);
    public abstract void drawRectangle(int x, int y, int width, int height);
    public abstract void fillRectangle(int x, int y, int width, int height);
    public abstract void drawEllipse(int x, int y, int width, int height, int flags);
    public abstract void setStyle(int index, GdiState state);
    public abstract void setStyleAt(int index, GdiState state);
    public abstract void setDrawMode(int index, GdiState state);
    /**
     * Forwards to drawBitmapWithColor with a null color, exactly as drawBitmap does.
     */
    public final void drawBitmapCopy(int destX, int destY, int destWidth, int destHeight, int srcX, int srcY, int srcWidth, int srcHeight, GdiState state, int rop) {
        drawBitmapWithColor(destX, destY, destWidth, destHeight, srcX, srcY, srcWidth, srcHeight, state, rop, null);
    }
    public final void drawBitmap(int destX, int destY, int destWidth, int destHeight, int srcX, int srcY, int srcWidth, int srcHeight, GdiState state, int rop) {
        drawBitmapWithColor(destX, destY, destWidth, destHeight, srcX, srcY, srcWidth, srcHeight, state, rop, null);
    }
    public abstract void drawBitmapWithColor(int destX, int destY, int destWidth, int destHeight, int srcX, int srcY, int srcWidth, int srcHeight, GdiState state, int rop, Bitmap2 color);
    /**
     * Forwards with a zero source rectangle and a null state, so only the given color and raster
     * operation describe the image.
     */
    public final void drawImage(int destX, int destY, int destWidth, int destHeight, int rop, Bitmap2 color) {
        drawBitmapWithColor(destX, destY, destWidth, destHeight, 0, 0, 0, 0, null, rop, color);
    }
    public abstract void drawText(int height, int width, int escapement, int orientation, int weight, boolean italic, boolean underline, boolean strikeOut, int charset, byte pitchAndFamily, String faceName);
    public abstract void drawDib(int x, int y, int mode, Bitmap2 color);
    public abstract void textOut(int x, int y, String text);
    public abstract void textOutEx(int x, int y, String text, int options, FloatRect rect);
    public abstract void drawTextAt(int x, int y, String text, int options, FloatRect rect);
    /**
     * Decodes with the charset of the currently selected font, so dc.font must be a GdiFont at
     * this point or the cast fails.
     */
    public final void textOutBytes(int x, int y, byte[] bytes) {
        textOut(x, y, TextDecoder.decode(bytes, ((GdiFont)dc.font).getCharset()));
    }
    public final void drawTextBytes(int x, int y, byte[] bytes, int options, FloatRect rect) {
        drawTextAt(x, y, TextDecoder.decode(bytes, ((GdiFont)dc.font).getCharset()), options, rect);
    }
    /**
     * Decodes the bytes the same way as textOutBytes and forwards the text, options and rectangle
     * to textOutEx.
     */
    public final void drawTextBytesDx(int x, int y, byte[] bytes, int options, FloatRect rect, int[] dx) {
        textOutEx(x, y, TextDecoder.decode(bytes, ((GdiFont)dc.font).getCharset()), options, rect);
    }
    public abstract void setPen(FloatRect rect);
    public abstract void setBrush(FloatRect rect);
    public abstract void setFontData(int index, FontData font);
    public abstract void setPenData(int index, PenData pen);
    public abstract void setBrushData(int index, BrushData brush);
    /**
     * Stores the object in the context slot without drawing it, while renderCachedObject is the
     * call that draws a slot.
     */
    public final void selectObject(int index, GdiObject object) {
        dc.setObject(index, object);
    }
    public final void setWindowExtent(Dim size) { 
    	dc.pageSize = size; 
    }
    public abstract void setDimension(Dim size);
    public final void setRopMode(int mode) {
        dc.ropMode = mode;
    }
    public final void setColor(Bitmap2 color) {
        this.color = color;
    }
    public final void setTextColor(Bitmap2 color) {
        dc.textColor = color;
    }
    public final void setTextColorRgb(int color) {
        dc.textColor = new Bitmap2(toArgb(color));
    }
    public final void setBackgroundColorRgb(int color) {
        dc.bkColor = new Bitmap2(toArgb(color));
    }
    public abstract void setPosition(Point2 pos);
    public abstract void setPositionAt(Point2 pos);
    public final void setPointAt(int x, int y) {
        dc.setViewportOrigin(x, y);
    }
    public abstract void fillPoint(Point2 point, Bitmap2 color);
    public abstract void drawPolyline(Point2[] p, int size);
    public abstract void drawPolyPolygon(Point2[] p, int[] size, int group);
    public abstract void drawPolygon(Point2[] p, int size);
    public abstract void polyLineTo(Point2[] p, int size);
    public abstract void polyPolyline(Point2[] p, int[] size, int group);
    public abstract void beginPath();
    public abstract void endPath();
    public abstract void strokePath();
    public abstract void fillPath();
    public abstract void closeFigure();
    public abstract void drawRectScaled(FloatRect rect, double width, double height);
    public abstract void drawCurve(FloatRect rect, Point2 p1, Point2 p2);
    public abstract void drawCurveMode(FloatRect rect, Point2 p1, Point2 p2, int scale);
    public final void drawCurveSimple(FloatRect rect, Point2 p1, Point2 p2) {
        drawCurveMode(rect, p1, p2, 0);
    }
    public final void drawCurveReverse(FloatRect rect, Point2 p1, Point2 p2) {
        drawCurveMode(rect, p1, p2, 1);
    }
    public final void drawCurveCubic(FloatRect rect, Point2 p1, Point2 p2) {
        drawCurveMode(rect, p1, p2, 2);
    }
    public abstract void drawBezier(Point2[] p, int size);
    public abstract void drawPolyBezier(Point2[] p, int size);
    
    public final void setBkMode(int mode) {
    	dc.bkMode = mode;
    }
    /**
     * Adds a NullBrush to the context's objects instead of clearing a slot.
     */
    public final void resetBrush() {
    	dc.addObject(new NullBrush());
    }
    public final void resetPen() {
    	dc.addObject(new NullPen());
    }
    public final void setBackgroundColor(Bitmap2 color) {
        dc.bkColor = color;
    }
    /**
     * Sets the viewport extent in the context.
     */
    public final void moveWindow(int x, int y) {
        dc.setViewportExtent(x, y);
    }
    public abstract void setFillMode(int mode);
    public final void setWindowExt(int x, int y) {
        dc.setWindowExtent(x, y);
    }
    /**
     * Scales the window rectangle from its fixed left and top edges. For example, with a width of
     * 100, xNum 3 and xDenom 2, the new width is 150 and right becomes left + 150. A result of
     * exactly 0 leaves that edge unchanged, so passing xNum 0 keeps the old width.
     */
    public final void scaleWindowExt(int xNum, int xDenom, int yNum, int yDenom) {
        double newWidth = (double) xNum * dc.windowRect.getWidth() / xDenom;
        if (newWidth != 0.0) {
            dc.windowRect.right = (float) newWidth + dc.windowRect.left;
        }
        double newHeight = dc.windowRect.getHeight() * (double) yNum / (double) yDenom;
        if (newHeight != 0.0) {
            dc.windowRect.bottom = dc.windowRect.top + (float) newHeight;
        }
    }
    /**
     * Replaces the whole object table and drops every earlier object, and a negative count gives
     * an empty table.
     */
    public final void allocateObjects(int count) {
        dc.objects = new GdiObject[Math.max(count, 0)];
    }
    /**
     * EMF contexts keep objects in a map keyed by index, while other contexts use the array. A
     * null array or an out-of-range index is ignored.
     */
    public final void deleteObject(int index) {
        if (dc.emf) {
            dc.objectMap.remove(new Integer(index));
        } else if (dc.objects != null && index >= 0 && index < dc.objects.length) {
            dc.objects[index] = null;
        }
    }
    public abstract void setMapMode(int mode);
    public final void setSymbol(Dim size) {
        dc.mappedSize = size;
    }
    public final void setMiterLimit(int limit) {
        dc.miterLimit = limit;
    }
    /**
     * Looks up the object by index and draws it, and nothing is drawn when the lookup yields null.
     */
    public final void renderCachedObject(int index) {
        drawObject(dc.getObject(index));
    }
    public abstract void setClipRect(FloatRect rect);
    public abstract void setData(RegionData region);
    public abstract void setDataAt(RegionData region);
    public abstract void setRawTarget(Object target);
    public abstract void setRawObject(Object object);
    public abstract void drawRaw(Object object);
    public abstract void drawRawAt(Object object, int offset, int size);
    public abstract void setBounds(FloatRect rect);
    public final void setBoundsRect(FloatRect r) {
    	dc.referenceRect = r;
    }
    public final void resetClip() { dc.reset(); }
    public final void setTextAlign(int align) {
    	dc.textAlign = align;
    }
    public final void setOrigin(int x, int y) {
    	dc.setOrigin(x, y);
    }
    public final void setDeviceSize(Dim size) {
        dc.referenceSize = size;
    }
    public final void setClipOrigin(int x, int y) {
        // Shifts the viewport rectangle by x and y without changing its size.
        dc.viewportRect.offset((float)x, (float)y);
    }
    /**
     * The right and bottom edges are computed in double, so x + w cannot overflow int. For
     * example, x = -10 and w = 100 give the edges -10 and 90 and clear positiveX. This code only
     * ever clears the positive flags. For non-EMF contexts the window and viewport both receive
     * the same origin and extent.
     */
    public final void setClipBounds(int x, int y, int w, int h) {
        dc.baseBounds = new FloatRect((float)x, (float)y, (float)((double)x + w), (float)((double)y + h));
        if (x < 0) {
            dc.positiveX = false;
        }
        if (y < 0) {
            dc.positiveY = false;
        }
        if (!dc.emf) {
            dc.setWindowOrigin((double)x, (double)y);
            dc.setWindowExtent((double)w, (double)h);
            dc.setViewportOrigin((double)x, (double)y);
            dc.setViewportExtent((double)w, (double)h);
        }
        dc.boundsSet = true;
    }
    /**
     * Rescales the viewport rectangle's right and bottom edges from its left and top edges, using
     * the same ratio formula as scaleWindowExt but with no guard for a zero result.
     */
    public final void scaleClipRect(int xNum, int xDenom, int yNum, int yDenom) {
        dc.viewportRect.right = (float)((double)xNum * dc.viewportRect.getWidth() / xDenom) + dc.viewportRect.left;
        dc.viewportRect.bottom = (float)((double)dc.viewportRect.getHeight() * yNum / yDenom) + dc.viewportRect.top;
    }
    public final void setTextSpacing(int spacing) {
        dc.textSpacing = spacing;
    }
    public final void setStretchMode(int mode) {
    	dc.stretchMode = mode;
    }
    public abstract void flattenPath();
    public abstract void widenPath();
    public final void setWindowOrigin(int x, int y) {
        dc.setWindowOrigin((double)x, (double)y);
    }
    /**
     * Moves the whole window rectangle by x and y, so both its origin and its far edges shift.
     */
    public final void offsetWindowOrigin(int x, int y) {
        double dx = x;
        double dy = y;
        System.err.printf("offsetWindowOrg(%f, %f)", Double.valueOf(dx), Double.valueOf(dy));
    	dc.windowRect.offset((float)dx, (float)dy);
    }
    public final void offsetClipRect(int left, int top, int right, int bottom) {
        dc.offsetClipRect(left, top, right, bottom);
    }
    /**
     * The object draws itself against the concrete renderer and the context, and a null object is
     * skipped.
     */
    public final void drawObject(GdiObject object) { if (object != null) object.draw(getRenderer(), dc); }
    public final void setWorldTransform(XForm transform) {
    	dc.transform = transform;
    }
    // Mode 1 resets to identity, 2 multiplies the given transform on the left, 3 on the right, others replace it.
    public final void modifyWorldTransform(XForm transform, int mode) {
    	transformSet = true;
        
    	// The product is computed as first times second in row-vector form, so first is applied
    	// before second. For example, with a current scale of 2 and a given translation dx = 10,
    	// mode 2 yields dx = 20, while mode 3 yields dx = 10. Modes 2 and 3 read dc.transform, so
    	// it must not be null.
    	XForm second; XForm first;
    	switch (mode) {
    	case 1: dc.transform = new XForm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F); return;
    	case 2: second = dc.transform; first = transform; break;
    	case 3: second = transform; first = dc.transform; break;
    	default: dc.transform = transform; return;
    	}
    	dc.transform = new XForm((first.m11 * second.m11) + (first.m12 * second.m21), (first.m11 * second.m12) + (first.m12 * second.m22), (first.m21 * second.m11) + (first.m22 * second.m21), (first.m21 * second.m12) + (first.m22 * second.m22), ((first.dx * second.m11) + (first.dy * second.m21)) + second.dx, ((first.dx * second.m12) + (first.dy * second.m22)) + second.dy);
    }
    /**
     * The raw object is set on the subclass before it is drawn, so drawRaw sees it as current.
     */
    public final void bindObject(Object object) {
        setRawObject(object);
        drawRaw(object);
    }
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
