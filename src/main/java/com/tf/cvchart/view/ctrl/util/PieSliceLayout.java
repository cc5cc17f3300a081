package com.tf.cvchart.view.ctrl.util;

import com.tf.common.util.GeometryUtils;
import com.tf.cvchart.doc.ChartMath;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.Arc2D;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.Shape;
import java.util.ArrayList;

/**
 * PieSliceLayout to calculate sizes and locations of slices.
 */
public final class PieSliceLayout {
    /** 
     * Rotation angle. 
     */
    public short rotation = 0;
    
    /** 
     * Hole size in percent of the radius; the rings share the rest.
     */
    public short explosion = 0;
    
    /**
     * Depth percentile.
     */
    public short depthPercent = 0;
    
    /** 
     * The number of rings. 
     */
    public int sliceCount = 0;
    
    /**
     * Tilt Angle.
     */
    public short tiltAngle = 0;
    
    /**
     * Extra percentage.
     */
    public short extraPercent = 0;
    
    /**
     * Height Percentage
     */
    public short heightPercent = 0;
    
    /** 
     * Label offset height. 
     */
    public float offsetHeight = 0;
    
    /**
     * Allocated width.
     */
    public float width = 0;
    /**
     * Allocated height.
     */
    public float height = 0;
    
    /**
     * Arc offset.
     */
    public float seriesOffset = 0;

    /** The bounding box of circle */
    public Rectangle2D boundingBox = null;
        
    /**
     * Allocated rectangle.
     */
    public Rectangle originalBounds = null;
    
    /**
     * Allocated rectangle.
     */
    public Rectangle clippedBounds = null;
    
	/** 
	 * thread local values in or out of loops for reuse 
	 */
	private static ThreadLocal<float[]> segmentBuffer = new ThreadLocal<float[]>();
    /**
     * These per-thread scratch arrays let createArcOutline reuse its segment buffers without
     * sharing them across threads.
     */
    private static ThreadLocal<float[]> segmentBuffer2 = new ThreadLocal<float[]>();

    /**
     * Constructor
     */
    public PieSliceLayout(Rectangle bounds, short depth) {
        this.originalBounds = bounds;
        this.depthPercent = depth;
    }

    /**
     * Constructor
     */
    public PieSliceLayout(Rectangle bounds, short depth, short explosion, int sliceCount) {
        this(bounds, depth);
        
        this.explosion = explosion;
        this.sliceCount = sliceCount;
    }

    /**
     * Calculate the size of pie slice or doughnut slice
     * 
     * @param isPie - Flag for pie or doughnut chart.
     * 
     */
    public final void layout(boolean isPie) {
        // Works on a copy so that originalBounds is left unchanged for the refit branch below.
        this.clippedBounds = (Rectangle) this.originalBounds.clone();
        
        // calculate size of slice
        if (isPie) {
            // for 3D
            float base = this.clippedBounds.width / ((depthPercent / 100f) + 1.0f);
            float virtualHalfBase = base / 2;
            // Halving and then doubling leaves the pie width equal to base.
            virtualHalfBase *= 2; // virtualHalfBase twice bigger
            // The vertical extent of the tilted ellipse: width times sin(tilt).
            float depth = (float) (virtualHalfBase  * Math.sin(Math.toRadians(this.tiltAngle)));

            this.width = virtualHalfBase;
            this.height = depth;
            
            this.offsetHeight = computeLabelOffset(this.tiltAngle, this.heightPercent, (short) this.width);
            // reduce bound height by offsetHeight
            this.clippedBounds.height -= this.offsetHeight;
            
            float baseHeight = depth + this.offsetHeight;
            // If the ellipse plus its side offset is taller than the available height, the width
            // is recomputed from the height.
            if (baseHeight > this.originalBounds.height / (1 + depthPercent / 100f)) {
                // reset clippedBounds to the height of originalBounds
                this.clippedBounds.height = this.originalBounds.height;
                
                // shrink the pie so that it fits into the original height
                double flatterConst = 2.0 * Math.sin(Math.toRadians(this.tiltAngle))
                        + (this.heightPercent / 100f) * Math.cos(Math.toRadians(this.tiltAngle)) / 4.0;
                virtualHalfBase = (float) ((this.originalBounds.height / (1 + (depthPercent / 100f))) / flatterConst);
                virtualHalfBase *= 2; // virtualHalfBase twice bigger
                
                depth = (float) (virtualHalfBase  * Math.sin(Math.toRadians(this.tiltAngle)));

                this.width = virtualHalfBase;
                this.height = depth;
                
                this.offsetHeight = computeLabelOffset(this.tiltAngle, this.heightPercent, (short) this.width);
                // reduce bound height by offsetHeight
                this.clippedBounds.height -= this.offsetHeight;
            }
        } else {
            if (this.clippedBounds.width > this.clippedBounds.height) {
                // divide base-height
               this.width = this.height = this.clippedBounds.height / (1 + (this.depthPercent / 100f)) - 1;
            } else {
                // divide base-width
                this.width = this.height = this.clippedBounds.width / (1 + (this.depthPercent / 100f)) - 1;                
            }
        }
        
        // set arc offset
        if (this.explosion > 0) {
            // With explosion 50 and width 200, the hole radius is 50, and the remaining 50 is
            // split evenly among sliceCount rings.
            double adjustedRadius = this.width / 2 * this.explosion / 100;
            // A sliceCount of 0 gives an infinite offset here.
            this.seriesOffset = (float) ((this.width / 2 - adjustedRadius) / this.sliceCount);
        }
    }
    
    /**
     * Calculate the value of label offset from given parameters
     */
    private static float computeLabelOffset(short tiltAngle, short heightPercent, short width) {
        double angleRadian = Math.toRadians(tiltAngle);
        return (float) (width / 8f * heightPercent / 100f * Math.cos(angleRadian));           
    }

    /**
     * Creates the shape of a slice.
     * 
     * @param pieLeadingAngle clockwise start angle of the slice
     * @param angleSpan angle extent of the slice
     * @param clockwiseAngle distance of the slice from the center in percent of the radius
     * @param seriesIndex index of the ring
     * @param detailedToolTipPath if true, leader paths and side outlines are created too
     * @return the slice shape
     */
    public final SliceShape createSlice(double pieLeadingAngle, double angleSpan,
        short clockwiseAngle, int seriesIndex, boolean detailedToolTipPath) {
        
        // Converts the clockwise start into standard angle space. Subtracting the span makes the
        // slice's standard start angle.
        double pieTrailingAngle = ChartMath.clockwiseToStandard(rotation, pieLeadingAngle);
        pieTrailingAngle -= angleSpan;
        pieTrailingAngle = ChartMath.normalizeAngle(pieTrailingAngle);

        // point on the ellipse along the middle angle of the slice
        double xclock = (angleSpan / 2) + pieTrailingAngle;
        double lineSlope = Math.tan(Math.toRadians(xclock));
        double X = this.width / 2.0;
        double Y = this.height / 2.0;
        // The radius of the ellipse along the slice's mid-angle, taken from where the line y =
        // slope·x meets the ellipse.
        double xprime = (float) (X * Y / Math.sqrt(X * X * lineSlope * lineSlope + Y * Y));
        double yprime = (float) lineSlope * xprime;

        // offset of the slice along its middle angle
        double radius = Math.sqrt(xprime * xprime + yprime * yprime) * clockwiseAngle / 100.0;
        double pieOriginX = ChartMath.projectX(radius, xclock);
        // Y is negated because screen y grows downward.
        double pieOriginY = -ChartMath.projectY(radius, xclock);

        if (this.explosion > 0) {
            float xUpperBound = this.clippedBounds.x + (this.clippedBounds.width - this.width) / 2;
            float yUpperBound = this.clippedBounds.y + (this.clippedBounds.height - this.height) / 2;
            
            // Ring i lies between the insets offset·(n-i-1) and offset·(n-i). Ring 0 is outermost.
            float innerOffset = this.seriesOffset * (this.sliceCount - (seriesIndex + 1));
            float outOffset = this.seriesOffset * (this.sliceCount - seriesIndex);
            
            Arc2D.Double arc1 = new Arc2D.Double(xUpperBound + innerOffset + pieOriginX, yUpperBound + innerOffset + pieOriginY
                    , this.width - innerOffset * 2, this.height - innerOffset * 2, pieTrailingAngle, angleSpan, Arc2D.OPEN);
            Arc2D.Double arc2 = new Arc2D.Double(xUpperBound + outOffset + pieOriginX, yUpperBound + outOffset + pieOriginY
                    , this.width - outOffset * 2, this.height - outOffset * 2, pieTrailingAngle + angleSpan, -angleSpan, Arc2D.OPEN);
            
            GeneralPath slicePath = GeometryUtils.newPath();
            slicePath.append(arc1, false);
            slicePath.append(arc2, true);
            slicePath.closePath();
            
            SliceShape arc = new SliceShape(arc1);
            arc.outline = slicePath;
            // Handles 3 to 5 come from the inner arc and handles 0 to 2 from the outer arc.
            assignHandles(arc, arc1, false);
            assignHandles(arc, arc2, true);
            
            return arc;
        } else {
            if (detailedToolTipPath) { // create detailed tool tip path
                SliceShape slice = createArcSlice(pieTrailingAngle, angleSpan, pieOriginX, pieOriginY);
                
                boolean inLeft = isInHalfSide(slice, false);
                boolean inRight = isInHalfSide(slice, true);
                
                if (inRight) {
                    GeneralPath pieToValue2Links = createLeaderPath(slice, this.offsetHeight, true);
                    slice.extraShapes[0] = pieToValue2Links;
                }

                if (inLeft) {
                    GeneralPath pieToValue2Links = createLeaderPath(slice, this.offsetHeight, false);
                    slice.extraShapes[1] = pieToValue2Links;
                }

                double putativeLeadingAngle = slice.arc.getAngleStart();
                double sliceSpan = slice.arc.getAngleExtent();
                double trailingAngle = putativeLeadingAngle + sliceSpan;
                
                // The flag is set for zero-span slices or slices that touch quadrants three or
                // four, which form the lower, front-facing half.
                boolean inSmallSlice 
                = sliceSpan == 0
                || ChartMath.isInQuadrantThree(putativeLeadingAngle)
                || ChartMath.isInQuadrantFour(ChartMath.normalizeAngle(putativeLeadingAngle))
                || ChartMath.isInQuadrantThree(trailingAngle)
                || ChartMath.isInQuadrantFour(trailingAngle);
                
                // decide whether the side outline is needed
                boolean enforceValue2Text = false;
                if (inSmallSlice) 
                    enforceValue2Text = true;
                if (sliceSpan > 270 && ChartMath.isInQuadrantTwo(putativeLeadingAngle) && ChartMath.isInQuadrantTwo(trailingAngle))
                    enforceValue2Text = true;
                if (sliceSpan > 270 && ChartMath.isInQuadrantOne(putativeLeadingAngle) && ChartMath.isInQuadrantOne(trailingAngle))
                    enforceValue2Text = true;
                if (sliceSpan > 180 && ChartMath.isInQuadrantTwo(putativeLeadingAngle) && ChartMath.isInQuadrantOne(trailingAngle))
                    enforceValue2Text = true;

                if (enforceValue2Text) {
                    Shape arcRight = createArcOutline(slice, this.offsetHeight, false);
                    slice.extraShapes[2] = arcRight;
                    
                    // The angles are read again from the slice arc before deciding on the left
                    // part of the side.
                    putativeLeadingAngle = slice.arc.getAngleStart();
                    sliceSpan = slice.arc.getAngleExtent();
                    trailingAngle = putativeLeadingAngle + sliceSpan;
                    if (sliceSpan > 180 && (ChartMath.isInQuadrantThree(putativeLeadingAngle)
                            || ChartMath.isInQuadrantFour(ChartMath.normalizeAngle(putativeLeadingAngle)))
                            && (ChartMath.isInQuadrantThree(trailingAngle) || ChartMath.isInQuadrantFour(trailingAngle))) {
                        Shape arcLeft = createArcOutline(slice, this.offsetHeight, true);
                        slice.extraShapes[3] = arcLeft;
                    }
                }
                return slice;
            } else { // create simple tool tip path
                return createArcSlice(pieTrailingAngle, angleSpan, pieOriginX, pieOriginY);
            }
        }
    }
    
    
    /** Stores the start, middle and end points of the arc as handles. */
    private static void assignHandles(SliceShape shape, Arc2D arc, boolean firstArc) {
        // the end point of this half arc is the middle point of the whole arc
        Arc2D arcHalfway = new Arc2D.Double(arc.getX(), arc.getY(),
                arc.getWidth(), arc.getHeight(), arc.getAngleStart(), arc.getAngleExtent()/2, Arc2D.OPEN);
        
        if (firstArc) {
            shape.handles[3] = arc.getStartPoint();
            shape.handles[4] = arcHalfway.getEndPoint();
            shape.handles[5] = arc.getEndPoint();
        } else {
            shape.handles[0] = arc.getStartPoint();
            shape.handles[1] = arcHalfway.getEndPoint();
            shape.handles[2] = arc.getEndPoint();
        }
    }
    
    /**
    * Creates a pie shaped slice.
    * 
    * @param pieLeadingAngle - start angle of the arc
    * @param angleSpan - angle extent of the arc
    * @param pieOriginX - x offset of the slice
    * @param pieOriginY - y offset of the slice
    */
    private SliceShape createArcSlice(double pieLeadingAngle,
            double angleSpan, double pieOriginX, double pieOriginY) {
        
        // Define bounding rectangle for the arc
        double xUpperBound = clippedBounds.x + (clippedBounds.width - width) / 2;
        double yUpperBound = clippedBounds.y + (clippedBounds.height - height) / 2;
        
        Arc2D arc = new Arc2D.Double(xUpperBound + pieOriginX,
                yUpperBound + pieOriginY, width, height,
                pieLeadingAngle, angleSpan, Arc2D.PIE);
        
        SliceShape arcShape = new SliceShape(arc, offsetHeight);
        arcShape.outline = arc;
        
        assignHandles(arcShape, arc, false);
        
        // halfway between the start point and the center of the arc
        arcShape.setPoint((byte) 3
                , (float) (arc.getStartPoint().getX() + arc.getCenterX()) / 2.0F
                , (float) (arc.getStartPoint().getY() + arc.getCenterY()) / 2.0F);
        
        // The center of the arc
        arcShape.setPoint((byte) 4
                , (float) arc.getCenterX(), (float) arc.getCenterY());
        
        // halfway between the end point and the center of the arc
        arcShape.setPoint((byte) 5
                , (float) (arc.getEndPoint().getX() + arc.getCenterX()) / 2.0F
                , (float) (arc.getEndPoint().getY() + arc.getCenterY()) / 2.0F);
        
        return arcShape;
    }

    
    // test to decide which leader lines to draw
    private static boolean isInHalfSide(SliceShape arc, boolean rightHandSide) {
        if (rightHandSide) {
            // Only the start angle is tested for the right side, and only the end angle for the
            // left side.
            if (ChartMath.isInQuadrantOne(arc.arc.getAngleStart())
                    || ChartMath.isInQuadrantFour(arc.arc.getAngleStart()))
                return true;

        } else if (false == rightHandSide) {
            if (ChartMath.isInQuadrantTwo(arc.arc.getAngleStart() + arc.arc.getAngleExtent())
                    || ChartMath.isInQuadrantThree(arc.arc.getAngleStart() + arc.arc.getAngleExtent()))
                return true;
        }
        return false;
    }

    /** Create leader line path.
     * 
     * @param arc
     *            The arc
     * @param yShift
     *            The y offset of the leader
     * @param rightHandSide
     *            if true, the leader ends at the start point of the arc, else at its end point
     * @return The path of leader line
     */
    private static GeneralPath createLeaderPath(SliceShape arc, double yShift, boolean rightHandSide) {
        GeneralPath slicePath = GeometryUtils.newPath();
        // The leader is a closed loop: from the center down by yShift, across to the arc point,
        // then back up.
        slicePath.moveTo((int) arc.arc.getCenterX(), (int) arc.arc.getCenterY());
        slicePath.lineTo((int) arc.arc.getCenterX(), (int) (arc.arc.getCenterY() + yShift));
        if (rightHandSide) {
            slicePath.lineTo((int) arc.arc.getStartPoint().getX(), (int) (arc.arc.getStartPoint().getY() + yShift));
            slicePath.lineTo((int) arc.arc.getStartPoint().getX(), (int) arc.arc.getStartPoint().getY());
        } else {
            slicePath.lineTo((int) arc.arc.getEndPoint().getX(), (int) (arc.arc.getEndPoint().getY() + yShift));
            slicePath.lineTo((int) arc.arc.getEndPoint().getX(), (int) arc.arc.getEndPoint().getY());
        }
        slicePath.closePath();
        return slicePath;
    }

    /**
    * Creates the outline of the 3D side of a slice.
    * 
    * @param arc - the slice
    * @param yHeightValue - the height of the side
    * @param duplicateRightHandSide - selects which part of the arc is used
    * @return the path for the 3D side corresponding to the arc of <code>arc</code>.
    */
    private static Shape createArcOutline(SliceShape arc,
            double yHeightValue, boolean duplicateRightHandSide) {
        double putativeLeadingAngle = arc.arc.getAngleStart();
        double angleSpan = arc.arc.getAngleExtent();
        double putativeTrailingAngle =ChartMath.normalizeAngle(putativeLeadingAngle + angleSpan);
        
        // clamp this arc to its half plane
        if ((!duplicateRightHandSide) && (putativeTrailingAngle <= putativeLeadingAngle)) 
            angleSpan = 360.0 - putativeLeadingAngle;

        // The side is clipped to the lower half, from 180 to 360 degrees, because only that part
        // faces the viewer.
        if (putativeLeadingAngle < 180.0) {
            angleSpan -= 180 - putativeLeadingAngle;
            putativeLeadingAngle = 180.0;
        } else if (duplicateRightHandSide && (putativeTrailingAngle >= 180.0)) {
            angleSpan = putativeTrailingAngle -180.0;
            putativeLeadingAngle = 180.0;
        }
        
        // Arc for the front of the arc
        Arc2D.Double arcF = new Arc2D.Double(arc.arc.getX(), arc.arc.getY(),
                arc.arc.getWidth(), arc.arc.getHeight(), putativeLeadingAngle, angleSpan, Arc2D.OPEN);
        // The back arc is the front arc moved down by the side height.
        Arc2D.Double arcB = new Arc2D.Double(arc.arc.getX(),
                arc.arc.getY() + yHeightValue, arc.arc.getWidth(), arc.arc.getHeight(),
                putativeLeadingAngle, angleSpan, Arc2D.OPEN);
        GeneralPath arcPath = GeometryUtils.createPath(arcF);


        PathIterator pi = arcB.getPathIterator(null);
		float[] segment = segmentBuffer.get();
		if (segment == null)
		{
			segmentBuffer.set(new float[]{0,0,0,0,0,0});
			segment = segmentBuffer.get();
		}
        float[] arcStart = segmentBuffer2.get();
        if (arcStart == null)
        {
            segmentBuffer2.set(new float[]{0,0,0,0,0,0});
            arcStart = segmentBuffer2.get();
        }

        ArrayList<float[]> before = new ArrayList<float[]>();
        while (!pi.isDone()) {
            int type = pi.currentSegment(segment);
            switch (type) {
            case 3:
                // cubic segment of the arc
                float[] saveSegment = new float[6];
                // The iterator refills the shared buffer on every step, so each cubic segment is
                // copied before it is stored.
                System.arraycopy(segment, 0, saveSegment, 0, segment.length);
                before.add(saveSegment);
                break;
            case 0:
                // start of arc
                System.arraycopy(segment, 0, arcStart, 0, segment.length);
                break;
            default:
                break;        
            }
            pi.next();
        }
        int nTrip = before.size();
        // With no curve segments there is nothing to join, so only the front arc is returned.
        if (0 == nTrip)
        {
        	return arcPath;
        }
        float xarc, yarc;
        float xmarker, ymarker;
        float [] ends_arc = new float[2];

        // walk the back arc in reverse order
        float[] target = before.get(nTrip - 1);
        ends_arc[0] = target[4];
        ends_arc[1] = target[5];
        // Links the end of the front arc to the end of the back arc.
        arcPath.lineTo(ends_arc[0], ends_arc[1]);
        for (int ix = nTrip - 1; ix >= 0; ix--)
        {
        	target = before.get(ix);
        	xarc = target[2];
        	yarc = target[3];
        	xmarker = target[0];
        	ymarker = target[1];
        	if (0 == ix)
        	{
        		ends_arc[0] = arcStart[0];
        		ends_arc[1] = arcStart[1];
        	}
        	else
        	{
        		target = before.get(ix - 1);
        		ends_arc[0] = target[4];
        		ends_arc[1] = target[5];
        	}
        	// Each cubic is replayed backwards: its control points are swapped, and it ends at the
        	// previous segment's end, or at the arc start for the first segment.
        	arcPath.curveTo(xarc, yarc, xmarker, ymarker, ends_arc[0], ends_arc[1]);
        }

        // Closes the path back to the start of the front arc, which forms the band of the side.
        arcPath.closePath();

        return arcPath;
    }
}
