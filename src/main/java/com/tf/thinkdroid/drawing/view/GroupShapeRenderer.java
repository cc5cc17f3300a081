/*
 * Renders a group shape by building one child renderer per child through the ShapeViewFactory,
 * then moving and transforming the canvas and drawing each child into a sub-rectangle. Each
 * sub-rectangle comes from the child's ratio bounds or its group-coordinate bounds. Nested child
 * renderers get this renderer as parent and integer bounds derived from this renderer's bounds,
 * which forms a tree. getRelativeBounds, getOuterBounds and getCanvasMatrix walk that tree upward
 * while the fill type property equals 12. The first drawShapes call records the canvas matrix and,
 * if unset, the bounds; createChildRenderers reads those bounds, so it runs only after they are
 * set.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransforms;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * GroupShape를 draw를 수행하는 class.
 * @param <T> 그려질 GroupShape의 class type
 */
public final class GroupShapeRenderer<T extends GroupShape> implements NestedRenderer<T>, ShapeRenderer2<T> {
    /**
     * Integer bounds of this group; a parent sets them through setBounds, otherwise the first
     * drawShapes call fills them from shapeRect, and each nested child's bounds are computed from
     * them.
     */
    protected Rectangle bounds;
    /**
     * Enclosing group renderer, null at the top of the tree; every upward walk in this class stops
     * there.
     */
    protected GroupShapeRenderer<T> parent;
    
    /**
     * Child renderer per child shape, keyed by the child IShape; built once by
     * createChildRenderers and reused on every later draw.
     */
    private final HashMap<IShape, ShapeRenderer2<?>> childRenderers;
    private final ShapeViewFactory rendererFactory;
    /**
     * Handed to each child renderer when it is created; setting it after the children exist does
     * not reach them.
     */
    private ShapeTextRenderer textRenderer;
    /**
     * Passed to every child renderer just before that child draws.
     */
    protected CancelInfo cancelInfo;
    private final T shape;
    
    /**
     * Canvas matrix captured on the first drawShapes call, before this group's own translate and
     * concat; getCanvasMatrix returns it.
     */
    protected Matrix canvasMatrix;

    /**
     * Width of the last target rectangle, -1 until the first draw; children's target rectangles
     * are laid out against it.
     */
    protected int lastWidth = -1;

    protected int lastHeight = -1;
    
    /**
     * Only sizes the map from the child count; the child renderers are made on the first draw.
     */
    public GroupShapeRenderer(T shape, ShapeViewFactory rendererFactory) {
        final int initialCapacity = shape.getChildCount();
        childRenderers = new HashMap<IShape, ShapeRenderer2<?>>(initialCapacity);
        this.rendererFactory = rendererFactory;
        this.shape = shape;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void draw(Canvas canvas, Rect targetRect) {
        // Uses the target rectangle itself as the shape rectangle, at scale 1.
        draw(canvas, targetRect, new RectF(targetRect), 1);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void draw(Canvas canvas, Rect targetRect, RectF shapeRect) {
        draw(canvas, targetRect, shapeRect, 1);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void draw(Canvas canvas, Rect targetRect, RectF shapeRect, float scaleFactor) {
        // Offsets the canvas by the shape rectangle's top-left corner.
        drawShapes(canvas, targetRect, shapeRect, shapeRect.left, shapeRect.top, scaleFactor);
    }

    /**
     * <p> 그룹 그림을 그린다. </p>
     *  
     * @param canvas 그려질 대상
     * @param targetRect 그림이 그려질 영역
     * @param shapeRect shape의 좌표 영역
     * @param xOffset canvas를 이동할 X offset
     * @param yOffset canvas를 이동할 Y offset
     * @param scaleFactor 스케일 계산을 위한 multiplier
     */
    public final void drawShapes(Canvas canvas, Rect targetRect, RectF shapeRect, float xOffset, float yOffset, float scaleFactor) {
        // Example: targetRect 200x100 and shapeRect (10,20)-(110,70) give bounds (10,20,100,50) on
        // the first call, and a flip/rotation pivot at (50,25). A child with ratio bounds left
        // 0.5, right 1, top 0, bottom 0.5 then gets target rect (100,0,200,50) and shape rect
        // (50,0,100,25).
        int width = targetRect.width();
        int height = targetRect.height();
        
        // Remembers the target size whenever it changes, so children are laid out against the
        // current target.
        if (width != lastWidth || height != lastHeight) {
            hiddenDiv(width, height);
        }
        
        // Only the first call sets bounds here, with the float edges truncated to int; bounds
        // already given by a parent are kept.
        if (this.bounds == null) {
            this.bounds = new Rectangle();
            this.bounds.x = (int)shapeRect.left;
            this.bounds.y = (int)shapeRect.top;
            this.bounds.width = (int)(shapeRect.right - shapeRect.left);
            this.bounds.height = (int)(shapeRect.bottom - shapeRect.top);
        }
        // The shape's width and height serve both as the flip/rotation pivot size and as the space
        // for child shape rectangles.
        float translateX = shapeRect.width();
        float translateY = shapeRect.height();
        // Saved so that restoreToCount at the end undoes the translate and concat below.
        int canvasSave = canvas.save();
        
        // Captured before this group's translate and concat, so it holds the matrix the caller
        // left on the canvas.
        if (this.canvasMatrix == null) {
            this.canvasMatrix = canvas.getMatrix();
        }
        
        // canvas를 지정된 offset으로 이동합니다.
        canvas.translate(xOffset, yOffset);
        // Flip and rotation about the group's centre; the identity is returned when neither
        // applies.
        Matrix canvasMatrix = TransformUtil.getShapeMatrix(shape, translateX, translateY);
        canvas.concat(canvasMatrix);

        // 자식 IShape들을 renderer들로 wrap해놓은 map을 구성합니다.
        createChildRenderers();
        
        // 그리기
        ShapeRange shapes = shape.getChildren();
        final int shapeCount = shapes.shapes.size();
        // Children are drawn in collection order, so later children paint over earlier ones.
        for (int i = 0; i < shapeCount; i++) {
        	// Checked before each child, so a cancel takes effect between children, not inside
        	// one.
        	boolean cancelComputeLayout = cancelInfo != null && cancelInfo.isCanceled();
        	
			if (cancelComputeLayout) {
				throw new DrawingRenderingCanceledException();
			}
        	
        	IShape shape = shapes.getShape(i);
        	ShapeRenderer2<?> shapeRenderer = childRenderers.get(shape);
            
            // A child without a renderer in the map is skipped.
            if (shapeRenderer != null) {
            	shapeRenderer.setCancelInfo(cancelInfo);
            	float renderingDivWidth;
        		float renderingDivHeight;
        		
        		// Falls back to the group's own bounds size when no target width has been
        		// recorded.
        		if (this.lastWidth >= 0) {
        			renderingDivWidth = lastWidth;
        		} else {
        			this.updateSizeFromBounds();
        			renderingDivWidth = lastWidth;
        		}
        		
        		if (this.lastHeight >= 0) {
        			renderingDivHeight = lastHeight;
        		} else {
        			this.updateSizeFromBounds();
        			renderingDivHeight = lastHeight;
        		}
        		
        		// Child target rectangle: the child's place within the recorded target size,
        		// rounded to whole pixels.
        		RectF renderingDivRectF = getShapeBounds(shape, 0, 0, renderingDivWidth, renderingDivHeight);
            	Rect renderingDivRect = new Rect();
        		renderingDivRectF.round(renderingDivRect);
            	// Child shape rectangle in the group's shape-size space at origin 0,0, because the
            	// canvas is already translated and transformed.
            	RectF rect = getShapeBounds(shape, 0, 0, translateX, translateY);
                shapeRenderer.draw(canvas, renderingDivRect, rect, scaleFactor);
            }
        }
        // Pops the canvas back to the state saved before the translate.
        canvas.restoreToCount(canvasSave);
    }
    
	/**
     * 마지막으로 그린 영역의 크기를 기억합니다.
     *
     * @param w the div width
     * @param h the div height
     */
    private void hiddenDiv(int w, int h) {
    	// Stores the new target size; drawShapes calls this only when the size differs from the
    	// stored one.
    	lastWidth = w;
		lastHeight = h;
    }

    /**
	 * 현재 그룹이 가지고 있는 자식들을 renderer로 전환하고 데이터를 초기화 시킵니다.
	 */
	private void createChildRenderers() {
	    // Builds the map only while it is empty, so renderers are created once and then reused.
	    if (childRenderers.size() == 0) {
	        ShapeRange shapes = shape.getChildren();
	        final int childCount = shapes.shapes.size();
	        for (int i = 0; i < childCount; i++) {
	            IShape shape = shapes.getShape(i);
	            // The factory chooses the renderer type for the child shape.
	            ShapeRenderer2<?> renderer = rendererFactory.createView(shape);
	            renderer.setShapeTextRenderer(textRenderer);
	            childRenderers.put(shape, renderer);
	            // Nested renderers get this group as parent and integer bounds computed from this
	            // group's bounds, which must already be set.
	            if (renderer instanceof NestedRenderer<?>) {
	                @SuppressWarnings("unchecked")
	                final NestedRenderer<T> nestedRenderer = (NestedRenderer<T>)renderer;
	                nestedRenderer.setParent(this);
	                RectF rect = getShapeBounds(shape, bounds.x, bounds.y, bounds.width, bounds.height);
	                Rectangle rectangle = new Rectangle();
	                rectangle.x = (int)rect.left;
	                rectangle.y = (int)rect.top;
	                rectangle.width = (int)(rect.right - rect.left);
	                rectangle.height = (int)(rect.bottom - rect.top);
                    nestedRenderer.setBounds(rectangle);
	            }
	            
	            // A nested group builds its own children right away, using the bounds just given
	            // to it, so the whole renderer tree exists after the top-level group's first draw.
	            if (renderer instanceof GroupShapeRenderer<?>) {
	                GroupShapeRenderer<?> nestedRenderer = (GroupShapeRenderer<?>)renderer;
	                nestedRenderer.createChildRenderers();
	            }
	        }
	    }
	}
	
	/**
     * Calculates Bounds of a given shape.
     * 
     * @param shape a shape
     * @param x shape의 전체 그리기 영역에 지정된 X offset
     * @param y shape의 전체 그리기 영역에 지정된 Y offset
     * @param translateX shape의 전체 width
     * @param translateY shape의 전체 height
     * @return <code>RectF</code> 의 좌상단, 우하단 값이 shape의 x, y offset, x y offset + width height 로 채워져 있다.
     */
    private RectF getShapeBounds(IShape shape, float x, float y, float translateX, float translateY) {
        // These defaults of 0..100 are returned when the child's bounds are neither ChildBounds
        // nor GroupBounds.
        float left = 0;
        float bottom = 100;
        float right = 100;
        float top = 0;

        ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof ChildBounds) {
            // If the bounds are specified in ChildBounds, use it.
            ChildBounds childBounds = (ChildBounds)bounds;
            RatioBounds ratioBounds = childBounds.ratioBounds;
            // Each edge is the offset plus the ratio times the size; for example a ratio left of
            // 0.25 with size 200 and x 10 gives 60.
            left = (float)(x + ratioBounds.left * translateX);
            right = (float)(x + ratioBounds.right * translateX);
            bottom = (float)(y + ratioBounds.bottom * translateY);
            top = (float)(y + ratioBounds.top * translateY);
        } else if (bounds instanceof GroupBounds) {
            // If the bounds are specified in GroupBounds, use its coordinate system.
            final Rectangle area = ((GroupBounds)this.shape.getBounds()).getBounds(this.shape);
            final Rectangle planarArea = ((GroupBounds)bounds).getBounds(shape);
            final float scaleX = translateX / area.width;
            final float scaleY = translateY / area.height;
            left = x + (planarArea.x - area.x) * scaleX;
            top = y + (planarArea.y - area.y) * scaleY;
            right = left + planarArea.width * scaleX;
            bottom = top + planarArea.height * scaleY;
        }
        return new RectF(left, top, right, bottom);
    }
	

    /**
     * Updates size related to group shape.
     */
    private void updateSizeFromBounds() {
        // Uses the group's planar bounds when it has GroupBounds, otherwise its coordinate space;
        // the size is truncated to int and clamped at 0.
        final Rectangle2D bounds;
        final IShape shape = this.shape;
        final ShapeBounds sb = shape.getBounds();
        
        if (sb instanceof GroupBounds) {
            bounds = ((GroupBounds)sb).getBounds(shape);
        } else {
            bounds = shape.getCoordinateSpace().space;
        }
        
        lastWidth = Math.max(0, (int)bounds.getWidth());
        lastHeight = Math.max(0, (int)bounds.getHeight());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setCancelInfo(CancelInfo cancelInfo) {
        this.cancelInfo = cancelInfo;
    }
    
    /**
     * (non-Javadoc)
     * @see com.tf.thinkdroid.drawing.view.NestedRenderer#setParent(com.tf.thinkdroid.drawing.view.GroupShapeRenderer)
     */
    @Override
    public final void setParent(GroupShapeRenderer<T> parent) {
        this.parent = parent;
    }
    
    /**
     * (non-Javadoc)
     * @see com.tf.thinkdroid.drawing.view.NestedRenderer#getParent()
     */
    @Override
    public final GroupShapeRenderer<T> getParent() {
        return parent;
    }
    
    /**
     * (non-Javadoc)
     * @see com.tf.thinkdroid.drawing.view.NestedRenderer#setBounds(com.tf.awt.Rectangle)
     */
    @Override
    public final void setBounds(Rectangle awtRect) {
        this.bounds = awtRect;
    }
    
    /**
     * (non-Javadoc)
     * @see com.tf.thinkdroid.drawing.view.NestedRenderer#getBounds()
     */
    @Override
    public final Rectangle getBounds() {
        return bounds;
    }
    
    /**
     * 주어진 rectangle을 fill 기준이 되는 renderer의 bounds 안에서의 영역으로 보정한다. transform은 보정하지 않는다.
     *
     * @param awtRect the rectangle to adjust
     * @return the adjusted rectangle
     */
    public final Rectangle getRelativeBounds(Rectangle awtRect) {
    	// Climbs to the parent while the fill type is 12 and a parent exists, so the fill is
    	// measured against that ancestor.
    	GroupShapeRenderer<?> renderer = this;
    	
        FillFormat fillFormat;
        // fill type이 12인 동안 parent renderer로 올라간다.
        while (true) {
            fillFormat = renderer.shape.getFillFormat();
            if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 12 &&
                 renderer.parent != null) {
                renderer = renderer.parent;
            } else {
                break;
            }
        }
        
        final Rectangle rect = new Rectangle(awtRect);
        // The width is the renderer's width minus twice rect's inset from its left edge. For
        // example, bounds (10,20,100,50) and rect.x 30 give an inset of 20 and a width of 60, so
        // the rect stays centred in those bounds.
        rect.width = renderer.bounds.x * 2 + renderer.bounds.width - (rect.x * 2);
        rect.height = renderer.bounds.y * 2 + renderer.bounds.height - (rect.y * 2);
        // Shifts the origin into the coordinates of the parent of the chosen renderer.
        if (renderer.parent != null) {
            final Rectangle parentBounds = renderer.parent.bounds;
            rect.x -= parentBounds.x;
            rect.y -= parentBounds.y;
        }
        return rect;
    }
    
    /**
     * Gets Outer bounds of shape
     *
     * @param skipTransform false이고 fill이 shape와 함께 회전하면 transform을 적용하지 않는다.
     * @return the outer bounds
     */
    public final Rectangle getOuterBounds(boolean skipTransform) {
    	
    	// Finds the renderer whose fill applies by the same fill-type-12 climb as
    	// getRelativeBounds.
    	GroupShapeRenderer<?> renderer = this;
    	FillFormat fill;
        while(true) {
            fill = renderer.shape.getFillFormat();
            if (fill.getIntProperty(FillFormat.FILL_TYPE) == 12 &&
                    renderer.parent != null) {
                renderer = renderer.parent;
            } else {
                break;
            }
        }
        
        // With fill type 10, the gradient's rotWithShape decides; otherwise a visible blip counts
        // as rotating with the shape.
        boolean fillRotateWithShape = false;
        if (fill.getIntProperty(FillFormat.FILL_TYPE) == 10) {
            fillRotateWithShape = fill.getGradient().rotWithShape;
        } else if (renderer.shape.getBlipFormat().getBooleanProperty(BlipFormat.visible)) {
            fillRotateWithShape = true;
        }
        // Passes a null transform when skipTransform is false and the fill rotates with the shape;
        // otherwise passes the accumulated transforms of the renderer and its ancestors.
        return renderer.unionBounds(renderer, null, !skipTransform && fillRotateWithShape ?
                null : renderer.concatTransform(renderer, null));
    }
    
    /**
     * Unions Bounds
     *
     * @param nRend the NestedRenderer
     * @param outerBounds the AWTRectangle of outerBounds
     * @param transform the Transform
     * @return the outer bounds
     */
    private Rectangle unionBounds(NestedRenderer<?> nRend, Rectangle outerBounds, AffineTransform transform) {
        
        // Recurses through groups and unions the transformed bounds of the leaves. Children whose
        // renderer is not a NestedRenderer add nothing, so the result is null if none remain.
        if (nRend instanceof GroupShapeRenderer<?>) {
        	final GroupShapeRenderer<?> gRend = (GroupShapeRenderer<?>) nRend;
            final ShapeCollection children = gRend.shape.getChildren();
            for (int i = 0; i < children.getShapeCount(); i++) {
                final IShape child = children.getShape(i);
                ShapeRenderer2<?> renderer = gRend.childRenderers.get(child);
                if (renderer instanceof NestedRenderer<?>) {
                	final NestedRenderer<?> cNest = (NestedRenderer<?>) renderer;
                	final Rectangle bounds = cNest.getBounds();
                    // Each child's transform is built about its own bounds centre. preConcatenate
                    // applies the child's transform first and the accumulated outer transform
                    // after it.
                    final AffineTransform shapeTransform = ShapeTransforms.buildTransform(child, bounds.getCenterX(), bounds.getCenterY());
                    if (transform != null) {
                        shapeTransform.preConcatenate(transform);
                    }
                    
                    outerBounds = unionBounds(cNest, outerBounds, shapeTransform);
                }
            }
        } else {
            // Takes the integer bounding box of the transformed leaf bounds. The first leaf starts
            // the result and later leaves are added into that same Rectangle.
            final Rectangle rect = transform.createTransformedShape(nRend.getBounds()).getBounds();
            if (outerBounds == null) {
                outerBounds = rect;
            } else {
                outerBounds.add(rect);
            }
        }
        return outerBounds;
    }

    /**
     * Concats transform
     *
     * @param nRend the nested renderer
     * @param transform the current transform...
     * @return the concatenated transform
     */
    protected final AffineTransform concatTransform(NestedRenderer<?> nRend, AffineTransform transform) {
        // Recurses to the root first, so the outermost group's transform comes leftmost. Each
        // lower group is then appended with concatenate, and a point passes through the innermost
        // transform first.
        if (nRend.getParent() != null) {
            transform = concatTransform(nRend.getParent(), transform);
        }
        if (nRend instanceof GroupShapeRenderer<?>) {
        	final Rectangle bounds = nRend.getBounds();
        	final AffineTransform shapeTransform = ShapeTransforms.buildTransform(((GroupShapeRenderer<?>)nRend).shape, bounds.getCenterX(), bounds.getCenterY());
            if (transform != null) {
                transform.concatenate(shapeTransform);
                
            } else {
                transform = shapeTransform;
            }
        }
        return transform;
    }
    
    /**
     * Returns the canvasMatrix which impacts to the renderer
     * @return the Matrix
     */
    public final Matrix getCanvasMatrix() {
    	// Climbs to the renderer whose fill applies by the same fill-type-12 climb as
    	// getRelativeBounds.
    	GroupShapeRenderer<?> renderer = this;
    	
        while(true) {
            FillFormat fill = renderer.shape.getFillFormat();
            if (fill.getIntProperty(FillFormat.FILL_TYPE) == 12 &&
                    renderer.parent != null) {
                renderer = renderer.parent;
            } else {
                break;
            }
        }
        
        // With fill type 10, the gradient's rotWithShape decides; otherwise a visible blip counts
        // as rotating with the shape.
        boolean fillRotateWithShape = false;
        FillFormat fill = renderer.shape.getFillFormat();
        if (fill.getIntProperty(FillFormat.FILL_TYPE) == 10) {
            fillRotateWithShape = fill.getGradient().rotWithShape;
        } else if (renderer.shape.getBlipFormat().getBooleanProperty(BlipFormat.visible)) {
            fillRotateWithShape = true;
            }
        
        // fill이 shape와 함께 회전하지 않으면 최상위 renderer의 matrix를 사용한다.
        if (!fillRotateWithShape && renderer.parent != null) {
            renderer = renderer.parent;
            while(renderer.parent != null) {
                renderer = renderer.parent;
            }
        }
        
        // This is null if that renderer has not drawn yet, because the matrix is captured only in
        // drawShapes.
        return renderer.canvasMatrix;
    }
    
    /**
     * (non-Javadoc)
     * @see com.tf.thinkdroid.drawing.view.ShapeRenderer2#setShapeTextRenderer(com.tf.thinkdroid.drawing.view.ShapeTextRenderer)
     */
    @Override
    public final void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }
}
