/*
 * Replays metafile drawing records onto a subclass-defined target: this base class keeps the
 * record state in a shared DeviceContext (window and viewport rectangles, bounds, object table,
 * colours, modes, world transform), and subclasses do the actual painting through the abstract
 * methods, typed by canvas, shape, image and clip. Most concrete methods either store arguments
 * into deviceContext fields or forward to one abstract primitive; for example, drawShape fills
 * then strokes, and the three drawPoly wrappers pass a kind code. Byte-array text is decoded with
 * the charset of the currently selected font, which must be a GdiFont. deviceContext is never
 * assigned here, so a subclass must set it before any method that reads it.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.i18n.CodePageConverter;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.FontRecord;
import com.tf.common.imageutil.mf.data.LineRecord;
import com.tf.common.imageutil.mf.data.PatternRecord;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.data.RegionData;
import com.tf.common.imageutil.mf.data.XForm;

public abstract class GdiRecordRenderer<CANVAS, SHAPE, IMAGE, CLIP> {    
    protected boolean paintEnabled = false;
    
    /**
     * Holds all mutable drawing state; nearly every concrete method reads or writes it, and
     * restoreState relies on it to roll state back.
     */
    protected DeviceContext<CLIP> deviceContext;
    protected Color2 color;
    protected boolean worldTransformSet = false;
    protected int mapMode = 1;
    protected boolean clipEnabled = false;
    protected boolean dirty = false;
    protected int currentIndex = 0;
    /**
     * Starts at the origin; nothing in this class updates it.
     */
    protected PointF2 currentPosition = new PointF2(0.0F, 0.0F);
    
    /**
     * A scaled context keeps objects in objectMap keyed by a boxed index; otherwise the array slot
     * is cleared, and a missing table or an index outside it is ignored, so deleting index 5 from
     * a 3-slot table does nothing.
     */
    final public void deleteObject(int index){  
        if (deviceContext.scaled) {
            deviceContext.objectMap.remove(new Integer(index));
            return;
        }
        GdiObject[] objects = deviceContext.objects;
        if (objects == null || index < 0 || index >= objects.length) {
            return;
        }
        objects[index] = null;
    }

    final public void moveTo(int x, int y) {
        deviceContext.setWindowOrigin(x, y);
    }

    final public void lineTo(int x, int y) {
        deviceContext.setWindowSize(x, y);
    }

    /**
     * Prints a trace line without a newline to standard error on every call, then shifts the
     * window rectangle in place by the offset.
     */
    final public void offsetWindowOrg2(int x, int y) {
        double dx = x;
        double dy = y;
        System.err.printf("offsetWindowOrg(%f, %f)", Double.valueOf(dx), Double.valueOf(dy));
        deviceContext.windowRect.offset((float) dx, (float) dy);
    }

    /**
     * Scales width and height by their ratios in double precision while left and top stay fixed,
     * e.g. width 100 with 3/2 sets right to left + 150; a result of exactly zero leaves that edge
     * unchanged, while a zero denominator gives infinity or NaN rather than an exception.
     */
    final public void scaleWindowExt(int xNum, int xDen, int yNum, int yDen) {
        double width = (double) deviceContext.windowRect.width() * xNum / xDen;
        if (width != 0.0) {
            deviceContext.windowRect.right = deviceContext.windowRect.left + (float) width;
        }
        double height = deviceContext.windowRect.height() * (double) yNum / (double) yDen;
        if (height != 0.0) {
            deviceContext.windowRect.bottom = deviceContext.windowRect.top + (float) height;
        }
    }

    final public void setWindowOrg(int x, int y) {
        deviceContext.setViewportOrigin(x, y);
    }

    final public void offsetViewportOrg(int x, int y) {
        deviceContext.setViewportSize(x, y);
    }

    /**
     * Shifts the viewport rectangle by the given amounts instead of placing it at an absolute
     * position.
     */
    final public void setViewportOrg(int left, int top) {
        deviceContext.viewportRect.offset((float) left, (float) top);
    }

    /**
     * Unlike scaleWindowExt, a zero result is applied, so a zero numerator collapses the viewport
     * to zero width or height.
     */
    final public void scaleViewportExt(int xNum, int xDen, int yNum, int yDen) {
        deviceContext.viewportRect.right = deviceContext.viewportRect.left
                + (float) ((double) deviceContext.viewportRect.width() * xNum / xDen);
        deviceContext.viewportRect.bottom = deviceContext.viewportRect.top
                + (float) ((double) deviceContext.viewportRect.height() * yNum / yDen);
    }

    /**
     * Stores bounds as left, top, right, bottom, e.g. (10, 20, 100, 50) gives right 110 and bottom
     * 70. A negative left or top clears the matching non-negative flag, and nothing here sets it
     * back. Only an unscaled context gets window and viewport set to the same rectangle, a
     * one-to-one mapping; boundsSet is raised either way.
     */
    final public void setClipRect(int left, int top, int width, int height) {
        double x = left;
        double y = top;
        double w = width;
        double h = height;
        deviceContext.boundsRect = new RectF2((float) x, (float) y, (float) (x + w), (float) (y + h));
        if (x < 0.0) {
            deviceContext.leftNonNegative = false;
        }
        if (y < 0.0) {
            deviceContext.topNonNegative = false;
        }
        if (!deviceContext.scaled) {
            deviceContext.setWindowOrigin(x, y);
            deviceContext.setWindowSize(w, h);
            deviceContext.setViewportOrigin(x, y);
            deviceContext.setViewportSize(w, h);
        }
        deviceContext.boundsSet = true;
    }

    /**
     * Stores the given rectangle reference itself as the device rectangle.
     */
    final public void setClipRegion(RectF2 clipRect) {
        deviceContext.deviceRect = clipRect;
    }

    final public void intersectClipRect2(int left, int top, int width, int height) {
        deviceContext.intersectClip(left, top, width, height);
    }

    /**
     * Saves the context state; restoreState later rolls back to a state by its save id.
     */
    public void resetState() {
        deviceContext.saveState();
    }

    /**
     * After the rollback, font, brush and pen are applied again so the renderer matches the
     * restored objects (null ones are skipped), then selectDC gets the restored font height and
     * applyClip gets the restored clip from getUserData.
     */
    public void restoreState(int saveID) {
        deviceContext.restoreState(saveID);
        GdiObject deviceFont = deviceContext.font;
        drawRecordObject(deviceFont);

        GdiObject brush = deviceContext.brush;
        drawRecordObject(brush);
        GdiObject pen = deviceContext.pen;
        drawRecordObject(pen);
        selectDC(deviceContext.fontHeight);
        applyClip(deviceContext.getUserData());
    }

    /**
     * Null is ignored; otherwise the object applies itself using the subclass's record context
     * together with the device context.
     */
    final public void drawRecordObject(GdiObject gdiObject) {
        if (gdiObject != null) {
            Pair2 context = getRecordContext();
            gdiObject.apply(context, deviceContext);
        }
    }

    /**
     * Applies whatever object the context holds at the index; a lookup that yields null draws
     * nothing.
     */
    final public void restoreDC(int index) {
        GdiObject gdiObject = deviceContext.getObject(index);
        drawRecordObject(gdiObject);
    }

    /**
     * Filling before stroking lets the outline paint over the interior.
     */
    final public void drawShape(SHAPE shape) {
        fillShape(shape);
        strokeShape(shape);
    }

    abstract public void startDrawing();

    public final void setPaintEnabled(boolean enabled) {
        this.paintEnabled = enabled;
    }

    public final void setColor(Color2 color) {
        this.color = color;
    }

    abstract public void fillShape(SHAPE shape);

    abstract public void strokeShape(SHAPE shape);

    abstract public void drawOnCanvas(CANVAS canvas, int x, int y);

    abstract public void excludeClipRect(RectF2 rect);

    abstract public void intersectClipRect(RectF2 rect);

    abstract protected void applyClip(CLIP clip);

    abstract public void paintRectangle(int x1, int y1, int x2, int y2);

    abstract public void drawArcWithRadii(int x, int y, int d1, float d2, float d3);


    abstract public void drawArcRegion(RectF2 shape, PointF2 p1,
            PointF2 p2);

    abstract public void drawRoundRectangle(int roundRectXA, int roundRectYA, int roundRectWidth, int roundRectHeight,
                    int width);


    abstract public void fillRegion(RectF2 shape);

    abstract public void paintRegion(RegionData region);

    abstract public void selectClipRegion(RegionData region);

    abstract public void drawRoundRect(RectF2 shape, double width, double height);

    abstract public void drawString(int x, int y, String charString);

    abstract public void drawTextInRect(int x, int y, String text, int options, RectF2 rect);

    abstract public void drawTextAt(int x, int y, String text, int options, RectF2 rect);

    public final void setBrush(Color2 color) {
        deviceContext.textColor = color;
    }

    /**
     * The int is a COLORREF converted by toArgb, e.g. 0x000000FF becomes opaque 0xFFFF0000 before
     * it is stored as the text colour.
     */
    public final void setBrushColor(int color) {
        deviceContext.textColor = new Color2(toArgb(color));
    }

    abstract public void drawPictureRecord(int param1, FontRecord fontRecord);

    abstract public void drawBrushRect(int index, int style, int width, Color2 color);

    abstract public void createExtPen(int index, LineRecord pen);

    abstract public void createBrush(int index, int style, int color, int hatch);

    abstract public void drawBitmapRecord(int index, PatternRecord brush);

    abstract public void setFont(int index, DibImageDecoder pattern);

    abstract public void createFont(int dxX, int dxY, int dyX, int dyY, int fontHeight, boolean fontItalic,
                    boolean fontUnderline, boolean fontStrike, int fontCharSet, byte fontWeigth, String fontName);

    /**
     * The cast requires the selected font to be a GdiFont; the bytes are decoded in its charset
     * and drawn as a string at the two coordinates.
     */
    final public void drawBitmap(int opCode, int x, byte[] byteArray) {
        String text = CodePageConverter.decode(byteArray, ((GdiFont) deviceContext.font)
                        .getCharset());
        drawString(opCode, x, text);
    }

    /**
     * Decodes like drawBitmap, then hands the text with its format flags and rectangle to
     * drawTextAt.
     */
    final public void drawBitmapRect(int x, int y, byte[] byteArray2, int fmt, RectF2 rect) {

        String text = CodePageConverter.decode(byteArray2, ((GdiFont) deviceContext.font)
                        .getCharset());
        drawTextAt(x, y, text, fmt, rect);
    }

    /**
     * Decodes like drawBitmap but hands the text to drawTextInRect instead of drawTextAt.
     */
    final public void drawBitmapRectIndexed(int x, int y, byte[] byteArray2, int fmt, RectF2 rect, int[] indexList) {
        String text = CodePageConverter.decode(byteArray2, ((GdiFont) deviceContext.font)
                        .getCharset());
        drawTextInRect(x, y, text, fmt, rect);
    }

    abstract public void frameRegion(RectF2 frameRect);

    abstract public void setDimension(Dim dim);

    abstract public void beginPath();

    abstract public void endPath();

    abstract public void strokePathGroup();

    abstract public void fillPathGroup();

    abstract public void strokeAndFillPathGroup();

    abstract public void selectDC(int index);

    abstract public void selectFont(int index, DibImageDecoder image);

    abstract public void selectObject(int index);

    abstract public void lineToPoint(PointF2 toPoint);

    abstract public void moveToPoint(PointF2 fromPoint);
    
    /**
     * Receives a kind code from the three public wrappers below: 0 from drawPolyPath, 1 from
     * drawPolygon, 2 from drawPolyBezier.
     */
    abstract protected void drawPolyPath(RectF2 rect, PointF2 p1, PointF2 p2, int param);
     

    final public void drawPolyPath(RectF2 rect, PointF2 p1, PointF2 p2) {
        drawPolyPath(rect, p1, p2, 0);
    }

    final public void drawPolygon(RectF2 rect, PointF2 p1, PointF2 p2) {
        drawPolyPath(rect, p1, p2, 1);
    }

    final public void drawPolyBezier(RectF2 rect, PointF2 p1, PointF2 p2) {
        drawPolyPath(rect, p1, p2, 2);
    }

    abstract public void closeFigure();

    public final void setRopMode(int copyMode) {
        deviceContext.bkMode = copyMode;
    }
    
    public final void setTextAlignment(int align) {
        deviceContext.textAlignH = align;
    }
    
    public final void setPolyFillMode(int fillMode) {
        deviceContext.textAlignV = fillMode;
    }
    
    public final void setStretchMode(int stretchMode) {
        deviceContext.stretchMode = stretchMode;
    }

    public final void setPen(Color2 constrainedStrokeColor) {
        deviceContext.backColor = constrainedStrokeColor;
    }

    public final void setPenColor(int color) {
        deviceContext.backColor = new Color2(toArgb(color));
    }
    
    public final void setBackMode(int backColor) {
        deviceContext.mapMode = backColor;
    }

    public final void setTextAlign(int align) {
        deviceContext.polyFillMode = align;
    }
    
    public final void setTextCharExtra(int extra) {
        deviceContext.clipRule = extra;
    }
    
    public final void setPixel(int x, int y) {
        deviceContext.setOrigin(x, y);
    }
    
    /**
     * Replaces the transform without raising worldTransformSet, unlike modifyWorldTransform.
     */
    public final void setWorldTransform(XForm xform) {
            deviceContext.transform = xform;
    }
        
    /**
     * Raises worldTransformSet for every mode, including the identity reset and the default case
     * that replaces the transform outright.
     */
    public final void modifyWorldTransform(XForm xform, int mode) {
        worldTransformSet = true;
        switch (mode) {
            case 1:
                // reset to the identity transform
                deviceContext.transform = new XForm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
                return;
            case 2:
            case 3:
                {
                    // mode 2 puts the given transform first in the product, mode 3 the current one
                    XForm second;
                    XForm first;
                    if (mode == 2) {
                        second = deviceContext.transform;
                        first = xform;
                    } else {
                        first = deviceContext.transform;
                        second = xform;
                    }
                    // Row-vector product of first then second: the 2x2 parts multiply, and first's
                    // translation passes through second's matrix before second's translation is
                    // added, e.g. first translating by (5, 0) and second scaling by 2 gives dx 10.
                    float m11 = first.m11 * second.m11 + first.m12 * second.m21;
                    float m12 = first.m11 * second.m12 + first.m12 * second.m22;
                    float m21 = first.m21 * second.m11 + first.m22 * second.m21;
                    float m22 = first.m21 * second.m12 + first.m22 * second.m22;
                    float dx = first.dx * second.m11 + first.dy * second.m21 + second.dx;
                    float dy = first.dx * second.m12 + first.dy * second.m22 + second.dy;
                    deviceContext.transform = new XForm(m11, m12, m21, m22, dx, dy);
                    return;
                }
            default:
                deviceContext.transform = xform;
                return;
        }
    }
    
    /**
     * A negative size gives an empty table; any earlier table and its objects are replaced.
     */
    public final void allocateObjectTable(int fontSize) {
        deviceContext.objects = new GdiObject[Math.max(fontSize, 0)];
    }
    
    public final void flush() {
        deviceContext.reset();
    }
    
    public final void setObject(int index, GdiObject object) {
        deviceContext.setObject(index, object);
    }
    
    abstract public void drawPolyPoints(final PointF2[] plgpts, final int count);

    abstract public void drawPointWithColor(PointF2 point, Color2 color);

    abstract public void drawPolylineArray(PointF2[] pnts, int count);

    abstract public void drawPolyBezierArray(PointF2[] pnts, int count);

    abstract public void drawPolyBezierTo(PointF2[] pnts, int count);

    abstract public void drawPolyLineTo(PointF2[] pnts, int count);
    
    abstract public void drawPolyPolyline(PointF2[] pnts, int[] lpnts, int count);

    abstract public void drawPolyPolygon(PointF2[] pnts, int[] lpnts, int type);
    
    /**
     * Image drawing passes a null colour while drawRectWithColor passes no decoder and a zero
     * crop, so drawComplexShape can tell the two cases apart by which argument is null.
     */
    public final void drawImage(int frameX, int frameY, int frameWidth, int frameHeight, int cropX, int cropY, int cropWidth, int cropHeight, DibImageDecoder dibImageDecoder, int alpha) {
        drawComplexShape(frameX,frameY,frameWidth,frameHeight,cropX,cropY,cropWidth,cropHeight,dibImageDecoder, alpha, null);
    }
    
    /**
     * Forwards exactly the same arguments as drawImage.
     */
    public final void drawImageRop(int frameX, int frameY, int frameWidth, int frameHeight, int cropX, int cropY, int cropWidth, int cropHeight, DibImageDecoder dibImageDecoder, int alpha) {
       drawComplexShape(frameX,frameY,frameWidth,frameHeight,cropX,cropY,cropWidth,cropHeight,dibImageDecoder, alpha, null);
    }
    
    public final void drawRectWithColor(int left, int top, int width, int height, int alpha, Color2 color) {
        drawComplexShape(left,top,width,height,0,0,0,0,null, alpha , color);        
    }
    
    abstract public void drawComplexShape(int frameX, int frameY, int frameWidth, int frameHeight, int cropX, int cropY, int cropWidth, int cropHeight, DibImageDecoder dibImageDecoder, int alpha, Color2 color);
    
    abstract public void selectFontObject(int index, DibImageDecoder dibImageDecoder);

    abstract protected Pair2 getRecordContext();
    
    abstract public IMAGE getImage();
    
    /**
     * These four setters store the given Dim object itself in a context field.
     */
    public final void setWindowSize(Dim size) {
        deviceContext.pageSize = size;
    }
    
    public final void setViewportSize(Dim size) {
        deviceContext.viewSize = size;
    }
    
    public final void setBoundsSize(Dim size) {
        deviceContext.targetSize = size;
    }
    
    public final void setFrameSize(Dim size) {
        deviceContext.sourceSize = size;
    }
    
    /**
     * Adds an EmptyGdiObject through addObject; setDefaultBrush does the same.
     */
    public final void setDefaultPen() {
        deviceContext.addObject(new EmptyGdiObject());
    }
    
    public final void setDefaultBrush() {
        deviceContext.addObject(new EmptyGdiObject());
    }

    
    abstract public void setSize(int width, int height);
    
    // swaps the red and blue bytes of a COLORREF value and makes it fully opaque
    public static int toArgb(int rgb) {
        // For example 0x00332211 becomes 0xFF112233; the input's top byte is never read.
        return ((0xff << 24) | (((0x00ff0000 & (rgb << 16)) | (0x0000ff00 & rgb) | (0x000000ff & (rgb >> 16)))));
    }    
}
