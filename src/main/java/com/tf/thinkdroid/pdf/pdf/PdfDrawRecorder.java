package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.ElementGroup;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.IntPoint;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.IntRect;
import com.tf.thinkdroid.pdf.render.XYRect;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.GlyphRun;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Renders PDF drawing commands into a display list of render nodes.
 * Converts drawing, path, and text operations into render objects
 * stored in a vector and draws them onto the page bitmap.
 */
public final class PdfDrawRecorder extends PdfContentHandler {
    public Vector<RenderNode> deferredList;
    private boolean suppressFill;
    PdfPath graphicsState;
    public Vector<RenderNode> displayList;
    int renderedCount;
    int unitWidth;
    int unitHeight;
    PdfRef textState;
    private int cachedLeft;
    private int cachedTop;
    private int cachedRight;
    private int cachedBottom;
    private int cachedFlags;
    private int cachedBaseX;
    private int cachedBaseY;
    private GlyphRun pendingTextRun;
    GlyphRun activeTextRun;
    private Vector<ImageObject> pendingImages;
    private ClipState stateStack;
    Vector<RenderNode> activeList;
    int pageWidth;
    int pageHeight;
    int markMode;
    int markValue;
    /** The resources of the page being recorded (set by the interpreter for the page's content). */
    PageResources pageResources;
    private int measuredCount;
    private int measuredTotal;

    public final void release() {
        disposeAll(this.displayList);
        this.displayList = null;
        if (this.renderContext != null) {
            this.renderContext.pageStore.invalidatePage(this.renderContext.currentPage);
        }
    }

    public final int measure() {
        if (this.displayList == null) {
            this.measuredTotal = 0;
        } else if (this.measuredCount != this.displayList.size()) {
            int total = this.measuredTotal;
            int index = this.measuredCount;
            int lastIndex = this.displayList.size() - 1;
            while (index <= lastIndex) {
                total += this.displayList.elementAt(index).sizeInBytes();
                index++;
            }
            this.measuredTotal = total;
            this.measuredCount = this.displayList.size();
        }
        return this.measuredTotal;
    }

    public final void disposeAll(Vector<RenderNode> objects) {
        if (objects != null) {
            if (objects != null) {
                Enumeration<RenderNode> enumeration = objects.elements();
                while (enumeration.hasMoreElements()) {
                    enumeration.nextElement().releaseImages();
                }
            }
            objects.clear();
        }
    }

    @Override
    final void startPage(int displayType, GraphicsState layoutParams) {
        super.startPage(displayType, layoutParams);
        this.displayList = new Vector<>(250, 250);
        this.setTarget(this.displayList);
        this.deferredList = new Vector<>();
        this.activeTextRun = null;
        this.cachedBaseX = this.cachedBaseY = 0;
        this.pageWidth = layoutParams.offsetX;
        this.pageHeight = layoutParams.offsetY;
        this.unitWidth = this.pageWidth / 100;
        this.unitHeight = this.pageHeight / 100;
        this.graphicsState = new PdfPath();
        this.graphicsState.pathBounds = new IntRect(0, 0, this.unitWidth, this.unitHeight);
        this.renderedCount = 0;
        this.measuredCount = 0;
        this.measuredTotal = 0;
    }

    @Override
    final void endPage() {
        if (this.renderContext != null && this.displayList != null) {
            int currentPage = this.renderContext.currentPage;
            final boolean bLocalDirty = this.renderContext.pageStore.isDirty(currentPage);
            if (!bLocalDirty && (currentPage != this.renderContext.getCurrentPage() || this.renderContext.isRestricted() || this.renderContext.pageRenderer.context == null)) {
                // Page not dirty, and not visible, restricted or the rendering context is not ready
                return;
            }
            if (bLocalDirty) {
                this.renderedCount = 0;
            }
            final int displayCount = this.displayList.size();
            final PageRenderer lcPageRenderer = this.renderContext.pageRenderer;
            lcPageRenderer.page = currentPage;
            final Vector<RenderNode> objectList = this.displayList;
            int firstNew = this.renderedCount;
            int lastObj = displayCount - 1;
            RenderProgressListener listener = this.progressListener;
            try {
                final IntRect pageBounds = new IntRect(0, 0, lcPageRenderer.context.bitmap.getWidth(), lcPageRenderer.context.bitmap.getHeight());
                lcPageRenderer.context.render(pageBounds.width, pageBounds.width * 300 / lcPageRenderer.scale, 0, 0, pageBounds, lcPageRenderer.background);
                int j = firstNew;
                while (j <= lastObj) {
                    RenderNode node = objectList.elementAt(j);
                    if (!(node instanceof ImageObject)) {
                        node.draw(lcPageRenderer.context);
                        if (bLocalDirty) {
                            node.releaseImages();
                        }
                    } else {
                        ImageObject fix = (ImageObject) node;
                        if (fix.image != null) {
                            if (fix.image.getBitmap() == null && bLocalDirty) {
                                try {
                                    final int width = fix.bounds.width;
                                    final int height = fix.bounds.height;
                                    RenderProgressListener loopProgressListener = listener;
                                    try {
                                        EncodedBitmap renderedImage = fix.image.render(loopProgressListener, width, height, 1, 1, 0, 0);
                                        fix.image.setCachedImage(renderedImage);
                                        if (renderedImage == null) {
                                            fix.flags |= 0x1;
                                        }
                                    } catch (Exception ex) {
                                        // the node stays without a bitmap and is skipped below
                                    }
                                } catch (Exception ex) {
                                    // the node stays without a bitmap and is skipped below
                                }
                            }
                            if (fix.image.getBitmap() != null) {
                                node.draw(lcPageRenderer.context);
                                if (bLocalDirty) {
                                    node.releaseImages();
                                }
                            }
                        }
                    }
                    ++j;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.renderedCount = displayCount;
            if (bLocalDirty) {
                this.disposeAll(this.displayList);
                this.renderContext.clearObjectCache();
                this.renderContext.pageStore.invalidatePage(this.renderContext.currentPage);
            }
        }
    }

    @Override
    final ImageObject drawInlineImage(GraphicsState layoutParams, Object colorSpace, PdfStream inlineData, int nWidth, int nHeight, boolean b, boolean b2, boolean b3) {
        int[] m = layoutParams.intMatrix;
        ImagePlacement p = computeImageMatrix(m);
        if (p == null) {
            super.drawInlineImage(layoutParams, colorSpace, inlineData, nWidth, nHeight, b, b2, b3);
            return null;
        }
        IntRect clipBounds = this.intersectClip(p.bounds);
        final byte[] colorKeyRanges = new byte[3];
        Color2 fillColor = layoutParams.getFillRgb();
        colorKeyRanges[0] = (byte) (FixedColor.toFixed(fillColor.red) & 0xFF);
        colorKeyRanges[1] = (byte) (FixedColor.toFixed(fillColor.green) & 0xFF);
        colorKeyRanges[2] = (byte) (FixedColor.toFixed(fillColor.blue) & 0xFF);
        int[] colorKeyRangesAsInt = new int[]{colorKeyRanges[0] & 0xFF, colorKeyRanges[1] & 0xFF, colorKeyRanges[2] & 0xFF};
        // Try to extend the previous stencil image when this one continues it
        if (this.isNearlyAxisAligned(layoutParams) && this.activeList != null && this.activeList.size() > 0) {
            RenderNode last = this.activeList.lastElement();
            if (last instanceof ImageObject) {
                ImageObject fix2 = (ImageObject) last;
                PageSize size = fix2.getDimension();
                if (fix2.image != null && (size == null && fix2.bounds.width == nWidth && fix2.bounds.height == nHeight
                        || size != null && size.width == nWidth && size.height == nHeight)) {
                    XYRect prev = fix2.bounds;
                    IntRect next = p.bounds;
                    boolean matches;
                    if (next.y == prev.y && next.height == prev.height) {
                        int edge = prev.x + prev.width + 1;
                        matches = next.x <= edge && next.x + next.width >= edge;
                    } else if (next.x != prev.x || next.width != prev.width) {
                        matches = false;
                    } else {
                        int edge = prev.y + prev.height + 1;
                        matches = next.y <= edge && next.y + next.height >= edge;
                    }
                    if (matches) {
                        PdfImageDecoder prevImage = fix2.image;
                        if (prevImage.width == nWidth && prevImage.height == nHeight && Arrays.equals(prevImage.colorKeyRanges, colorKeyRangesAsInt)
                                && prevImage.imageMask && prevImage.inverted == b && prevImage.imageFlags == p.mode
                                && prevImage.maskWidth == 0 && prevImage.maskHeight == 0
                                && fix2.getClipPaths() == this.graphicsState.subPaths) {
                            if (clipBounds != null) {
                                final XYRect clip = fix2.clip;
                                if (clip != null) {
                                    clip.union(clipBounds);
                                }
                            }
                            fix2.bounds.union(p.bounds);
                            fix2.flags |= 6;
                            if (size == null) {
                                fix2.setDimension(nWidth, nHeight);
                                if (fix2.image.getBitmap() == null) {
                                    try {
                                        final EncodedBitmap renderedImage = fix2.image.render(this.progressListener, nWidth, nHeight, 1, 1, 0, 0);
                                        fix2.image.setCachedImage(renderedImage);
                                        if (renderedImage == null) {
                                            fix2.flags |= 0x1;
                                        }
                                    } catch (Exception ex) {
                                        // the image stays without a cached bitmap
                                    }
                                }
                            }
                            return null;
                        }
                    }
                }
            }
        }
        PdfImageDecoder image = new PdfImageDecoder(inlineData, nWidth, nHeight, null, colorKeyRangesAsInt, true, b, p.mode, null, 0, 0);
        ImageObject fix = new ImageObject(p.bounds, p.originX, p.originY, image, m, clipBounds, this.graphicsState.subPaths, null);
        if (this.renderContext != null && b3) {
            this.renderContext.addImage(fix, this.progressListener);
        }
        fix.setOpacity(layoutParams.fillAlpha);
        fix.setBlendMode(layoutParams.blendMode);
        if (layoutParams.fillColorSpace.isAllNone()) {
            fix.addFlag('\u0004');
        }
        if (b3) {
            this.addObject(fix);
        }
        return fix;
    }

    @Override
    final ImageObject drawImage(GraphicsState layoutParams, Object colorSpace, PdfStream data, int nWidth, int nHeight, ColorModel colorModel, int[] decode, boolean b, boolean b2) {
        int[] m = layoutParams.intMatrix;
        ImagePlacement p = computeImageMatrix(m);
        if (p == null) {
            super.drawImage(layoutParams, colorSpace, data, nWidth, nHeight, colorModel, decode, b, b2);
            return null;
        }
        IntRect intersectedClip = this.intersectClip(p.bounds);
        if (intersectedClip != null && (intersectedClip.width <= 0 || intersectedClip.height <= 0)) {
            return null;
        }
        PdfImageDecoder image = new PdfImageDecoder(data, nWidth, nHeight, colorModel, decode, false, false, p.mode, null, 0, 0);
        ImageObject fix = new ImageObject(p.bounds, p.originX, p.originY, image, m, intersectedClip, this.graphicsState.subPaths, null);
        fix.setOpacity(layoutParams.fillAlpha);
        fix.setBlendMode(layoutParams.blendMode);
        if (b2) {
            if (nHeight > 1 || fix.bounds.height > 10) {
                if (renderContext != null) {
                    renderContext.addImage(fix, progressListener);
                }
                this.addObject(fix);
            } else {
                // Thin single-row images are collected and merged into one bitmap later
                if (this.pendingImages == null) {
                    this.pendingImages = new Vector<>();
                }
                this.pendingImages.addElement(fix);
                if (this.pendingImages.size() >= 250) {
                    this.mergeImageRuns();
                    this.pendingImages = null;
                }
            }
        }
        return fix;
    }

    @Override
    final ImageObject drawImageWithMask(RenderProgressListener progressListener, GraphicsState layoutParams, Object colorSpace, PdfStream imageStream, int nWidth, int nHeight, ColorModel colorModel, PdfStream maskData, int nMaskWidth, int nMaskHeight, ColorModel maskColorModel, boolean b) {
        int[] intMatrix = layoutParams.intMatrix;
        ImagePlacement imageMatrix = computeImageMatrix(intMatrix);
        ImageObject resultImage = null;
        if (imageMatrix == null) {
            super.drawImage(layoutParams, colorSpace, imageStream, nWidth, nHeight, colorModel, null, false, b);
            return null;
        }
        IntRect clippedBounds = this.intersectClip(imageMatrix.bounds);
        PdfImageDecoder image = new PdfImageDecoder(imageStream, nWidth, nHeight, colorModel, null, false, false, imageMatrix.mode, null, 0, 0);
        PdfImageDecoder maskImage = new PdfImageDecoder(maskData, nMaskWidth, nMaskHeight, maskColorModel, null, false, false, imageMatrix.mode, null, 0, 0);
        final int imageWidth = image.width;
        final int imageHeight = image.height;
        if (imageWidth * imageHeight >= 100000 || image.width != maskImage.width || image.height != maskImage.height) {
            // Too large or mismatched: the mask stays a separate child node of the image node
            ImageObject maskFix = new ImageObject(imageMatrix.bounds, imageMatrix.originX, imageMatrix.originY, maskImage, intMatrix, null, null, null);
            if (this.renderContext != null && b) {
                this.renderContext.addImage(maskFix, progressListener);
            }
            Vector<RenderNode> renderNodes = new Vector<>();
            renderNodes.add(maskFix);
            ImageObject imageFix = new ImageObject(imageMatrix.bounds, imageMatrix.originX, imageMatrix.originY, image, intMatrix, clippedBounds, this.graphicsState.subPaths, renderNodes);
            if (this.renderContext != null && b) {
                this.renderContext.addImage(imageFix, progressListener);
            }
            resultImage = imageFix;
        } else {
            EncodedBitmap primaryCachedImage = image.render(progressListener, imageMatrix.bounds.width, imageMatrix.bounds.height, 1, 1, 0, 0);
            if (primaryCachedImage != null) {
                EncodedBitmap maskCachedImage = maskImage.render(progressListener, imageMatrix.bounds.width, imageMatrix.bounds.height, 1, 1, 0, 0);
                if (maskCachedImage != null) {
                    final Bitmap colorBitmap = primaryCachedImage.bitmap;
                    final Bitmap alphaBitmap = maskCachedImage.bitmap;
                    final int[] colorRow = new int[imageWidth];
                    final int[] alphaRow = new int[imageWidth];
                    final Bitmap mergedBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    for (int row = 0; row < imageHeight; ++row) {
                        alphaBitmap.getPixels(alphaRow, 0, imageWidth, 0, row, imageWidth, 1);
                        colorBitmap.getPixels(colorRow, 0, imageWidth, 0, row, imageWidth, 1);
                        for (int col = 0; col < imageWidth; ++col) {
                            // the mask's green channel becomes the alpha channel
                            final int alphaValue = alphaRow[col] & 0xFF00;
                            if (alphaValue != 0xFF00) {
                                colorRow[col] = alphaValue << 16 | colorRow[col] & 0xFFFFFF;
                            }
                        }
                        mergedBitmap.setPixels(colorRow, 0, imageWidth, 0, row, imageWidth, 1);
                    }
                    image.setCachedImage(new EncodedBitmap(mergedBitmap, Bitmap.CompressFormat.PNG, 100, imageWidth, imageHeight, 1, 1, true));
                    resultImage = new ImageObject(imageMatrix.bounds, imageMatrix.originX, imageMatrix.originY, image, intMatrix, clippedBounds, this.graphicsState.subPaths, null);
                    maskImage.recycle();
                }
            }
        }
        if (resultImage == null) {
            resultImage = new ImageObject(imageMatrix.bounds, imageMatrix.originX, imageMatrix.originY, null, intMatrix, null, null, null);
            if (this.renderContext != null && b) {
                this.renderContext.addImage(resultImage, progressListener);
            }
            super.drawImage(layoutParams, colorSpace, imageStream, nWidth, nHeight, colorModel, null, false, b);
        }
        resultImage.setOpacity(layoutParams.fillAlpha);
        resultImage.setBlendMode(layoutParams.blendMode);
        if (b) {
            this.addObject(resultImage);
        }
        return resultImage;
    }

    @Override
    final ImageObject drawMaskedImage(GraphicsState layoutParams, Object colorSpace, PdfStream imageStream, int nWidth, int nHeight, ColorModel colorModel, PdfStream maskData, int nMaskWidth, int nMaskHeight, boolean b, boolean b2) {
        int[] intMatrix = layoutParams.intMatrix;
        ImagePlacement imageMatrix = computeImageMatrix(intMatrix);
        if (imageMatrix == null) {
            return null;
        }
        IntRect clippedBounds = this.intersectClip(imageMatrix.bounds);
        PdfImageDecoder image = new PdfImageDecoder(imageStream, nWidth, nHeight, colorModel, null, false, b, imageMatrix.mode, maskData, nMaskWidth, nMaskHeight);
        ImageObject imageFix = new ImageObject(imageMatrix.bounds, imageMatrix.originX, imageMatrix.originY, image, intMatrix, clippedBounds, this.graphicsState.subPaths, null);
        if (this.renderContext != null && b2) {
            this.renderContext.addImage(imageFix, this.progressListener);
        }
        imageFix.setOpacity(layoutParams.fillAlpha);
        imageFix.setBlendMode(layoutParams.blendMode);
        if (b2) {
            this.addObject(imageFix);
        }
        return imageFix;
    }

    @Override
    final void eoFill(GraphicsState layoutParams, boolean b) {
        float[] transformMatrix = layoutParams.matrix;
        ClipRegion pathElements = layoutParams.pathState;
        Path androidPath = pathElements.buildPath(transformMatrix);
        androidPath.setFillType(Path.FillType.EVEN_ODD);
        IntRect clipBounds = pathElements.computeBounds(transformMatrix, 0.0f);
        IntRect clippedBounds = this.intersectClip(clipBounds);
        if (clippedBounds == null || clippedBounds.width > 0 && clippedBounds.height > 0) {
            PathShape pathFill = new PathShape(clipBounds, this.toRgb(layoutParams.getFillRgb()), 1.0f, androidPath, 5, pathElements.shapeFlags, clippedBounds, this.graphicsState.subPaths, this.graphicsState.elements);
            pathFill.setOpacity(layoutParams.fillAlpha);
            pathFill.setBlendMode(layoutParams.blendMode);
            pathFill.strokeMiter = layoutParams.miterLimit;
            if (layoutParams.fillColorSpace.isAllNone()) {
                pathFill.addFlag('\u0004');
            }
            this.addObject(pathFill);
        }
    }

    @Override
    final void fill(GraphicsState layoutParams, boolean b) {
        float[] f = layoutParams.matrix;
        ClipRegion pathState = layoutParams.pathState;
        Path path = pathState.buildPath(f);
        path.setFillType(Path.FillType.WINDING);
        IntRect bounds = pathState.computeBounds(f, 0.0f);
        IntRect clipBounds = this.intersectClip(bounds);
        if (clipBounds == null || clipBounds.width > 0 && clipBounds.height > 0 || this.graphicsState.visible) {
            PathShape shape = new PathShape(bounds, this.toRgb(layoutParams.getFillRgb()), 1.0f, path, 1, pathState.shapeFlags, clipBounds, this.graphicsState.subPaths, this.graphicsState.elements);
            shape.setOpacity(layoutParams.fillAlpha);
            shape.setBlendMode(layoutParams.blendMode);
            shape.strokeMiter = layoutParams.miterLimit;
            if (!b) {
                shape.addFlag('\u0001');
            }
            if (layoutParams.fillColorSpace.isAllNone()) {
                shape.addFlag('\u0004');
            }
            this.addObject(shape);
        }
    }

    @Override
    final void strokeWithColor(GraphicsState layoutParams, Color2 colorSpace) {
        float[] m = layoutParams.matrix;
        ClipRegion pathState = layoutParams.pathState;
        Path p = pathState.buildPath(m);
        final float computeScaledWidth = layoutParams.computeScaledWidth();
        IntRect bounds = pathState.computeBounds(m, computeScaledWidth);
        IntRect clippedBounds = this.getClipCopy();
        if (clippedBounds != null && (clippedBounds.width <= 0 || clippedBounds.height <= 0)) {
            return;
        }
        // A zero-length line with round caps is drawn as a dot
        if (layoutParams.lineCap == 1 && pathState.bounds.right == pathState.bounds.left && pathState.bounds.top == pathState.bounds.bottom) {
            p.rewind();
            p.addCircle(pathState.bounds.left, pathState.bounds.top, computeScaledWidth / 2.0f, Path.Direction.CW);
            PathShape shape = new PathShape(bounds, this.toRgb(colorSpace), 0.0f, p, 1, 1, clippedBounds, this.graphicsState.subPaths, null);
            shape.setStrokeOpacity(layoutParams.strokeAlpha);
            shape.setBlendMode(layoutParams.blendMode);
            shape.strokeMiter = layoutParams.miterLimit;
            if (layoutParams.strokeColorSpace.isAllNone()) {
                shape.addFlag('\b');
            }
            this.addObject(shape);
            return;
        }
        final PathShape shape = new PathShape(bounds, this.toRgb(colorSpace), computeScaledWidth, p, 2, pathState.shapeFlags, clippedBounds, this.graphicsState.subPaths, null);
        shape.setStrokeOpacity(layoutParams.strokeAlpha);
        shape.setBlendMode(layoutParams.blendMode);
        shape.strokeMiter = layoutParams.miterLimit;
        if (layoutParams.dashArray != null) {
            float[] array = layoutParams.dashArray;
            final float[] dash = new float[array.length];
            for (int i = 0; i < array.length; ++i) {
                dash[i] = layoutParams.computeLineWidth(array[i]);
            }
            shape.setDashArray(dash, layoutParams.computeLineWidth(layoutParams.dashPhase));
        }
        if (layoutParams.lineCap != 0) {
            shape.setStrokeCap(layoutParams.lineCap);
        }
        if (layoutParams.lineJoin != 0) {
            shape.setStrokeJoin(layoutParams.lineJoin);
        }
        if (layoutParams.strokeColorSpace.isAllNone()) {
            shape.addFlag('\b');
        }
        this.addObject(shape);
    }

    @Override
    final void fillAndStroke(GraphicsState layoutParams, boolean b) {
        float[] transformMatrix = layoutParams.matrix;
        ClipRegion pathElements = layoutParams.pathState;
        Path androidPath = pathElements.buildPath(transformMatrix);
        androidPath.setFillType(Path.FillType.WINDING);
        final float strokeWidth = layoutParams.computeScaledWidth();
        IntRect clipBounds = pathElements.computeBounds(transformMatrix, strokeWidth);
        IntRect clippedBounds = this.getClipCopy();
        if (clippedBounds == null || clippedBounds.width > 0 && clippedBounds.height > 0) {
            PathShape strokeFill = new PathShape(clipBounds, this.toRgb(layoutParams.getFillRgb()), strokeWidth, androidPath, 3, pathElements.shapeFlags, clippedBounds, this.graphicsState.subPaths, this.graphicsState.elements);
            strokeFill.setOpacity(layoutParams.fillAlpha);
            strokeFill.setStrokeOpacity(layoutParams.strokeAlpha);
            strokeFill.setBlendMode(layoutParams.blendMode);
            strokeFill.strokeMiter = layoutParams.miterLimit;
            if (layoutParams.dashArray != null) {
                float[] dashPattern = layoutParams.dashArray;
                final float[] dashArrayScaled = new float[dashPattern.length];
                for (int j = 0; j < dashPattern.length; ++j) {
                    dashArrayScaled[j] = layoutParams.computeLineWidth(dashPattern[j]);
                }
                strokeFill.setDashArray(dashArrayScaled, layoutParams.computeLineWidth(layoutParams.dashPhase));
            }
            if (layoutParams.lineCap != 0) {
                strokeFill.setStrokeCap(layoutParams.lineCap);
            }
            if (layoutParams.lineJoin != 0) {
                strokeFill.setStrokeJoin(layoutParams.lineJoin);
            }
            if (layoutParams.fillColorSpace.isAllNone()) {
                strokeFill.addFlag('\u0004');
            }
            if (layoutParams.strokeColorSpace.isAllNone()) {
                strokeFill.addFlag('\b');
            }
            this.addObject(strokeFill);
        }
    }

    @Override
    final void eoFillAndStroke(GraphicsState layoutParams, boolean b) {
        float[] transformMatrix = layoutParams.matrix;
        ClipRegion pathElements = layoutParams.pathState;
        Path androidPath = pathElements.buildPath(transformMatrix);
        androidPath.setFillType(Path.FillType.EVEN_ODD);
        final float strokeWidth = layoutParams.computeScaledWidth();
        IntRect clipBounds = pathElements.computeBounds(transformMatrix, strokeWidth);
        IntRect clippedBounds = this.getClipCopy();
        if (clippedBounds != null && (clippedBounds.width <= 0 || clippedBounds.height <= 0)) {
            return;
        }
        final PathShape fillStroke = new PathShape(clipBounds, this.toRgb(layoutParams.getFillRgb()), strokeWidth, androidPath, 7, pathElements.shapeFlags, clippedBounds, this.graphicsState.subPaths, this.graphicsState.elements);
        fillStroke.setOpacity(layoutParams.fillAlpha);
        fillStroke.setStrokeOpacity(layoutParams.strokeAlpha);
        fillStroke.setBlendMode(layoutParams.blendMode);
        fillStroke.strokeMiter = layoutParams.miterLimit;
        if (layoutParams.dashArray != null) {
            float[] dashPattern = layoutParams.dashArray;
            final float[] dashArrayScaled = new float[dashPattern.length];
            for (int j = 0; j < dashPattern.length; ++j) {
                dashArrayScaled[j] = layoutParams.computeLineWidth(dashPattern[j]);
            }
            fillStroke.setDashArray(dashArrayScaled, layoutParams.computeLineWidth(layoutParams.dashPhase));
        }
        if (layoutParams.lineCap != 0) {
            fillStroke.setStrokeCap(layoutParams.lineCap);
        }
        if (layoutParams.lineJoin != 0) {
            fillStroke.setStrokeJoin(layoutParams.lineJoin);
        }
        this.addObject(fillStroke);
    }

    @Override
    final void clip(GraphicsState layoutParams) {
        final ClipRegion pathState = layoutParams.pathState;
        pathState.prepare(layoutParams.matrix);
        if (pathState.isRect) {
            this.graphicsState.pathBounds.intersect(pathState.computeBounds(layoutParams.matrix, 0.0f));
            return;
        }
        if (pathState.hasPath) {
            final Path androidPath = new Path(pathState.clipPath);
            this.graphicsState.addSubPath(androidPath, (short) 1);
        }
    }

    @Override
    final void clipEvenOdd(GraphicsState layoutParams) {
        final ClipRegion pathState = layoutParams.pathState;
        pathState.prepare(layoutParams.matrix);
        if (pathState.isRect) {
            this.graphicsState.pathBounds.intersect(pathState.computeBounds(layoutParams.matrix, 0.0f));
            return;
        }
        if (pathState.hasPath) {
            final Path androidPath = new Path(pathState.clipPath);
            this.graphicsState.addSubPath(androidPath, (short) 5);
        }
    }

    @Override
    final void clipStroke(final GraphicsState layoutParams) {
        final ClipRegion pathState = layoutParams.pathState;
        pathState.prepare(layoutParams.matrix);
        final Path androidPath = new Path(pathState.clipPath);
        this.graphicsState.addSubPath(androidPath, (short) 2);
    }

    @Override
    final void endGlyphs(GraphicsState layoutParams) {
        if (this.activeTextRun != null) {
            final float[] matrix = layoutParams.matrix;
            final int x = (int) (matrix[0] * layoutParams.currentX + matrix[2] * layoutParams.currentY + matrix[4]);
            final int y = (int) (matrix[1] * layoutParams.currentX + matrix[3] * layoutParams.currentY + matrix[5]);
            this.activeTextRun.expandBounds(x, y);
            IntRect visibleBounds = this.intersectClip(this.activeTextRun.bounds);
            if (visibleBounds != null) {
                if (visibleBounds.width != 0 && visibleBounds.height != 0) {
                    this.activeTextRun.clip = this.getClipCopy();
                } else {
                    this.pendingTextRun = null;
                }
            }
            final Path[] subPaths = this.graphicsState.subPaths;
            if (subPaths != null) {
                this.activeTextRun.setClipPaths(subPaths);
            }
            this.activeTextRun = null;
        }
    }

    @Override
    final void showGlyph(GraphicsState layoutParams, float charSpacing, float wordSpacing, float charWidth, float baselineY, float charX, float charY, char charCode, char charId) {
        final int textRenderMode = layoutParams.textRenderMode;
        final float x2 = charSpacing - charX;
        final float y2 = wordSpacing - charY;
        final float[] matrix = layoutParams.matrix;
        final int x3 = (int) (matrix[0] * x2 + matrix[2] * y2 + matrix[4]);
        final int y3 = (int) (matrix[1] * x2 + matrix[3] * y2 + matrix[5]);
        final int widthPixel = (int) (matrix[0] * charWidth + matrix[2] * baselineY);
        final int heightPixel = (int) (matrix[1] * charWidth + matrix[3] * baselineY);
        if (this.activeTextRun == null) {
            int fillColor = this.toRgb(layoutParams.getFillRgb());
            final Font2 font = layoutParams.font;
            final float fontSize = layoutParams.fontSize;
            int pixelUnit = layoutParams.getLineWidthPixels();
            if (pixelUnit <= 0) {
                pixelUnit = 1;
            }
            final int[] dm = layoutParams.getDeviceMatrix();
            final int scaledA = dm[0] * 100 / pixelUnit;
            final int scaledB = dm[1] * 100 / pixelUnit;
            final int scaledC = -dm[2] * 100 / pixelUnit;
            final int scaledD = -dm[3] * 100 / pixelUnit;
            final int matchedMatrix = computeAngle(scaledA, scaledB, scaledC, scaledD);
            // Writing direction in 45 degree steps
            int angle2;
            if (widthPixel > 0) {
                if (heightPixel > 0) {
                    angle2 = 315;
                }
                else if (heightPixel < 0) {
                    angle2 = 45;
                }
                else {
                    angle2 = 0;
                }
            }
            else if (widthPixel < 0) {
                if (heightPixel > 0) {
                    angle2 = 225;
                }
                else if (heightPixel < 0) {
                    angle2 = 135;
                }
                else {
                    angle2 = 180;
                }
            }
            else if (heightPixel > 0) {
                angle2 = 90;
            }
            else if (heightPixel < 0) {
                angle2 = 270;
            }
            else {
                angle2 = 0;
            }
            // Continue the pending run when style and position follow on
            if (this.pendingTextRun != null && font.getFontRef().matches(this.textState) && pixelUnit == this.pendingTextRun.style2.width && matchedMatrix == this.pendingTextRun.style2.mode && angle2 == this.pendingTextRun.layoutMode && scaledA == this.cachedLeft && scaledB == this.cachedTop && scaledC == this.cachedRight && scaledD == this.cachedBottom && textRenderMode == this.cachedFlags && fillColor == this.pendingTextRun.color && this.pendingTextRun.clip == null && this.pendingTextRun.getClipPaths() == null) {
                if (angle2 >= 90 && angle2 <= 270) {
                    if (angle2 == 90) {
                        if (y3 > this.cachedBaseY && x3 == this.cachedBaseX && (this.graphicsState.pathBounds == null || this.graphicsState.pathBounds.containsRect(this.pendingTextRun.bounds))) {
                            this.activeTextRun = this.pendingTextRun;
                            this.cachedBaseY = y3;
                        }
                    }
                    else if (angle2 == 270) {
                        if (y3 < this.cachedBaseY && x3 == this.cachedBaseX && (this.graphicsState.pathBounds == null || this.graphicsState.pathBounds.containsRect(this.pendingTextRun.bounds))) {
                            this.activeTextRun = this.pendingTextRun;
                            this.cachedBaseY = y3;
                        }
                    }
                    else if (x3 < this.cachedBaseY && y3 == this.cachedBaseX && (this.graphicsState.pathBounds == null || this.graphicsState.pathBounds.containsRect(this.pendingTextRun.bounds))) {
                        this.activeTextRun = this.pendingTextRun;
                        this.cachedBaseY = x3;
                    }
                }
                else if (x3 > this.cachedBaseY && y3 == this.cachedBaseX && (this.graphicsState.pathBounds == null || this.graphicsState.pathBounds.containsRect(this.pendingTextRun.bounds))) {
                    this.activeTextRun = this.pendingTextRun;
                    this.cachedBaseY = x3;
                }
            }
            else if (angle2 == 90 && this.pendingTextRun != null) {
                if (this.pendingTextRun.fontCode == '\u0001' && charId == '\u00a0') {
                    return;
                }
            }
            if (this.activeTextRun == null) {
                int ascent = (int) Math.max(font.getAscent(), font.fontBBox[3]);
                int descent = (int) Math.min(font.getDescent(), font.fontBBox[1]);
                if (ascent < 500 && font.fontScale < 500.0f && font.fontScale > 100.0f) {
                    ascent = (int) (ascent * 1000 / font.fontScale);
                    descent = (int) (1000 * descent / font.fontScale);
                }
                final float[] lineMatrix = layoutParams.ctm;
                final float scaledAscent = lineMatrix[2] * (ascent * fontSize / 1000.0f);
                final float scaledAscentY = lineMatrix[3] * (ascent * fontSize / 1000.0f);
                final float scaledDescent = lineMatrix[2] * (descent * fontSize / 1000.0f);
                final float scaledDescentY = lineMatrix[3] * (descent * fontSize / 1000.0f);
                final int ax = (int) (matrix[0] * (x2 + scaledAscent) + matrix[2] * (y2 + scaledAscentY) + matrix[4]);
                final int ay = (int) (matrix[1] * (x2 + scaledAscent) + matrix[3] * (y2 + scaledAscentY) + matrix[5]);
                final int bx = (int) (matrix[0] * (x2 + scaledDescent) + matrix[2] * (y2 + scaledDescentY) + matrix[4]);
                final int by = (int) (matrix[1] * (x2 + scaledDescent) + matrix[3] * (y2 + scaledDescentY) + matrix[5]);
                final IntRect bounds = new IntRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(ax - bx), Math.abs(ay - by));
                if (textRenderMode == 0) {
                    this.activeTextRun = new GlyphRun(bounds, fillColor, true, false, 0, 0.0f, pixelUnit, scaledA, scaledB, scaledC, scaledD, matchedMatrix, (char) angle2, font, this.renderContext);
                    if (layoutParams.fillColorSpace.isAllNone()) {
                        this.activeTextRun.addFlag('\u0004');
                    }
                    if (layoutParams.fillAlpha < 1.0) {
                        this.activeTextRun.setOpacity(layoutParams.fillAlpha);
                    }
                    if (layoutParams.strokeAlpha < 1.0) {
                        this.activeTextRun.setStrokeOpacity(layoutParams.strokeAlpha);
                    }
                }
                else {
                    final int fillMode = textRenderMode & 0x3;
                    boolean hasFill = fillMode == 0 || fillMode == 2;
                    final boolean hasStroke = fillMode == 1 || fillMode == 2;
                    int strokeColor = this.toRgb(layoutParams.getStrokeRgb());
                    final int clipMode = textRenderMode & 0x4;
                    if (clipMode != 0) {
                        hasFill = true;
                        fillColor = 8355711;
                        strokeColor = 8355711;
                    }
                    this.activeTextRun = new GlyphRun(bounds, fillColor, hasFill, hasStroke, strokeColor, layoutParams.computeScaledWidth(), pixelUnit, scaledA, scaledB, scaledC, scaledD, matchedMatrix, (char) angle2, font, this.renderContext);
                    if (clipMode != 0) {
                        this.activeTextRun.addFlag('\u0002');
                    }
                    if (layoutParams.fillColorSpace.isAllNone()) {
                        this.activeTextRun.addFlag('\u0004');
                    }
                    if (layoutParams.strokeColorSpace.isAllNone()) {
                        this.activeTextRun.addFlag('\b');
                    }
                    if (layoutParams.fillAlpha < 1.0) {
                        this.activeTextRun.setOpacity(layoutParams.fillAlpha);
                    }
                    if (layoutParams.strokeAlpha < 1.0) {
                        this.activeTextRun.setStrokeOpacity(layoutParams.strokeAlpha);
                    }
                }
                this.addObject(this.activeTextRun);
                this.textState = font.getFontRef();
                this.cachedLeft = scaledA;
                this.cachedTop = scaledB;
                this.cachedRight = scaledC;
                this.cachedBottom = scaledD;
                this.cachedFlags = textRenderMode;
                if (matchedMatrix == 0 || matchedMatrix == 180) {
                    this.cachedBaseX = y3;
                    this.cachedBaseY = x3;
                }
                else {
                    this.cachedBaseX = x3;
                    this.cachedBaseY = y3;
                }
            }
        }
        if (this.suppressFill) {
            this.activeTextRun.clipEnabled = false;
        }
        this.activeTextRun.append(charId, charCode, x3, y3);
    }

    @Override
    final void showText(GraphicsState layoutParams, float charSpacing, float wordSpacing, float charWidth, float baselineY, char charCode, char charId, float[] charMatrix) {
        if (layoutParams.textRenderMode == 3) {
            return;
        }
        final IntPoint origin = layoutParams.transformToInt(charSpacing, wordSpacing);
        final IntPoint endPoint = new IntPoint((int) (layoutParams.matrix[0] * charWidth + layoutParams.matrix[2] * baselineY), (int) (layoutParams.matrix[1] * charWidth + layoutParams.matrix[3] * baselineY));
        if (this.activeTextRun == null) {
            final int fillColor = this.toRgb((layoutParams.textRenderMode & 0x3) == 0x1 ? layoutParams.getStrokeRgb() : layoutParams.getFillRgb());
            final Font2 font = layoutParams.font;
            final float fontBBoxHeight = font.fontBBox[3] - font.fontBBox[1];
            final int glyphSizePixels;
            int scaledA, scaledB, scaledC, scaledD;
            if (Math.abs(charMatrix[3]) > Math.abs(charMatrix[2])) {
                glyphSizePixels = Math.max((int) (Math.abs(charMatrix[3] * fontBBoxHeight) + 0.5), 1);
                scaledA = (int) (charMatrix[0] * 100.0f / Math.abs(charMatrix[3]));
                scaledB = (int) (charMatrix[1] * 100.0f / Math.abs(charMatrix[3]));
                scaledC = (int) (100.0f * charMatrix[2] / charMatrix[3]);
                scaledD = ((charMatrix[3] < 0.0f) ? 100 : -100);
            }
            else {
                glyphSizePixels = Math.max((int) (Math.abs(charMatrix[2] * fontBBoxHeight) + 0.5), 1);
                scaledA = (int) (charMatrix[0] * 100.0f / Math.abs(charMatrix[2]));
                scaledB = (int) (charMatrix[1] * 100.0f / Math.abs(charMatrix[2]));
                scaledC = ((charMatrix[2] < 0.0f) ? 100 : -100);
                scaledD = (int) (100.0f * charMatrix[3] / charMatrix[2]);
            }
            final int matchedMatrix = computeAngle(scaledA, scaledB, scaledC, scaledD);
            int angle2;
            if (endPoint.x > 0) {
                if (endPoint.y != 0) {
                    if (endPoint.y > 0) {
                        angle2 = 315;
                    }
                    else {
                        angle2 = 45;
                    }
                }
                else {
                    angle2 = 0;
                }
            }
            else if (endPoint.x != 0) {
                if (endPoint.y == 0) {
                    angle2 = 180;
                }
                else if (endPoint.y > 0) {
                    angle2 = 225;
                }
                else {
                    angle2 = 135;
                }
            }
            else if (endPoint.y > 0) {
                angle2 = 90;
            }
            else if (endPoint.y < 0) {
                angle2 = 270;
            }
            else {
                angle2 = 0;
            }
            if (this.pendingTextRun != null && font.getFontRef().matches(this.textState) && glyphSizePixels == this.pendingTextRun.style2.width && matchedMatrix == this.pendingTextRun.style2.mode && angle2 == this.pendingTextRun.layoutMode && scaledA == this.cachedLeft && scaledB == this.cachedTop && scaledC == this.cachedRight && scaledD == this.cachedBottom && fillColor == this.pendingTextRun.color && this.pendingTextRun.clip == null && this.pendingTextRun.getClipPaths() == null && origin.x > this.cachedBaseY && origin.y == this.cachedBaseX) {
                this.activeTextRun = this.pendingTextRun;
                this.cachedBaseY = origin.x;
            }
            if (this.activeTextRun == null) {
                final IntRect bounds = new IntRect(origin.x - glyphSizePixels, origin.y - glyphSizePixels, glyphSizePixels * 2, glyphSizePixels * 2);
                this.activeTextRun = new GlyphRun(bounds, fillColor, true, false, 0, 0.0f, glyphSizePixels, scaledA, scaledB, scaledC, scaledD, matchedMatrix, (char) angle2, font, this.renderContext);
                this.addObject(this.activeTextRun);
                this.textState = font.getFontRef();
                this.cachedLeft = scaledA;
                this.cachedTop = scaledB;
                this.cachedRight = scaledC;
                this.cachedBottom = scaledD;
                this.cachedBaseX = origin.y;
                this.cachedBaseY = origin.x;
            }
        }
        if (this.suppressFill) {
            this.activeTextRun.clipEnabled = false;
        }
        this.activeTextRun.append(charId, charCode, origin.x, origin.y);
    }

    @Override
    final void showGlyphRun(GraphicsState layoutParams, char[] byteArray, char[] glyphArray, float[] positionArray, float baselineY, int glyphCount) {
        final IntPoint origin = layoutParams.transformToInt(positionArray[0], baselineY);
        final int fillColor = this.toRgb((layoutParams.textRenderMode & 0x3) == 0x1 ? layoutParams.getStrokeRgb() : layoutParams.getFillRgb());
        final Font2 font = layoutParams.font;
        final float fontSize = layoutParams.fontSize;
        int pixelUnit = layoutParams.getLineWidthPixels();
        if (pixelUnit <= 0) {
            pixelUnit = 1;
        }
        final int[] dm = layoutParams.getDeviceMatrix();
        final int scaledA = dm[0] * 100 / pixelUnit;
        final int scaledB = dm[1] * 100 / pixelUnit;
        final int scaledC = -dm[2] * 100 / pixelUnit;
        final int scaledD = -dm[3] * 100 / pixelUnit;
        final int matchedMatrix = computeAngle(scaledA, scaledB, scaledC, scaledD);
        float ascent = font.getAscent();
        float descent = font.getDescent();
        if (ascent < 500.0f && (font.fontScale < 500.0f && font.fontScale > 100.0f)) {
            ascent = ascent * 1000.0f / font.fontScale;
            descent = descent * 1000.0f / font.fontScale;
        }
        final float ascentScaled = layoutParams.scaleVertical(ascent * fontSize / 1000.0f);
        final float descentScaled = layoutParams.scaleVertical(descent * fontSize / 1000.0f);
        final IntPoint start;
        final IntPoint end;
        if (matchedMatrix == 0) {
            start = layoutParams.transformToInt(positionArray[0], ascentScaled + baselineY);
            end = layoutParams.transformToInt(positionArray[glyphCount], descentScaled + baselineY);
        }
        else {
            start = layoutParams.transformToInt(positionArray[glyphCount], descentScaled + baselineY);
            end = layoutParams.transformToInt(positionArray[0], ascentScaled + baselineY);
        }
        if (start.x >= end.x) {
            float minX = positionArray[0];
            float maxX = positionArray[0];
            for (int k = 1; k <= glyphCount; ++k) {
                if (positionArray[k] < minX) {
                    minX = positionArray[k];
                }
                if (positionArray[k] > maxX) {
                    maxX = positionArray[k];
                }
            }
            final IntPoint minPoint = layoutParams.transformToInt(minX, baselineY);
            final IntPoint maxPoint = layoutParams.transformToInt(maxX + pixelUnit, baselineY);
            start.x = minPoint.x;
            end.x = maxPoint.x;
        }
        final IntRect bounds = new IntRect(start.x, start.y, end.x - start.x + 1, end.y - start.y + 1);
        this.activeTextRun = new GlyphRun(bounds, fillColor, true, false, 0, 0.0f, pixelUnit, scaledA, scaledB, scaledC, scaledD, matchedMatrix, '\0', font, this.renderContext);
        this.addObject(this.activeTextRun);
        final int[] charPositions = new int[glyphCount * 2];
        final int baselineDeviceY = (int) (layoutParams.matrix[3] * baselineY + layoutParams.matrix[5]);
        int idx = 0;
        for (int i = 0; i < glyphCount; ++i) {
            charPositions[idx++] = (int) (layoutParams.matrix[0] * positionArray[i] + layoutParams.matrix[4]);
            charPositions[idx++] = baselineDeviceY;
        }
        final GlyphRun activeRun = this.activeTextRun;
        final int existingPosEntries = activeRun.glyphCount * 2;
        // Grow the run's buffers when the new glyphs do not fit
        if (activeRun.charCount + glyphCount > activeRun.capacity || activeRun.glyphCount + glyphCount > activeRun.capacity) {
            activeRun.capacity = ((activeRun.charCount < activeRun.glyphCount) ? activeRun.glyphCount : activeRun.charCount) + glyphCount;
            final char[] newBytes = new char[activeRun.capacity];
            System.arraycopy(activeRun.chars, 0, newBytes, 0, activeRun.charCount);
            activeRun.chars = newBytes;
            final char[] newGlyphs = new char[activeRun.capacity];
            System.arraycopy(activeRun.glyphs, 0, newGlyphs, 0, activeRun.glyphCount);
            activeRun.glyphs = newGlyphs;
            final int[] newPositions = new int[activeRun.capacity * 2];
            System.arraycopy(activeRun.positions, 0, newPositions, 0, existingPosEntries);
            activeRun.positions = newPositions;
        }
        System.arraycopy(byteArray, 0, activeRun.chars, activeRun.charCount, glyphCount);
        activeRun.charCount += glyphCount;
        System.arraycopy(glyphArray, 0, activeRun.glyphs, activeRun.glyphCount, glyphCount);
        System.arraycopy(charPositions, 0, activeRun.positions, existingPosEntries, glyphCount * 2);
        activeRun.glyphCount += glyphCount;
        this.textState = font.getFontRef();
        this.cachedLeft = scaledA;
        this.cachedTop = scaledB;
        this.cachedRight = scaledC;
        this.cachedBottom = scaledD;
        this.cachedBaseX = origin.y;
        this.cachedBaseY = end.x;
    }

    private IntRect getClipCopy() {
        return (this.graphicsState.pathBounds == null) ? null : new IntRect(this.graphicsState.pathBounds);
    }

    final IntRect intersectClip(final XYRect rectBounds) {
        IntRect result = null;
        if (this.graphicsState.pathBounds != null && !this.graphicsState.pathBounds.containsRect(rectBounds)) {
            result = new IntRect(rectBounds);
            result.intersect(this.graphicsState.pathBounds);
        }
        return result;
    }

    final void setClip(final IntRect v) {
        this.graphicsState.pathBounds = v;
    }

    final void setPaths(final Path[] subPaths) {
        this.graphicsState.subPaths = subPaths;
    }

    @Override
    final void handleClipping(final ColorSpace currentColor, final boolean isolated, final boolean knockout, final boolean skipGroup) {
        final ClipState clipState = new ClipState();
        clipState.savedTarget = this.activeList;
        clipState.contents = new Vector<>(5);
        this.setTarget(clipState.contents);
        clipState.previous = this.stateStack;
        this.stateStack = clipState;
        clipState.recording = true;
        clipState.backdrop = currentColor;
        final IntRect pathBounds = this.getClipCopy();
        if (!skipGroup) {
            clipState.group = new ElementGroup(pathBounds, 0, isolated, knockout, pathBounds, this.graphicsState.subPaths, null);
        }
    }

    @Override
    final void endGroup(final GraphicsState layoutParams) {
        final ClipState lastState = this.stateStack;
        if (lastState.contents.size() > 0) {
            final ElementGroup group = lastState.group;
            group.setChildren(this.graphicsState.elements);
            if (this.graphicsState.closed) {
                group.addFlag('\u0100');
            }
            if (lastState.backdrop != null && this.graphicsState.colorSpace != null) {
                group.setGroupCount(this.toRgb(lastState.backdrop.toRgb(this.graphicsState.colorSpace)));
            }
            group.setImage(this.graphicsState.function);
            group.setOpacity(layoutParams.fillAlpha);
            group.setStrokeOpacity(layoutParams.strokeAlpha);
            group.setBlendMode(layoutParams.blendMode);
            if (group.hasAlpha() && group.getLayer() != 0 && AnnotationManager.isEnabled()) {
                group.setBlendMode(0);
            }
            group.children = lastState.contents;
            this.addObject(group);
        }
        this.stateStack = this.stateStack.previous;
    }

    @Override
    final void saveState() {
        final PdfPath state = new PdfPath();
        state.pathBounds = new IntRect(this.graphicsState.pathBounds);
        state.subPaths = this.graphicsState.subPaths;
        state.elements = this.graphicsState.elements;
        state.closed = this.graphicsState.closed;
        state.colorSpace = this.graphicsState.colorSpace;
        state.function = this.graphicsState.function;
        state.depth = this.graphicsState.depth;
        state.parent = this.graphicsState;
        this.graphicsState = state;
    }

    @Override
    final void restoreState() {
        if (this.graphicsState.parent != null) {
            final PdfPath state = this.graphicsState;
            this.graphicsState = this.graphicsState.parent;
            state.parent = null;
            state.pathBounds = null;
            state.subPaths = null;
            state.elements = null;
        }
    }

    @Override
    final boolean supportsTextArrays() {
        return this.graphicsState.depth == 0;
    }

    @Override
    final void updateCtm(final GraphicsState layoutParams) {
        final int[] matrix = layoutParams.intMatrix;
        if (matrix[1] == 0 && matrix[2] == 0 && layoutParams.rotation == 0) {
            this.graphicsState.depth &= 0xFFFFFFFE;
            return;
        }
        this.graphicsState.depth |= 0x1;
    }

    @Override
    final void updateFillColor(final GraphicsState layoutParams) {
        if (layoutParams.fillColorSpace.isAllNone()) {
            this.graphicsState.depth |= 0x100;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFEFF;
    }

    @Override
    final void updateStrokeColor(final GraphicsState layoutParams) {
        if (layoutParams.strokeColorSpace.isAllNone()) {
            this.graphicsState.depth |= 0x200;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFDFF;
    }

    @Override
    final void updateTextState(final GraphicsState layoutParams) {
        final Font2 font = layoutParams.font;
        if (font instanceof CidFont && font.getFontType() != 3) {
            this.graphicsState.depth &= 0xFFFFFFFD;
            return;
        }
        this.graphicsState.depth |= 0x2;
    }

    @Override
    final void updateTextMatrix(final GraphicsState layoutParams) {
        if (layoutParams.ctm[1] != 0.0f || layoutParams.ctm[2] != 0.0f || layoutParams.ctm[0] < 0.0f || layoutParams.ctm[3] < 0.0f) {
            this.graphicsState.depth |= 0x8;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFFF7;
    }

    @Override
    final void updateCharSpacing(final GraphicsState layoutParams) {
        if (layoutParams.charSpacing != 0.0f) {
            this.graphicsState.depth |= 0x4;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFFFB;
    }

    @Override
    final void updateRenderMode(final GraphicsState layoutParams) {
        if (layoutParams.textRenderMode != 0) {
            this.graphicsState.depth |= 0x10;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFFEF;
    }

    @Override
    final void updateRise(final GraphicsState layoutParams) {
        if (layoutParams.rise != 0.0f) {
            this.graphicsState.depth |= 0x20;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFFDF;
    }

    @Override
    final void updateWordSpacing(final GraphicsState layoutParams) {
        if (layoutParams.wordSpacing != 0.0f) {
            this.graphicsState.depth |= 0x40;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFFBF;
    }

    @Override
    final void updateHorizontalScale(final GraphicsState layoutParams) {
        if (layoutParams.horizontalScale != 1.0) {
            this.graphicsState.depth |= 0x80;
            return;
        }
        this.graphicsState.depth &= 0xFFFFFF7F;
    }

    /**
     * Merges runs of pending one-row images that stack vertically into a
     * single image node.
     */
    private void mergeImageRuns() {
        final int count = this.pendingImages.size();
        final Vector<RenderNode> vector = this.activeList;
        int i = 0;
        try {
            while (i < count) {
                final int runStart = i;
                ImageObject currentImg = this.pendingImages.get(runStart);
                final XYRect commonClip = currentImg.clip;
                final Path[] commonPaths = currentImg.getClipPaths();
                float imgScale = (float) currentImg.image.width / currentImg.bounds.width;
                final IntRect mergedBounds = new IntRect(currentImg.bounds);
                boolean mergeable = true;
                int prevDir = 0;
                int runEnd = runStart;
                while (mergeable && runEnd < count - 1) {
                    final ImageObject nextImg = this.pendingImages.get(runEnd + 1);
                    final int currentDir = (nextImg.bounds.y > currentImg.bounds.y) ? 1 : ((nextImg.bounds.y < currentImg.bounds.y) ? -1 : 0);
                    if (commonClip != nextImg.clip || commonPaths != nextImg.getClipPaths()
                            || nextImg.bounds.y > currentImg.bounds.y + mergedBounds.height
                            || nextImg.bounds.y + nextImg.bounds.height < currentImg.bounds.y
                            || currentDir != prevDir && prevDir != 0 && currentDir != 0) {
                        mergeable = false;
                    }
                    if (mergeable) {
                        imgScale = Math.min(imgScale, (float) nextImg.image.width / nextImg.bounds.width);
                        mergedBounds.union(nextImg.bounds);
                        if (currentDir != 0) {
                            prevDir = currentDir;
                        }
                        currentImg = nextImg;
                        ++runEnd;
                    }
                }
                if (runEnd != runStart) {
                    final int[] heightIndices = new int[runEnd - runStart + 1];
                    ImageObject prevImg = this.pendingImages.get(runStart);
                    int idx = 1;
                    for (int k = runStart + 1; k <= runEnd; ++k) {
                        final ImageObject img = this.pendingImages.get(k);
                        if (prevDir >= 0) {
                            if (img.bounds.y > prevImg.bounds.y) {
                                ++idx;
                            }
                            heightIndices[k - runStart] = idx - 1;
                        }
                        else {
                            if (img.bounds.y < prevImg.bounds.y) {
                                ++idx;
                            }
                            heightIndices[k - runStart] = idx - 1;
                        }
                        prevImg = img;
                    }
                    if (prevDir == -1) {
                        for (int k = runStart; k <= runEnd; ++k) {
                            final int n = k - runStart;
                            heightIndices[n] = idx - heightIndices[n] - 1;
                        }
                    }
                    final int mergedWidth = (int) (mergedBounds.width * imgScale + 0.5f);
                    final int[] rowPixelBuf = new int[mergedWidth];
                    final Bitmap mergedBitmap = Bitmap.createBitmap(mergedWidth, idx, Bitmap.Config.ARGB_8888);
                    mergedBitmap.eraseColor(Color.TRANSPARENT);
                    for (int k = runStart; k <= runEnd; ++k) {
                        final ImageObject imgObj = this.pendingImages.get(k);
                        final PdfImageDecoder image = imgObj.image;
                        if (image != null && image.cachedImage == null) {
                            image.setCachedImage(image.render(this.progressListener, imgObj.bounds.width, imgObj.bounds.height, 1, 1, 0, 0));
                            final Bitmap bitmap = image.getBitmap();
                            if (bitmap != null) {
                                int rw = image.width;
                                final int x = (int) ((imgObj.bounds.x - mergedBounds.x) * imgScale + 0.5f);
                                final int y = heightIndices[k - runStart];
                                int w = (int) (imgObj.bounds.width * imgScale + 0.5f);
                                if (w <= 0) {
                                    w = 1;
                                }
                                if (rw == w) {
                                    if (x + rw > mergedWidth) {
                                        rw = mergedWidth - x;
                                    }
                                    bitmap.getPixels(rowPixelBuf, 0, rw, 0, 0, rw, 1);
                                }
                                else {
                                    if (x + w > mergedWidth) {
                                        w = mergedWidth - x;
                                    }
                                    Bitmap.createScaledBitmap(bitmap, w, 1, false).getPixels(rowPixelBuf, 0, w, 0, 0, w, 1);
                                    rw = w;
                                }
                                mergedBitmap.setPixels(rowPixelBuf, 0, mergedWidth, x, y, rw, 1);
                            }
                        }
                    }
                    final EncodedBitmap cachedImg = new EncodedBitmap(mergedBitmap, Bitmap.CompressFormat.PNG, 100, mergedBitmap.getWidth(), mergedBitmap.getHeight(), 1, 1, true);
                    final ColorMapping colorMapping = new ColorMapping();
                    final int[] ctm = new int[6];
                    ctm[0] = mergedBounds.width;
                    ctm[3] = mergedBounds.height;
                    ctm[4] = mergedBounds.x;
                    ctm[5] = mergedBounds.y;
                    final ColorModel mergedCm = new ColorModel(8, null, colorMapping);
                    final PdfImageDecoder mergedImage = new PdfImageDecoder(null, mergedBounds.width, mergedBounds.height, mergedCm, null, false, false, 0, null, 0, 0);
                    mergedImage.setCachedImage(cachedImg);
                    final ImageObject mergedFix = new ImageObject(mergedBounds, mergedBounds.x, mergedBounds.y, mergedImage, ctm, commonClip, commonPaths, null);
                    if (this.renderContext != null) {
                        this.renderContext.addImage(mergedFix, this.progressListener);
                    }
                    vector.addElement(mergedFix);
                    for (int k = runStart; k <= runEnd; ++k) {
                        final ImageObject merged = this.pendingImages.get(k);
                        final PdfImageDecoder ci = merged.image;
                        if (ci != null) {
                            ci.recycle();
                            merged.image = null;
                        }
                    }
                }
                else {
                    currentImg = this.pendingImages.get(runStart);
                    if (this.renderContext != null) {
                        this.renderContext.addImage(currentImg, this.progressListener);
                    }
                    vector.addElement(currentImg);
                }
                i = runEnd + 1;
            }
        }
        catch (Exception ex) {
            // Fall back to adding the remaining images unmerged
            for (int l = i; l < count; ++l) {
                final ImageObject rem = this.pendingImages.get(l);
                if (this.renderContext != null) {
                    this.renderContext.addImage(rem, this.progressListener);
                }
                vector.addElement(rem);
            }
        }
        this.pendingImages = null;
    }

    PdfDrawRecorder(final PdfDocument3 pdfDocument) {
        this.suppressFill = false;
        this.renderContext = pdfDocument;
    }

    private static int computeAngle(final int scaledA, final int scaledB, final int scaledC, final int scaledD) {
        int angle = -1;
        if (scaledB == 0 && scaledC == 0) {
            if (scaledA > 0 && scaledD > 0) {
                angle = 0;
            }
            else if (scaledA < 0 && scaledD < 0) {
                angle = 180;
            }
        }
        else if (scaledA == 0 && scaledD == 0) {
            if (scaledB > 0 && scaledC < 0) {
                angle = 90;
            }
            else if (scaledB < 0 && scaledC > 0) {
                angle = 270;
            }
        }
        if (angle == -1) {
            angle = 45;
        }
        return angle;
    }

    private static int toRgb(final Color2 colorSpace) {
        final int rv = FixedColor.toFixed(colorSpace.red) & 0xFF;
        final int gv = FixedColor.toFixed(colorSpace.green) & 0xFF;
        final int bv = FixedColor.toFixed(colorSpace.blue) & 0xFF;
        return bv | (rv << 16 | gv << 8);
    }

    /**
     * Computes the device-space placement of an image from its fixed-point
     * transformation matrix, or null when the matrix is singular or the
     * image is empty.
     */
    private static ImagePlacement computeImageMatrix(final int[] ctm) {
        if (Math.abs(ctm[0] * ctm[3] - ctm[1] * ctm[2]) == 0) {
            PdfLog.log(-1, "Singular CTM in drawImage");
            return null;
        }
        final boolean isRot90 = Math.abs(ctm[1]) > Math.abs(ctm[0]);
        final float finalWidth;
        final float finalHeight;
        final float invA;
        final int slopeNumerator;
        final int slopeDenominator;
        if (isRot90) {
            finalWidth = -ctm[1];
            finalHeight = -ctm[2] + (int) ((long) ctm[0] * ctm[3] / ctm[1]);
            invA = ctm[3] * 100 / finalHeight;
            slopeNumerator = -ctm[0] * 100;
            slopeDenominator = ctm[1];
        }
        else {
            finalWidth = ctm[0];
            finalHeight = -ctm[3] + (int) ((long) ctm[1] * ctm[2] / ctm[0]);
            invA = -ctm[2] * 100 / finalHeight;
            slopeNumerator = ctm[1] * 100;
            slopeDenominator = ctm[0];
        }
        // integer quotient
        final float slope = slopeNumerator / slopeDenominator;
        final float xOffset = (ctm[2] + ctm[4]) / 100.0f;
        final float yOffset = (ctm[3] + ctm[5]) / 100.0f;
        final float spanX = (Math.abs(finalWidth) + 100.0f - 1.0f) / 100.0f;
        float signY = -1.0f;
        final float signX = finalWidth < 0.0f ? -1.0f : 1.0f;
        final float spanY = (Math.abs(finalHeight) + 100.0f - 1.0f) / 100.0f;
        if (!(finalHeight < 0.0f)) {
            signY = 1.0f;
        }
        final float edgeX = signX * (spanX - 1.0f);
        final float edgeXSkew = slope * edgeX / 100.0f;
        final float stepsY = spanY - 1.0f;
        final float edgeYSkew = invA * signY * stepsY / 100.0f;
        final float edgeY = signY * stepsY;
        final float skewedEdgeY = edgeY + slope * edgeYSkew / 100.0f;
        final float diagonalX = edgeX + edgeYSkew;
        final float skewedDiagonal = edgeY + slope * diagonalX / 100.0f;
        // The four corners of the transformed image
        final float x0, y0, x1, y1, x2, y2, x3, y3;
        if (isRot90) {
            x2 = xOffset + skewedEdgeY;
            x3 = xOffset + skewedDiagonal;
            y3 = yOffset - diagonalX;
            x0 = xOffset + 0.0f;
            y2 = yOffset - edgeYSkew;
            y0 = yOffset - 0.0f;
            y1 = yOffset - edgeX;
            x1 = edgeXSkew + xOffset;
        }
        else {
            x1 = edgeX + xOffset;
            y1 = edgeXSkew + yOffset;
            y2 = yOffset + skewedEdgeY;
            x3 = xOffset + diagonalX;
            y3 = yOffset + skewedDiagonal;
            x0 = xOffset + 0.0f;
            x2 = edgeYSkew + xOffset;
            y0 = yOffset + 0.0f;
        }
        float minX;
        if (x0 < x1) {
            if (x0 < x2) {
                if (x0 < x3) {
                    minX = x0;
                }
                else {
                    minX = x3;
                }
            }
            else if (!(x2 < x3)) {
                minX = x3;
            }
            else {
                minX = x2;
            }
        }
        else if (x1 < x2) {
            if (x1 < x3) {
                minX = x1;
            }
            else {
                minX = x3;
            }
        }
        else if (!(x2 < x3)) {
            minX = x3;
        }
        else {
            minX = x2;
        }
        float maxX;
        if (x0 > x1) {
            if (x0 > x2) {
                if (x0 > x3) {
                    maxX = x0;
                }
                else {
                    maxX = x3;
                }
            }
            else if (!(x2 > x3)) {
                maxX = x3;
            }
            else {
                maxX = x2;
            }
        }
        else if (x1 > x2) {
            if (!(x1 > x3)) {
                maxX = x3;
            }
            else {
                maxX = x1;
            }
        }
        else if (!(x2 > x3)) {
            maxX = x3;
        }
        else {
            maxX = x2;
        }
        float minY;
        if (y0 < y1) {
            if (y0 < y2) {
                if (y0 < y3) {
                    minY = y0;
                }
                else {
                    minY = y3;
                }
            }
            else if (!(y2 < y3)) {
                minY = y3;
            }
            else {
                minY = y2;
            }
        }
        else if (y1 < y2) {
            if (y1 < y3) {
                minY = y1;
            }
            else {
                minY = y3;
            }
        }
        else if (!(y2 < y3)) {
            minY = y3;
        }
        else {
            minY = y2;
        }
        float maxY;
        if (y0 > y1) {
            if (y0 > y2) {
                if (y0 > y3) {
                    maxY = y0;
                }
                else {
                    maxY = y3;
                }
            }
            else if (!(y2 > y3)) {
                maxY = y3;
            }
            else {
                maxY = y2;
            }
        }
        else if (y1 > y2) {
            if (y1 > y3) {
                maxY = y1;
            }
            else {
                maxY = y3;
            }
        }
        else if (!(y2 > y3)) {
            maxY = y3;
        }
        else {
            maxY = y2;
        }
        final float left = (float) Math.ceil(minX);
        final float top = (float) Math.ceil(minY);
        final float right = (float) Math.floor(maxX);
        final float bottom = (float) Math.floor(maxY);
        float width = right - left + 1.0f;
        if (width < 1.0f) {
            width = 1.0f;
        }
        float height = bottom - top + 1.0f;
        if (height < 1.0f) {
            height = 1.0f;
        }
        if (!(spanX <= 0.0f)) {
            if (spanY <= 0.0f) {
                return null;
            }
            // 1-4: axis-aligned orientations, 5: any other transformation
            int mode;
            if (ctm[0] == 0 && ctm[3] == 0) {
                if (ctm[1] > 0 && ctm[2] > 0) {
                    mode = 1;
                } else if (ctm[1] < 0 && ctm[2] < 0) {
                    mode = 2;
                } else {
                    mode = 5;
                }
            } else if (ctm[1] == 0 && ctm[2] == 0) {
                if (ctm[0] > 0 && ctm[3] > 0) {
                    mode = 3;
                } else if (ctm[0] < 0 && ctm[3] < 0) {
                    mode = 4;
                } else {
                    mode = 5;
                }
            } else {
                mode = 5;
            }
            return new ImagePlacement((int) left, (int) top, (int) width, (int) height, x0, y0, mode);
        }
        return null;
    }

    public final void addObject(final RenderNode node) {
        Vector<RenderNode> targetList = this.activeList;
        if (this.markMode == 1 && AnnotationManager.isEnabled()) {
            node.setLayer(this.markValue);
            if (this.stateStack == null || !this.stateStack.recording) {
                targetList = this.deferredList;
            }
        }
        if (this.pendingTextRun != null) {
            this.suppressFill = false;
            targetList.addElement(this.pendingTextRun);
        }
        if (this.pendingImages != null) {
            this.mergeImageRuns();
        }
        if (node instanceof GlyphRun) {
            this.pendingTextRun = (GlyphRun) node;
        }
        else {
            this.pendingTextRun = null;
            targetList.addElement(node);
        }
    }

    @Override
    final void applySoftMask(final boolean closed, final PDFFunction function, final FixedColor colorSpace) {
        if (this.stateStack.contents.size() > 0) {
            this.graphicsState.elements = this.stateStack.contents;
            this.graphicsState.closed = closed;
            this.graphicsState.colorSpace = colorSpace;
            this.graphicsState.function = function;
        }
        this.stateStack = this.stateStack.previous;
    }

    @Override
    final boolean isSupported() {
        if (this.renderContext != null) {
            return !this.renderContext.isRestricted();
        }
        return true;
    }

    public final void setTarget(final Vector<RenderNode> activeList) {
        this.pendingTextRun = null;
        this.pendingImages = null;
        this.activeList = activeList;
    }

    @Override
    final void beginText() {
        this.flushPending();
    }

    @Override
    final void flush() {
        this.flushPending();
    }

    @Override
    final void begin() {
        this.suppressFill = true;
    }

    @Override
    final void clearTextRun() {
        this.activeTextRun = null;
    }

    @Override
    final void endTransparencyGroup() {
        this.flushPending();
        this.setTarget(this.stateStack.savedTarget);
        this.stateStack.recording = false;
    }

    @Override
    final void clearSoftMask() {
        this.graphicsState.elements = null;
    }

    @Override
    final void stroke(final GraphicsState layoutParams) {
        this.strokeWithColor(layoutParams, layoutParams.getStrokeRgb());
    }

    public final Vector<RenderNode> getDisplayList() {
        return this.displayList;
    }

    final int getPageWidth() {
        return this.pageWidth;
    }

    final int getPageHeight() {
        return this.pageHeight;
    }

    final void flushPending() {
        if (pendingTextRun != null) {
            final boolean recording = stateStack != null && stateStack.recording;
            if (markMode == 1 && !recording && AnnotationManager.isEnabled()) {
                deferredList.addElement(pendingTextRun);
            } else {
                activeList.addElement(pendingTextRun);
            }
            pendingTextRun = null;
        }
        if (pendingImages != null) {
            mergeImageRuns();
        }
    }
}
