/*
 * Keeps an on-screen crop rectangle in two forms, the integer cropRect and the float imageBounds
 * the caller hands in, and lets touches reshape it. hitTest maps a point to a handle code,
 * dragHandle moves that handle and updates both rectangles, and draw paints the frame and handles.
 * The codes are shared by all three: 1 to 4 are the top-left, top-right, bottom-left and
 * bottom-right corners, 5 to 8 the top, bottom, right and left edge handles, 9 the interior and 0
 * nothing. initialize must run first, because the other methods read cropRect and imageBounds. A
 * non-zero rotation, in degrees, turns the frame about a center, so touch points are mapped back
 * into the unrotated frame before they are tested or applied.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;

import com.tf.common.util.GeometryUtils;
import com.tf.thinkdroid.common.app.DisplayConfig;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.NoninvertibleTransformException;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.Point2D;

public final class CropTracker {

  /**
   * Shared by every drawing step and reset before each use (style, color, shader, mask filter), so
   * the order of setter calls in draw matters.
   */
  private final Paint paint = new Paint();
  private boolean aspectLocked = false;
  /**
   * Top and bottom colors of the vertical gradient inside each drawn corner handle when there is
   * no handle bitmap.
   */
  private final int[] gradientColors = new int[] {0xFF68E7FD, 0xFF0692D6};
  /**
   * The RectF given to initialize, held by reference, so every drag writes its new edges into the
   * caller's object; getImageBounds hands out a copy instead.
   */
  RectF imageBounds;
  /**
   * Rounded integer copy of the crop edges, which hitTest, dragHandle and draw read through
   * getCropRect.
   */
  Rect cropRect;
  /**
   * Turns on the mid-edge handles 5 to 8: without it hitTest never returns them, dragHandle
   * ignores them and draw paints no edge bars.
   */
  boolean edgeEnabled = false;
  /**
   * Width of the white halo around edge bars and corner brackets; it is cast to int before use, so
   * a value below 1 gives no halo.
   */
  private float borderInset;
  /**
   * Total thickness of each corner bracket and edge bar; handleInset of it lies outside the crop
   * line and the rest lies inside.
   */
  private float handleGap;
  private float handleInset;
  /**
   * Length of a corner bracket arm, measured from its outer edge, and the full length of an edge
   * bar.
   */
  private float handleLength;
  /**
   * Width over height of imageBounds at initialize time; because this is float division, a zero
   * height gives an infinite or NaN value, not an exception.
   */
  private float aspectRatio;
  private int frameColor;
  /**
   * Outer blur that paints a soft black shadow around drawn corner handles in rect mode; its
   * radius is 1.5 px times the view's density.
   */
  private final BlurMaskFilter shadowFilter;
  /**
   * Rotation in degrees, as taken by Matrix.setRotate and Canvas.rotate; dragHandle converts it to
   * radians for AffineTransform.
   */
  private float rotation;
  /**
   * Half the side of a corner handle. Touches within twice this distance of a corner or an edge
   * hit it, and a resize keeps the width and height at least twice this value.
   */
  protected int handleSize;
  /**
   * Changed through setModifyMode, which repaints; initialize sets it back to None without a
   * repaint.
   */
  private ModifyMode modifyMode = ModifyMode.None;
    
  /**
   * Stroke width of the main crop frame line.
   */
  private float strokeWidth = 1f;
  private RectF initialRect;
  /**
   * May be null: then nothing is invalidated and draw skips the background or cropped shape.
   */
  private View view = null;
  /**
   * 0 selects rect mode, with square handles and a pivot taken from centerX and centerY; any other
   * value draws L-shaped corner brackets.
   */
  int cropMode = 0;
  
  /**
   * When non-null it is drawn at each corner and sets handleSize to half its height.
   */
  protected Bitmap handleBitmap;

  /**
   * Reused to hold the geometry of each bracket and edge bar during draw, so painting allocates no
   * Rects for them.
   */
  private Rect cornerOuter = new Rect(),
               cornerInner = new Rect();

  /**
   * Scratch rects of drawBorder and drawCorner for the halo shapes.
   */
  private Rect expandedRect = new Rect(),
               insetRect = new Rect();

  /**
   * Rotation pivot that hitTest and draw use in rect mode, in place of the crop center; it is not
   * set anywhere in this class and starts at 0,0.
   */
  float centerX = 0f,
        centerY = 0f;

  /**
   * Without a view the density falls back to 1, which gives a blur radius of 1.5 px; the public
   * constructor fills in the bitmap afterwards.
   */
  private CropTracker(View view, int cropMode) {
    this.view = view;
    this.cropMode = cropMode;

    float density = this.view != null ?  view.getResources().getDisplayMetrics().density : 1f;

    shadowFilter = new BlurMaskFilter(1.5f * density, BlurMaskFilter.Blur.OUTER);
    this.handleBitmap = null;
  }
  
  /**
   * Chains to the private constructor so that the shadow filter is built first; a null bitmap
   * makes draw paint its own handles and makes initialize use a fixed handleSize of 14.
   */
  public CropTracker(View view, int cropMode, Bitmap handleBitmap) {
    this(view, cropMode);
    this.handleBitmap = handleBitmap;
  }

  /**
   * Repaints only when the mode really changes and a view exists, so setting the same mode twice
   * costs nothing.
   */
  public final void setModifyMode(ModifyMode mode) {
    if(mode != this.modifyMode) {
      this.modifyMode = mode;
      if(this.view != null) {
        this.view.invalidate();
      }
    }
  }
  
  private boolean isRectMode() {
    return (this.cropMode == 0);
  }

  private boolean isRotated() {
    return (this.rotation != 0f);
  }

  /**
   * Fills bounds grown by borderInset in white, then fills bounds in frameColor on top, which
   * leaves a white rim of borderInset pixels around a dark bar; the caller sets the paint style.
   */
  private void drawBorder(Canvas canvas, Rect bounds, Paint paint) {
    int topBorder = (int) this.borderInset;
    Rect rect = this.expandedRect;
    rect.set(bounds.left - topBorder,bounds.top - topBorder,bounds.right + topBorder,bounds.bottom + topBorder);
    paint.setColor(0xFFFFFFFF);
    canvas.drawRect(rect,paint);
    paint.setColor(this.frameColor);
    canvas.drawRect(bounds,paint);
  }

  /**
   * Paints one L-shaped bracket as the outer rect minus the inner rect: first a white pass grown
   * by borderInset, then the frameColor pass. corner 0, 1, 2 and 3 are the top-left, bottom-left,
   * top-right and bottom-right brackets.
   */
  private void drawCorner(Canvas canvas, Rect outer, Rect inner, Paint paint, int corner) {
    int topBorder = (int) this.borderInset;
    canvas.save();
    Rect bounds = this.expandedRect;
    Rect result = this.insetRect;
    bounds.set(outer.left - topBorder,outer.top - topBorder,outer.right + topBorder,outer.bottom + topBorder);
    // The inner rect is moved by borderInset toward the open side of the L, so that in the white
    // pass the rim shows only along the bracket's outer sides.
    if(corner == 0) {
      result.set(inner.left + topBorder,inner.top + topBorder,inner.right + topBorder,inner.bottom + topBorder);
    } else if(corner == 1) {
      result.set(inner.left + topBorder,inner.top - topBorder,inner.right + topBorder,inner.bottom - topBorder);
    } else if(corner == 2) {
      result.set(inner.left - topBorder,inner.top + topBorder,inner.right - topBorder,inner.bottom + topBorder);
    } else if(corner == 3) {
      result.set(inner.left - topBorder,inner.top - topBorder,inner.right - topBorder,inner.bottom - topBorder);
    }
    // Clipping to the outer rect minus the inner one leaves only the L shape, so filling the
    // bounding rect paints just the bracket.
    canvas.clipRect(bounds);
    canvas.clipRect(result,Region.Op.DIFFERENCE);
    paint.setColor(0xFFFFFFFF);
    canvas.drawRect(bounds,paint);
    canvas.drawRect(result,paint);
    // Restore drops the white clip before the dark pass; otherwise the dark pass would be clipped
    // to both regions.
    canvas.restore();
    canvas.save();
    canvas.clipRect(outer);
    canvas.clipRect(inner,Region.Op.DIFFERENCE);
    paint.setColor(this.frameColor);
    canvas.drawRect(outer,paint);
    canvas.drawRect(inner,paint);
    canvas.restore();
  }

  /**
   * Returns the handle code under (x, y), or 0. Corners and edges hit within 2*handleSize, and the
   * interior test uses strict bounds, so a point on the frame line that is not near a handle
   * returns 0.
   */
  public final int hitTest(float x, float y) {
    RectF crop = getCropRect();
    float left = crop.left;
    float top = crop.top;
    float right = crop.right;
    float bottom = crop.bottom;
    float handleSize = this.handleSize;
    float handleBase = handleSize * 2;
    float greatSize = handleBase * 2;
    // A crop narrower than 4*handleSize is widened about its center for testing: with handleSize
    // 14 and width 40, handleWidth is -16, so left moves out by 8 and right by 8, to a width of
    // 56.
    float handleWidth = (right - left - greatSize);

    if(handleWidth < 0f) {
      left += handleWidth *0.5f;
      right -= handleWidth*0.5f;
    }

    float handleHeight = (bottom - top - greatSize);

    if(handleHeight < 0f) {
      top += handleHeight *0.5f;
      bottom -= handleHeight *0.5f;
    }
    float width = right - left;
    float height = bottom - top;
    float centerX = left + 0.5f * width;
    float centerY = top + 0.5f * height;
    // Rect mode turns about the stored pivot, which must match the one draw uses, or hits drift
    // from the drawn handles.
    if(isRectMode()) {
      centerX = this.centerX;
      centerY = this.centerY;
    }
    // Undoes the drawn rotation on the touch point, so that the axis-aligned tests below match
    // what is on screen.
    if(this.rotation != 0f) {
      float[] points = new float[] {x,y};
      Matrix matrix = new Matrix();
      matrix.setRotate(-this.rotation,centerX,centerY);
      matrix.mapPoints(points);
      x = points[0];
      y = points[1];
    }

    int handle = 0;
    // The edge band runs 2*handleSize either side of each edge's midpoint. Later checks overwrite
    // earlier ones, so on a small crop the bottom edge (6) wins over top, left and right.
    if(this.edgeEnabled) {
      float minHeight = top + height / 2f;
      float ExtremeHeight = handleBase;
      float minWidth = left + width / 2f;
      float ExtremeWidth = handleBase;
      boolean withinExtremeHeight = (y >= (minHeight - ExtremeHeight) && y < (minHeight + ExtremeHeight));
      boolean withinExtremeWidth = (x >= (minWidth - ExtremeWidth) && x < (minWidth + ExtremeWidth));
      if(Math.abs(left - x) < (handleBase) && withinExtremeHeight) {
        handle = 8;
      }
      if(Math.abs(right - x) < (handleBase) && withinExtremeHeight) {
        handle = 7;
      }
      if(Math.abs(top - y) < (handleBase) && withinExtremeWidth) {
        handle = 5;
      }
      if(Math.abs(bottom - y) < (handleBase) && withinExtremeWidth) {
        handle = 6;
      }
    }
    // Corners are tried only when no edge matched; the bottom row is tested first, so a point near
    // both rows picks 3 or 4.
    if(handle == 0) {
      if(Math.abs(y - bottom) < handleBase) {
        if(Math.abs(x - right) < handleBase) {
          handle = 4;
        } else if(Math.abs(x - left) < handleBase) {
          handle = 3;
        }
      } else if(Math.abs(y - top) < handleBase) {
        if(Math.abs(x - right) < handleBase) {
          handle = 2;
        } else if(Math.abs(x - left) < handleBase) {
          handle = 1;
        }
      }
    }
    native_type: {
    // The labeled block only wraps this single test; breaking out of it changes nothing else.
    if(handle == 0 && x > left && x < right && y > top && y < bottom) {
      handle = 9;
      break native_type;
    }
    }
    return handle;
  }

  /**
   * Applies the drag from (oldX, oldY) to (x, y) to the given handle and then writes the result
   * into imageBounds, cropRect and the view.
   */
  public final void dragHandle(int handle, float oldX, float oldY, float x, float y) {
    RectF crop = getCropRect();
    float dx = x - oldX;
    float dy = y - oldY;
    float newLeft = crop.left;
    float newTop = crop.top;
    float newRight = crop.right;
    float newBottom = crop.bottom;
    float handleBase = handleSize * 2;

    // Moving the whole rect keeps its size; in rect mode with a rotation, the delta first goes
    // through CropMath.rotatePoints.
    if(handle == 9) {
      float moveX = dx;
      float moveY = dy;
      if(isRectMode() && isRotated()) {
        float[] points = new float[] {dx,dy};
        CropMath.rotatePoints(points,this.rotation);
        moveX = points[0];
        moveY = points[1];
      }
      newLeft += moveX;
      newRight += moveX;
      newTop += moveY;
      newBottom += moveY;
      // imageBounds is shifted by the same delta as the crop edges, so the two stay in step during
      // a move.
      if(isRectMode() && isRotated()) {
        float[] points = new float[] {dx,dy};
        CropMath.rotatePoints(points,this.rotation);
        dx = points[0];
        dy = points[1];
      }
      setImageBounds(this.imageBounds.left + dx,this.imageBounds.top + dy,this.imageBounds.right + dx,this.imageBounds.bottom + dy);
    } else if(this.rotation != 0f) {
      double radians = Math.toRadians(this.rotation);
      double centerX = crop.centerX();
      double centerY = crop.centerY();
      try {
        AffineTransform at = AffineTransform.getRotateInstance(radians,centerX,centerY).createInverse();
        Point2D.Float start = new Point2D.Float(oldX,oldY);
        Point2D.Float end = new Point2D.Float(x,y);
        at.transform(start,start);
        at.transform(end,end);
        float shiftX = end.x - start.x;
        float shiftY = end.y - start.y;
        switch(handle) {
          case 1:
            // Each clamp keeps at least 2*handleSize between opposite edges. With left 100, right
            // 150 and handleBase 28, a shiftX of 40 gives min(140, 122) = 122.
            newLeft = Math.min(newLeft + shiftX,newRight - handleBase);
            newTop = Math.min(newTop + shiftY,newBottom - handleBase);
            break;
          case 2:
            newTop = Math.min(newTop + shiftY,newBottom - handleBase);
            newRight = Math.max(newRight + shiftX,newLeft + handleBase);
            break;
          case 3:
            newLeft = Math.min(newLeft + shiftX,newRight - handleBase);
            newBottom = Math.max(newBottom + shiftY,newTop + handleBase);
            break;
          case 4:
            newRight = Math.max(newRight + shiftX,newLeft + handleBase);
            newBottom = Math.max(newBottom + shiftY,newTop + handleBase);
            break;
          case 5:
            if(this.edgeEnabled) {
              newTop = Math.min(newTop + shiftY,newBottom - handleBase);
            }
            break;
          case 6:
            if(this.edgeEnabled) {
              newBottom = Math.max(newBottom + shiftY,newTop + handleBase);
            }
            break;
          case 7:
            if(this.edgeEnabled) {
              newRight = Math.max(newRight + shiftX,newLeft + handleBase);
            }
            break;
          case 8:
            if(this.edgeEnabled) {
              newLeft = Math.min(newLeft + shiftX,newRight - handleBase);
            }
            break;
          default:
            newLeft = 0f;
            newTop = 0f;
            break;
        }
        // Rotating the resized rect about the old center, then rotating back about the center of
        // its bounds, keeps the size and moves the rect so that its own center lands where the
        // old-center rotation put it. Drawn rotated about its own center, it then covers the same
        // place on screen.
        Rectangle2D rect = new Rectangle2D.Float(newLeft,newTop,(newRight - newLeft),(newBottom - newTop));
        AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(this.rotation),crop.centerX(),crop.centerY());
        GeneralPath geoPath = GeometryUtils.toShape(rect);
        geoPath.transform(transform);
        Rectangle2D bounds = geoPath.getBounds2D();
        transform = AffineTransform.getRotateInstance(Math.toRadians(this.rotation),bounds.getCenterX(),bounds.getCenterY());
        geoPath.transform(transform.createInverse());
        bounds = geoPath.getBounds2D();
        newLeft = (float) bounds.getX();
        newTop = (float) bounds.getY();
        // Width and height come from rect rather than the rotated bounds, so float error from the
        // two rotations does not change the size.
        newRight = (float) (newLeft + rect.getWidth());
        newBottom = (float) (newTop + rect.getHeight());
        setImageBounds(newLeft,newTop,newRight,newBottom);
        GeometryUtils.release(geoPath);
      } catch(NoninvertibleTransformException exception) {
        exception.printStackTrace();
      }
    } else {
      // Unrotated resize uses the raw screen delta with the same minimum size clamps as the
      // rotated branch.
      switch(handle) {
        case 1:
          newLeft = Math.min(newLeft + dx,newRight - handleBase);
          newTop = Math.min(newTop + dy,newBottom - handleBase);
          break;
        case 2:
          newTop = Math.min(newTop + dy,newBottom - handleBase);
          newRight = Math.max(newRight + dx,newLeft + handleBase);
          break;
        case 3:
          newLeft = Math.min(newLeft + dx,newRight - handleBase);
          newBottom = Math.max(newBottom + dy,newTop + handleBase);
          break;
        case 4:
          newRight = Math.max(newRight + dx,newLeft + handleBase);
          newBottom = Math.max(newBottom + dy,newTop + handleBase);
          break;
        case 5:
          if(this.edgeEnabled) {
            newTop = Math.min(newTop + dy,newBottom - handleBase);
          }
          break;
        case 6:
          if(this.edgeEnabled) {
            newBottom = Math.max(newBottom + dy,newTop + handleBase);
          }
          break;
        case 7:
          if(this.edgeEnabled) {
            newRight = Math.max(newRight + dx,newLeft + handleBase);
          }
          break;
        case 8:
          if(this.edgeEnabled) {
            newLeft = Math.min(newLeft + dx,newRight - handleBase);
          }
          break;
        default:
          newLeft = 0f;
          newTop = 0f;
          break;
      }
      setImageBounds(newLeft,newTop,newRight,newBottom);
    }
    if(this.cropRect == null) {
      this.cropRect = new Rect();
    }
    // cropRect holds the edges rounded to whole pixels, so the next getCropRect reads back these
    // rounded values.
    this.cropRect.set(Math.round(newLeft),Math.round(newTop),Math.round(newRight),Math.round(newBottom));
    if(this.view != null) {
      this.view.invalidate();
    }
  }

  /**
   * Writes into the caller's RectF from initialize; it throws if initialize has not set
   * imageBounds.
   */
  private void setImageBounds(float left, float top, float right, float bottom) {
    this.imageBounds.set(left,top,right,bottom);
  }

  /**
   * A fresh float copy on each call; it throws if cropRect is still null.
   */
  RectF getCropRect() {
    return new RectF(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.bottom);
  }

  /**
   * Takes bounds by reference as imageBounds, sets cropRect to its rounded edges, and derives the
   * handle sizes from the display dpi. It must run before hitTest, dragHandle or draw.
   */
  public final void initialize(Rect lastCropRect, RectF bounds, boolean preserveAspect, float rotation) {
    this.rotation = rotation;
    this.imageBounds = bounds;
    // Copied, so later changes to lastCropRect do not reach this tracker.
    this.initialRect = new RectF(lastCropRect);
    this.aspectLocked = preserveAspect;
    this.aspectRatio = this.imageBounds.width() / this.imageBounds.height();
    bounds = this.imageBounds;

    if(this.cropRect == null) {
        this.cropRect = new Rect();
    }
    this.cropRect.set(Math.round(bounds.left),Math.round(bounds.top),Math.round(bounds.right),Math.round(bounds.bottom));
    this.paint.setStrokeWidth(3f);
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setAntiAlias(true);

    // At 240 dpi the density is 1.5, giving a gap of 4.5, an arm length of 21 and an inset of 1.5.
    float density = DisplayConfig.averageDpi / 160f;
    
    handleGap = 3f * density;
    handleLength = 14f * density;
    handleInset = 1f * density;
    this.borderInset = handleInset;

    // Half the bitmap height centers the bitmap vertically on a corner, since draw offsets it by
    // handleSize; a fixed 14 px, not scaled by density, applies otherwise.
    if(this.handleBitmap != null){
      this.handleSize = this.handleBitmap.getHeight() / 2;
    } else {
      this.handleSize = 14;
    }

    this.frameColor = Color.parseColor("#2b333e");
    // Set directly, so unlike setModifyMode this does not invalidate the view.
    this.modifyMode = ModifyMode.None;
  }

  /**
   * A copy, so callers cannot change the tracked bounds through it.
   */
  public final RectF getImageBounds() {
    return new RectF(this.imageBounds);
  }

  public final void draw(Canvas canvas) {
    if(this.view != null) {
      // The view must be a CropView here, or the cast throws.
      CropView cropView = (CropView) this.view;
      Rect borderRect = this.cropRect;
      
      if(this.cropMode == 0)
        cropView.drawBackground(canvas, borderRect);
      else
        cropView.drawCroppedShape(canvas);
    }

    Paint paint = this.paint;
    RectF rect = getCropRect();
    float left = rect.left;
    float top = rect.top;
    float right = rect.right;
    float bottom = rect.bottom;
    float handleSize = this.handleSize;
    float handleBase = handleSize * 2f;
    // The frame is widened to a minimum of 2*handleSize, while hitTest widens to 4*handleSize;
    // with handleSize 14 the drawn frame is at least 28 px wide and the hit area at least 56.
    float handleWidth = (right - left - handleBase);

    if(handleWidth < 0f) {
      left += handleWidth *0.5f;
      right -= handleWidth*0.5f;
    }

    float handleHeight = (bottom - top - handleBase);

    if(handleHeight < 0f) {
      top += handleHeight *0.5f;
      bottom -= handleHeight *0.5f;
    }

    float width = right - left;
    float height = bottom - top;
    float centerX = left + 0.5f * width;
    float centerY = top + 0.5f * height;
    
    // Uses the same pivot as hitTest in rect mode, so drawn and hit positions agree.
    if(isRectMode()) {
      centerX = this.centerX;
      centerY = this.centerY;
    }

    // Saved only when rotated and restored under the same test at the end, so every save has a
    // matching restore.
    if(isRotated()) {
      canvas.save();
      canvas.rotate(this.rotation,centerX,centerY);
    }

    if(isRectMode()) {
      // draw boxes point
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(this.strokeWidth);
      paint.setColor(0xFF004D7F);
      // After widening, width and height are at least handleBase, so the line is skipped only when
      // both were at most handleBase: a 20 by 10 crop with handleBase 28 becomes 28 by 28 and
      // shows handles alone.
      if(width > handleBase || height > handleBase) {
        canvas.drawRect(left,top,right,bottom,paint);
      }
      
      // The bitmap's top-left sits handleSize up and left of each corner.
      if(this.handleBitmap != null){
        paint.setFilterBitmap(true);
        // top
        canvas.drawBitmap(this.handleBitmap, (left - handleSize), (top - handleSize), paint);
        canvas.drawBitmap(this.handleBitmap, (right - handleSize), (top - handleSize), paint);
        // bottom
        canvas.drawBitmap(this.handleBitmap, (left - handleSize), (bottom - handleSize), paint);
        canvas.drawBitmap(this.handleBitmap, (right - handleSize), (bottom - handleSize), paint);
      } else {
        // draw handle
        paint.setStyle(Paint.Style.FILL);
        // Each handle square has its own vertical gradient from its top edge to its bottom edge.
        paint.setShader(new LinearGradient(left,top - handleSize,left,top + handleSize,this.gradientColors,null,Shader.TileMode.CLAMP));
        canvas.drawRect(left - handleSize,top - handleSize,left + handleSize,top + handleSize,paint);
        paint.setShader(new LinearGradient(right,top - handleSize,right,top + handleSize,this.gradientColors,null,Shader.TileMode.CLAMP));
        canvas.drawRect(right - handleSize,top - handleSize,right + handleSize,top + handleSize,paint);
        paint.setShader(new LinearGradient(left,bottom - handleSize,left,bottom + handleSize,this.gradientColors,null,Shader.TileMode.CLAMP));
        canvas.drawRect(left - handleSize,bottom - handleSize,left + handleSize,bottom + handleSize,paint);
        paint.setShader(new LinearGradient(right,bottom - handleSize,right,bottom + handleSize,this.gradientColors,null,Shader.TileMode.CLAMP));
        canvas.drawRect(right - handleSize,bottom - handleSize,right + handleSize,bottom + handleSize,paint);
        // draw shadow
        paint.setShader(null);
        paint.setMaskFilter(this.shadowFilter);
        paint.setColor(0xFF000000);
        canvas.drawRect(left - handleSize,top - handleSize,left + handleSize,top + handleSize,paint);
        canvas.drawRect(right - handleSize,top - handleSize,right + handleSize,top + handleSize,paint);
        canvas.drawRect(left - handleSize,bottom - handleSize,left + handleSize,bottom + handleSize,paint);
        canvas.drawRect(right - handleSize,bottom - handleSize,right + handleSize,bottom + handleSize,paint);
        // draw edge
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF004D7F);
        canvas.drawRect(left - handleSize,top - handleSize,left + handleSize,top + handleSize,paint);
        canvas.drawRect(right - handleSize,top - handleSize,right + handleSize,top + handleSize,paint);
        canvas.drawRect(left - handleSize,bottom - handleSize,left + handleSize,bottom + handleSize,paint);
        canvas.drawRect(right - handleSize,bottom - handleSize,right + handleSize,bottom + handleSize,paint);
      }
    } else {
      // draw boxes point
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(this.strokeWidth);
      paint.setColor(0xFF004D7F);
      if(width > handleBase || height > handleBase) {
        canvas.drawRect(left,top,right,bottom,paint);
      }
      
      if(this.handleBitmap != null){
        paint.setFilterBitmap(true);
        // top
        canvas.drawBitmap(this.handleBitmap, (left - handleSize), (top - handleSize), paint);
        canvas.drawBitmap(this.handleBitmap, (right - handleSize), (top - handleSize), paint);
        // bottom
        canvas.drawBitmap(this.handleBitmap, (left - handleSize), (bottom - handleSize), paint);
        canvas.drawBitmap(this.handleBitmap, (right - handleSize), (bottom - handleSize), paint);
      } else {
        // draw handle
        float gap = this.handleGap;
        float inset = this.handleInset;
        float length = this.handleLength;
        float innerOffset = gap - inset;
        paint.setStyle(Paint.Style.FILL);
        int outerLeft = Math.round(left - inset);
        int innerLeft = Math.round(left + innerOffset);
        int innerTop = Math.round(top + innerOffset);
        float armLength = length - inset;
        int armLeftEnd = Math.round(left + armLength);
        int armTopEnd = Math.round(top + armLength);
        int outerTop = Math.round(top - inset);
        int armRightEnd = Math.round(right - armLength);
        int outerRight = Math.round(right + inset);
        int innerRight = Math.round(right - innerOffset);
        int armBottomEnd = Math.round(bottom - armLength);
        int outerBottom = Math.round(inset + bottom);
        int innerBottom = Math.round(bottom - innerOffset);
        
        cornerOuter.set(outerLeft,outerTop,armLeftEnd,armTopEnd);
        cornerInner.set(innerLeft,innerTop,armLeftEnd,armTopEnd);
        drawCorner(canvas,cornerOuter,cornerInner,paint,0);

        cornerOuter.set(armRightEnd,outerTop,outerRight,armTopEnd);
        cornerInner.set(armRightEnd,innerTop,innerRight,armTopEnd);
        drawCorner(canvas,cornerOuter,cornerInner,paint,2);

        cornerOuter.set(outerLeft,armBottomEnd,armLeftEnd,outerBottom);
        cornerInner.set(innerLeft,armBottomEnd,armLeftEnd,innerBottom);
        drawCorner(canvas,cornerOuter,cornerInner,paint,1);

        cornerOuter.set(armRightEnd,armBottomEnd,outerRight,outerBottom);
        cornerInner.set(armRightEnd,armBottomEnd,innerRight,innerBottom);
        drawCorner(canvas,cornerOuter,cornerInner,paint,3);
      }
    }
        
    // Mid-edge bars in either mode, handleLength long and handleGap thick; at density 1 the left
    // bar spans left-1 to left+2 across and midY-7 to midY+7 down.
    if(this.edgeEnabled) {
      float gap = this.handleGap;
      float length = this.handleLength;
      float insetHorizontalOuterLeft = this.handleInset;
      float insetHorizontalInnerLeft = gap - insetHorizontalOuterLeft;
      float insetHorizontalInnerRight = length / 2f;
      float insetHorizontalOuterRight = height / 2f;
      float insetVerticalOuterLeft = top + insetHorizontalOuterRight;
      float insetVerticalInnerLeft = left + width / 2f;
      paint.setStyle(Paint.Style.FILL);

      // edge is the cornerOuter field itself, so passing this.cornerOuter to drawBorder passes the
      // rect just set.
      Rect edge = this.cornerOuter;
      int leftHorizontal = Math.round(left - insetHorizontalOuterLeft);
      int topHorizontal = Math.round(insetVerticalOuterLeft - insetHorizontalInnerRight);

      int rightHorizontal = Math.round(left + insetHorizontalInnerLeft);
      int bottomHorizontal = Math.round(insetVerticalOuterLeft + insetHorizontalInnerRight);
      edge.set(leftHorizontal,topHorizontal,rightHorizontal,bottomHorizontal);
      drawBorder(canvas,this.cornerOuter,paint);

      leftHorizontal = Math.round(right - insetHorizontalInnerLeft);
      rightHorizontal = Math.round(right + insetHorizontalOuterLeft);
      edge.set(leftHorizontal,topHorizontal,rightHorizontal,bottomHorizontal);
      drawBorder(canvas,this.cornerOuter,paint);

      leftHorizontal = Math.round(insetVerticalInnerLeft - insetHorizontalInnerRight);
      topHorizontal = Math.round(top - insetHorizontalOuterLeft);
      rightHorizontal = Math.round(insetVerticalInnerLeft + insetHorizontalInnerRight);
      bottomHorizontal = Math.round(top + insetHorizontalInnerLeft);
      edge.set(leftHorizontal,topHorizontal,rightHorizontal,bottomHorizontal);
      drawBorder(canvas,this.cornerOuter,paint);

      leftHorizontal = Math.round(insetVerticalInnerLeft - insetHorizontalInnerRight);
      topHorizontal = Math.round(bottom - insetHorizontalInnerLeft);
      rightHorizontal = Math.round(insetVerticalInnerLeft + insetHorizontalInnerRight);
      bottomHorizontal = Math.round(bottom + insetHorizontalOuterLeft);
      edge.set(leftHorizontal,topHorizontal,rightHorizontal,bottomHorizontal);
      drawBorder(canvas,this.cornerOuter,paint);
    }
    // Pairs with the save made when the rotation was applied.
    if(isRotated()) {
      canvas.restore();
    }
  }

  /** What a drag on the tracker does: nothing, move the crop rectangle, or grow it from an edge. */
  public enum ModifyMode {
    None, Move, Grow
  }
}
