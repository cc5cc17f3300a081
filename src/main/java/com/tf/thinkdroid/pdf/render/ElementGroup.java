package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.tf.thinkdroid.pdf.pdf.PdfImageDecoder;

import java.util.Vector;

public final class ElementGroup extends RenderNode
{
    public Vector<RenderNode> children;
    boolean isolated;
    boolean knockout;

    @Override
    public final void draw(PageDrawer draw)
    {
        if (!XYRect.intersects(bounds, draw.visibleArea))
        {
            return;
        }
        Canvas canvas = draw.canvas;
        Paint paint = draw.paint;
        paint.setXfermode(null);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setColor(color | 0xff000000);
        boolean knockoutOpaque = false;
        int initialColor = 0;
        if (style != null)
        {
            applyPaint(paint, draw);
            knockoutOpaque = hasFlag('\u0100');
            initialColor = getGroupCount();
        }

        canvas.save();
        float scale = (float) draw.scaleNumerator / draw.scaleDenominator;
        Matrix scaleMatrix = draw.matrix;
        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);
        scaleMatrix.postTranslate(draw.offsetX, draw.offsetY);
        
        RectF clipRectMapped = null;
        if (this.clip != null)
        {
            clipRectMapped = this.clip.toRectF();
            clipRectMapped.left = clipRectMapped.left * scale + draw.offsetX;
            clipRectMapped.top = clipRectMapped.top * scale + draw.offsetY;
            clipRectMapped.right = clipRectMapped.right * scale + draw.offsetX;
            clipRectMapped.bottom = clipRectMapped.bottom * scale + draw.offsetY;
            canvas.clipRect(clipRectMapped);
        }

        if (clipPaths != null)
        {
            Path tmpPath = new Path();
            for (int i = 0, length = clipPaths.length; i < length; i++)
            {
                clipPaths[i].transform(scaleMatrix, tmpPath);
                canvas.clipPath(tmpPath);
            }
        }


        if (children != null)
        {
            try
            {
                RectF viewRect = mapBounds(bounds, draw);
                viewRect.intersect(draw.deviceBounds.toRectF());

                if (clipRectMapped != null)
                {
                    viewRect.intersect(clipRectMapped);
                }

                Rect viewRect2 = new Rect();
                viewRect.roundOut(viewRect2);
                if (viewRect2.right <= viewRect2.left
                        || viewRect2.bottom <= viewRect2.top)
                {
                    canvas.restore();
                    return;
                }
                int EO_STEP = 250000;
                if (draw.bitmap != null)
                {
                    int w = viewRect2.right - viewRect2.left;
                    int lineRemaining = viewRect2.bottom - viewRect2.top;
                    int lineHeight = Math.min(EO_STEP / w, lineRemaining);
                    Bitmap transparentLayer = null;
                    Canvas clippedCanvas = null;
                    Paint transparentLayerPaint = null;
                    PageDrawer clippedDrawer = null;

                    Vector<RenderNode> components = getChildren();
                    if (components != null)
                    {
                        transparentLayer = Bitmap.createBitmap(w, lineHeight,
                                Bitmap.Config.ARGB_8888);
                        clippedCanvas = new Canvas(transparentLayer);
                        transparentLayerPaint = new Paint();
                        clippedDrawer = new PageDrawer(clippedCanvas,
                                transparentLayerPaint, transparentLayer);
                        clippedDrawer.setup(draw.scaleNumerator, draw.scaleDenominator, 0, 0, draw.deviceBounds,
                                draw.settings);
                        clippedCanvas.translate(-viewRect2.left,
                                -viewRect2.top);
                    }

                    Bitmap top = Bitmap.createBitmap(w, lineHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas topCanvas = new Canvas(top);
                    Paint topPaint = new Paint();

                    try
                    {
                        PdfPageView pageView = draw.pageView;
                        PageDrawer topDrawer = new PageDrawer(topCanvas,
                                topPaint, top, pageView);

                        topDrawer.setup(draw.scaleNumerator, draw.scaleDenominator, 0, 0, draw.deviceBounds,
                                draw.settings);

                        topCanvas.translate(-viewRect2.left,
                                -viewRect2.top);

                        Rect bitmapElementRect = new Rect(viewRect2);
                        int layoutHeight = lineHeight;
                        boolean interruptedByEvent = false;

                        // the group is drawn in horizontal strips
                        for (int y = 0; y < lineRemaining
                                && !interruptedByEvent; y += lineHeight)
                        {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            {
                                lineHeight = Math.min(lineHeight, lineRemaining - y);
                            }
                                
                            bitmapElementRect.top = viewRect2.top + y;
                            bitmapElementRect.bottom = bitmapElementRect.top
                                    + lineHeight;

                            if (layoutHeight != lineHeight)
                            {
                                if (transparentLayer != null)
                                {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && layoutHeight >= lineHeight)
                                    {
                                        transparentLayer.reconfigure(w, lineHeight, Bitmap.Config.ARGB_8888);
                                    }
                                    else
                                    {
                                        transparentLayer.recycle();
                                        transparentLayer = Bitmap.createBitmap(w, lineHeight, Bitmap.Config.ARGB_8888);
                                    }
                                    clippedCanvas.setBitmap(transparentLayer);
                                }

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && layoutHeight >= lineHeight)
                                {
                                    top.reconfigure(w, lineHeight, Bitmap.Config.ARGB_8888);
                                }
                                else
                                {
                                    top.recycle();
                                    top = Bitmap.createBitmap(w, lineHeight, Bitmap.Config.ARGB_8888);
                                }
                                topCanvas.setBitmap(top);

                                layoutHeight = lineHeight;
                            }

                            char blendMode = style != null ? style.blendMode : 0;
                            if (blendMode == 0x01)
                            {
                                top.eraseColor(0xffffffff);
                            }
                            else
                            {
                                if (isolated || draw.bitmap == null)
                                {
                                    top.eraseColor(Color.TRANSPARENT);
                                }
                                else
                                {
                                    Matrix draw2top = new Matrix();
                                    draw.canvas.getMatrix().invert(draw2top);
                                    topDrawer.canvas.drawBitmap(draw.bitmap,
                                            draw2top, null);
                                }
                            }

                            int elementCount = children.size();
                            for (int i = 0; (i < elementCount)
                                    && !interruptedByEvent; i++)
                            {
                                RenderNode element = children
                                        .elementAt(i);
                                element.draw(topDrawer);
                                if (pageView != null)
                                {
                                    interruptedByEvent = pageView.cancelled;
                                }
                            }

                            if (!interruptedByEvent)
                            {
                                if (components != null)
                                {
                                    transparentLayer.eraseColor(initialColor);
                                    int componentCount = components.size();
                                    for (int j = 0; (j < componentCount); j++)
                                    {
                                        RenderNode element = components.elementAt(j);
                                        if (element instanceof ImageObject)
                                        {
                                            ImageObject io = (ImageObject) element;

                                            PdfImageDecoder pdfImageDecode = io.image;
                                            if (pdfImageDecode != null
                                                    && pdfImageDecode.getBitmap() != null)
                                            {
                                                RectF dst = mapBounds(io.bounds,
                                                        draw);
                                                RectF decoded = new RectF(
                                                        0.0f,
                                                        0.0f,
                                                        pdfImageDecode
                                                                .getWidth(),
                                                        pdfImageDecode
                                                                .getHeight());

                                                Matrix matrix = new Matrix();

                                                matrix.setRectToRect(decoded, dst,
                                                        Matrix.ScaleToFit.FILL);

                                                clippedCanvas.drawBitmap(pdfImageDecode
                                                        .getBitmap(), matrix,
                                                        transparentLayerPaint);
                                            }
                                        }
                                        else if (element instanceof PathShape)
                                        {
                                            ((PathShape) element).draw(clippedDrawer);
                                        }
                                    }

                                    int transparency;

                                    int[] baseRow = new int[w];
                                    int[] bottomRow = new int[w];
                                    for (int by = 0; by < lineHeight; by++)
                                    {
                                        transparentLayer.getPixels(
                                                baseRow, 0,
                                                w, 0, by, w, 1);
                                        top.getPixels(bottomRow,
                                                0, w, 0, by, w, 1);

                                        if (knockoutOpaque)
                                        {
                                            for (int ix = 0; ix < w; ix++)
                                            {
                                                transparency = (baseRow[ix] & 0xff000000);
                                                if ((transparency != 0xff000000))
                                                {
                                                    if (((bottomRow[ix] & 0xff000000) != 0))
                                                    {
                                                        bottomRow[ix] = transparency
                                                                | (bottomRow[ix] & 0x00ffffff);
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            for (int ix = 0; ix < w; ix++)
                                            {
                                                transparency = (baseRow[ix] & 0xff00);
                                                if ((transparency != 0xff00))
                                                {
                                                    if (((bottomRow[ix] & 0xff000000) != 0))
                                                    {
                                                        bottomRow[ix] = transparency << 16
                                                                | (bottomRow[ix] & 0x00ffffff);
                                                    }
                                                }
                                            }
                                        }

                                        top.setPixels(bottomRow, 0, w, 0, by, w, 1);
                                    }
                                }

                                canvas.drawBitmap(top, null,
                                        bitmapElementRect, draw.paint);

                                if (clippedCanvas != null)
                                {
                                    clippedCanvas.translate(0, -lineHeight);
                                }

                                topCanvas.translate(0, -lineHeight);
                            }
                        }

                        if (transparentLayer != null)
                        {
                            transparentLayer.recycle();
                        }
                        top.recycle();

                    }
                    catch (Exception ex)
                    {
                        // suppress any errors during transparency group rendering
                    }
                    catch (Error er)
                    {
                        // suppress any errors during transparency group rendering
                    }
                }
                else
                {
                    int elementCount = children.size();
                    for (int i = 0; i < elementCount; i++)
                    {
                        RenderNode element = children.elementAt(i);
                        if (style.blendMode == '\u0001')
                        {
                            element.setBlendMode(1);
                            element.setOpacity(1.0);
                            element.setStrokeOpacity(1.0);
                        }
                        else if (style.alpha != '\u00ff')
                        {
                            element.setOpacity(style.alpha / 255.0);
                            element.setStrokeOpacity(style.strokeAlpha / 255.0);
                        }
                        element.draw(draw);
                    }
                }
            }
            catch (Exception ex)
            {
                // suppress any errors during transparency group rendering
            }
            catch (Error er)
            {
                // suppress any errors during transparency group rendering
            }
        }
        canvas.restore();
    }


    public ElementGroup(XYRect bounds, int groupCount, boolean isolated, boolean knockOut,
            XYRect clip, Path[] clipPaths, Vector<RenderNode> children)
    {
        super(bounds, 0, clip, clipPaths, null);
        this.isolated = isolated;
        this.knockout = knockOut;
        this.children = children;
    }

    @Override
    public final int sizeInBytes()
    {
        int size = 0;
        if (children != null)
        {
            for (int i = 0, n = children.size(); i < n; i++)
            {
                size += children.elementAt(i).sizeInBytes();
            }
        }
        return size;
    }
}
