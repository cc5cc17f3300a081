/*
 * Rescales a slide's text and shapes when its page size changes, and splits a placeholder area
 * into halves or quarters. scaleSlide makes two passes over the slide's shapes. The first
 * multiplies every explicitly set font size in ShowClientTextbox text by the ratio of the page
 * diagonals. The second multiplies each rectangular shape bound by the width and height ratios,
 * handling rotated or flipped shapes around their centre. shrinkRectangle and splitRect take the
 * same bit masks but place and size the gap differently.
 */
package com.tf.show.filter;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;

public final class SlideScaler {

    /** the space left between the two halves of a split placeholder area (1/6 inch, in twips) */
    private static final int SPLIT_GAP = 240;

    /**
     * One part of a layout's content area, for layouts that split it in two or four. The part is a
     * mask: 1 the top half, 4 the bottom half, 2 the left half, 8 the right half; a quarter
     * combines one of each (3 top left, 6 bottom left, 9 top right, 12 bottom right). The halves
     * of a side keep SPLIT_GAP between them.
     */
    public static Rectangle shrinkRectangle(Rectangle area, int part) {
        // Works on a copy, so area is never changed; an axis with no bit set is left whole.
        Rectangle r = new Rectangle(area);
        if ((part & (2 | 8)) != 0) {
            // Areas no wider than the gap are halved with no gap. Example: width 1000 gives halves
            // of 380, and the right half starts at x + 620, leaving 240 between them.
            int gap = area.width > SPLIT_GAP ? SPLIT_GAP : 0;
            r.width = (area.width - gap) / 2;
            // If both 2 and 8 are set, the right half is kept.
            if ((part & 8) != 0) {
                r.x = area.x + area.width - r.width;
            }
        }
        if ((part & (1 | 4)) != 0) {
            int gap = area.height > SPLIT_GAP ? SPLIT_GAP : 0;
            // Height is split the same way; with both 1 and 4 set, the bottom half is kept.
            r.height = (area.height - gap) / 2;
            if ((part & 4) != 0) {
                r.y = area.y + area.height - r.height;
            }
        }
        return r;
    }

    public static void scaleSlide(Slide slide, PageSetup oldPageSetup, PageSetup newPageSetup) {
        
        Dimension oldPaperSize = oldPageSetup._paperSize;
        Dimension newPaperSize = newPageSetup._paperSize;
        
        double newPaperSizeWidth = newPaperSize.getWidth();
        double newPaperSizeHeight = newPaperSize.getHeight();
        double oldPaperSizeWidth = oldPaperSize.getWidth();
        double oldPaperSizeHeight = oldPaperSize.getHeight();
        
        double scaleWidth = 1;
        double scaleHeight = 1;
        
        // Font scaling is considered only when both dimensions change. When the orientation flips,
        // each new side is compared with the other old side, so turning 10x7.5 into 7.5x10 gives
        // ratios of 1 and 1.
        if (newPaperSizeWidth != oldPaperSizeWidth && newPaperSizeHeight != oldPaperSizeHeight) {
            if (oldPageSetup.isPortrait() == newPageSetup.isPortrait()) {
                scaleWidth = newPaperSizeWidth / oldPaperSizeWidth;
                scaleHeight = newPaperSizeHeight / oldPaperSizeHeight;
            } else {
                scaleWidth = newPaperSizeHeight / oldPaperSizeWidth;
                scaleHeight = newPaperSizeWidth / oldPaperSizeHeight;
            }
        }
        
        float scaleFontSize = 1f;
        
        // Both ratios must be finite, positive and other than 1, which rules out a zero old size.
        // Example: going from 10x7.5 to 8x6 gives diagonals of 12.5 and 10, so fonts are scaled by
        // 0.8.
        if (isFinite(scaleWidth) && scaleWidth > 0 && isFinite(scaleHeight) && scaleHeight > 0 &&
                    scaleWidth != 1 && scaleHeight != 1) {
            double oldDiag = Math.hypot(oldPaperSize.getWidth(), oldPaperSize.getHeight());
            double newDiag = Math.hypot(newPaperSize.getWidth(), newPaperSize.getHeight());
            scaleFontSize = (float)(newDiag / oldDiag);
        }
        
        if (scaleFontSize != 1) {
            ShapeCollection sc = ShapeUtil.toShapeRange(slide.getChildContainer());
            
            for (int i = 0; i < sc.size(); i++) {
                IShape s = sc.getShape(i);
                
                ShapeClientTextbox stb = s.getClientTextbox();
                
                // Shapes without a ShowClientTextbox have no text document to scale.
                if (stb == null || !(stb instanceof ShowClientTextbox))
                    continue;
                
                DefaultStyledDocument doc = ((ShowClientTextbox) stb).textDoc;
                // One attribute set from the cache is reused for every run of the shape and is
                // returned to the cache afterwards.
                SimpleAttributeSet attr = AttributeSetCache.obtain();
                // Walks character runs by their end offsets; the break ends the loop if a run ends
                // where it starts, which would otherwise repeat forever.
                for (int pos = 0; pos < doc.getLength();) {
                    TextElement elem = doc.getCharacterElement(pos);
                    int endPos = elem.getEndOffset();
                    if (pos == endPos)
                        break;
                    AttributeSet2 as = elem.getAttributes();
                    
                    // attribute 1 holds the font size
                    if (as.isDefined(1)) {
                        int startPos = elem.getStartOffset();
                        // Each run is scaled from its own size, so mixed sizes keep their
                        // proportions.
                        float fontSize = TextAttributes.getFontSize(as) * scaleFontSize;
                        TextAttributes.setFontSize(attr, fontSize);
                        // The length is at least 1, so an empty run still gets the new size.
                        doc.setCharacterAttributes1(startPos, Math.max(elem.getEndOffset() - startPos, 1), attr, false);
                        attr.setAttributes(attr);
                    }
                    pos = endPos;
                }
                AttributeSetCache.recycle(attr);
            }
        }
        
        // scale all shapes' bounds.
        
        oldPaperSize = oldPageSetup._paperSize;
        newPaperSize = newPageSetup._paperSize;
        
        newPaperSizeWidth = newPaperSize.getWidth();
        newPaperSizeHeight = newPaperSize.getHeight();
        oldPaperSizeWidth = oldPaperSize.getWidth();
        oldPaperSizeHeight = oldPaperSize.getHeight();
        
        // Bounds use the plain width and height ratios, without the orientation swap used for
        // fonts; 10x7.5 to 7.5x10 gives 0.75 and about 1.33 here.
        scaleWidth = newPaperSizeWidth / oldPaperSizeWidth;
        scaleHeight = newPaperSizeHeight / oldPaperSizeHeight;
        
        com.tf.awt.geom.Dimension2D scaler = new com.tf.awt.geom.Dimension2D(scaleWidth, scaleHeight);
        
        // Equal page sizes return here, and the font pass has already been skipped in that case.
        if (scaler.getWidth() == 1.0 && scaler.getHeight() == 1.0) {
            // do not need to modify shape's bound.
            return;
        }
        
        ShapeCollection sc = slide.getChildContainer();
        
        for (int idx = 0; idx < sc.size(); idx++) {
            final IShape s = sc.getShape(idx);
            
            final double dx = scaler.getWidth();
            final double dy = scaler.getHeight();
            if (dx != 1.0 || dy != 1.0) {
                if (s.isDefined(IShape.BOUNDS)) {
                    ShapeBounds sb = (ShapeBounds) s.get(IShape.BOUNDS);
                    // Only rectangular bounds are scaled; other ShapeBounds kinds are left
                    // unchanged.
                    if (sb instanceof RectangularBounds) {
                        RectangularBounds newRB;
                        
                        RectangularBounds rb = (RectangularBounds) sb;
                        // The casts truncate, so scaled values can lose up to one unit; for
                        // example, a width of 333 times 0.75 gives 249.
                        int newX = (int) (rb.getX() * dx);
                        int newY = (int) (rb.getY() * dy);
                        int newW = (int) (rb.getWidth() * dx);
                        int newH = (int) (rb.getHeight() * dy);
                        
                        if (ShapeTransforms.hasTransform(s)) {
                            Rectangle oldBounds = rb.getRectangle();
                            double rotation = s.getRotation();
                            // A single flip mirrors the shape, so the angle is negated; two flips
                            // cancel each other.
                            if (s.isFlipH() ^ s.isFlipV()) {
                                rotation = -rotation;
                            }
                            
                            /*
                             *  Rotate the bounds around their center, scale the result,
                             *  then rotate back around the center of the scaled bounds.
                             */
                            com.tf.awt.Shape boundsAfterTransform =
                            AffineTransform.getRotateInstance(Math.toRadians(rotation), oldBounds.getCenterX(), oldBounds.getCenterY()).createTransformedShape(oldBounds);
                            com.tf.awt.Shape boundsAfterScale = AffineTransform.getScaleInstance(dx, dy).createTransformedShape(boundsAfterTransform);
                            
                            // getBounds gives the enclosing integer rectangle, whose centre is the
                            // pivot for rotating back.
                            Rectangle scaledBounds = boundsAfterScale.getBounds();
                            com.tf.awt.Shape boundsAfterRotation =
                            AffineTransform.getRotateInstance(Math.toRadians(-rotation), scaledBounds.getCenterX(), scaledBounds.getCenterY()).createTransformedShape(boundsAfterScale);

                            // The box around the rotated-back outline becomes the shape's new
                            // unrotated bounds.
                            newRB = new RectangularBounds(boundsAfterRotation.getBounds());
                        }
                        else {
                            newRB = new RectangularBounds(new Rectangle(newX, newY, newW, newH));
                        }
                        s.setBounds(newRB);
                    }
                }
            }
        }

    }
    
    /**
     * Rejects the NaN and infinite ratios that dividing by a zero old size produces.
     */
    private static boolean isFinite(double val) {
        return !Double.isNaN(val) && !Double.isInfinite(val);
    }

    /**
     * Unlike shrinkRectangle, the gap is always 240, sizes never fall below 1, and top and left
     * win when both halves are set. Example: y 0, height 1000 with flag 4 gives y 620 and height
     * 380.
     */
    static Rectangle splitRect(Rectangle rect, int flags) {
        Rectangle result = new Rectangle(rect);
        // flag 1: upper half, flag 4: lower half (240 units gap between halves)
        if ((flags & 1) == 1) {
            result.height = Math.max((rect.height - 240) / 2, 1);
        } else if ((flags & 4) == 4) {
            // The min keeps the start no later than the rect's last unit when the height is under
            // 240.
            result.y = Math.min(rect.y + (rect.height + 240) / 2, rect.y + rect.height - 1);
            result.height = Math.max((rect.height - 240) / 2, 1);
        }
        // flag 2: left half, flag 8: right half
        if ((flags & 2) == 2) {
            result.width = Math.max((rect.width - 240) / 2, 1);
        } else if ((flags & 8) == 8) {
            result.x = Math.min(rect.x + (rect.width + 240) / 2, rect.x + rect.width - 1);
            result.width = Math.max((rect.width - 240) / 2, 1);
        }
        return result;
    }

}
