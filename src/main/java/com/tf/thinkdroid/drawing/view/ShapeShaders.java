/*
 * Turns a shape's fill or line format into an Android Shader. For some gradient kinds it paints
 * the gradient straight onto the canvas and returns no shader. createFillShader switches on the
 * fill type. Pattern and bitmap fills become BitmapShaders over DrawingImageManager bitmaps. A
 * gradient fill collects and sorts its colour stops, then either builds a linear or radial shader
 * or hands off to the triangle-fan and split-diagonal painters. A redirecting fill type re-runs
 * the switch with the outermost shape's fill format. createLineShader does the same mapping for
 * line fills. When a gradient does not rotate with its shape, its points are laid out in device
 * space and mapped back through the inverse shape transform by transformPoint, and the path
 * walkers reuse per-thread coordinate buffers.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.util.LinearFunction;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.VmlPathUtil;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.PathConverter;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.seltatec.android.replay2d.RecordingCanvas;

import com.tf.awt.Color;
import com.tf.awt.Polygon;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;

final class ShapeShaders {
    
    /**
     * Per-thread six-slot buffers that PathIterator.currentSegment writes into; six doubles is the
     * most a single segment fills, and keeping one per thread lets concurrent renderers walk paths
     * without sharing an array.
     */
    private static ThreadLocal<double[]> pathCoordsCache = new ThreadLocal<double[]>();
    private static ThreadLocal<double[]> arcCoordsCache = new ThreadLocal<double[]>();
    
    /**
     * Returns the shader for the fill, or null. Several gradient branches instead draw onto canvas
     * themselves and also return null, so a null result does not always mean nothing was painted.
     * outline and androidPath describe the shape geometry; they may be null, and the gradient code
     * then falls back to a rectangle of shapeWidth by shapeHeight.
     */
    static Shader createFillShader(Canvas canvas, IShape shape, FillFormat fillFmt, float shapeWidth, float shapeHeight, CancelInfo canceler, com.tf.awt.geom.GeneralPath pathOutline, Path androidPath) {
        com.tf.awt.geom.GeneralPath outline = pathOutline;
        Path path = androidPath;
        IShape inputShape = shape;
        // The loop only repeats through the continue in the redirect case, which swaps in the
        // outermost shape and its fill format and runs the switch again; every other case reaches
        // the return below on its first pass.
        while (true) {
            Shader shader = null;
            switch (fillFmt.getIntProperty(FillFormat.FILL_TYPE)) {
                case 0:
                    break;
                case 1:
                    // Pattern, tiled-bitmap and stretched-bitmap fills all read the image id from
                    // the BLIP property; only the stretched variant also needs the shape size to
                    // build its scale matrix.
                    int patternID = fillFmt.getIntProperty(FillFormat.BLIP);
                    shader = createPatternShader(canvas, inputShape, patternID, fillFmt, canceler);
                    break;
                case 2:
                    int bitmapID = fillFmt.getIntProperty(FillFormat.BLIP);
                    shader = createBitmapShader(canvas, inputShape, bitmapID, canceler);
                    break;
                case 3:
                    int bitmapID1 = fillFmt.getIntProperty(FillFormat.BLIP);
                    shader = createStretchedBitmapShader(canvas, inputShape, bitmapID1, shapeWidth, shapeHeight, canceler);
                    break;
                case 10:
                    int size;
                    float[] positions = null;
                    int[] colorArray = null;
                    // Opacity is a 0..1 fraction scaled to 0..255 and truncated, so 0.5 becomes
                    // alpha 127.
                    Color color1 = (fillFmt.getColor()).toColorWithAlpha(inputShape, (int)(255 * fillFmt.getDoubleProperty(FillFormat.OPACITY)));
                    Color color2 = (fillFmt.getBackColor()).toColorWithAlpha(inputShape, (int)(255 * fillFmt.getDoubleProperty(FillFormat.BACK_OPACITY)));
                    
                    GradientColorElement[] colorElements = null;
                    
                    GradientProperty gradient = fillFmt.getGradient();
                    if (gradient != null) {
                        colorElements = gradient.getColors();
                    }
                    
                    // Colour stops come from the gradient model when present; each element's
                    // colour is resolved against the shape and its position becomes the stop
                    // offset for the Android shader.
                    if (colorElements != null) {
                        size = colorElements.length;
                        Color[] colors = new Color[size];
                        positions = new float[size];
                        int i = 0;
                        for (; i < colorElements.length; i++) {
                            colors[i] = colorElements[i].color.toColor(inputShape);
                            positions[i] = (float)colorElements[i].pos;
                        }
                        // Android gradient shaders need offsets in ascending order, so stops and
                        // their colours are sorted together before the colours are packed into
                        // ARGB ints.
                        sortGradientStops(positions, colors);

                        colorArray = new int[colors.length];
                        for (i = 0; i < colors.length; i++) {
                            colorArray[i] = colors[i].getRGB();
                        }
                    } else {
                        positions = new float[] {0.f, 1.f};
                        colorArray = new int[] {color1.getRGB(), color2.getRGB()};
                    }

                    // The shape transform is built at origin (0, 0), so it carries the shape's
                    // rotation and flips but no page offset; it is what transformPoint later
                    // inverts.
                    AffineTransform transform = ShapeTransforms.buildTransform(inputShape, 0, 0);
                    // Default gradient bounds are the shape box with width and height truncated to
                    // whole pixels, e.g. 120.7 by 40.2 becomes 120 by 40.
                    Rectangle bounds = new Rectangle(0, 0, (int)shapeWidth, (int)shapeHeight);

                    // For the first group of shape types the outline's own bounds replace the box
                    // when an outline is given; for types 95 and 99 only the top half of the box
                    // is used, e.g. height 80 becomes 40.
                    switch (inputShape.getShapeType()) {
                        case 19:
                        case 315:
                        case 316:
                        case 317:
                        case 318:
                        case 319:
                        case 320:
                            if (outline != null) {
                                bounds = outline.getBounds();
                            }
                            break;
                        case 95:
                        case 99:
                            bounds.height = (int) (bounds.height / 2.d);
                            break;
                    }

                    // With no gradient model there is nothing to lay out, so the method returns
                    // null here before any shader or canvas drawing happens.
                    if (gradient == null) {
                        return null;
                    }
                    Shader gradientShader = null;
                    boolean rotateWithShape = gradient.rotWithShape;
                    boolean isGroup = inputShape instanceof GroupShape;
                    AffineTransform affineTransform = null;
                    if (!isGroup) {
                        affineTransform = transform;
                    }
                    // When the gradient stays fixed while the shape turns, the bounds become the
                    // box of the transformed outline, so the gradient spans what is seen on
                    // screen; transformPoint then maps the chosen endpoints back into shape space.
                    if (!isGroup && !rotateWithShape && outline != null) {
                        bounds = transform.createTransformedShape(outline).getBounds();
                    }
                    // A path value of -1 selects the plain linear shader; any other value is
                    // handled by the path-gradient switch below.
                    boolean isLinear = gradient.path == -1;
                    if (isLinear) {
                        gradientShader = createLinearGradientShader(gradient.angle, colorArray, positions, bounds, gradient.scaled, rotateWithShape, affineTransform);
                    } else {
                        switch (gradient.path) {
                            // For rectangle path gradients on non-group shapes with an outline, the
                            // code paints directly onto the canvas and leaves gradientShader null, so the
                            // caller gets no shader to apply.
                            case 0: // rectangle
                                // Groups and shapes without an outline get a radial shader instead
                                // of the per-edge painting, since that painting needs the
                                // outline's segments.
                                if (isGroup || outline == null) {
                                    gradientShader = createRadialGradientShader(gradient.fillToRect, colorArray, positions, bounds, rotateWithShape, affineTransform);
                                    break;
                                } else {
                                    // The box keeps the outline's top-left corner but takes its
                                    // size from the shape, and its centre becomes the apex of
                                    // every triangle fan below.
                                    Rectangle shapeOutline = new Rectangle(outline.getBounds().x, outline.getBounds().y, (int) shapeWidth, (int) shapeHeight);
                                    // The kind code picks the painter: triangles over the
                                    // outline's bounding rectangle (0), over the raw outline
                                    // segments (1), over the flattened outline without or with a
                                    // closing triangle (2 and 5, 3), or one radial gradient over
                                    // the path (4); other codes draw nothing.
                                    switch (ShapeTypeUtil.getKindCode(inputShape.getShapeType())) {
                                        case 0:
                                            fillPathSegmentsWithGradient(canvas, outline.getBounds(), path, colorArray, positions, shapeOutline, affineTransform, rotateWithShape, false);
                                            break;
                                        case 1:
                                            fillPathSegmentsWithGradient(canvas, outline, path, colorArray, positions, shapeOutline, affineTransform, rotateWithShape, false);
                                            break;
                                        case 2:
                                        case 5:
                                            fillPathOutlineWithGradient(canvas, path, outline, colorArray, positions, false, shapeOutline, rotateWithShape);
                                            break;
                                        case 3:
                                            fillPathOutlineWithGradient(canvas, path, outline, colorArray, positions, true, shapeOutline, rotateWithShape);
                                            break;
                                        case 4:
                                            fillPathWithRadialGradient(canvas, path, colorArray, positions, shapeOutline);
                                            break;
                                    }
                                }

                                break;
                            case 1: // circle
                                gradientShader = createRadialGradientShader(gradient.fillToRect, colorArray, positions, bounds, gradient.rotWithShape, affineTransform);
                                break;
                            case 2: // shape
                                // For an unrotated, non-group shape with an outline, the gradient
                                // box is moved to the outline's origin while keeping the shape's
                                // size.
                                if (!isGroup && inputShape.getRotation() == 0.0d && outline != null) {
                                    bounds = new Rectangle(outline.getBounds().x, outline.getBounds().y, (int) shapeWidth, (int) shapeHeight);
                                }
                                RatioBounds ratioBounds = gradient.fillToRect;
                                boolean rotWithShape = gradient.rotWithShape;
                                
                                // This flag decides whether each half is painted straight onto the
                                // canvas or through the reduced offscreen bitmap in
                                // drawShaderViaBitmap.
                                boolean controlColor = !TfPdfDocument.isOverridden();
                                // After a redirect from the fill-type switch, or when the caller
                                // gave no path, the path is rebuilt from the bounds rectangle.
                                if (path == null) {
                                    path = PathConverter.toAndroidPathFromIterator(new com.tf.awt.geom.Area(bounds).getPathIterator(null));
                                }
                                // isRect only matters for the bitmap route, where rectangular
                                // paths get their gradient coordinates pre-scaled by 0.1 instead
                                // of scaling the offscreen canvas.
                                boolean isRect = path.isRect(new RectF());
                                
                                com.tf.awt.geom.Area cmpnt;
                                Rectangle shapeOutlineBounds;
                                if (outline != null) {
                                    cmpnt = new com.tf.awt.geom.Area(outline);
                                    shapeOutlineBounds = outline.getBounds();
                                } else {
                                    cmpnt = new com.tf.awt.geom.Area(bounds);
                                    shapeOutlineBounds = bounds;
                                }

                                double rotAngle = -1.d;
                                float originX = (float) bounds.x;
                                float originY = (float) bounds.y;
                                float boundsWidth = (float) bounds.width;
                                float boundsHeight = (float) bounds.height;
                                Shader lgs1 = null, lgs2 = null;
                                // The fill-to rectangle values are truncated, so a side counts as
                                // set only when its value is in [1, 2); e.g. 0.5 truncates to 0
                                // and falls to the final else.
                                int l = (int)ratioBounds.left;
                                int r = (int)ratioBounds.right;
                                int t = (int)ratioBounds.top;
                                int b = (int)ratioBounds.bottom;
                                float startX, startY, endX, endY;
                                // Each corner pairing sets the angle for the full-outline gradient
                                // and the first half's gradient line. For left and top set on a
                                // box at (0,0) sized 100 by 60, it runs along the bottom edge from
                                // (100,60) to (0,60) at angle 225.
                                if (l == 1 && t == 1) {
                                    rotAngle = 225.d;
                                    startX = originX + boundsWidth;
                                    startY = originY + boundsHeight;
                                    endX = originX;
                                    endY = startY;
                                } else if (t == 1 && r == 1) {
                                    rotAngle = 315.d;
                                    startX = originX;
                                    startY = originY + boundsHeight;
                                    endX = originX + boundsWidth;
                                    endY = startY;
                                } else if (r == 1 && b == 1) {
                                    rotAngle = 45.d;
                                    startX = originX;
                                    startY = originY;
                                    endX = originX;
                                    endY = originY + boundsHeight;
                                } else if (l == 1 && b == 1) {
                                    rotAngle = 135.d;
                                    startX = originX + boundsWidth;
                                    startY = originY;
                                    endX = startX;
                                    endY = originY + boundsHeight;
                                } else {
                                    // Any other fill-to rectangle is drawn as a centre-based
                                    // triangle fan over the bounds, with swapPoints set so the
                                    // segment ends are also mapped back through the inverse
                                    // transform; break then leaves the switch with no shader.
                                    gradientShader = null;
                                    fillPathSegmentsWithGradient(canvas, bounds, path, colorArray, positions, bounds, affineTransform, rotWithShape, true);
                                    break;
                                }
                                com.tf.awt.geom.Point2D.Float gp3 = new com.tf.awt.geom.Point2D.Float(startX, startY);
                                com.tf.awt.geom.Point2D.Float gp4 = new com.tf.awt.geom.Point2D.Float(endX, endY);
                                 
                                // Both endpoints are mapped back through the inverse shape
                                // transform unless the gradient rotates with the shape or there is
                                // no transform.
                                com.tf.awt.geom.Point2D rp1 = transformPoint(gp3, affineTransform, rotWithShape);
                                com.tf.awt.geom.Point2D rp2 = transformPoint(gp4, affineTransform, rotWithShape);
                                
                                try {
                                    if (controlColor) {
                                        lgs1 = new LinearGradient((float)rp1.getX(), (float)rp1.getY(), (float)rp2.getX(), (float)rp2.getY(), colorArray, positions, Shader.TileMode.REPEAT);
                                    } else {
                                        // On the bitmap route a rectangular path is drawn unscaled
                                        // into a canvas one tenth the size, so the gradient
                                        // endpoints are shrunk by the same 0.1 to match; e.g. x
                                        // 250 becomes 25.
                                        if (isRect) {
                                            float alpha = 0.1f;
                                            lgs1 = new LinearGradient((float)rp1.getX()*alpha, (float)rp1.getY()*alpha, (float)rp2.getX()*alpha, (float)rp2.getY()*alpha, colorArray, positions, Shader.TileMode.REPEAT);
                                        } else {
                                            lgs1 = new LinearGradient((float)rp1.getX(), (float)rp1.getY(), (float)rp2.getX(), (float)rp2.getY(), colorArray, positions, Shader.TileMode.REPEAT);
                                        }
                                    }
                                } catch (Throwable e) {
                                    // If the shader cannot be built the trace is printed and break
                                    // leaves the switch, so gradientShader stays null and nothing
                                    // is painted for this fill.
                                    e.printStackTrace();
                                    break;
                                }

                                // The second half's gradient line for the same corner pairing. For
                                // left and top on the 100 by 60 box at (0,0), it runs up the left
                                // edge from (0,60) to (0,0).
                                float secondStartX, secondStartY, secondEndX, secondEndY;
                                if (l == 1 && t == 1) {
                                    secondStartX = originX;
                                    secondStartY = boundsHeight + originY;
                                    secondEndX = originX;
                                    secondEndY = originY;
                                } else if (t == 1 && r == 1) {
                                    secondStartX = originX;
                                    secondStartY = boundsHeight + originY;
                                    secondEndX = originX;
                                    secondEndY = originY;
                                } else if (r == 1 && b == 1) {
                                    secondStartX = originX;
                                    secondStartY = originY;
                                    secondEndX = originX + boundsWidth;
                                    secondEndY = originY;
                                } else if (l == 1 && b == 1) {
                                    secondStartX = originX + boundsWidth;
                                    secondStartY = originY;
                                    secondEndX = originX;
                                    secondEndY = originY;
                                } else {
                                    secondStartX = startX;
                                    secondStartY = startY;
                                    secondEndX = endX;
                                    secondEndY = endY;
                                }

                                com.tf.awt.geom.Point2D.Float gp1 = new com.tf.awt.geom.Point2D.Float(secondStartX, secondStartY);
                                com.tf.awt.geom.Point2D.Float gp2 = new com.tf.awt.geom.Point2D.Float(secondEndX, secondEndY);
                                com.tf.awt.geom.Point2D rp5 = transformPoint(gp1, affineTransform, rotWithShape);
                                com.tf.awt.geom.Point2D rp6 = transformPoint(gp2, affineTransform, rotWithShape);

                                try {
                                    if (controlColor) {
                                        lgs2 = new LinearGradient((float)rp5.getX(), (float)rp5.getY(), (float)rp6.getX(), (float)rp6.getY(), colorArray, positions, Shader.TileMode.REPEAT);
                                    } else if (isRect) {
                                        lgs2 = new LinearGradient((float)rp5.getX()*0.1f, (float)rp5.getY()*0.1f, (float)rp6.getX()*0.1f, (float)rp6.getY()*0.1f, colorArray, positions, Shader.TileMode.REPEAT);
                                    } else {
                                        lgs2 = new LinearGradient((float)rp5.getX(), (float)rp5.getY(), (float)rp6.getX(), (float)rp6.getY(), colorArray, positions, Shader.TileMode.REPEAT);
                                    }
                                } catch (Throwable e) {
                                    break;
                                }
                                
                                com.tf.awt.geom.Point2D p0 = null;
                                com.tf.awt.geom.Point2D p1 = null;
                                Rectangle bd = bounds;
                                
                                // diagonal that splits the bounds into two halves
                                if ((l == 1 && t == 1) || (r == 1 && b == 1)) {
                                    p0 = new com.tf.awt.geom.Point2D.Float(bd.x, bd.y);
                                    p1 = new com.tf.awt.geom.Point2D.Float(bd.x + bd.width, bd.y + bd.height);
                                } else if ((t == 1 && r == 1) || (l == 1 && b == 1)) {
                                    p0 = new com.tf.awt.geom.Point2D.Float(bd.x + bd.width, bd.y);
                                    p1 = new com.tf.awt.geom.Point2D.Float(bd.x, bd.y + bd.height);
                                }
                                
                                // The top-centre point of the box is used to tell which side of
                                // the diagonal holds the top edge after transformation; p0 and p1
                                // are always set here, because the non-corner case already broke
                                // out above.
                                com.tf.awt.geom.Point2D.Float p2 = new com.tf.awt.geom.Point2D.Float((float) (bd.x + (bd.width / 2.d)), (float) bd.y);
                                
                                boolean invert = false;
                                // When the gradient is fixed but the shape is transformed, the
                                // transformed top-centre point is tested against the diagonal, and
                                // a positive deviation swaps which clipped half gets lgs1. The
                                // diagonal ends are then mapped back into shape space for
                                // clipping.
                                if (!rotWithShape && affineTransform != null) {
                                    com.tf.awt.geom.Point2D rotatedP2 = affineTransform.transform(p2, null);
                                    invert = new LinearFunction(p0, p1).getDeviation(rotatedP2.getX(), rotatedP2.getY()) > 0;
                                    p0 = transformPoint(p0, affineTransform, rotWithShape);
                                    p1 = transformPoint(p1, affineTransform, rotWithShape);
                                }
                                
                                // The outline bounds are cut into two polygons along the diagonal;
                                // each is then intersected with the shape area, so every half
                                // covers only the shape's own region.
                                com.tf.awt.Shape[] polygons = VmlPathUtil.clipPolygon(shapeOutlineBounds, new LinearFunction(p0, p1));
                                com.tf.awt.geom.Area cmpnt1, cmpnt2;
                                if (rotWithShape || !invert) {
                                    cmpnt1 = new com.tf.awt.geom.Area(polygons[0]);
                                    cmpnt2 = new com.tf.awt.geom.Area(polygons[1]);
                                } else {
                                    cmpnt1 = new com.tf.awt.geom.Area(polygons[1]);
                                    cmpnt2 = new com.tf.awt.geom.Area(polygons[0]);
                                }

                                cmpnt1.intersect(cmpnt);
                                cmpnt2.intersect(cmpnt);
                                
                                // No shader is returned for this path kind; everything below
                                // paints onto the canvas directly.
                                gradientShader = null;
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setStyle(Paint.Style.FILL);

                                Path clipPath1 = PathConverter.toAndroidPathFromIterator(cmpnt1.getPathIterator(null));
                                Path clipPath2 = PathConverter.toAndroidPathFromIterator(cmpnt2.getPathIterator(null));

                                // Each half is drawn between a save and restoreToCount, so the
                                // clip set for one half does not restrict the next half or later
                                // drawing by the caller.
                                int saveCount = canvas.save();
                                // The whole outline is first filled with a scaled linear gradient
                                // at the corner's diagonal angle, and the two halves are painted
                                // over it.
                                if (rotAngle != -1) {
                                    Path outlinePath = PathConverter.toAndroidPathFromIterator(outline != null ? outline.getPathIterator(null) : cmpnt.getPathIterator(null));
                                    paint.setShader(createLinearGradientShader(rotAngle, colorArray, positions, bd, true, rotWithShape, affineTransform));
                                    canvas.drawPath(outlinePath, paint);
                                }
                                // The direct route clips to the half and fills it with that half's
                                // gradient; otherwise the half is rendered through the reduced
                                // bitmap.
                                if (controlColor) {
                                    canvas.clipPath(clipPath1, Region.Op.INTERSECT);
                                    paint.setShader(lgs1);
                                    canvas.drawPath(clipPath1, paint);
                                } else {
                                    drawShaderViaBitmap(canvas, paint, clipPath1, lgs1, isRect);
                                }
                                canvas.restoreToCount(saveCount);
                                saveCount = canvas.save();
                                if (controlColor) {
                                    canvas.clipPath(clipPath2, Region.Op.INTERSECT);
                                    paint.setShader(lgs2);
                                    canvas.drawPath(clipPath2, paint);
                                } else {
                                    drawShaderViaBitmap(canvas, paint, clipPath2, lgs2, isRect);
                                }
                                canvas.restoreToCount(saveCount);
                                break;
                        }
                    }

                    // Only the linear and radial branches leave a shader here; the painting
                    // branches leave gradientShader null.
                    shader = gradientShader;
                    break;
                case 9:
                    // Redirect to the outermost shape of the container and restart the switch with
                    // its fill format. If there is no container or no outermost shape, control
                    // falls through into default and the result is null.
                    ShapeContainer parent = inputShape.getContainer();
                    if (parent != null) {
                        inputShape = parent.getOutermostShape();
                        if (inputShape != null) {
                            fillFmt = inputShape.getFillFormat();
                            // After this redirect the gradient branches fall back to the shape
                            // bounds where they need an outline or path.
                            outline = null;
                            path = null;
                            continue;
                        }
                    }
                default:
                    shader = null;
            }

            return shader;
        }
    }
    
    /**
     * Maps a line fill type to a shader the same way as the fill switch, but the image or pattern
     * id comes from the lineStyle property. Any other fill type gives null.
     */
    static Shader createLineShader(Canvas canvas, IShape shape, LineFormat lineFmt, CancelInfo canceler) {
        Shader shader;
        switch (lineFmt.getIntProperty(LineFormat.fillType)) {
            case 2: {
                int bitmapID = lineFmt.getIntProperty(LineFormat.lineStyle);
                shader = createBitmapShader(canvas, shape, bitmapID, canceler);
                break;
            }
            case 3: {
                int bitmapID = lineFmt.getIntProperty(LineFormat.lineStyle);
                // Width and height of -1 fail the positive-size check, so the stretched line
                // shader keeps the bitmap at its own pixel size.
                shader = createStretchedBitmapShader(canvas, shape, bitmapID, -1, -1, canceler);
                break;
            }
            case 1: {
                int patternID = lineFmt.getIntProperty(LineFormat.lineStyle);
                shader = createPatternShader(canvas, shape, patternID, lineFmt, canceler);
                break;
            }
            default: {
                shader = null;
                break;
            }
        }
        return shader;
    }

    /**
     * Colours are taken only from a LineFormat or a FillFormat; for any other Format, or a missing
     * colour, fg and bg stay null and are passed as such to the pattern bitmap lookup.
     */
    private static Shader createPatternShader(Canvas canvas, IShape shape, int patternID, Format fmt, CancelInfo canceler) {
        Shader shader = null;
        Color fg = null, bg = null;
        // Line pattern colours take their RGB from the resolved line and back colours and share
        // one alpha from the line opacity, e.g. 0.25 gives 63; fill pattern colours use the
        // separate front and back opacities.
        if (fmt instanceof LineFormat) {
            LineFormat lineFmt = (LineFormat)fmt;
            if (lineFmt.getLineColor() != null) {
                Color lineCol = lineFmt.getLineColor().toColor(shape);
                fg = new Color(lineCol.getRed(), lineCol.getGreen(), lineCol.getBlue(), (int)(lineFmt.getDoubleProperty(LineFormat.opacity)*255));
            }
            if (lineFmt.getBackColor() != null) {
                Color lineCol = lineFmt.getBackColor().toColor(shape);
                bg = new Color(lineCol.getRed(), lineCol.getGreen(), lineCol.getBlue(), (int)(lineFmt.getDoubleProperty(LineFormat.opacity)*255));
            }
        } else if (fmt instanceof FillFormat) {
            FillFormat fillFmt = (FillFormat)fmt;
            if (fillFmt.getColor() != null) {
                fg = fillFmt.getColor().toColorWithAlpha(shape, (int)(fillFmt.getDoubleProperty(FillFormat.OPACITY) * 255));
            }
            if (fillFmt.getBackColor() != null) {
                bg = fillFmt.getBackColor().toColorWithAlpha(shape, (int)(fillFmt.getDoubleProperty(FillFormat.BACK_OPACITY) * 255));
            }
        }

        Bitmap bitmap = DrawingImageManager.getPatternBitmap(patternID, shape, fg, bg, canceler);
        // A recording canvas keeps a registry of bitmaps used while recording, so each bitmap a
        // shader will reference is registered with it.
        if (canvas instanceof RecordingCanvas) {
            ((RecordingCanvas)canvas).bitmapRegistry.register(bitmap);
        }
        // The pattern tile repeats in both directions; a missing bitmap yields a null shader.
        if(bitmap != null) {
            shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
        }
        return shader;
    }

    private static Shader createBitmapShader(Canvas canvas, IShape shape, int bitmapID, CancelInfo canceler) {
        Bitmap bitmap = DrawingImageManager.getBitmap(bitmapID, shape, canceler);
        if (canvas instanceof RecordingCanvas) {
            ((RecordingCanvas)canvas).bitmapRegistry.register(bitmap);
        }
        Shader shader;
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
            Matrix m = new Matrix();
            // The tile repeats in both directions and its local matrix scales it by 1.75, so a 20
            // by 20 pixel image repeats every 35 units.
            m.setScale(1.75f, 1.75f);
            shader.setLocalMatrix(m);
        } else {
            shader = null;
        }
        return shader;
    }
    
    private static Shader createStretchedBitmapShader(Canvas canvas, IShape shape, int bitmapID, float width, float height, CancelInfo canceler) {
        Bitmap bitmap = DrawingImageManager.getBitmap(bitmapID, shape, canceler);
        if (canvas instanceof RecordingCanvas) {
            ((RecordingCanvas)canvas).bitmapRegistry.register(bitmap);
        }
        Shader shader;
        if (bitmap != null) {
            // CLAMP extends the edge pixels past the bitmap rather than tiling it, so once scaled
            // the image covers the target box exactly once.
            shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            if (width > 0 && height > 0) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    Matrix m = new Matrix();
                    // The scale maps the bitmap onto the target size: a 200 by 100 bitmap on a 400
                    // by 50 shape gives sx 2 and sy 0.5. Zero or negative sizes on either side
                    // skip the matrix and leave the bitmap unscaled.
                    float sx = width / bitmapWidth;
                    float sy = height / bitmapHeight;
                    m.setScale(sx, sy);
                    shader.setLocalMatrix(m);
                }
            }
        } else {
            shader = null;
        }
        return shader;
    }

    /**
     * Chooses two gradient endpoints inside bounds for the given angle, swaps them for some
     * angles, maps them back through the inverse transform when the gradient is fixed, and returns
     * a repeating LinearGradient between them.
     */
    public static final Shader createLinearGradientShader(double angle, int[] colorArray, float[] positions, Rectangle bounds, boolean scaled, boolean rotateWithShape, AffineTransform transform) {
        float x1 = 0.0f, y1 = 0.0f, x2 = 0.0f, y2 = 0.0f;
        boolean swapped = false;
        
        float x = (float)bounds.x;
        float y = (float)bounds.y;
        float bw = (float)bounds.width;
        float bh = (float)bounds.height;
        
        float hw = bw / 2;
        float hh = bh / 2;
        
        float cx = x + hw;
        float cy = y + hh;
        
        // The scaled layout only covers the eight multiples of 45 degrees; any other angle turns
        // scaled off and falls through to the general rotation below.
        if (scaled) {
            // Angles 0, 45, 90 and 315 reverse the computed endpoints. So 0 runs left to right
            // across the vertical centre, while 180 keeps right to left; likewise 90 runs top to
            // bottom and 270 bottom to top.
            boolean straightAngle = (angle == 0 || angle == 45
                || angle == 90 || angle == 315);
            swapped = straightAngle ? true : false;
            switch ((int) angle) {
                case 0:
                    x1 = cx + hw;
                    y1 = cy + 0;
                    x2 = cx - hw;
                    y2 = y1;
                    break;
                case 45:
                case 225: {
                    // For the 45 and 225 diagonals the start is the bottom-right corner, and the
                    // end is that corner rotated about a pivot corner by twice the corner angle.
                    // For a 100 by 100 box at (0,0), hw and hh are 50, the pivot is (0,100) and
                    // the turn is -2·atan(1), a quarter turn.
                    float eNx = (hw >= hh ? cx - hw : cx + hw);
                    float eNy = (hw >= hh ? cy + hh : cy - hh);
                    float sx = cx+hw;
                    float sy = cy+hh;
                    double rAngle = (hw >= hh ? -Math.atan(hh/hw) : Math.atan(hw/hh));
                    AffineTransform rotate = AffineTransform.getRotateInstance(rAngle*2, eNx, eNy);
                    com.tf.awt.geom.Point2D gp = rotate.transform(new com.tf.awt.geom.Point2D.Float(sx, sy), null);
                    x1 = sx;
                    y1 = sy;
                    x2 = (float)gp.getX();
                    y2 = (float)gp.getY();
                    break;
                }
                case 90:
                    x1 = cx + 0;
                    y1 = cy + hh;
                    x2 = x1;
                    y2 = cy - hh;
                    break;
                case 135:
                case 315: {
                    // The 135 and 315 diagonals mirror the case above: the start is the top-right
                    // corner and the pivot is the top-left corner when the box is at least as wide
                    // as tall, otherwise the bottom-right corner.
                    float eNx = (hw >= hh ? cx - hw : cx + hw);
                    float eNy = (hw >= hh ? cy - hh : cy + hh);
                    float sx = cx+hw;
                    float sy = cy-hh;
                    double rAngle = (hw >= hh ? Math.atan(hh/hw) : -Math.atan2(hw, hh));
                    AffineTransform rotate = AffineTransform.getRotateInstance(rAngle*2, eNx, eNy);
                    com.tf.awt.geom.Point2D gp = rotate.transform(new com.tf.awt.geom.Point2D.Float(sx, sy), null);
                    x1 = sx;
                    y1 = sy;
                    x2 = (float)gp.getX();
                    y2 = (float)gp.getY();
                    break;
                }
                case 180:
                    x1 = cx + hw;
                    y1 = cy + 0;
                    x2 = cx - hw;
                    y2 = y1;
                    break;
                case 270:
                    x1 = cx + 0;
                    y1 = cy + hh;
                    x2 = x1;
                    y2 = cy - hh;
                    break;
                default:
                    // other angles are computed as unscaled
                    scaled = false;
                    break;
            }
        }
        
        // The general layout rotates a box corner about the centre by twice the angle and pairs it
        // with a fixed corner. At 0 nothing turns and the line runs from bottom-left (x, y+bh) to
        // bottom-right. At 90 the half turn carries bottom-left to top-right, giving a line down
        // the right edge.
        if (!scaled) {
            if (angle >= 0 && angle <= 90 || angle >= 180 && angle <= 270) {
                double rAngle = Math.toRadians(angle*2);
                // Angles from 180 to 270 reuse the 0 to 90 layout with angle-180 and reversed
                // endpoints; 180 thus runs from bottom-right to bottom-left.
                if (angle >= 180 && angle <= 270) {
                    rAngle = Math.toRadians((angle-180)*2);
                    swapped = true;
                }
                AffineTransform rotate = AffineTransform.getRotateInstance(rAngle, cx, cy);
                float sx = cx - hw;
                float sy = cy + hh;
                float eNx = cx + hw;
                float eNy = cy + hh;
                com.tf.awt.geom.Point2D gp = rotate.transform(new com.tf.awt.geom.Point2D.Float(sx, sy), null);
                x1 = (float)gp.getX();
                y1 = (float)gp.getY();
                x2 = eNx;
                y2 = eNy;
            } else {
                // Angles between 90 and 180, and at or past 360, rotate the top-left corner by
                // twice (angle-90) and end at bottom-left. Angles strictly between 270 and 360 use
                // twice (angle-270) with reversed endpoints.
                double rAngle = Math.toRadians((angle-90)*2);
                if (angle > 270 && angle < 360) {
                    rAngle = Math.toRadians((angle-270)*2);
                    swapped = true;
                }
                AffineTransform rotate = AffineTransform.getRotateInstance(rAngle, cx, cy);
                float sx = cx - hw;
                float sy = cy - hh;
                float eNx = cx - hw;
                float eNy = cy + hh;
                com.tf.awt.geom.Point2D gp = rotate.transform(new com.tf.awt.geom.Point2D.Float(sx, sy), null);
                x1 = (float)gp.getX();
                y1 = (float)gp.getY();
                x2 = eNx;
                y2 = eNy;
            }
        }
        
        com.tf.awt.geom.Point2D.Float gp1, gp2;
        
        if (swapped) {
            gp2 = new com.tf.awt.geom.Point2D.Float(x1, y1);
            gp1 = new com.tf.awt.geom.Point2D.Float(x2, y2);
        } else {
            gp1 = new com.tf.awt.geom.Point2D.Float(x1, y1);
            gp2 = new com.tf.awt.geom.Point2D.Float(x2, y2);
        }
        
        // Endpoints are computed in the bounds' space; with a fixed gradient they are pulled back
        // through the inverse shape transform so that, once the canvas applies the shape
        // transform, the line keeps its on-screen direction.
        com.tf.awt.geom.Point2D rp1 = transformPoint(gp1, transform, rotateWithShape);
        com.tf.awt.geom.Point2D rp2 = transformPoint(gp2, transform, rotateWithShape);
        
        return new LinearGradient((float)rp1.getX(), (float)rp1.getY(), (float)rp2.getX(), (float)rp2.getY(), colorArray, positions, TileMode.REPEAT);
    }

    /**
     * Places the radial centre from the fill-to rectangle. A corner pairing puts it on the
     * opposite box corner with the full diagonal as radius. All four sides at 0.5 give the box
     * centre with half the diagonal. Anything else centres from left and top.
     */
    private static Shader createRadialGradientShader(RatioBounds ratio, int[] colorArray, float[] positions, Rectangle bounds, boolean rotateWithShape, AffineTransform transform) {
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;
        
        double l = ratio.left;
        double r = ratio.right;
        double t = ratio.top;
        double b = ratio.bottom;
        
        // Default radius is the box diagonal, e.g. 100 by 50 gives about 111.8.
        float radius = (float)Math.sqrt((w*w) + (h*h));
        com.tf.awt.geom.Point2D p = null;
        // Each side value is truncated before the test, so only values in [1, 2) select a corner.
        if ((int)l == 1 && (int)t == 1) {
            p = new com.tf.awt.geom.Point2D.Float(x+w, y+h);
        } else if ((int)t == 1 && (int)r == 1) {
            p = new com.tf.awt.geom.Point2D.Float(x, y+h);
        } else if ((int)r == 1 && (int)b == 1) {
            p = new com.tf.awt.geom.Point2D.Float(x, y);
        } else if ((int)l == 1 && (int)b == 1) {
            p = new com.tf.awt.geom.Point2D.Float(x+w, y);
        } else if (l == 0.5d && t == 0.5d && r == 0.5d && b == 0.5d) {
            p = new com.tf.awt.geom.Point2D.Float(x+w/2.0F, y+h/2.0F);
            // Integer arithmetic here groups as (w/2*w)/2, which for even sizes equals the half
            // diagonal: 100 by 50 gives sqrt(2500 + 625) ≈ 55.9.
            radius = (float)Math.sqrt((w/2*w/2) + (h/2*h/2));
        } else {
            // The centre moves from the box middle toward the far side as left and top grow. The
            // radius becomes that centre's x (or y when the box is taller than wide) plus half the
            // diagonal. For x=0, w=100, h=50 and left 0 this gives centre x 50 and radius 50 +
            // 55.9 = 105.9.
            float cx = (float)(x + w*((1+l)*0.5));
            float cy = (float)(y + h*((1+t)*0.5));
            p = new com.tf.awt.geom.Point2D.Float(cx, cy);
            radius = w < h ? (float)(p.getY() + radius*0.5) : (float)(p.getX() + radius*0.5);
        }

        com.tf.awt.geom.Point2D rp = transformPoint(p, transform, rotateWithShape);

        return new RadialGradient((float)rp.getX(), (float)rp.getY(), radius, colorArray, positions, TileMode.REPEAT);
    }

    /**
     * Renders one clipped path with its shader into an ARGB bitmap one tenth of the canvas size,
     * then draws that bitmap back scaled by 10 with the caller's paint.
     */
    private static void drawShaderViaBitmap(Canvas canvas, Paint p, Path clipPath, Shader shader, boolean isRect) {
        float alpha = 0.1f;
        // The offscreen size is the canvas size times 0.1, truncated: a 1080 by 1920 canvas gives
        // a 108 by 192 bitmap.
        int width = (int)(canvas.getWidth()*alpha);
        int height = (int)(canvas.getHeight()*alpha);
        Bitmap buffImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(buffImg);
        Paint paint = new Paint(p);
        // Non-rectangular paths are shrunk by 0.1 on the small canvas; rectangular ones are not,
        // because the caller already shrank their gradient coordinates.
        if(!isRect)
            c.scale(alpha, alpha);
        c.clipPath(clipPath, Region.Op.INTERSECT);
        paint.setShader(shader);
        c.drawPath(clipPath, paint);
        Matrix m = new Matrix();
        // Scaling by 1/0.1 stretches the small bitmap back over the full canvas area.
        m.setScale(1/alpha, 1/alpha);
        canvas.drawBitmap(buffImg, m, p);
        // The offscreen bitmap is drawn and no longer referenced, so its pixel memory is released
        // at once instead of waiting for collection.
        buffImg.recycle();
    }

    /**
     * Fills the clip path with one centre-to-edge linear gradient per straight segment of outline,
     * each confined to the triangle between the bounds centre and that segment. Only move, line
     * and close segments are handled, so curve segments add no triangle.
     */
    static final void fillPathSegmentsWithGradient(Canvas canvas, com.tf.awt.Shape outline, Path clipPath, int[] colorArray, float[] positions, Rectangle bounds, AffineTransform transform,
            boolean rotateWithShape, boolean swapPoints) {
        double[] coords;
        com.tf.awt.geom.Point2D.Double origin = new com.tf.awt.geom.Point2D.Double(0, 0);
        com.tf.awt.geom.Point2D.Double start = new com.tf.awt.geom.Point2D.Double(0, 0);
        com.tf.awt.geom.Point2D.Double end = new com.tf.awt.geom.Point2D.Double(0, 0);
        
        // Reuses this thread's coordinate buffer, creating it on the first call in the thread.
        coords = pathCoordsCache.get();
        if (coords == null) {
            pathCoordsCache.set(new double[] {0.d, 0.d, 0.d, 0.d, 0.d, 0.d});
            coords = pathCoordsCache.get();
        }
        
        // The iterator is not flattened here, which is why callers pass rectangles or polyline
        // outlines to this method.
        com.tf.awt.geom.PathIterator pi = outline.getPathIterator(null);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case 4: // close
                    fillSegmentTriangle(canvas, clipPath, start, origin, colorArray, positions, bounds, transform, rotateWithShape, swapPoints);
                    break;
                case 1: // line to
                    end.setLocation(coords[0], coords[1]);
                    fillSegmentTriangle(canvas, clipPath, start, end, colorArray, positions, bounds, transform, rotateWithShape, swapPoints);
                    break;
                case 0: // move to
                    origin.setLocation(coords[0], coords[1]);
                    break;
            }
            // After each segment, start becomes the first point written by it; a close writes no
            // coordinates, so start keeps the previous point.
            start.setLocation(coords[0], coords[1]);
            pi.next();
        }
    }

    /**
     * Paints clipPath with a linear gradient running from the bounds centre to the foot of the
     * perpendicular on the line through start and end, clipped to the centre-start-end triangle
     * and to the current clip, so each edge gets its own gradient pointing outward.
     */
    private static void fillSegmentTriangle(Canvas canvas, Path clipPath, com.tf.awt.geom.Point2D.Double start, com.tf.awt.geom.Point2D.Double end, int[] colorArray, float[] positions, Rectangle bounds, AffineTransform transform, boolean rotateWithShape,
            boolean swapPoints) {
        Path shape = clipPath;
        com.tf.awt.geom.Area cmpnt = null;
        // The triangle is limited to the current clip bounds, or to bounds when the canvas reports
        // none.
        Rect rect = canvas.getClipBounds();
        if (rect == null) {
            cmpnt = new com.tf.awt.geom.Area(bounds);
        } else {
            cmpnt = new com.tf.awt.geom.Area(new Rectangle2D.Float(rect.left, rect.top, rect.width(), rect.height()));
        }
        // The triangle apex and the gradient start are the centre of bounds, in double precision
        // before being truncated to whole pixels below.
        double bcx = bounds.x + bounds.width/2.0D;
        double bcy = bounds.y + bounds.height/2.0D;
        
        com.tf.awt.geom.Point2D bcPoint = new com.tf.awt.geom.Point2D.Double(bcx, bcy);
    
        com.tf.awt.geom.Point2D.Double sPoint = null;
        com.tf.awt.geom.Point2D.Double ePoint = null;
        // With a fixed gradient the centre is always pulled back through the inverse transform,
        // but the segment ends only when swapPoints is set; callers that pass no transform get all
        // points back unchanged.
        if (!rotateWithShape) {
            if (swapPoints) {
                sPoint = (com.tf.awt.geom.Point2D.Double) transformPoint(start, transform, false);
                ePoint = (com.tf.awt.geom.Point2D.Double) transformPoint(end, transform, false);
            } else {
                sPoint = start;
                ePoint = end;
            }
            bcPoint = transformPoint(bcPoint, transform, false);
        } else {
            sPoint = start;
            ePoint = end;
        }
        
        // triangle spanned by the center and the segment
        Polygon polygon = new Polygon();
        // Triangle vertices are truncated to whole pixels, since Polygon stores ints.
        polygon.addPoint((int)bcPoint.getX(), (int)bcPoint.getY());
        int x1 = (int)bcPoint.getX();
        int y1 = (int)bcPoint.getY();
        polygon.addPoint((int)sPoint.x, (int)sPoint.y);
        polygon.addPoint((int)ePoint.x, (int)ePoint.y);
        
        // Intersecting with the clip area keeps the triangle inside the visible region before it
        // becomes a clip path.
        com.tf.awt.geom.Area pCmpnt = new com.tf.awt.geom.Area(polygon);
        pCmpnt.intersect(cmpnt);

        // foot of the perpendicular from the center onto the segment's line
        double x3 = (int)bcPoint.getX();
        double y3 = (int)bcPoint.getY();
        double x1x = (int)sPoint.x;
        double y1y = (int)sPoint.y;
        double x2x = (int)ePoint.x;
        double y2y = (int)ePoint.y;
        double slope = (x2x-x1x) * (y2y-y1y);
        // Projects the centre onto the line through sPoint and ePoint. For centre (50,50) and a
        // segment (0,0) to (100,0), slope is 0 and the denominator is 10000, giving px =
        // 100²·50/10000 = 50 and, below, py = 0, so the foot is (50,0).
        int px = (int)((slope*y3 + (x1x*y2y - y1y*x2x) * (y2y-y1y) + java.lang.Math.pow(x2x-x1x, 2)*x3) / (java.lang.Math.pow(y2y-y1y, 2)+java.lang.Math.pow(x2x-x1x, 2)));

        x3 = (int)bcPoint.getX();
        y3 = (int)bcPoint.getY();
        x1x = (int)sPoint.x;
        y1y = (int)sPoint.y;
        x2x = (int)ePoint.x;
        y2y = (int)ePoint.y;
        slope = (x2x-x1x) * (y2y-y1y);
        int py = (int)((slope*x3 - (x1x*y2y - y1y*x2x) * (x2x-x1x) + java.lang.Math.pow(y2y-y1y, 2)*y3) / (java.lang.Math.pow(x2x-x1x, 2)+java.lang.Math.pow(y2y-y1y, 2)));

        // Repeat tiling keeps cycling the stops past the foot point, so the parts of the path
        // beyond the segment are still coloured.
        LinearGradient lgs = new LinearGradient(x1, y1, px, py, colorArray, positions, TileMode.REPEAT);
        Path clipPath2 = PathConverter.toAndroidPathFromIterator(pCmpnt.getPathIterator(null));
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath2, Region.Op.INTERSECT);
        paint.setShader(lgs);
        // The whole clip path is drawn, but only the part inside the triangle clip is painted;
        // restoreToCount then drops that clip before the next triangle.
        canvas.drawPath(shape, paint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Like fillPathSegmentsWithGradient, but the outline is flattened so curves become line
     * segments. No transform is applied to any point. When close is true, a final triangle joins
     * the last segment end back to the subpath origin.
     */
    private static void fillPathOutlineWithGradient(Canvas canvas, Path clipPath, com.tf.awt.Shape outline, int[] colorArray, float[] positions, boolean close, Rectangle bounds, boolean rotateWithShape) {
        double[] coords = null;
        com.tf.awt.geom.Point2D.Double origin = new com.tf.awt.geom.Point2D.Double(0, 0);
        com.tf.awt.geom.Point2D.Double start = new com.tf.awt.geom.Point2D.Double(0, 0);
        com.tf.awt.geom.Point2D.Double end = new com.tf.awt.geom.Point2D.Double(0, 0);
        coords = arcCoordsCache.get();
        if (coords == null) {
            arcCoordsCache.set(new double[] {0.d, 0.d, 0.d, 0.d, 0.d, 0.d});
            coords = arcCoordsCache.get();
        }
        // A flatness of 0.9 splits curves into lines that stay within 0.9 units of the true curve,
        // so arcs and ellipses get a triangle per flattened piece.
        com.tf.awt.geom.PathIterator pi = outline.getPathIterator(null, 0.9f);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case 4: // close
                    fillSegmentTriangle(canvas, clipPath, start, origin, colorArray, positions, bounds, null, rotateWithShape, false);
                    break;
                case 1: // line to
                    end.setLocation(coords[0], coords[1]);
                    fillSegmentTriangle(canvas, clipPath, start, end, colorArray, positions, bounds, null, rotateWithShape, false);
                    break;
                case 0: // move to
                    origin.setLocation(coords[0], coords[1]);
                    break;
            }
            start.setLocation(coords[0], coords[1]);
            pi.next();
        }
        if (close) {
            // The extra triangle uses end rather than start, so it joins the end of the last line
            // segment to the first moveTo point even when the path had no close segment.
            fillSegmentTriangle(canvas, clipPath, end, origin, colorArray, positions, bounds, null, rotateWithShape, false);
        }
    }

    /**
     * Fills clipPath with one radial gradient centred on bounds whose radius is half the box
     * diagonal, e.g. 100 by 50 gives about 55.9.
     */
    private static void fillPathWithRadialGradient(Canvas canvas, Path clipPath, int[] colorArray, float[] positions, Rectangle bounds) {
        float radius = 0;
        float x = (float)bounds.x;
        float y = (float)bounds.y;
        float w = (float)bounds.width;
        float h = (float)bounds.height;
        
        radius = (float)Math.sqrt((w*w) + (h*h));
        com.tf.awt.geom.Point2D.Float center = new com.tf.awt.geom.Point2D.Float(x+w/2.0F, y+h/2.0F);
        radius = (float)Math.sqrt((w/2.0F*w/2.0F) + (h/2.0F*h/2.0F));
     
        RadialGradient rgs = null;
        // If RadialGradient rejects its arguments, for example a zero radius from an empty box,
        // nothing is drawn and the method returns quietly.
        try {
            rgs = new RadialGradient((float)center.getX(), (float)center.getY(), radius, colorArray, positions, TileMode.REPEAT);
        } catch (Throwable t) {
            return;
        }
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setShader(rgs);
        canvas.drawPath(clipPath, p);
    }
    
    /**
     * Maps a device-space gradient point back into shape space by the inverse of the shape
     * transform. The point comes back unchanged when the gradient rotates with the shape, when
     * there is no transform, or when the transform cannot be inverted.
     */
    private static com.tf.awt.geom.Point2D transformPoint(com.tf.awt.geom.Point2D point, AffineTransform transform, boolean rotateWithShape) {
        if (rotateWithShape || transform == null) {
            return point;
        }
        try {
            return transform.inverseTransform(point, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }
    /**
     * Sorts stop offsets ascending by selection sort, swapping the colour at the same index each
     * time so every colour stays with its offset. For stops {0.8, 0.2, 0.5} the first pass swaps
     * slots 0 and 1 and the second swaps slots 1 and 2, giving {0.2, 0.5, 0.8}. colors must be at
     * least as long as stops; arrays of length 0 or 1 are left as they are.
     */
    public static void sortGradientStops(float[] stops, Color[] colors) {
        float stop;
        for (int i = 0 ; i < stops.length-1 ; i++) {
            stop = stops[i];

            int index = i;
            for (int j = i ; j < stops.length-1 ; j++) {
                // The strict comparison finds the smallest later offset, and among equal offsets
                // it keeps the earliest one.
                if (stop > stops[j+1]) {
                    stop = stops[j+1];
                    index = j+1;
                }
            }

            // A swap happens only when a strictly smaller offset was found, so equal offsets never
            // trade places with slot i.
            if (stops[i] != stop) {
                float temp = stops[i];
                stops[i] = stop;
                stops[index] = temp;
                Color tempColor = colors[i];
                colors[i] = colors[index];
                colors[index] = tempColor;
            }
        }
    }
}
