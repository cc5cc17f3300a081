/*
 * Holds the drawing state of a GDI-style device context and maps logical coordinates to output
 * coordinates for a renderer that supplies pens, brushes, fonts and snapshot contexts through the
 * abstract factory methods. Points go through transformPoint: the affine transform first, then a
 * mapping-mode step that uses windowRect, viewportRect and resolution, and, when scaled is set, a
 * further step from deviceRect into boundsRect. Objects are looked up by handle in the objects
 * array, or in objectMap when scaled, with lazily built stock objects for high-bit handles and
 * empty slots. saveState and restoreState push and pop snapshot contexts that share one stack and
 * one object array.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.RectF2;
import com.tf.common.imageutil.mf.data.XForm;

import java.util.HashMap;
import java.util.Stack;

/**
 * T is the renderer's own per-state data; it is carried into each snapshot through copyUserData
 * and handed back on restore.
 */
public abstract class DeviceContext<T> {
    /**
     * Handle table for the unscaled path; it is not allocated here, so it must be assigned before
     * getObject, addObject or setObject run with scaled false. Snapshots hold this same array.
     */
    public GdiObject[] objects;
    public int resolution, flags;
    /**
     * Cache of stock objects built on first request by getStockObject; indices with no case in
     * that switch stay null.
     */
    private GdiObject[] tempObjects;
    public RectF2 boundsRect, windowRect, viewportRect, deviceRect;
    public GdiObject pen, brush, font;
    public PointF2 position;
    public int textAlignH, textAlignV, bkMode, stretchMode, polyFillMode, fontHeight;
    public Color2 textColor, backColor, colorStyle;
    /**
     * Set once by transformPoint in map mode 8 and used as a divisor for scaled coordinates and
     * default-mode sizes; reset() puts it back to 1.
     */
    private int scaleDivisor = 1;    // contains the scale that is used by the metafile emulation

    protected T userData = null;
    /**
     * Divisor for the unscaled scaleX and scaleY when useFrameScale is true; a zero frame width
     * makes both return 0.
     */
    RectF2 frameRect;
    boolean dirty;
    public int clipRule=-1;
    /** ROP2 mode (R2_COPYPEN 13 by default), arc direction (AD_COUNTERCLOCKWISE 1), the canvas save count of a saved state. */
    public int rop2 = 13, arcDirection = 1, saveCount;
    /** Set by the renderer's setClipRect: bounds given, and whether their origin is not negative. */
    public boolean boundsSet, leftNonNegative = true, topNonNegative = true;

    /**
     * Both start at -1 and are only carried between the live context and its snapshots by
     * saveState and restoreState.
     */
    private int originX=-1, originY=-1;
    public int mapMode;
    /**
     * Handle table for the scaled path, keyed by slot number, so any non-negative slot can be used
     * without array bounds.
     */
    HashMap<Integer, GdiObject> objectMap;
    /**
     * Every snapshot holds this same stack reference, so restoreState reassigning it keeps the one
     * shared stack.
     */
    public Stack<DeviceContext<T>> stateStack;
    public XForm transform;
    /**
     * Chooses the scaled coordinate path in transformPoint, scaleX and scaleY and the objectMap
     * handle table; set by the isMetafile constructor.
     */
    public boolean scaled = false;
    Dim pageSize, viewSize;
    boolean penEnabled, brushEnabled;
    /**
     * The scaled path multiplies by sourceSize times 100 over targetSize; with both at the default
     * 1 by 1 the factor is 100.
     */
    Dim targetSize, sourceSize;
    boolean useFrameScale;
    private boolean scaleComputed = false;   // keeps track of wether the scale of the metafile emulation is set

    /**
     * Passing -1 selects the default resolution of 165; any other value, including 0, is used as
     * given. The defaults set unit window, viewport and device rectangles, a 100 by 100 bounds and
     * frame, an identity transform and mapMode 8.
     */
    public DeviceContext(int resolution) {
        this.resolution = 165;
        if (resolution != -1) {
            this.resolution = resolution;
        }

        boundsRect = new RectF2(0.0f, 0.0f, 100.0f, 100.0f);
        windowRect = new RectF2(0.0f, 0.0f, 1.0f, 1.0f);
        deviceRect = new RectF2(0.0f, 0.0f, 1.0f, 1.0f);
        pen = createBrush(0, 1.0, Color2.BLACK);
        brush = createPen(Color2.WHITE);
        font = createFont(12, 0, 0, 400, false, false, false, 1, (byte) 0x20, "SansSerif");
        position = new PointF2(0.0f, 0.0f);
        textAlignH = 1;
        textAlignV = 1;
        bkMode = 2;
        textColor = Color2.WHITE;
        backColor = Color2.BLACK;
        polyFillMode = 1;
        fontHeight = 13;
        dirty = false;
        colorStyle = Color2.GRAY;
        objectMap = new HashMap<Integer, GdiObject>();
        frameRect = new RectF2(0.0f, 0.0f, 100.0f, 100.0f);
        stateStack = new Stack<DeviceContext<T>>();
        viewportRect = new RectF2(0.0f, 0.0f, 1.0f, 1.0f);
        mapMode = 8;
        transform = new XForm(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        pageSize = new Dim(100, 100);
        viewSize = new Dim(1, 1);
        penEnabled = true;
        brushEnabled = true;
        targetSize = new Dim(1, 1);
        sourceSize = new Dim(1, 1);
        useFrameScale = false;
        this.tempObjects = new GdiObject[16];
    }

    public DeviceContext() {
        this(165);
    }

    /**
     * isMetafile turns on the scaled path used by transformPoint, scaleX, scaleY, getObject,
     * setObject and reset.
     */
    public DeviceContext(int resolution, boolean isMetafile) {
        this(resolution);
        this.scaled = isMetafile;
    }

    private static RectF2 copyRect(RectF2 rect) {
        return new RectF2(rect);
    }

    private static Color2 copyColor(Color2 color) {
        return new Color2(color.value);
    }

    /**
     * Stores a copy of the current state on the state stack.
     */
    public final void saveState() {
        // The snapshot gets new position and transform objects, new colours built from their
        // values and clones of font, brush and pen; stateStack and objects are assigned by
        // reference, so the snapshot and the live context share them.
        DeviceContext<T> gs = createContext(resolution);
        gs.textAlignH = this.textAlignH;
        gs.bkMode = this.bkMode;
        gs.resolution = this.resolution;
        gs.textAlignV = this.textAlignV;
        gs.fontHeight = this.fontHeight;
        gs.stretchMode = this.stretchMode;
        gs.polyFillMode = this.polyFillMode;
        gs.clipRule = this.clipRule;
        gs.setOrigin(originX, originY);
        gs.mapMode = mapMode;
        gs.stateStack = stateStack;
        gs.objects = objects;
        gs.position = new PointF2(position.x, position.y);
        gs.windowRect = copyRect(windowRect);
        gs.viewportRect = copyRect(viewportRect);
        gs.transform = new XForm(transform.m11, transform.m12, transform.m21, transform.m22, transform.dx, transform.dy);
        gs.textColor = copyColor(textColor);
        gs.backColor = copyColor(backColor);
        gs.setFont((GdiObject) this.font.clone());
        gs.brush = (GdiObject) this.brush.clone();
        gs.pen = (GdiObject) this.pen.clone();
        // copyUserData lets the subclass decide how deep its user data is copied into the
        // snapshot.
        gs.setUserData(this.copyUserData(this.userData));
        stateStack.push(gs);
    }

    /**
     * Restores the state specified by id and takes it off the stack. The
     * previous state is restored if the parameter is invalid.
     */
    public final void restoreState(int id) {
        if (stateStack.empty()) {
            return;
        }
        DeviceContext<T> gs = null;
        // Any id other than -1 is made positive and used as an index from the bottom of the stack;
        // that entry and every entry above it are removed. With three saved states, id 1 restores
        // the second one and leaves only the first, while id 5 falls back to popping the top.
        if (id != -1) {
            id = Math.abs(id);
            if (id < stateStack.size()) {
                gs = stateStack.get(id);
                // i is not advanced because each remove shifts the next entry down into index i.
                for (int i = id; i < stateStack.size();) {
                    stateStack.remove(i);
                }
            } else {
                gs = stateStack.pop();
            }
        } else {
            gs = stateStack.pop();
        }
        // Fields are taken over by reference from the discarded snapshot; rop2, arcDirection,
        // boundsRect, deviceRect and the scale divisor are left as they are.
        if (gs != null) {
            this.textAlignH = gs.textAlignH;
            this.textColor = gs.textColor;
            this.bkMode = gs.bkMode;
            this.brush = gs.brush;
            this.setUserData(gs.userData);
            this.position = gs.position;
            this.stateStack = gs.stateStack;
            this.mapMode = gs.mapMode;
            this.setFont(gs.font);
            this.objects = gs.objects;
            this.pen = gs.pen;
            this.setOrigin(gs.originX, gs.originY);
            this.fontHeight=gs.fontHeight;
            this.stretchMode=gs.stretchMode;
            this.backColor=gs.backColor;
            this.textAlignV=gs.textAlignV;
            this.resolution=gs.resolution;
            this.polyFillMode=gs.polyFillMode;
            this.windowRect=gs.windowRect;
            this.clipRule=gs.clipRule;
            this.viewportRect=gs.viewportRect;
            this.transform=gs.transform;
        }
    }

    /**
     * Copies user data from source to target.
     */
    public abstract T copyUserData(T userData);

    /**
     * Returns the GdiObject specified by idx.
     */
    public final GdiObject getObject(int idx) {
        // A set high bit marks a stock object and the low 31 bits give its index, so 0x80000007
        // returns cached stock object 7.
        if ((idx & 0x80000000) == 0x80000000) {
            return getStockObject(idx & 0x7fffffff);
        }
        // An unknown handle is bound to stock object 7 and stored, so later lookups of the same
        // handle return that same object.
        if (scaled) {
            GdiObject o = objectMap.get(new Integer(idx));
            if (o == null) {
                o = getStockObject(7);
                objectMap.put(new Integer(idx), o);
            }
            return o;
        }
        // Out-of-range handles give null rather than an exception; an empty slot in range is
        // filled with stock object 7.
        if (idx < 0 || idx >= objects.length) {
            return null;
        }
        if (objects[idx] == null) {
            objects[idx] = getStockObject(7);
        }
        return objects[idx];
    }

    /**
     * Set the window origin to the provided x, y coords.
     */
    public final void setWindowOrigin(double newX, double newY) {
        // Moves windowRect by the difference between the requested origin and its current
        // top-left; a window at (0,0) moved to origin (10,5) is offset by 10 and 5.
        float dx = (float) newX - windowRect.left;
        float dy = (float) newY - windowRect.top;
        windowRect.offset(dx, dy);
    }

    public final void setWindowSize(double width, double height) {
        // A zero width or height leaves that edge as it was. In the scaled path only map modes 7
        // and 8 take the new size; other modes keep the window unchanged.
        if (scaled) {
            // apply mapping modes for scaled data
            switch (mapMode) {
                case 7:
                case 8:
                    if (width != 0) {
                        windowRect.right = windowRect.left + (float) width;
                    }
                    if (height != 0) {
                        windowRect.bottom = windowRect.top + (float) height;
                    }
                    break;
                default:
                    // ignore
                    break;
            }
        } else {
            if (width != 0) {
                windowRect.right = windowRect.left + (float) width;
            }
            if (height != 0) {
                windowRect.bottom = windowRect.top + (float) height;
            }
        }
    }

    public final void setViewportOrigin(double newX, double newY) {
        float dx = (float) newX - viewportRect.left;
        float dy = (float) newY - viewportRect.top;
        viewportRect.offset(dx, dy);
    }

    public final void setViewportSize(double width, double height) {
        // Same rules as setWindowSize, applied to viewportRect.
        if (scaled) {
            // apply mapping modes for scaled data
            switch (mapMode) {
                case 7:
                case 8:
                    if (width != 0) {
                        viewportRect.right = viewportRect.left + (float) width;
                    }
                    if (height != 0) {
                        viewportRect.bottom = viewportRect.top + (float) height;
                    }
                    break;
                default:
                    // ignore
                    break;
            }
        } else {
            if (width != 0) {
                viewportRect.right = viewportRect.left + (float) width;
            }
            if (height != 0) {
                viewportRect.bottom = viewportRect.top + (float) height;
            }
        }
    }

    public final void setBounds(double x, double y, double width, double height) {
        // boundsRect is always replaced; in the unscaled path viewport and window are set to the
        // same rectangle, which makes modes 7 and 8 map one logical unit to one output unit.
        boundsRect = new RectF2((float) x, (float) y, (float) (x + width), (float) (y + height));
        if (!scaled) {
            setViewportOrigin(x, y);
            setViewportSize(width, height);
            setWindowOrigin(x, y);
            setWindowSize(width, height);
        }
    }

    /**
     * Tranforms the provided point according to the current windows/viewport transformation.
     */
    public final PointF2 transformPoint(PointF2 point) {
        // The point is changed in place and the same instance is returned, so callers that still
        // need the input must pass a copy.
        double x = (double) point.x;
        double y = (double) point.y;

        // Affine step, applied before any mapping mode: x' = m11*x + m21*y + dx and y' = m12*x +
        // m22*y + dy.
        double X = transform.m11 * x + transform.m21 * y + transform.dx;
        double Y = transform.m12 * x + transform.m22 * y + transform.dy;
        x = X;
        y = Y;
        if (scaled) {
            double newX;
            double newY;
            if (mapMode != 8) {
                switch (mapMode) {
                    case 1:
                        // Mode 1 ignores the viewport and only rescales by the source/target
                        // factor.
                        newX = (x - windowRect.left) * sourceSize.width * 100.0 / targetSize.width;
                        newY = (y - windowRect.top) * sourceSize.height * 100.0 / targetSize.height;
                        break;
                    case 2:
                        // Modes 2 to 5 measure y from windowRect.top in the opposite direction and
                        // multiply by 10, 1, 25.4 and 2.54 respectively.
                        newX = viewportRect.left + (x - windowRect.left) * 10;
                        newY = viewportRect.top + (windowRect.top - y) * 10;
                        break;
                    case 3:
                        newX = viewportRect.left + (x - windowRect.left);
                        newY = viewportRect.top + (windowRect.top - y);
                        break;
                    case 4:
                        newX = viewportRect.left + (x - windowRect.left) * 25.4;
                        newY = viewportRect.top + (windowRect.top - y) * 25.4;
                        break;
                    case 5:
                        newX = viewportRect.left + (x - windowRect.left) * 2.54;
                        newY = viewportRect.top + (windowRect.top - y) * 2.54;
                        break;
                    default:
                        newX = ((x - windowRect.left) / windowRect.width() * viewportRect.width() + viewportRect.left)
                                * sourceSize.width * 100.0 / targetSize.width;
                        newY = ((y - windowRect.top) / windowRect.height() * viewportRect.height() + viewportRect.top)
                                * sourceSize.height * 100.0 / targetSize.height;
                        break;
                }
            } else {
                // compute the scale for the metafile emulation, based on the first data point
                if ((windowRect.width() != 1) && (x > windowRect.width())
                        && !scaleComputed) {
                    // Only the first point whose x exceeds the window width sets the divisor;
                    // window width 1000 and x 5000 give 5, kept until reset().
                    scaleDivisor = (int) (x / windowRect.width());
                    scaleComputed = true;
                }
                // Window-to-viewport mapping: with window width 100 and viewport width 200, a
                // point 60 right of the window left lands 120 right of the viewport left.
                newX = viewportRect.left + (x - windowRect.left) * (viewportRect.width() / windowRect.width());
                newY = viewportRect.top + (y - windowRect.top) * (viewportRect.height() / windowRect.height());
                // in a metafile emulation shape are drawn on a automatic scaled DC, this information is set in the 
                // frames attribute, this is why the scaleDivisor has to be considered for scaling shapes
                newX = newX * sourceSize.width * 100 / targetSize.width / scaleDivisor;
                newY = newY * sourceSize.height * 100 / targetSize.height / scaleDivisor;
            }

            // Maps deviceRect onto boundsRect; with the default unit deviceRect and bounds 0 to
            // 100, a value of 0.5 becomes 50.
            newX = ((newX - deviceRect.left) / deviceRect.width() * boundsRect.width())
                    + boundsRect.left;
            newY = ((newY - deviceRect.top) / deviceRect.height() * boundsRect.height())
                    + boundsRect.top;

            // Negative results are mirrored to positive values before being stored.
            newX = newX < 0 ? -newX : newX;
            newY = newY < 0 ? -newY : newY;
            point.x = (float) newX;
            point.y = (float) newY;
            return point;
        }
        double newX;
        double newY;
        // The unscaled path converts logical units through the resolution. For example, mode 3
        // with resolution 165 maps 2540 units to 165.
        switch (mapMode) {
            case 2:
                // Mode 2 divides by 254, so with resolution 165 a distance of 254 units becomes
                // 165.
                newX = viewportRect.left + ((x - windowRect.left) * resolution / 254);
                newY = viewportRect.top + ((y - windowRect.top) * resolution / 254);
                break;
            case 3:
                newX = viewportRect.left + ((x - windowRect.left) * resolution / 2540);
                newY = viewportRect.top + ((y - windowRect.top) * resolution / 2540);
                break;
            case 4:
                newX = viewportRect.left + ((x - windowRect.left) * resolution / 100);
                newY = viewportRect.top + ((y - windowRect.top) * resolution / 100);
                break;
            case 5:
                newX = viewportRect.left + ((x - windowRect.left) * resolution / 1000);
                newY = viewportRect.top + ((y - windowRect.top) * resolution / 1000);
                break;
            case 6:
                newX = viewportRect.left + ((x - windowRect.left) * resolution / 1440);
                newY = viewportRect.top + ((y - windowRect.top) * resolution / 1440);
                break;
            case 7:
            case 8:
                // Modes 7 and 8 take the viewport/window ratio from scaleX and scaleY, or the
                // viewport/frame ratio when useFrameScale is set.
                newX = viewportRect.left + scaleX(x - windowRect.left);
                newY = viewportRect.top + scaleY(y - windowRect.top);
                break;
            default:
                // Any other mode only shifts the origin from window to viewport without scaling.
                newX = viewportRect.left + x - windowRect.left;
                newY = viewportRect.top + y - windowRect.top;
                break;
        }
        point.x = (float) newX;
        point.y = (float) newY;
        return point;
    }

    /**
     * value is the length of the transform's x-axis vector times the size of x, signed like x:
     * with m11 3, m12 4 and x -2 it is -10. Only the scaled branch uses it; the unscaled branch
     * scales x itself.
     */
    public final double scaleX(double x) {
        double newX = transform.m11 * x;
        double newY = transform.m12 * x;
        double value = Math.sqrt(newX * newX + newY * newY);

        if (x < 0) {
            value *= -1;
        }
        if (scaled) {
            // A zero-width window returns 0 before any division by it.
            if (windowRect.width() == 0) {
                return 0;
            }
            switch (mapMode) {
                case 1:
                    value = value * sourceSize.width * 100.0 / targetSize.width;
                    break;
                case 2:
                    value *= 10.0;
                    break;
                case 3:
                    break;
                case 4:
                    value *= 25.4;
                    break;
                case 5:
                    value *= 2.54;
                    break;
                // Other modes, 7 and 8 included, apply the viewport/window ratio, the
                // source/target factor and scaleDivisor.
                default:
                    value = value / windowRect.width() * viewportRect.width()
                            * sourceSize.width * 100 / targetSize.width / scaleDivisor;
                    break;
            }
            // Then maps device width to bounds width, as transformPoint does for coordinates.
            return value / deviceRect.width() * boundsRect.width();
        }
        // Unscaled: a zero window or frame width returns 0; otherwise viewport width 200 over
        // window width 100 doubles x.
        if (windowRect.width() == 0 || frameRect.width() == 0) {
            return 0;
        }
        if (!useFrameScale) {
            return x * viewportRect.width() / windowRect.width();
        }
        return x * viewportRect.width() / frameRect.width();
    }

    /**
     * Vertical counterpart of scaleX, using the transform's y-axis vector (m21, m22) and the
     * heights of the window, viewport, device and bounds rectangles.
     */
    public final double scaleY(double y) {
        double newX = transform.m21 * y;
        double newY = transform.m22 * y;
        double value = Math.sqrt(newX * newX + newY * newY);

        if (y < 0) {
            value *= -1;
        }
        if (scaled) {
            if (windowRect.height() == 0) {
                return 0;
            }
            switch (mapMode) {
                case 1:
                    value = value * sourceSize.height * 100.0 / targetSize.height;
                    break;
                case 2:
                    value *= 10.0;
                    break;
                case 3:
                    break;
                case 4:
                    value *= 25.4;
                    break;
                case 5:
                    value *= 2.54;
                    break;
                default:
                    value = value / windowRect.height() * viewportRect.height()
                            * sourceSize.height * 100 / targetSize.height / scaleDivisor;
                    break;
            }
            return value / deviceRect.height() * boundsRect.height();
        }
        if (windowRect.width() == 0 || frameRect.width() == 0) {
            return 0;
        }
        if (!useFrameScale) {
            return y * viewportRect.height() / windowRect.height();
        }
        return y * viewportRect.height() / frameRect.height();
    }

    /**
     * Only the top-left corner goes through transformPoint; width and height go through scaleX and
     * scaleY, so the result is always axis-aligned. A new point is passed so the input rectangle
     * is left untouched.
     */
    public final RectF2 transformRect(RectF2 rect) {
        PointF2 p1 = transformPoint(new PointF2(rect.left, rect.top));
        return new RectF2(p1.x, p1.y, p1.x + (float) scaleX(rect.width()), p1.y + (float) scaleY(rect.height()));
    }

    public final void intersectClip(int left, int top, int width, int height) {
        // The device area to draw in: it becomes the bounds, or cuts down bounds already set by
        // setClipRect.
        RectF2 area = new RectF2(left, top, left + width, top + height);
        // Without bounds from setClipRect the area replaces boundsRect; otherwise their overlap is
        // kept, so bounds (0,0)-(100,100) and a 100 by 50 area at (50,20) give (50,20)-(100,70).
        if (!boundsSet) {
            boundsRect = area;
            return;
        }
        boundsRect = new RectF2(Math.max(boundsRect.left, area.left), Math.max(boundsRect.top, area.top),
                Math.min(boundsRect.right, area.right), Math.min(boundsRect.bottom, area.bottom));
    }

    /**
     * Set the current position to the provided x, y coords.
     */
    public final void setPosition(double x, double y) {
        this.position.x = (float) x;
        this.position.y = (float) y;
    }

    /**
     * A null font is ignored, so restoreState keeps the current font if a snapshot's font is null.
     */
    public final void setFont(GdiObject f) {
        if (f != null) {
            this.font = f;
        }
    }

    /**
     * @return Returns the userData.
     */
    public final T getUserData() {
        return userData;
    }

    /**
     * @param userData
     *            The userData to set.
     */
    public final void setUserData(T userData) {
        if (userData != null) {
            this.userData = userData;
        } else {
            this.userData = null;
        }
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * @return The current font angle.
     */
    public final double getFontSize() {
        // font is cast to GdiFont, so a font object of another type throws ClassCastException.
        if (font != null) {
            GdiFont bf = (GdiFont) font;
            return bf.getAngle();
        } else {
            return 0;
        }
    }

    public final int addObject(GdiObject o) {
        // Stores o in the first empty slot and returns its index; if every slot is full nothing is
        // stored and objects.length is returned, such as 4 for a full four-slot array.
        int idx = 0;
        for (idx = 0; idx < objects.length; idx++) {
            if (objects[idx] == null) {
                objects[idx] = o;
                break;
            }
        }
        return idx;
    }

    public final void setObject(int slot, GdiObject o) {
        // Scaled with slot 0 or above: stored under that slot in objectMap, replacing any earlier
        // object. Otherwise the slot number is ignored and o goes into the first free array slot.
        if (scaled) {
            if (slot < 0) {
                addObject(o);
            } else {
                objectMap.put(new Integer(slot), o);
            }
        } else {
            addObject(o);
        }
    }
    /**
     * Builds each stock object on first use and caches it: 0 to 4 are pens from white to black, 5
     * a pen with a null colour, 6 to 8 brushes. Indices 9 to 15 stay null, and indices outside the
     * cache return null.
     */
    private GdiObject getStockObject(int idx) {
        if (idx < 0 || idx >= tempObjects.length) {
            return null;
        }
        if (tempObjects[idx] != null) {
            return tempObjects[idx];
        }
        switch (idx) {
            case 0:
                tempObjects[idx] = createPen(Color2.WHITE);
                break;
            case 1:
                tempObjects[idx] = createPen(Color2.LIGHT_GRAY);
                break;
            case 2:
                tempObjects[idx] = createPen(Color2.GRAY);
                break;
            case 3:
                tempObjects[idx] = createPen(Color2.DARK_GRAY);
                break;
            case 4:
                tempObjects[idx] = createPen(Color2.BLACK);
                break;
            case 5:
                tempObjects[idx] = createPen((Color2) null);
                break;

            case 6:
                tempObjects[idx] = createBrush(0, 1.0, Color2.WHITE);
                break;
            case 7:
                tempObjects[idx] = createBrush(0, 1.0, Color2.BLACK);
                break;
            case 8:
                tempObjects[idx] = createBrush(5, 0.0, Color2.WHITE);
                break;
            default:
                break;
        }
        return tempObjects[idx];
    }
    /**
     * The constructor calls these factories, so they run before the subclass's own field
     * initialisers have run.
     */
    protected abstract PenBase createBrush(int brushstyle, double params, Color2 color);
    /**
     * Used by saveState to build each snapshot context.
     */
    protected abstract DeviceContext createContext(int resolution);
    protected abstract GdiObjectBase createPen(Color2 color);
    protected abstract GdiFont createFont(int fontReference, int pointSize, int italic, int weight, boolean bold, boolean underscore, boolean shadow, int charSet, byte outputPresicison, String family);
    
    /**
     * Empties the handle tables and saved states and returns window, viewport, user data and the
     * mode-8 scale to their starting values; pen, brush, font, transform, bounds and device
     * rectangle are kept. The scaled path also switches to map mode 1.
     */
    public final void reset() {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                objects[i] = null;
            }
        }
        if (objectMap != null) {
            objectMap.clear();
        }
        stateStack.clear();
        windowRect = new RectF2(0.0f, 0.0f, 1.0f, 1.0f);
        viewportRect = new RectF2(0.0f, 0.0f, 1.0f, 1.0f);

        userData = null;
        scaleDivisor = 1;
        scaleComputed = false;

        // reset mapping mode
        if (scaled) {
            mapMode = 1;
        }
    }
}
