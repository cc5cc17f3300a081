/*
 * Turns a VML shape's text-box definition into an absolute rectangle. A definition string is split
 * into arguments, four per TextBoxBounds (left, top, right, bottom). getBaseBounds picks one box
 * by how many boxes there are and by the text wrap mode, and pickBounds chooses or blends between
 * three boxes using the shape's single adjust value. computeTextRect then places that box on the
 * shape's bounds and applies flips. getRotatedTextRect instead applies the rotation of the shape
 * and of each enclosing group. Both need textBoxBounds to be set before they are called for an
 * AutoShape.
 */
package com.tf.drawing.vml;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.Argument$Height;
import com.tf.drawing.Argument$Width;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.Range;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeTransforms;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * VML Shape에 대한 TextBox의 Rect에 대한 모델.
 */
public class TextBoxRect implements Serializable {

    /**
     * {0, 0, width, height}
     */
    private static final TextBoxBounds defaultBounds = new TextBoxBounds(new Argument(0),
                                                                         new Argument(0),
                                                                         new Argument$Width(),
                                                                         new Argument$Height());

    /**
     * A single box, so getBaseBounds always takes its one-box branch for this instance.
     */
    public static final TextBoxRect DEFAULT = new TextBoxRect(new TextBoxBounds[] { defaultBounds });

    /**
     * Its length picks the branch in getBaseBounds: 1, 2, 3 and 6 are handled. For an AutoShape,
     * any other length throws IllegalStateException. The no-argument constructor leaves this null.
     */
    public TextBoxBounds[] textBoxBounds;
    
    /**
     * @param value bounds definition string
     */
    public TextBoxRect(String value) {
        // Tokens that do not fill a complete group of four are dropped. For example,
        // "0,0,21600,21600;10,10,20,20" gives two boxes.
        this(parseBounds(value));
    }

    public TextBoxRect() {
    }
    
    private TextBoxRect(TextBoxBounds[] tBoxBounds) {
        
        this.textBoxBounds = tBoxBounds;
    }

    /**
     * @return the text rect as an absolute rectangle for the given shape and bounds.
     */
    public final Rectangle computeTextRect(IShape shape, Rectangle bounds, boolean temp) {
        
    	// An odd property value rotates the bounds 90 degrees about their center.
        double angle = shape.getTextFormat().getDoubleProperty(TextFormat.rotation);
        
        // With a double, only exact odd positive values such as 1.0 or 3.0 match; -1.0 % 2 is -1.0
        // and 1.5 % 2 is 1.5. The 90 degree turn swaps width and height: 100x40 at (0,0) with
        // center (50,20) becomes x=30, y=-30, 40x100.
        if(angle % 2 == 1) {
        	
        	AffineTransform trans = AffineTransform.getRotateInstance(Math.PI * 0.5d, bounds.getCenterX(), bounds.getCenterY());
        	bounds = trans.createTransformedShape(bounds).getBounds();
        }    	
    	
        final CoordinateSpace space = shape.getCoordinateSpace();
        
        // The base box from getBaseBounds and the possibly swapped bounds are both passed to the
        // shape's coordinate space to produce the text box.
        final Rectangle textboxrect = space.transformRect(getBaseBounds(shape, bounds), bounds);

        AffineTransform rotation = null;

        // When temp is true, one flip alone mirrors horizontally only, and both flips together
        // cancel to identity. Otherwise buildCenteredTransform negates each flipped axis about the
        // center. Shape rotation is not applied here.
        if (temp == true) {
            // mirror horizontally when exactly one of the flips is set
            if (shape.isFlipH() ^ shape.isFlipV()) {
                // Translate, scale and translate back mirror about the vertical center line, so x
                // becomes 2*cx - x. With cx=50, x=10 maps to 90.
                rotation = AffineTransform.getTranslateInstance(bounds.getCenterX(), bounds.getCenterY());
                rotation.scale(-1, 1);
                rotation.translate(-bounds.getCenterX(), -bounds.getCenterY());
            } else {
                rotation = new AffineTransform();
            }
        } else {
        	rotation = ShapeTransforms.buildCenteredTransform(shape, bounds.getCenterX(), bounds.getCenterY());
        }
               
        // getBounds takes the integer bounding box of the transformed rectangle.
        final Rectangle textRect = rotation.createTransformedShape(textboxrect).getBounds();
        return textRect;
    }

    /**
     * Returns the text rect rotated by the shape's rotation and by those of its enclosing groups.
     */
    public final Rectangle getRotatedTextRect(IShape shape, Rectangle bounds) {
       
        // Same odd-value check and 90 degree swap of bounds as in computeTextRect.
        double angle = shape.getTextFormat().getDoubleProperty(TextFormat.rotation);
        
        if (angle % 2 == 1) {
            AffineTransform trans = AffineTransform.getRotateInstance(Math.PI * 0.5d, bounds.getCenterX(), bounds
                    .getCenterY());
            bounds = trans.createTransformedShape(bounds).getBounds();
        }

        final CoordinateSpace space = shape.getCoordinateSpace();
        final Rectangle textBoxRect = space.transformRect(getBaseBounds(shape, bounds), bounds);

        // get rotated rect
        Rectangle temp = new Rectangle();
        // temp stays an empty rectangle, or keeps the last group's bounds, whenever a shape's
        // bounds are not GroupBounds. Any later group rotation then pivots on that rectangle's
        // center.
        ShapeBounds groupBounds = shape.getBounds();
        if(groupBounds instanceof GroupBounds) {
            temp = ((GroupBounds)groupBounds).getBounds(shape);
        }
        // shape 자신의 회전 정보에 대해서. 
        AffineTransform shapeRotatedAtForm = AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()),
                bounds.getCenterX(), bounds.getCenterY());
        // shape의 container가 group인 경우. 
        while (shape.getContainer() instanceof GroupShape) {
            // Walks outward through the containing groups. preConcatenate applies each group's
            // rotation after the inner ones, so the outermost group's rotation comes last.
            shape = (IShape)shape.getContainer();
            groupBounds = shape.getBounds();
            if(groupBounds instanceof GroupBounds) {
                temp = ((GroupBounds)groupBounds).getBounds(shape);
            }
            AffineTransform grpTransform = AffineTransform.getRotateInstance(Math.toRadians(shape.getRotation()),
                                                                     temp.getCenterX(), temp.getCenterY());
            shapeRotatedAtForm.preConcatenate(grpTransform);
        }
        
        // The bounding box of the rotated rectangle. A 45 degree turn makes it larger than the
        // unrotated text box.
        final Rectangle textRect = shapeRotatedAtForm.createTransformedShape(textBoxRect).getBounds(); 
        
        return textRect;
    }

    /**
     * Returns the text box bounds for the shape: the coordinate space for shapes that are not
     * AutoShapes, otherwise chosen from textBoxBounds by their count and the text wrap mode.
     */
    private Rectangle getBaseBounds(IShape shape, Rectangle bounds) {
        
        // Shapes other than AutoShapes ignore textBoxBounds and use the whole coordinate space,
        // rounded to integers.
        if (!(shape instanceof AutoShape)) {
            final CoordinateSpace space = shape.getCoordinateSpace();
            int x = (int) Math.round(space.space.x);
            int y = (int) Math.round(space.space.y);
            int width = (int) Math.round(space.getRight() - space.space.x);
            int height = (int) Math.round(space.getBottom() - space.space.y);
            return new Rectangle(x, y, width, height);
        }
       
        Rectangle textBoxArea = null;

        // Two boxes: wrap mode picks the first or second. Three: the adjust value decides. Six:
        // the first three or last three, by wrap mode, are passed on to pickBounds.
        int boundsCount = textBoxBounds.length;
        if (boundsCount == 1) {
            textBoxArea = textBoxBounds[0].toRectangle(shape, bounds);
        } else if (boundsCount == 2) {
            if (isDefaultOrientation(shape.getTextFormat())) {
                textBoxArea = textBoxBounds[0].toRectangle(shape, bounds);
            } else {
                textBoxArea = textBoxBounds[1].toRectangle(shape, bounds);
            }
        } else if (boundsCount == 3) {
            textBoxArea = pickBounds(textBoxBounds, (AutoShape)shape, bounds);
        } else if (boundsCount == 6) {
            if (isDefaultOrientation(shape.getTextFormat())) {
                textBoxArea = pickBounds(textBoxBounds, (AutoShape)shape, bounds);
            } else {
                // last three bounds
                TextBoxBounds[] vertical = new TextBoxBounds[3];
                System.arraycopy(textBoxBounds, 3, vertical, 0, vertical.length);
                textBoxArea = pickBounds(vertical, (AutoShape)shape, bounds);
            }
        }

        // Reached when the box count is not handled, or when pickBounds finds no matching case.
        if (textBoxArea == null) {
            throw new IllegalStateException("Can't find matching textboxrect.");
        }
        
        return textBoxArea;
    }

    /**
     * 3개의 TextBoxBounds 중에서 AutoShape의 유일한 AdjustHandle 값에 따라 하나를 고르거나
     * 두 bounds 사이를 보간한 영역을 반환한다.
     * @param textboxes 3개의 TextBoxBounds
     * @param autoShape adjust handle을 가진 AutoShape
     */
    private static final Rectangle pickBounds(TextBoxBounds[] textboxes, AutoShape autoShape,
                                              Rectangle bounds) {
        
        final AdjustHandle[] adjustHandles = autoShape.getAdjustHandles();
        // Only one adjust value is read, so exactly one handle is required; none, null or several
        // throw.
        if(adjustHandles == null || adjustHandles.length != 1) {
            throw new IllegalStateException("textboxrect의 개수가 3개인 도형의 adjust handle은  반드시 한개여야 합니다. <adjust handles :"+adjustHandles+">");
        }

        final AdjustHandle ah = autoShape.getAdjustHandles()[0];
        
        final Range range2Use;
        boolean isAdjValueRelatedToX;
        // An x range takes precedence over a y range. The chosen axis is passed on to evaluate the
        // range ends.
        if (ah.xRange == null) {
            isAdjValueRelatedToX = false;
            range2Use = ah.yRange;
        } else {
        	//x range가 세팅되어 있다면 x range를 쓰도록 한다. 
            isAdjValueRelatedToX = true;
            range2Use = ah.xRange;
        }
        
        /*
         * The adjust handle's range gives the min/max values, which tell whether
         * the adjust value matches one of the bounds or lies between two of them.
         */
        final double min = range2Use.start.evaluate(autoShape, isAdjValueRelatedToX, bounds);
        final double max = range2Use.end.evaluate(autoShape, isAdjValueRelatedToX, bounds); 

        // The midpoint is the average of min and max. For example, min=0 and max=21600 give 10800.
        double midpoint = min + (max - min) / 2.0;

        // With min=0 and max=21600, the midpoint is 10800. An adj0 of 5400 blends boxes 0 and 1 at
        // fraction 0.5, and 16200 blends boxes 1 and 2 at 0.5. At or beyond an end, or exactly at
        // the midpoint, a box is returned unblended.
        final double adj0 = autoShape.getAdjustValue(0);
        if (adj0 <= min) {
            return textboxes[0].toRectangle(autoShape, bounds);
        } else if (adj0 > min && adj0 < midpoint) {
            double fraction = (adj0 - min) / (midpoint - min);
            return interpolateBounds(textboxes[0], textboxes[1], autoShape, fraction, bounds);
        } else if (adj0 == midpoint) {
            return textboxes[1].toRectangle(autoShape, bounds);
        } else if (adj0 > midpoint && adj0 < max) {
            double fraction = (adj0 - midpoint) / (max - midpoint);
            return interpolateBounds(textboxes[1], textboxes[2], autoShape, fraction, bounds);
        } else if (adj0 >= max) {
            return textboxes[2].toRectangle(autoShape, bounds);
        } else {
            // Reached only when none of the comparisons hold, for example when adj0 is NaN.
            return null;
        }
    }

    private static final Rectangle interpolateBounds(TextBoxBounds boundsA, TextBoxBounds boundsB,
                                                     AutoShape shape, double fractionAdj, Rectangle bounds) {
        // Each edge is evaluated and rounded separately, so the blend works on integer
        // coordinates.
        int ax1 = boundsA.getLeft(shape, bounds);
        int ay1 = boundsA.getTop(shape, bounds);
        int ax2 = boundsA.getRight(shape, bounds);
        int ay2 = boundsA.getBottom(shape, bounds);

        int bx1 = boundsB.getLeft(shape, bounds);
        int by1 = boundsB.getTop(shape, bounds);
        int bx2 = boundsB.getRight(shape, bounds);
        int by2 = boundsB.getBottom(shape, bounds);

        // Linear blend per edge. For example, ax1=0, bx1=100 and fraction 0.25 give cx1=25.
        int cx1 = ax1 + (int) Math.round((bx1 - ax1) * fractionAdj);
        int cy1 = ay1 + (int) Math.round((by1 - ay1) * fractionAdj);
        int cx2 = ax2 + (int) Math.round((bx2 - ax2) * fractionAdj);
        int cy2 = ay2 + (int) Math.round((by2 - ay2) * fractionAdj);
       
        // min and abs keep width and height non-negative even if the blended edges cross.
        return new Rectangle(Math.min(cx1, cx2), Math.min(cy1, cy2), Math.abs(cx2 - cx1),
                             Math.abs(cy2 - cy1));
    }

    /**
     * @return an array of bounds from a bounding definition string, four arguments per bounds.
     */
    private static final TextBoxBounds[] parseBounds(String path) {
        ArrayList listArgs = new ArrayList();
        
        // Both ';' and ',' separate arguments, so box boundaries come only from counting tokens in
        // fours.
        StringTokenizer tok = new StringTokenizer(path, ";,");
        while (tok.hasMoreTokens()) {
            listArgs.add(Argument.parseArgument(tok.nextToken()));
        }
               
        TextBoxBounds[] bounds = new TextBoxBounds[listArgs.size() / 4];
        for (int b = 0; b < bounds.length; b++) {
            final int index = b * 4;
            bounds[b] = new TextBoxBounds((Argument)listArgs.get(index), (Argument)listArgs.get(index + 1),
                                          (Argument)listArgs.get(index + 2),
                                          (Argument)listArgs.get(index + 3));
        }
        return bounds;
    }

    private static final boolean isDefaultOrientation(TextFormat tf) {
        // Wrap mode values 0 and 4 select the first box or the first group of three; any other
        // value selects the second box or the last group of three.
        int wrap = tf.getIntProperty(TextFormat.wrapMode);
        return wrap == 0 || wrap == 4;
    }

    /**
     * One text box of a shape: its edges as arguments in the coordinate space of the shape.
     */
    public static class TextBoxBounds implements Serializable {

        /**
         * The four edges are Argument expressions that are evaluated against a shape and its
         * bounds each time they are read.
         */
        private static final long serialVersionUID = 1L;

        /** the left edge */
        public Argument x1;
        /** the top edge */
        public Argument y1;
        /** the right edge */
        public Argument x2;
        /** the bottom edge */
        public Argument y2;

        public TextBoxBounds(Argument x1, Argument y1, Argument x2, Argument y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        /**
         * Horizontal edges are evaluated with true and vertical edges with false, matching the
         * axis flag that pickBounds passes.
         */
        public int getLeft(IShape shape, Rectangle bounds) {
            return (int) Math.round(x1.evaluate(shape, true, bounds));
        }

        public int getTop(IShape shape, Rectangle bounds) {
            return (int) Math.round(y1.evaluate(shape, false, bounds));
        }

        public int getRight(IShape shape, Rectangle bounds) {
            return (int) Math.round(x2.evaluate(shape, true, bounds));
        }

        public int getBottom(IShape shape, Rectangle bounds) {
            return (int) Math.round(y2.evaluate(shape, false, bounds));
        }

        /**
         * @return the text box in the coordinate space of the shape
         */
        public Rectangle toRectangle(IShape shape, Rectangle bounds) {
            // Width and height are right minus left and bottom minus top, with no normalization.
            // An inverted box gives a negative size, unlike interpolateBounds.
            int left = getLeft(shape, bounds);
            int top = getTop(shape, bounds);
            return new Rectangle(left, top, getRight(shape, bounds) - left, getBottom(shape, bounds) - top);
        }

        @Override
        public String toString() {
            // Lists the edges in the same x1,y1,x2,y2 order that parseBounds reads them.
            return x1 + "," + y1 + "," + x2 + "," + y2;
        }
    }
}
