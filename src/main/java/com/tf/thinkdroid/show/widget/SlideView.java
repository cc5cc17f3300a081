/*
 * Shows one slide at a zoom level. onMeasure sizes the view as the shared slide size times the
 * zoom and derives drawScale from the bitmap storage's scale. onDraw paints the slide's recorded
 * picture, then comment tags, then the parent's drawing; when no picture is available, it draws a
 * cached snapshot or a placeholder instead. The last loaded picture is kept in beforePicture so
 * that a frame without a fresh picture can reuse it. Pictures are handed back to
 * SlideBitmapStorage when they are replaced or when focus is lost, unless the view manager still
 * holds them.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.comment.CommentBounds;
import com.tf.thinkdroid.show.comment.CommentTagRenderer;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.SlideReplay;
import com.tf.thinkdroid.show.view.SlideViewManager;

import com.tf.awt.Dimension;
import java.util.List;

public class SlideView extends MultiTrackerView {

    /**
     * Static, so it is shared by every SlideView; once the first picture has been drawn,
     * notifyDocumentShown is not called again while the class stays loaded.
     */
    private static boolean sFirstSlideShown;

    /**
     * -1 means the zoom has not been chosen yet; onMeasure then takes the controller's zoom, or
     * its fit zoom if that is also -1.
     */
    public float zoomFactor = -1;
    public SlideRenderer sharedGraphics = null;
    private SlideRenderer lastGraphics = null;
    public boolean editingText = false;
    private BitmapDrawable beforeBackground = null;
    public SlideReplay beforePicture = null;
    public SlideReplay beforeSlidesPicture = null;

    public int slideIndex; // /slide 뷰에서 자신의 위치(인덱스)

    private Rect slideBounds = new Rect();
    /**
     * drawScale is zoomFactor divided by baseScale: for example, with a zoom of 1.0 and bitmaps
     * stored at scale 0.5, the bitmap-sized content is drawn at 2.0.
     */
    private float baseScale;
    private float drawScale;

    private SlideViewManager slideRenderer;
    private ShowScrollView scroller;

	public SlideView(ShowActivity activity, int index, SlideViewManager renderer) {
		super(activity);
		this.showDoc = activity.getPresentationController().getDocumentHolder().pageInfo;
		this.slideIndex = index;
		this.slideRenderer = renderer;
		this.sharedGraphics = SlideViewManager.createRenderer(activity);
		scroller = (ShowScrollView)activity.findViewById(R.id.show_ui_screen_scroller);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
        // One-shot centering: the view's centre is scrolled to the scroller's centre. For example,
        // a view 2000 wide in a scroller 800 wide gives scrollX 600. The flag is then cleared, so
        // later layouts keep the user's scroll position.
        if (((ShowActivity) getContext()).getSlideViewController().centerOnLayout) {
        	scroller.scrollTo((getWidth() - scroller.getWidth()) / 2, (getHeight() - scroller.getHeight()) / 2);
            ((ShowActivity) getContext()).getSlideViewController().centerOnLayout = false;
        }
	}
	
	private DocPageInfo showDoc;
	
	public void setBeforeSlidesPicture(SlideReplay picture) {
        // The identity check matters: without it, setting the same picture again would release it
        // while it is still in use.
        if (beforeSlidesPicture == picture) {
            return;
        }
        if (beforeSlidesPicture != null) {
            releaseBeforeSlidesPicture();
        }
        beforeSlidesPicture = picture;
    }

    public void setBeforePicture(SlideReplay picture) {
        if (beforePicture == picture) {
            return;
        }

        if (beforePicture != null) {
            releaseBeforePicture();
        }

        beforePicture = picture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
    	// While the slide note is visible, nothing is drawn at all.
    	if (((ShowActivity)getContext()).isSlideNoteVisible)
    		return;
    	SlideReplay pic = null;
    	if(slideIndex != 9999) {
            ((ShowActivity) getContext()).getSlideShowState();
            SlideViewManager renderer = slideRenderer;
            // loadSlide may return null; in that case the previous picture is reused so the slide
            // does not drop back to a placeholder.
            pic = renderer.loadSlide(slideIndex, false);
            if (pic == null) {
                pic = beforePicture;
            } else {
                setBeforePicture(pic);
            }
    	} 
        
        if (pic != null) {
        	Picture picture = pic.getPicture();
        	
        	if(picture != null) {
        		
	            if (picture != null) {
	                canvas.save();
	                // The picture is drawn into slideBounds, which is in bitmap pixels; scaling by
	                // drawScale maps that to the measured size.
	                canvas.scale(drawScale, drawScale);
	                canvas.drawPicture(picture, slideBounds);
	                canvas.restore();
	                // Comment tags are drawn after restore, so they use view coordinates computed
	                // from zoomFactor rather than drawScale.
	                drawComments(canvas);
	                
	                // A failure while notifying that the document was shown is only logged and
	                // does not interrupt drawing.
	                try{
		                if(!sFirstSlideShown){
		            		((TFActivity) getContext()).statusController.notifyDocumentShown(showDoc.showDoc);
		            		sFirstSlideShown = true;
		                }
	                } catch(Throwable t){
	                	t.printStackTrace(System.err);
	                }
	            }
	            
                // The parent's drawing runs last, so it lands on top of the slide and the comment
                // tags.
                super.onDraw(canvas);
        	} 
            // Once a SlideReplay exists, the method returns here even if it holds no Picture; in
            // that case no snapshot or placeholder is drawn.
            return;
        }

        {

		    Bitmap icon = null;
		    
			// 슬라이드 플레이스홀더 그리기
		    ShowActivity activity = (ShowActivity)getContext();
		    boolean snapshotHit = false;
		    
		    // Snapshots are requested only after the document has loaded.
		    if(ShowActivity.isDocumentLoaded()) {

		    	int snapshotId = ((ShowActivity) getContext()).getSlideViewManager().getSlideId(slideIndex);
		        // -1 means the manager has no id for this index; only ids below 3 are looked up in
		        // the snapshot cache.
		        if(snapshotId != -1 && snapshotId < 3){
			    	// 슬라이드 스냅샷 이미지를 요청한다.
			        icon = SlideSnapshotManager.getInstance().getSnapshot(snapshotId);
			
				    if(icon != null && SlideSnapshotManager.getInstance() != null) {
				    	snapshotHit = true;
				    	
				    	canvas.save();
				        canvas.scale(drawScale, drawScale);
				        canvas.drawBitmap(icon, slideBounds, slideBounds, null);
				        canvas.restore();
				    }
		        }
		    }

	        // The placeholder is the fallback whenever no snapshot was drawn.
	        if (!snapshotHit) {
	        	Intent i = activity.getIntent();
	        	
	        	// 신규 파일에 대해서는 placeholder를 그리지 않는다.
	        	if(!i.getBooleanExtra("newfile", false)){
				    canvas.save();
				    canvas.scale(drawScale, drawScale);
				    SlideViewManager vm = this.slideRenderer;
				    
				    vm.drawPlaceholder(canvas, slideBounds, vm.largeTextBounds, SlideViewManager.largeTextPaint, vm.largeAscent, vm.largeDescent, this.slideIndex, true);
			        canvas.restore();
	        	}
	        }
        }
    }
    
    /** The cell of the selected table that is selected (its index, row by row), or -1. */
    public int selectedCell = -1;

    /** Selects a cell of the selected table (its index, row by row): its text is the one edited. */
    public final void selectCell(int index) {
        selectedCell = index;
        // Invalidating makes onDraw run again so the new cell selection shows.
        invalidate();
    }

    // 선택된 도형을 UI 스레드에서 다시 선택한다.
    public final void postCommentUpdate(){
    	SelectionDrawable<?> tracker = getTracker(0);

		if (tracker != null) {
			Object obj = tracker.selected;
			if (obj instanceof ShapeCollection) {
				final ShapeTracker t = (ShapeTracker) tracker;
				final ShapeCollection s = (ShapeCollection) obj;
				this.post(new Runnable() {
					public void run() {
						// Clearing the selection first makes selectShape treat the same shape as a
						// new selection, so the tracker rebuilds its state.
						t.selected = null;
						t.selectShape(s);
					}
				});
			}
		}
    }
    
    protected void onMeasure(int width, int height) {
    	
    	ShowActivity activity = (ShowActivity)getContext();
    	
        SlideBitmapStorage renderer = SlideBitmapStorage.getInstance();
        Dimension sd = renderer.slideSize;

        // The zoom is resolved only while it is still unset, so later measures keep the value
        // given by setScale.
        if(zoomFactor == -1) {
        	zoomFactor = activity.getSlideViewController().getZoom();
        	if (zoomFactor == -1){
        		zoomFactor = activity.getSlideViewController().zoomer.getFitZoom();
        	}
        }

        // The measured size is the slide size times the zoom: for example, 720 by 540 at zoom 0.5
        // gives 360 by 270.
        int w = Math.round(sd.width * zoomFactor);
        int h = Math.round(sd.height * zoomFactor);

        Dimension bd = renderer.bitmapSize;

        int dw = bd.width;
        int dh = bd.height;

        // slideBounds holds the stored bitmap's pixel size, and both the picture and the snapshot
        // are drawn into it.
        slideBounds.set(0, 0, dw, dh);
        this.setMeasuredDimension(w, h);

        baseScale = renderer.scale;
        drawScale = (zoomFactor / baseScale);
    }
 
    public void setScale(float f) {
        // Negative values are clamped to 0. A changed zoom triggers requestLayout, so onMeasure
        // recomputes the view's size and drawScale.
        float nf = Math.max(0, f);

        if (nf != zoomFactor) {
            zoomFactor = nf;
            this.requestLayout();

            // During text editing, the editor's root view gets the same zoom and is laid out again
            // so it stays aligned with the slide.
            if (((ShowActivity) getContext()).getSlideShowState().isTextEditing()) {
            	SelectableRootView rootView = ((ShowActivity) getContext()).getSlideShowState().getRootView();
            	if(rootView != null){
            		rootView.setZoomFactor(nf);
	                ((ShowActivity)getContext()).getSlideShowState().getTextEditor().layoutEditor();
            	}
            	
            }
        }
    }

    public final Slide getSlide() {
        // Index -1 and index 9999 both mean the view has no slide; a null is also returned while
        // the document is not loaded.
        if (slideIndex != -1 && slideIndex != 9999) {
            ShowDoc doc = showDoc.showDoc;
            if (doc == null) {
                return null;
            }
            return doc.getSlideAtIndex(slideIndex);
        }
        return null;
    }

    protected CommentTagRenderer commentRenderer;

    /**
     * Draws comment tags only while all comments are shown; returns true when that path ran, and any
     * exception is logged and gives false.
     */
    private final boolean drawComments(Canvas canvas) {
    	
    	boolean handled = false;
    	
    	try{
	    	// Tags are drawn only while all comments are shown. Any exception is caught below, so
	    	// a bad comment cannot break onDraw.
	    	if(((ShowActivity)getContext()).isShowAllComments()){
				CommentTagRenderer renderer = getCommentRenderer();
				
				Slide slide = getSlide();
		        float zoom = zoomFactor;
		
		        if (slide != null) {
		            List<ShowComment> comments = slide.commentList;
		
		            RectF bounds = new RectF();
		            int s = comments.size();
		
	
		            for (int i = 0; i < s; i++) {
		                ShowComment c = comments.get(i);
		                // One RectF is reused for every comment; computeBounds overwrites it each
		                // time with that comment's rectangle at the current zoom.
		                CommentBounds.computeBounds(c, bounds, zoom);
		
		                renderer.drawComment(canvas, c, bounds);
		            }
		        }
		
		        handled = true;
	    	}
    	} catch(Exception e){
    		e.printStackTrace();
    	}

        return handled;
    }

    public final CommentTagRenderer getCommentRenderer() {
        // The renderer is created on first use and reused for every later draw.
        if (commentRenderer == null) {
            getContext();
            commentRenderer = new CommentTagRenderer();
        }

        return commentRenderer;
    }

    // called when enter or leave EditBox
    public void setEditingText(boolean value) {
        if (!value) {
            // Leaving the edit box restores the editing background from beforeBackground.
            editingBackground = beforeBackground;
        }
        editingText = value;
    }
    
    protected void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect){
    	
        // On focus loss, the cached picture is released and dropped, so a later draw without a
        // fresh picture falls back to a snapshot or the placeholder.
        if (!gainFocus) {
            releaseBeforePicture();
            beforePicture = null;
        }
        
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private BitmapDrawable editingBackground = null;

    private void releaseBeforePicture() {
        // A picture that the view manager still contains is not released, because the manager may
        // draw it again.
        if (beforePicture != null && !slideRenderer.containsSlide(beforePicture)) {
            SlideBitmapStorage.getInstance().releaseSlideView(beforePicture);
        }
    }

    public final void releaseBeforeSlidesPicture() {
        if (beforeSlidesPicture != null && !slideRenderer.containsSlide(beforeSlidesPicture)) {
            SlideBitmapStorage.getInstance().releaseSlideView(beforeSlidesPicture);
        }
    }

    @Override
    protected final void setCurrentTracker(GestureTracker<?> newTracker) {
    	// Switching to a different tracker clears the tracker lock in the slide show state;
    	// setting the same tracker again leaves the lock unchanged.
    	if (currentTracker != newTracker) {
    		((ShowActivity)getContext()).getSlideShowState().trackerLocked = false;
    	}
    	
		super.setCurrentTracker(newTracker);
    }
}
