/*
 * Surface view that plays a slide show. prepareSlide loads the current slide into a shared
 * SlideRenderer, feeds the native animation engine each shape's geometry and fill when the slide
 * has a build timeline, and creates a RenderThread for the surface. The running flag, guarded by
 * lock, is the pause switch: pause clears it, and resume sets it and wakes any waiters. The
 * surface callbacks park and restore the thread across surface loss and recompute the layout,
 * which fits the slide into the view, rebuilds renderer bitmaps and rescales pen drawings. Flings
 * and taps move between slides through navigate or advance; while paused, touches go to the
 * notepad.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lordedor.animation.AnimationHandle;
import com.lordedor.animation.AnimationContext;
import com.lordedor.animation.AnimationSession;
import com.lordedor.animation.ShapeAnimationState;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideShapes;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.event.SlideShowEventListener;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.show.widget.adapter.SlideAdapter;

import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.util.List;

public class SlideShowView extends SurfaceView implements
                              SurfaceHolder.Callback,
                              SlideShowEventListener {

  /**
   * Pause switch, read and written only while holding lock; resume calls notifyAll on lock after
   * setting it.
   */
  boolean running = true;

  Object lock = new Object();

  /**
   * Starts at -1; isAnimating treats values 1 to 3 as a build in progress.
   */
  private int animationStatus = -1;

  /**
   * Index of the last slide the show can reach, computed by prepareSlide; navigate uses it to
   * detect the end of the show.
   */
  private int lastSlideIndex = 0;

  public boolean started = false;

  public boolean paused = false;

  /**
   * Map this view onto the dual screen; set by surfaceChanged once both dual sizes are nonzero.
   */
  private float                dualScale   = 1.0f;

  private float                dualOffsetX = 0f;

  private float                pendingOffset = 0f;

  private int                  dualViewWidth = 0;
  private int                  dualViewHeight = 0;

  public SlideRenderer         renderer = null;

  public RenderThread          thread = null;

  /**
   * shownSlideIndex is the slide last prepared, which lets prepareSlide skip redundant work.
   * Starting at -1 means the first call prepares unless the animator's current slide is also -1.
   */
  public int                   shownSlideIndex = -1;
  public int                   currentSlideIndex = -1;

  protected ShowActivity        activity    = null;
  protected SlideAdapter        adapter     = null;
  protected GestureDetector     gestureDetector = null;

  private Rect                  clipRect                  = null;

  /**
   * Keeps the render thread while the main surface is destroyed, so surfaceCreated can restore it.
   */
  public RenderThread          savedThread = null;

  // dual View
  public SurfaceView            dualView;


  /**
   * The context must be a ShowActivity, otherwise the cast throws ClassCastException; this holds
   * for every constructor.
   */
  public SlideShowView(Context context) {
    super(context);
    this.activity = (ShowActivity)context;
    init(context);
  }

  public SlideShowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.activity = (ShowActivity)context;
    init(context);
  }


  public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.activity = (ShowActivity)context;
    init(context);
  }

  private void init(Context context) {
    this.activity = (ShowActivity)context;

    this.gestureDetector = new GestureDetector(context, new SlideShowGestureListener(this));

    // Only while paused does the notepad's touch handler get the events. Returning false otherwise
    // lets onTouchEvent pass them to the gesture detector.
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        if (paused == true) {
          return activity.getSlideShowAnimator().getNotepad().touchHandler.onTouch(v, event);
        }
        return false;
      }
    });

  }

  /**
   * Rebuilds the renderer state only when the animator's slide differs from the one already shown,
   * then creates a fresh RenderThread on this surface's holder.
   */
  public final void prepareSlide() {
    currentSlideIndex = activity.getSlideShowAnimator().currentSlide;
    if (currentSlideIndex == shownSlideIndex) {
      return;
    }
    Slide slide = activity.getPresentationController().getCurrentSlide();
    SlideStateController controller = activity.getPresentationController();
    boolean showHidden = !controller.skipHiddenSlides;
    DocPageInfo pages = controller.getDocumentHolder().pageInfo;
    // When hidden slides are skipped, the loop walks back over hidden trailing slides. For
    // example, with five slides and the last two hidden, last becomes 2. If every slide is hidden,
    // last ends at -1.
    int last = pages.getSlideCount() - 1;
    if (!showHidden) {
      // the last slide is the last one that is not hidden
      for (; last >= 0 && !pages.getSlide(last).isVisible(); last--) {}
    }
    this.lastSlideIndex = last;

    // The old thread is stopped before the renderer's slide and state are replaced under the lock
    // below.
    if (thread != null) {
      thread.setRunning(false);
    }
    if (renderer == null) {
      renderer = new SlideRenderer(activity);
    }

    // set the slide first
    synchronized (renderer) {
      // prepared stays false while the slide is rebuilt, and is set to true on every exit of the
      // prepare block.
      renderer.prepared = false;
      renderer.slide = slide;
      SlideTiming timing = renderer.slide.timing;
      boolean hasBuild;
      CTTimeNodeList list;
      DocElement childNode;
      // A slide counts as having a build only when its timeline's first child is a "par" node
      // whose cTn holds a childTnLst.
      if (timing != null && (list = timing.getTimeNodeList()) != null && (childNode = list.getChildNode(0)) != null
          && childNode.getName().equals("par")
          && childNode.getChildNode("cTn").getChildNode("childTnLst") != null) {
        hasBuild = true;
      } else {
        hasBuild = false;
      }
      if (hasBuild && renderer.animationContext != null) {
        renderer.animating = true;
      } else {
        renderer.animating = false;
      }
      // Labelled block, so that a failed animation parse can jump straight out with the renderer
      // marked prepared and not animating.
      prepare: {
        if (renderer.animating) {
          int slideId = renderer.slide.slideId;
          Dimension pageSize = renderer.slide.getPaperSize();
          if (renderer.animationContext != null) {
            AnimationContext animContext = renderer.animationContext;
            // Each existing native object is released and replaced with a new one, so the new
            // slide starts from empty engine state.
            if (animContext.session != null) {
              animContext.session.release();
              animContext.session = null;
              animContext.session = new AnimationSession();
            }
            if (animContext.shapeState != null) {
              animContext.shapeState.release();
              animContext.shapeState = null;
              animContext.shapeState = new ShapeAnimationState();
            }
            if (animContext.actorFactory != null) {
              animContext.actorFactory.release();
              animContext.actorFactory = null;
              animContext.actorFactory = new AnimationHandle();
            }
          }
          // The shared static shape copies and the bitmap cache belong to the previous slide and
          // must be emptied before they are refilled.
          SlideRenderer.shapeRange.shapes.clear();
          AnimationBitmapCache.clearAll();
          if (renderer.shapes != null && !renderer.shapes.isEmpty()) {
            renderer.shapes.clear();
          }
          if (renderer.animationContext != null) {
            // If parsing the timing fails, the slide is drawn statically instead of animated.
            if (!new SlideAnimationParser(renderer.slide).buildAnimations(renderer.animationContext.actorFactory)) {
              renderer.animating = false;
              renderer.backgroundDrawn = false;
              renderer.prepared = true;
              break prepare;
            }
            renderer.shapes = SlideShapes.getSlideShapes(renderer.slide, false);
            for (int index = 0; index < renderer.shapes.size(); index++) {
              IShape shape = renderer.shapes.get(index);
              // The copy keeps the original shape ID, so the cached entries can be matched to the
              // engine's variables.
              IShape copy = shape.copy();
              copy.setShapeID(shape.getShapeID());
              SlideRenderer.shapeRange.shapes.add(copy);
              if (renderer.animationContext != null) {
                ShapeAnimationState state = renderer.animationContext.shapeState;
                if (shape != null) {
                  state.engine.StartVariableInput(state.handle, shape.getShapeID());
                  state.engine.SetVisible(state.handle, !shape.isHidden());
                  // Rotation is zeroed so that the bounds are the unrotated box; the original
                  // value is sent separately and restored after input finishes.
                  double rotation = shape.getRotation();
                  shape.setRotation(0.0);
                  Rectangle rect = ShapeUtils.getBoundsRectangle(shape);
                  double pageWidth = pageSize.getWidth();
                  double pageHeight = pageSize.getHeight();
                  // position is the shape center relative to the page size
                  state.engine.SetX(state.handle, (rect.x + rect.width / 2.0) / pageWidth);
                  state.engine.SetY(state.handle, (rect.y + rect.height / 2.0) / pageHeight);
                  state.engine.SetW(state.handle, rect.width / pageWidth);
                  state.engine.SetH(state.handle, rect.height / pageHeight);
                  if (shape.isRotateOK()) {
                    state.engine.SetRotate(state.handle, rotation);
                  }
                  FillFormat fillFormat = shape.getFillFormat();
                  boolean filled = fillFormat.getBooleanProperty(FillFormat.filled);
                  state.engine.SetFillOn(state.handle, filled);
                  fillFormat.getColor().toColor(shape).getRGB();
                  // Packs the fill colour as alpha, red, green and blue bytes, from high to low.
                  long color = fillFormat.getColor().toColor(shape).getAlpha() << 24
                      | fillFormat.getColor().toColor(shape).getRed() << 16
                      | fillFormat.getColor().toColor(shape).getGreen() << 8
                      | fillFormat.getColor().toColor(shape).getBlue();
                  state.engine.SetFillColor(state.handle, color);
                  double opacity = fillFormat.getDoubleProperty(FillFormat.OPACITY);
                  state.engine.SetStyleOpacity(state.handle, opacity);
                  state.engine.SetStrokeOn(state.handle, shape.isStrokeOK());
                  state.engine.SetScaleX(state.handle, 1.0);
                  state.engine.SetScaleY(state.handle, 1.0);
                  state.engine.SetFlipH(state.handle, shape.isFlipH());
                  state.engine.SetFlipV(state.handle, shape.isFlipV());
                  state.engine.FinishVariableInput(state.handle);
                  shape.setRotation(rotation);
                }
              }
            }
            if (renderer.animationContext != null) {
              AnimationContext animContext = renderer.animationContext;
              if (animContext.session != null && animContext.shapeState != null
                  && animContext.actorFactory != null) {
                AnimationSession session = animContext.session;
                // Each engine call is made only while the session handle is nonzero. The order is
                // to register the shape-variable factory, build the actors, then attach the shape
                // state.
                if (session.handle != 0L) {
                  session.engine.SetVariableExternFactory(session.handle, animContext.shapeState.handle, slideId);
                }
                if (session.handle != 0L) {
                  session.engine.MakeActors(session.handle, animContext.actorFactory.handle, slideId);
                }
                if (session.handle != 0L) {
                  session.engine.Attach(session.handle, animContext.shapeState.handle, slideId);
                }
              }
            }
          }
          List<IShape> shapes = SlideShapes.getSlideShapes(renderer.slide, false);
          // Index of the first slide shape that has a cached animation bitmap, or -1 when none
          // does. It is passed to setMode.
          int firstAnimated = -1;
          for (int index = 0; index < shapes.size(); index++) {
            if (AnimationBitmapCache.containsShapeId(shapes.get(index).getShapeID())) {
              firstAnimated = index;
              break;
            }
          }
          AnimationBitmapCache.setMode(firstAnimated);
          // A failure here is only printed, so the slide is still marked prepared and the show
          // continues.
          try {
            renderer.backgroundRenderer.prepareAnimations(renderer.slide);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        renderer.backgroundDrawn = false;
        renderer.prepared = true;
      }
    }

    // The callback is added on every preparation, and the new thread replaces the field even
    // though the old one was only told to stop.
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);
    thread = new RenderThread(this, holder, renderer);

    this.shownSlideIndex = currentSlideIndex;
    started = true;
  }

  /**
   * Does nothing when already paused.
   */
  public final void pause() {
    synchronized (lock) {
      if (!running)
        return;
      running = false;
    }
  }

  /**
   * Does nothing when already running. It only wakes waiters when there is no thread or the thread
   * is alive; a thread that has finished leaves running false.
   */
  public final void resume() {
    synchronized (lock) {
      if (running)
        return;
      if (thread == null || thread.isAlive() != false) {
        running = true;
        lock.notifyAll();
      }
    }
  }

  public void setPause(boolean paused) {
    // resume is only tried once a render thread exists.
    if (paused == true) {
      pause();
    } else if (thread != null) {
      resume();
    }
  }

  public final boolean hasDualView() {
    if (dualView == null) {
      return false;
    }
    return activity.isDualScreen();
  }

  public void setAnimationStatus(int animationStatus) {
     this.animationStatus = animationStatus;
  }

  public final boolean isAnimating() {
    // statuses 1 to 3 are the build-up states
    switch (animationStatus) {
    case 1:
    case 2:
    case 3:
      return true;
    default:
      return false;
    }
  }

  public void setDualView(SurfaceView dualView) {
    this.dualView = dualView;
    // The dual view reports to the same callbacks; surfaceCreated and surfaceDestroyed ignore its
    // holder, but surfaceChanged does not.
    this.dualView.getHolder().addCallback(this);
  }

  public void setDualViewWidth(int width) {
    dualViewWidth = width;
  }

  public void setDualViewHeight(int height) {
    dualViewHeight = height;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Surface creation for the main view brings back any thread parked by surfaceDestroyed before
    // laying out and redrawing.
    if (dualView == null || dualView.getHolder() != holder) {
      if (savedThread != null) {
        thread = savedThread;
        savedThread = null;
      }
      // the surface can be drawn now: the slide frame (and the pen's area) is laid out on it and
      // the panel starts this slide's render thread
      updateLayout();
      activity.getSlideShowAnimator().redraw();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // Rendering is paused during the change; updateLayout resumes it at its end, but only if a
    // renderer exists and the view has a nonzero size.
    pause();
    if (dualViewWidth != 0 && dualViewHeight != 0) {
      // Fits the view's height to the dual screen and centers it horizontally. For example, a dual
      // screen of 1920x1080 with an 800x540 view gives scale 2 and offset (1920-1600)/2 = 160.
      dualScale = (float) dualViewHeight / getHeight();
      dualOffsetX = (dualViewWidth - getWidth() * dualScale) / 2;
    }
    updateLayout();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (dualView == null || dualView.getHolder() != holder) {
      savedThread = thread;
      thread = null;
    }
  }

  /**
   * Does nothing until a renderer exists and the view has been measured. Otherwise it recomputes
   * the slide frame under the renderer lock and then resumes rendering.
   */
  public final void updateLayout() {
    if (renderer == null) {
      return;
    }

    int w = this.getWidth();
    int h = this.getHeight();
    if (w == 0 || h == 0) {
      return;
    }

    synchronized (renderer) {
      int slideWidth = adapter.getSlideWidth();
      int slideHeight = adapter.getSlideHeight();
      float zoom = adapter.getZoom();
      renderer.backgroundDrawn = false;
      // The slide size is divided by the adapter zoom before fitting.
      int scaledWidth = (int) (slideWidth / zoom);
      int scaledHeight = (int) (slideHeight / zoom);
      // fit the slide into the view keeping its aspect ratio
      float scale;
      // The scale is fitted to the longer side first and shrunk if the other side overflows. For
      // example, a 960x540 slide in an 800x600 view gives scale 800/960, a drawn size of 800x450
      // and offsets (0,75).
      if (scaledWidth >= scaledHeight) {
        scale = (float) w / scaledWidth;
        if ((float) scaledHeight * scale > (float) h) {
          scale = (float) h / scaledHeight;
        }
      } else {
        scale = (float) h / scaledHeight;
        if ((float) scaledWidth * scale > (float) w) {
          scale = (float) w / scaledWidth;
        }
      }
      float drawWidth = scaledWidth * scale;
      float marginX = w - drawWidth;
      float drawHeight = scaledHeight * scale;
      float marginY = h - drawHeight;
      renderer.offsetX = marginX > 0.0F ? (int) (marginX / 2.0F) : 0;
      renderer.offsetY = marginY > 0.0F ? (int) (marginY / 2.0F) : 0;
      renderer.width = (int) drawWidth;
      renderer.height = (int) drawHeight;
      renderer.clipRect.set(renderer.offsetX, renderer.offsetY,
          renderer.offsetX + renderer.width, renderer.offsetY + renderer.height);
      // Bitmaps are rebuilt only when the scale changes. The background bitmap is sized to the
      // page in pixels, not to the view, and uses RGB_565.
      if (renderer.scale != scale) {
        renderer.scale = scale;
        renderer.needsRedraw = true;
        SlideRenderer.recycleBitmap(renderer.cachedBitmap);
        SlideRenderer.recycleBitmap(renderer.offscreenBitmap);
        renderer.offscreenBitmap = SlideRenderer.createBitmap(renderer.width, renderer.height);
        SlideRenderer.recycleBitmap(renderer.backgroundBitmap);
        Dimension pageSize = renderer.slide.getPaperSize();
        renderer.backgroundBitmap = AnimationBitmapCache.createBitmap(
            Math.round(ShowUtils.toPixels((float) pageSize.getWidth() * 1.0F)),
            Math.round(ShowUtils.toPixels((float) pageSize.getHeight() * 1.0F)), Bitmap.Config.RGB_565);
      }

      // rescale the pen drawings to the new slide area
      NotepadController notepad = activity.getSlideShowAnimator().getNotepad();
      Rect rect = getClipRect();
      int left = rect.left;
      int top = rect.top;
      int right = rect.right;
      int bottom = rect.bottom;
      // Every page's pen shapes are remapped from the old frame size to the new one. On the first
      // layout bounds is null, so nothing is remapped.
      if (notepad.bounds != null) {
        int newWidth = right - left;
        int newHeight = bottom - top;
        int oldWidth = notepad.bounds.width();
        int oldHeight = notepad.bounds.height();
        for (int index = 0; index < notepad.pageShapes.size(); index++) {
          int key = notepad.pageShapes.keyAt(index);
          for (PenShape shape : notepad.pageShapes.get(key)) {
            shape.remap(new RectF(0.0F, 0.0F, oldWidth, oldHeight), new RectF(0.0F, 0.0F, newWidth, newHeight));
          }
        }
      }
      notepad.bounds = new Rect(left, top, right, bottom);
      resume();
    }
  }

  public final Bitmap getSlideBitmap() {
    if (renderer == null) {
      return null;
    }
    synchronized (renderer) {
      return renderer.getCachedBitmap();
    }
  }

  /* Creates an empty bitmap of the slide frame size. */
  public final Bitmap captureFrame() {
    // Returns null when no renderer exists; otherwise returns a blank ARGB_8888 bitmap of the
    // slide frame's size.
    Bitmap bitmap = null;
    if (renderer != null)
      bitmap = ShowAndroidMemoryManager.createBitmap(renderer.width, renderer.height,
          Bitmap.Config.ARGB_8888);
    return bitmap;
  }

  /**
   * Goes back: it steps the controller to the previous visible slide and asks the animator for the
   * previous slide. While notes are visible, it only dismisses the hyperlink.
   */
  public final void advance() {
    SlideShowManager anim = activity.getSlideShowAnimator();

    if (anim.isNotesVisible()) {
      anim.dismissHyperlink();
      return;
    }

    // A running build is paused before the slide changes.
    if (isAnimating()) {
      pause();
    }

    activity.getPresentationController().retreatToVisibleSlide();
    anim.previousSlide();
  }

  /**
   * Goes forward to the next visible slide. If the show is already on the last reachable slide and
   * the controller did not move, it toggles the controls instead.
   */
  public final void navigate(boolean isDrag) {
    SlideShowManager anim = activity.getSlideShowAnimator();

    if (anim.isNotesVisible()) {
      anim.dismissHyperlink();
      return;
    }

    if (isAnimating()) {
      // A tap during a build is passed to the engine as a click and leaves the slide as is; a drag
      // pauses the build and moves on.
      if (!isDrag) {
        // a tap during an animation is passed to the animation engine
        if (renderer.animating && renderer.animationContext != null) {
          AnimationSession session = renderer.animationContext.session;
          if (session.handle != 0L) {
            session.engine.OnClick(session.handle, 0L);
          }
        }
        return;
      }
      pause();
    }

    SlideStateController ss = activity.getPresentationController();
    int oldIdx = ss.slideIndex;
    ss.advanceToVisibleSlide();
    int newIdx = ss.slideIndex;
    if (newIdx == lastSlideIndex && oldIdx == newIdx) {
      activity.getSlideShowControls().toggle();
      return;
    }
    anim.nextSlide();
  }

  public final void scheduleRefresh() {
    // The refresh is posted after 100 ms, and only while the controller is on the last reachable
    // slide.
    if (lastSlideIndex == activity.getPresentationController().slideIndex) {
      activity.getHandler().postDelayed(new RefreshRunnable(this), 100L);
    }
  }

  public final void navigateForward() {
    navigate(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (gestureDetector != null) {
      return gestureDetector.onTouchEvent(event);
    }
    return true;
  }

  public final SlideAdapter getAdapter() {
    return adapter;
  }

  public void setAdapter(SlideAdapter adapter) {
    this.adapter = adapter;
  }

  public final void setImage(Bitmap bmp) {
    if (renderer != null) {
      renderer.setCachedBitmap(bmp);
    }
  }

  /**
   * Returns the renderer's rectangle when a renderer exists, and otherwise the last one seen,
   * which is null before any renderer.
   */
  final Rect getClipRect() {
    if (renderer != null) {
      clipRect = renderer.clipRect;
    }
    return clipRect;
  }

  /**
   * Clips to the slide frame and translates to the notepad bounds, which updateLayout must already
   * have set. It draws the saved strokes, the pointer and the stroke in progress.
   */
  void drawNotepad(Canvas canvas) {
    canvas.clipRect(getClipRect());
    NotepadController notepad = activity.getSlideShowAnimator().getNotepad();
    canvas.save();
    Matrix matrix = new Matrix();
    matrix.setTranslate(notepad.bounds.left, notepad.bounds.top);
    canvas.setMatrix(matrix);
    if (notepad.shapes != null) {
      // The shapes list is locked while it is iterated.
      synchronized (notepad.shapes) {
        for (PenShape shape : notepad.shapes) {
          shape.draw(canvas);
        }
      }
    }
    // mode 6 shows a pointer circle at the last touch position
    if (notepad.getMode() == 6 && notepad.pointerX != -1.0F && notepad.pointerY != -1.0F) {
      canvas.drawCircle(notepad.pointerX, notepad.pointerY, notepad.pointerRadius, notepad.pointerPaint);
    }
    if (!notepad.currentStroke.points.isEmpty()) {
      notepad.currentStroke.draw(canvas);
    }
    canvas.restore();
  }

  void onFling(float velocity) {
    // In right-to-left layouts the velocity's sign is flipped. For example, a velocity of -500
    // moves forward in left-to-right layouts and back in right-to-left ones.
    if ((activity.isRtl ? -velocity : velocity) < 0.0F) {
      navigate(true);
      return;
    }
    advance();
  }

}
