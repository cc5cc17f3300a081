/*
 * Collects freehand pen strokes on the current page as lists of page-space points and draws them
 * as smoothed paths over the render view. Touch events start, extend and finish a stroke. A
 * finished stroke moves into strokes, and a task is posted 100 ms later that hands the tool to the
 * view's onDrawingPath. onDraw renders the finished strokes and the one in progress, converting
 * each point back to screen space. requestRedraw discards all strokes, and onDetach refreshes the
 * paint from the view's current color, width and zoom.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

final public class FreehandTool extends PageInteraction
{
    /**
     * Finished strokes in page coordinates. Each holds at least one point, because a stroke is
     * only added when computeBounds finds points in it.
     */
    Vector<Vector<PagePoint>> strokes = new Vector<Vector<PagePoint>>();

    /**
     * Reused for every stroke and rewound after each draw, so no path is allocated per stroke per
     * frame.
     */
    private Path path = new Path();
    private Paint paint = new Paint();
    /**
     * Stroke being drawn, non-null from ACTION_DOWN until ACTION_UP; null means no touch is in
     * progress.
     */
    private Vector<PagePoint> currentStroke;
    private Handler handler = new Handler();
    private Point bounds;
    /**
     * Posted 100 ms after a stroke finishes and cancelled by a new ACTION_DOWN, so quick
     * successive strokes accumulate before the view is told about them.
     */
    private Runnable redrawTask;

    FreehandTool(final RenderView view)
    {
        super(view);
        
        // Page limits used to drop touch points that fall off the page.
        bounds = getBottomRight();
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        // Sets the initial paint color and width; this must run after the superclass constructor
        // has set renderView.
        onDetach();
        
        redrawTask = new Runnable()
        {
            @Override
            public void run()
            {
                view.onDrawingPath(FreehandTool.this);
            }
        };
    }

    /**
     * @return true if there is neither a stroke in progress nor a finished one
     */
    @Override
    public boolean isActive()
    {
        return currentStroke == null && strokes.isEmpty();
    }
    
    /** The finished strokes, which become one pencil annotation. */
    @Override
    public int getAnnotationCount()
    {
        return strokes.size();
    }

    /** While strokes are drawn and not yet saved, the tool keeps its state. */
    @Override
    public boolean keepsToolState()
    {
        return !isActive();
    }

    @Override
    public void requestRedraw(boolean now)
    {
        // A redraw drops every collected stroke and any pending callback, so strokes not yet taken
        // by onDrawingPath are lost.
        strokes.clear();
        currentStroke = null;
        handler.removeCallbacks(redrawTask);
        super.requestRedraw(now);
    }

    @Override
    public boolean onTouch(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Each touch-down starts a fresh stroke; events that arrive after ACTION_UP and before
            // the next down are ignored because currentStroke is null.
            currentStroke = new Vector<PagePoint>();
            handler.removeCallbacks(redrawTask);
            stateFlags = 1;
        }

        if (currentStroke != null)
        {
            RenderView rv = renderView;
            int pageNumber = renderView.getRenderState().pageNumber; 
            // The touch is mapped into the coordinates of the currently shown page, so stored
            // strokes do not depend on zoom or scroll.
            Point sp = rv.eventToPagePoint(pageNumber, ev);
            
            PagePoint point = new PagePoint(sp.x, sp.y);
            
            boolean inBounds = sp.x >= 0 && sp.x <= bounds.x  && 
                    sp.y >= 0 && sp.y <= bounds.y;
            
            // Points outside the page are skipped but the stroke continues, so a stroke can leave
            // the page and re-enter it.
            if (inBounds)
                currentStroke.addElement(point); 
            
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                stateFlags = 1;
                // A null box means no point of the stroke landed on the page, and the stroke is
                // then discarded below.
                XYRect bounds = computeBounds();
            
                if (bounds != null)
                {
                    // Clicking is a common mistake. Make it visible.
                    if (bounds.width < 9 && bounds.height < 9)
                    {
                        // A tap smaller than 9 by 9 page units is replaced by a small loop of
                        // radius 3 around its center plus a few inner points, so it shows as a
                        // dot. For example, a box at (100,200) of size 4 by 2 gives the center
                        // (102,201) and points spanning (99,198) to (105,204).
                        int xx = bounds.x + bounds.width/2;
                        int yy = bounds.y + bounds.height/2;
                        int rr = 3;
                        
                        currentStroke.clear();
                        
                        currentStroke.addElement(new PagePoint(xx, yy+rr));
                        currentStroke.addElement(new PagePoint(xx+rr, yy+rr));
                        currentStroke.addElement(new PagePoint(xx+rr, yy));
                        currentStroke.addElement(new PagePoint(xx+rr, yy-rr));
                        currentStroke.addElement(new PagePoint(xx, yy-rr));
                        currentStroke.addElement(new PagePoint(xx-rr, yy-rr));
                        currentStroke.addElement(new PagePoint(xx-rr, yy));
                        currentStroke.addElement(new PagePoint(xx-rr, yy+rr));
                        currentStroke.addElement(new PagePoint(xx, yy+rr));

                        currentStroke.addElement(new PagePoint(xx+rr, yy+rr));
                        currentStroke.addElement(new PagePoint(xx+rr, yy));
                        currentStroke.addElement(new PagePoint(xx+rr, yy-rr));
                        currentStroke.addElement(new PagePoint(xx, yy-rr));

                        currentStroke.addElement(new PagePoint(xx-1, yy-1));
                        currentStroke.addElement(new PagePoint(xx-1, yy));
                        currentStroke.addElement(new PagePoint(xx, yy));
                    }
                    
                    strokes.addElement(currentStroke);
                    currentStroke = null;
                    // Hands the strokes to the view after 100 ms unless another stroke begins
                    // first.
                    handler.postDelayed(redrawTask, 100);
                }
                else
                    currentStroke = null;
            }

            renderView.invalidate();
        }
        
        return true;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (!strokes.isEmpty() || currentStroke != null)
        {
            // Finished strokes are never empty, so drawStroke can read their first point.
            for (Vector<PagePoint> stroke : strokes)
                drawStroke(canvas, stroke);

            // A stroke that has had no point on the page yet has nothing to draw.
            if (currentStroke != null && !currentStroke.isEmpty())
                drawStroke(canvas, currentStroke);
        }
    }
    
    private void drawStroke(Canvas canvas, Vector<PagePoint> data)
    {
        int count = data.size();
        PagePoint pp = data.elementAt(0);
        RenderState rs = renderView.getRenderState();
        Point p0 = renderView.pageToScreenPoint(rs.pageNumber, pp.x, pp.y);
        Point p1 = new Point();
        Point mp = null;
        
        path.moveTo(p0.x, p0.y);
        
        for (int ii=1; ii<count; ii++)
        {
            pp = data.elementAt(ii);
            mp = renderView.pageToScreenPoint(rs.pageNumber, pp.x, pp.y);
            
            // Each segment is a quadratic curve to the midpoint between consecutive points, with
            // the earlier point as control, which smooths the polyline; for example, screen points
            // (0,0) and (10,20) give a curve ending at (5,10).
            p1.x = (p0.x + mp.x) / 2;
            p1.y = (p0.y + mp.y) / 2;

            path.quadTo(p0.x, p0.y, p1.x, p1.y);
            p0 = mp;
        }
        
        // The midpoint curves stop short of the last point, so a final straight line reaches it; a
        // one-point stroke gets no segment here.
        if (mp != null)
            path.lineTo(mp.x, mp.y);

        canvas.drawPath(path, paint);
        // Clears the shared path so the next stroke starts empty.
        path.rewind();
    }

    /** 
     * OPTIMIZE: Compute the rectangle by extending an invalid one as points are 
     *       added to the current stroke.
     * 
     * @return bounding rectangle of the currently active stroke
     */
    private XYRect computeBounds()
    {
        XYRect bounds = null;

        // An empty stroke yields null. Here y1 collects the largest y and y2 the smallest, so the
        // rectangle starts at the minimum x and y.
        if (!currentStroke.isEmpty())
        {
            int x1 = Integer.MAX_VALUE;
            int x2 = Integer.MIN_VALUE;
            int y1 = Integer.MIN_VALUE;
            int y2 = Integer.MAX_VALUE;
            
            for (PagePoint p : currentStroke)
            {
                if (x1 > p.x) x1 = p.x;
                if (y2 > p.y) y2 = p.y;
                if (x2 < p.x) x2 = p.x;
                if (y1 < p.y) y1 = p.y;
            }
            
            // For example, points (10,5) and (14,8) give x 10, y 5, width 4 and height 3.
            bounds = new XYRect(x1, y2, x2-x1, y1-y2);
        }
        
        return bounds;
    }

    /**
     * Applies the current freehand color and scaled width to the paint.
     */
    @Override
    public void onDetach()
    {
        paint.setColor(renderView.getFreehandColor());
        
        RenderState rs = renderView.getRenderState();
        // The width is scaled by the zoom relative to the base scale; for example, width 2 at
        // zoomPercent 150 and baseScale 100 gives 3.
        float scaled = renderView.getFreehandWidth() * rs.layout.zoomPercent / rs.layout.baseScale;
        
        paint.setStrokeWidth(scaled);
    }

    @Override
    public int getMode()
    {
        return 3;
    }
}
