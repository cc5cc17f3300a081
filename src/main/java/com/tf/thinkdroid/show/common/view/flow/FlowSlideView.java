/*
 * Draws every slide of a presentation in one vertically scrolling column on a zoomable surface,
 * and preloads slides around the visible range. layoutSlides derives slide size, step and centring
 * padding from the base slide size and the scale, then passes the total content height to the
 * FlowViewScroller. updateVisibleRange turns the scroller's Y position into firstVisible,
 * lastVisible and pageOffset, which drawSurface, findSlideAt and the preload code read. Scroll,
 * touch and drawable-change callbacks collect page ids into lists and hand them to
 * SlideViewManager, with a delayed Handler task for pages beyond the visible range. Fitting and
 * preloading wait until readyFlags has both bits, set by loadSlideSize and by onSizeChanged.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.SlideThumbnailThread;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.SlideReplay;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import com.tf.awt.Dimension;
import java.util.ArrayList;

/**
 * Show flow mode view.
 */
public class FlowSlideView extends ZoomableSurfaceView implements DrawableChangeListener {

	/**
	 * Shared by all instances; the shown code uses it only as the paint for the note and
	 * hidden-slide icon bitmaps.
	 */
	private static Paint textPaint = new Paint();
	
	/**
	 * Background colour filled over the whole clip before any slide is drawn, so gaps and padding
	 * show it.
	 */
	private static Paint fillPaint   = new Paint();
    
	/**
	 * Size of the stored slide bitmaps; loadSlideSize copies it into srcRect so each whole bitmap
	 * is scaled into a slide rectangle.
	 */
	private int fullWidth;
	private int fullHeight;
	
	/**
	 * Pages requested by refreshPreload; schedulePreload skips these so the delayed task does not
	 * queue them a second time.
	 */
	ArrayList<Integer> pendingLoadIds = new ArrayList<Integer>();
	/**
	 * Pages gathered by onScrollChanged while the user drags.
	 */
	ArrayList<Integer> prefetchIds = new ArrayList<Integer>();
	/**
	 * Pages gathered by onScrollChanged after a key-driven scroll.
	 */
	ArrayList<Integer> scrollLoadIds = new ArrayList<Integer>();
	/**
	 * Pages waiting for preloadTask; onDrawableChanged removes an entry when its load event
	 * arrives, and then skips the redraw.
	 */
	ArrayList<Integer> queuedIds = new ArrayList<Integer>();
	private final Rect tmpRect = new Rect();
	private final Rect drawRect = new Rect();
	private final Rect srcRect = new Rect();

	/**
	 * Inclusive range of slide indices drawn, recomputed by updateVisibleRange; -1 at start and
	 * after clearSlides.
	 */
	public int firstVisible = -1;
	public int lastVisible = -1;

	/**
	 * How far the first visible slide is scrolled above the view top: scrollY modulo slideStep.
	 */
	private int pageOffset = 0;
	public boolean selecting = false;
	
	/**
	 * Measured size of the scroller, refreshed in setZoomValue and updateZoomFit.
	 */
	public int viewWidth = 0;
	public int viewHeight = 0;
	/**
	 * Slide size at scale 1.0, read from SlideBitmapStorage by loadSlideSize.
	 */
	private int baseWidth = 0;
	private int baseHeight = 0;
	private int slideWidth = 0;
	public int slideHeight = 0;
	/**
	 * Vertical distance from one slide's top to the next: slideHeight plus gap.
	 */
	public int slideStep = 0;
	private int gap = 0;
	/**
	 * Empty space above the first slide when all slides are shorter than the view. leftOffset
	 * centres slides narrower than the view.
	 */
	public int topPadding = 0;
	private int leftOffset = 0;
	
	private Bitmap noteIcon = null;
	private Bitmap hideIcon = null;
	
	static {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFE0E2E3);
        
        textPaint.setTextSize(24);
		textPaint.setAntiAlias(true);
	    textPaint.setColor(0xFF5F6A72);
    }
	
	public ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	public SelectionDrawable<IShape> shapeTracker = null;
	
	private int lastFirstVisible = 0;
	/**
	 * Bit 1 is set once the slide size is loaded, bit 2 once the view has a nonzero width; fitting
	 * and preloading wait for the value 3.
	 */
	private byte readyFlags = 0;
	

	/**
	 * When true, load events do not redraw while scrolling; when false, each load pauses and then
	 * requests a redraw.
	 */
	private boolean continuousMode = true;

	private long lastScrollTime = 0;
	/**
	 * Drag prefetch runs only on a scroll event that arrives at least 200 ms after the previous
	 * one.
	 */
	private final long scrollDelay = (long)((200 * 1));
	private final int initialPreload = 1;
	/**
	 * Scroll steps of 100 px or more, such as flings, skip drag prefetch.
	 */
	private final int scrollThreshold = 100;
	private boolean notifyEnabled = true;

	/**
	 * schedulePreload queues while the queue size is at most this, so up to 4 pages, or 6 when
	 * visOnly, posted after preloadDelay (300 ms).
	 */
	private final int preloadCount = 3;
	private final long preloadDelay = (long)(300 * 1);

 	/**
 	 * When set, the next setZoomValue scrolls back to the current slide, and scrollToSlide centres
 	 * horizontally on the display width.
 	 */
 	public boolean needsRelayout     = false;
		
	/**
	 * True while setPositioning scrolls, so onScrollChanged does not pause redraw during that
	 * jump.
	 */
	private boolean positioning      = false;
	
	/**
	 * Main-looper handler that receives message 0 from onTouchDown when a slide is under the
	 * finger; touchedIndex holds that slide.
	 */
	private Handler touchHandler = null;
	int touchedIndex = 0;

	/**
	 * Becomes true in onDrawableChanged once a page at index cacheDepth-1 or later has loaded;
	 * until then drawSurface prefers stored snapshots.
	 */
	public boolean firstSlideReady = false;
	/**
	 * Last index passed to showPageIndicator, so the indicator is shown only when the index
	 * changes.
	 */
	private int lastScrollIndex = 0;

	SlideViewManager slideViewManager;

	public void setSelectedIndex(int idx) {
		
	}
	
	/**
	 * The context must be a ShowActivity, or the cast throws. Registering as a listener routes
	 * slide load events to onDrawableChanged. Both icon drawables must be BitmapDrawables.
	 */
	public FlowSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slideViewManager = ((ShowActivity) getContext()).getSlideViewManager();
		slideViewManager.addListener(this);
		
		//  initialize the resources
		noteIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.btn_slide_note_gray_scale)).getBitmap();
		hideIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_slide_hide_boder)).getBitmap();
		
		if(touchHandler == null) {
			touchHandler = new Handler(Looper.getMainLooper(), new FlowSlideTouchCallback(this));
		}	
	}
	
	/**
	 * Example: base 960x540, scale 0.5, gap 10 gives slides of 480x270 and a step of 280; three
	 * slides need 840 px, so a 1000 px view gets topPadding 80, and a 720 px wide view gets
	 * leftOffset 120.
	 */
	private void layoutSlides(float scale) {
		int slideCount = getSlideCount();
		
		slideWidth = (int) (baseWidth * scale);
		slideHeight = (int) (baseHeight * scale);
		slideStep = slideHeight + gap;
		
		int totalHeight = (slideCount * slideStep);
		
		topPadding = 0;
		leftOffset = 0;
		if(viewWidth > slideWidth ) { 
			leftOffset = (viewWidth - slideWidth) / 2;
		}
		
		// center the slides vertically when they do not fill the view
		if( viewHeight > totalHeight ) { 
			// The scroller is told the view height as the content height, so the content is never
			// shorter than the view.
			int slidesHeight = totalHeight;
			totalHeight = viewHeight;
			topPadding = (int) ((viewHeight - (slidesHeight))/2f);
		}
		
		getFlowScroller().setFlowSlideViewHeight(totalHeight);
    	getFlowScroller().setFlowSlideViewWidth(slideWidth);
	}
	
   /**
    * A zoom value of -1 means no scale is known yet; only the measured size is stored. During an
    * active slideshow, vertically centred slides (topPadding > 0) report page focus.
    */
   @Override
   protected final void setZoomValue(float zoomValue) {
       viewWidth = getFlowScroller().getMeasuredWidth();
       viewHeight = getFlowScroller().getMeasuredHeight();
       if (zoomValue != -1) {
	       layoutSlides(zoomValue);
       }
       
       setMeasuredDimension(viewWidth, viewHeight);
       
       if(needsRelayout) {
           scrollToSlide(currentVisibleIndex());
           needsRelayout = false;
       }
       
       if(activity.getSlideShowState().active) {
    	   if(topPadding > 0) {
    		   activity.onPageFocused();
    	   }
       }
     
   }
   
   
   /**
    * Uses firstVisible and pageOffset, so it is valid only after updateVisibleRange. Example:
    * topPadding 0, pageOffset 100, step 280, firstVisible 2, index 3 gives -100 + 280 = 180.
    */
   public final int getSlideTop(int index) {
	   int top = topPadding;
       
       top -= pageOffset;

	   top += (slideStep * (index - firstVisible));

       return top;
   }

	/**
	 * Per visible slide, draws a stored snapshot, a cached bitmap or a recorded picture, else a
	 * placeholder, then the note and hidden icons, and finally the shape tracker.
	 */
	@Override
	protected final void drawSurface(Canvas can, boolean fromThread) {
		can.drawRect(can.getClipBounds(), fillPaint);
		
		// While slide notes are shown, only the background is painted.
		if (activity.isSlideNoteVisible)
			return;
		
		AutoTestMonitor.onScrollEvent(getContext(), 200);
		boolean allLoaded = false;
		
		//  reset the visible range
		updateVisibleRange();
		
		ShowDoc showDoc = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;
		// startX removes the horizontal scroll from the centring offset; startY places the first
		// visible slide pageOffset pixels above its padded top.
		int startX = leftOffset - getFlowScroller().getScrollX();
		int startY = topPadding - pageOffset;
		int ofsY = getFlowScroller().getScrollY();
		
		//  draw the slides
		boolean drawFilledSlide = false;
		for (int i = firstVisible; i <= lastVisible; i++) {
			final boolean selected = selectedIds.contains(i);
			final int pageIdx = slideViewManager.getSlideId(i);
			
			drawRect.set(startX, startY, startX + slideWidth, startY + slideHeight);
			//  are all the slides in the document loaded?
			allLoaded = ShowActivity.isDocumentLoaded() && i < SlideBitmapStorage.getInstance().cacheDepth && (pageIdx == -1 || !firstSlideReady);
			if (allLoaded) {
				Bitmap snapshot = SlideSnapshotManager.getInstance().getSnapshot(i);
				if (snapshot != null) {
					
					can.save();
					can.clipRect(drawRect);
					
					can.drawBitmap(snapshot, srcRect, drawRect, null);
					
					if(selected) {
						TextSelectionResources.drawObjectSelection(can, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
					}
					
					can.restore();
					
				} else {
					slideViewManager.drawPlaceholder(can, drawRect, slideViewManager.largeTextBounds, SlideViewManager.largeTextPaint, slideViewManager.largeAscent, slideViewManager.largeDescent, -1, getFlowScroller().getCurrentMode() == 0);    				
				}
				// Marks that the snapshot path ran; this is what triggers the neighbour preload at
				// the end.
				drawFilledSlide = true;
			} else {
				// A draw from the render thread uses the cached bitmap; other draws replay the
				// slide's recorded Picture, scaled into drawRect.
				if (fromThread) {
					Bitmap bmp = null;
					if (pageIdx != -1) {
						if (slideViewManager.isCached(pageIdx)) {
							bmp = slideViewManager.getBitmap(pageIdx);
						}
					}
					if (bmp != null) {
						
						can.save();
						can.clipRect(drawRect);
						
						can.drawBitmap(bmp, srcRect, drawRect, null);
						
						if(selected) {
							TextSelectionResources.drawObjectSelection(can, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
						}
						
						can.restore();
					} else {
						slideViewManager.drawPlaceholder(can, drawRect, slideViewManager.largeTextBounds, SlideViewManager.largeTextPaint, slideViewManager.largeAscent, slideViewManager.largeDescent, pageIdx, getFlowScroller().getCurrentMode() == 0);
					}
					
				} else {
					SlideReplay slideReplay = null;
					if (pageIdx != -1) {
						if (slideViewManager.isCached(pageIdx)) {
							slideReplay = slideViewManager.getCachedSlide(pageIdx);
						}
					}
					if (slideReplay != null) {
						
						Picture picture = slideReplay.getPicture();
						if (picture != null) {
							
							can.save();
							can.clipRect(drawRect);
							
							can.drawPicture(picture, drawRect);
							
							if(selected) {
								TextSelectionResources.drawObjectSelection(can, drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
							}
							
							can.restore();
						}
						
					} else {
						slideViewManager.drawPlaceholder(can, drawRect, slideViewManager.largeTextBounds, SlideViewManager.largeTextPaint, slideViewManager.largeAscent, slideViewManager.largeDescent, pageIdx, getFlowScroller().getCurrentMode() == 0);						
					}
				}
				
			}
			
			// The note icon goes in the bottom-left corner, or the bottom-right when RTL, inset by
			// 10 dp. note stays 0 when no note icon is drawn, and the hidden-icon code reads that.
			Slide slide = showDoc.getSlideAt(i);
			if (slide != null) {
				float note = 0;
				float margin = DeviceUtils.dpToPx(activity, 10);
				
				String noteTitle = null;
				if (slide != null) {
					noteTitle = slide.getNotesTitle();
				}
				
				if (noteTitle != null && !noteTitle.equals("") && noteIcon != null) {
					int h = noteIcon.getHeight();
					
					if (activity.isRtl) {
						int w = noteIcon.getWidth();
						note = startX + slideWidth - w - margin;
					} else {
						note = startX + margin;
					}
					
					can.drawBitmap(noteIcon, note, startY + slideHeight - h - margin, textPaint);
				}
				
				// mark hidden slides, next to the note icon if there is one
				if (slide != null ? !slide.isVisible() : true) {
					// With no note icon, the hidden icon takes the note icon's corner, using the
					// note icon's width for the RTL inset. Otherwise it sits beside the note icon,
					// offset by the note icon's width and a 6 dp gap.
					int img_h = hideIcon.getHeight();
					float startYForHideIcon = startY + slideHeight - img_h - margin;
					
					int img_note_w = noteIcon.getWidth();
					float startXForHideIcon = 0;
					
					if (note == 0) {
						if (activity.isRtl) {
							startXForHideIcon = startX + slideWidth - img_note_w - margin;
						} else {
							startXForHideIcon = startX + margin;
						}
					} else {
						float noteBetweenGap = DeviceUtils.dpToPx(activity, 6);
						int img_hide_w = noteIcon.getWidth();
						if (activity.isRtl) {
							startXForHideIcon = note - noteBetweenGap - img_note_w;
						} else {
							startXForHideIcon = note + img_hide_w + noteBetweenGap;
						}
					}
					
					can.drawBitmap(hideIcon, startXForHideIcon, startYForHideIcon, textPaint);
				}
			}
			
			// Each slide sits one step below the previous one, including the gap.
			startY += slideStep;
		}
		
		//  draw the shape tracker
		if(shapeTracker != null) {
			// The tracker is drawn in content coordinates, so the canvas is shifted by topPadding
			// minus scrollY and shifted back afterwards, leaving later drawing unchanged.
			can.translate(0, (-ofsY + topPadding));
    		shapeTracker.draw(can);
            can.translate(0, (ofsY - topPadding));    			
		}
		
		// visOnly true lets schedulePreload queue up to 6 pages past the visible range.
		if(notifyEnabled && drawFilledSlide) {
			schedulePreload(true, firstVisible, lastVisible, drawFilledSlide);
		}
	}

	/**
	 * When pageInfo is missing or reports no slides, falls back to the storage cache depth once
	 * the document is loaded, otherwise 3, so layout still reserves rows for placeholders.
	 */
	private int getSlideCount () {
		int slideCount = 0;
		DocPageInfo pageInfo = activity.getPresentationController().getDocumentHolder().pageInfo;
		if(pageInfo != null) {
			slideCount = pageInfo.getSlideCount();
		}
		if(slideCount == 0) {
			if (ShowActivity.isDocumentLoaded()) {
				slideCount = SlideBitmapStorage.getInstance().cacheDepth;
			} else {
				slideCount = 3;
			}
		}
		return slideCount;
	}

	/**
	 * Update Visible Slide Range
	 */

	private void updateVisibleRange () {
		// slideStep must already be nonzero, because both divisions would throw
		// ArithmeticException on 0. Example: scroll 700, step 280, height 1000 gives first 2,
		// offset 140, last 1700 / 280 = 6, clamped to slideCount-1.
		int scrollPos = getFlowScroller().getScrollY();
		int slideCount = getSlideCount();
		
		if (slideCount <= 0 || scrollPos == -1) {
			firstVisible = 0;
			lastVisible = 1;
			pageOffset = 0;
		} else {
			firstVisible = (scrollPos / slideStep);
			pageOffset = (scrollPos % slideStep);
			//  get the index of the first slide
			firstVisible = Math.max(0, Math.min(firstVisible, slideCount - 1));
			//  get the index of the last slide
			lastVisible = (scrollPos + viewHeight) / slideStep;
			// With no slides or a scroll position of -1, the range falls back to slides 0 to 1.
			lastVisible = Math.max(0, Math.min(lastVisible, slideCount - 1));
		}
	}
	
	/** Where the slides start across the view (they are centred when narrower than it). */
	public final int getLeftOffset() {
		return leftOffset;
	}

	/**
	 * Rectangle in content coordinates: vertical scroll and leftOffset are not applied, so callers
	 * must add the scroll to the Y they compare.
	 */
	public final void getSlideRect(int i, Rect rect) {
		int top = (topPadding + (slideStep * i));
		
		rect.set(0, top, 0 + slideWidth, top + slideHeight);
	}

	@Override
	public void setPositioning() {
		ShowActivity activity = (ShowActivity)this.getContext();
		if(activity != null) {
			SlideStateController controller = activity.getPresentationController();
			if(controller != null) {
				int idx = controller.slideIndex;
				if(idx >= 0) {
    			    positioning = true;
                    scrollToSlide(idx);
				}	
                requestRedraw();
                positioning = false;
			} else {
            	return;
            }	
		}
	}
	
	/**
	 * Before scrolling, asks the manager to preload slide idx and the next three when they are not
	 * cached. The scroll target is idx*slideStep. With needsRelayout, X becomes (slideWidth -
	 * display width) / 2.
	 */
	public final void scrollToSlide(int idx) {
		if(idx >= 0) {
			FlowViewScroller scroller = getFlowScroller();
			if(scroller != null) {
				int count = 3;
				
				for (int i = idx; i <= idx+count; i++) {
					int pageIdx = slideViewManager.getSlideId(i);
					if (!slideViewManager.isCached(pageIdx)) {
						slideViewManager.preloadSlide(pageIdx, false);
					}
				}
				
				int scrollY = idx * slideStep;
				if(needsRelayout) {
					int[] sz = DeviceUtils.getDisplayMetricsWithInsets(activity);
					scroller.scrollTo((slideWidth - sz[0]) / 2, scrollY);
				} else {
					scroller.scrollTo(scroller.getScrollX(), scrollY);	
				}
			}
		}
        // Uses the visible range from the last update; if the first or last visible page is not
        // cached, a fuller preload is started.
        if(scale != -1f) {
            int fpage = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(firstVisible);
            int lpage = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(lastVisible);
            if(!slideViewManager.isCached(fpage) || !slideViewManager.isCached(lpage)) {
                refreshPreload();
            }
        }        
	}
	
	/**
	 * The first visible index saved here lets refreshPreload tell the scroll direction after the
	 * scroll ends.
	 */
	@Override
	public final void onScrollStart() {
		super.onScrollStart();
		lastFirstVisible = firstVisible;
		slideViewManager.clearCaches();
	}
	
	@Override
	public final void onScrollEnd(int scrollX, int scrollY) {
		// Scroll ends are ignored until the slide size is known and the view has a width.
		if(readyFlags < 3) return;
		super.onScrollEnd(scrollX, scrollY);
		
		refreshPreload();
	}
	
	/**
	 * Forward (firstVisible grew) anchors on firstVisible, otherwise on lastVisible. Only the
	 * anchor page is checked against the cache. Example: first 2, last 4, forward queues 2, 3, 4;
	 * backward queues 4, 4, 2, 3. The delayed task then extends beyond the range.
	 */
	private void refreshPreload() {
		if(readyFlags < 3) return;
		
		pendingLoadIds.clear();
		
		int idx;
		boolean forward = (lastFirstVisible < firstVisible);
		if(forward) {
			idx = firstVisible;
		} else {
			idx = lastVisible;
		}
			
		int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(idx);
		if(!slideViewManager.isCached(pageIdx)) {
			pendingLoadIds.add(pageIdx);	
		}
			
		if(forward) {
			if(idx > firstVisible) {
				for(int i = firstVisible; i < idx; i++) {
					pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
					pendingLoadIds.add(pageIdx);	
				}
			}
			for(int i = Math.min(idx + 1, lastVisible); i <= lastVisible; i++) {
				pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
				pendingLoadIds.add(pageIdx);
			}
		} else {
			for(int i = Math.min(idx +1, lastVisible); i <= lastVisible; i++) {
				pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
				pendingLoadIds.add(pageIdx);
			}
			if(idx > firstVisible) {
				for(int i = firstVisible; i < idx; i++) {
					pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
					pendingLoadIds.add(pageIdx);	
				}
			}
		}
			
		slideViewManager.preloadSlides(pendingLoadIds);
		requestRedraw();
			
		if (notifyEnabled) {
			schedulePreload(forward, firstVisible, lastVisible, false);
		}
	}
	
	/**
	 * A negative firstVisible means no visible range has been computed since start or clearSlides,
	 * so nothing is redrawn.
	 */
	public final void refreshIfVisible() {
		if(firstVisible >= 0) {	
			requestRedraw();
		}
	}
	
	/**
	 * Must run before fitting can happen: it sets bit 1 of readyFlags, and updateZoomFit still
	 * waits for bit 2 from onSizeChanged.
	 */
	public final void loadSlideSize() {
		// initialize the local page dimension
        SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
        Dimension dim = storage.slideSize;
        baseWidth = dim.width;
        baseHeight = dim.height;
        
        gap = DeviceUtils.dpToPx(activity, 5);
        
        dim = storage.bitmapSize;
        fullWidth = dim.width;
        fullHeight = dim.height;
        
        srcRect.set(0, 0, fullWidth, fullHeight);
        
        readyFlags |= 1;
        
        updateZoomFit();
	}
	
    /**
     * Wide or square slides fit the width; tall slides fit the height unless that overflows the
     * width. Example: 600x800 in 720x1200 gives 1.5, then 900 > 720 gives 1.2. Initial, minimum
     * and current scale all become the fit value.
     */
    public void updateZoomFit() {
    	if(readyFlags != 3) return;
    	
        viewWidth = getFlowScroller().getMeasuredWidth();
        viewHeight = getFlowScroller().getMeasuredHeight();
        float zoom;
        // An unmeasured scroller (width 0) leaves the scale and layout unchanged.
        if (viewWidth == 0) {
            zoom = -1f;
        } else {
        	SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
        	Dimension dim = storage.slideSize;
        	int w = dim.width;
        	int h = dim.height;
        	
        	if(w >= h) {
        		zoom = (float)viewWidth / (float)w;
        	} else {
        		zoom = (float)viewHeight / (float)h;
        		if(zoom*w > viewWidth) {
        			zoom = (float)viewWidth / (float)w;
        		}
        	}
        }
        

        if (zoom != -1f) {
        	initialScale = zoom;
        	minScale = initialScale;
        	scale = initialScale;
            layoutSlides(zoom);
            pauseRedraw();
        }
    }
	
	@Override
	public final void onDrawableChanged( DrawableChangeEvent event ) {
		switch(event.getType()) {
		case 1:
			// Example: with a cache depth of 3 and at least 3 slides, loading page 2 or later
			// marks the first slides ready; the redraw happens only for pages below 3 with a valid
			// slide index.
			final int cacheDepth = Math.min(SlideBitmapStorage.getInstance().cacheDepth, activity.getPresentationController().getDocumentHolder().pageInfo.getSlideCount());
			final int slideIdx = event.getIndex();
			int pageIdx = slideViewManager.getSlideId(slideIdx);
			if(!firstSlideReady && pageIdx >= cacheDepth-1) {
				firstSlideReady = true;
				ShowActivity.supportsDualView();
				if(pageIdx < 3 && slideIdx != -1) { 
					if(activity.isDocumentEmpty()) {
						new SlideThumbnailThread(activity, cacheDepth, activity).start();
					}
					requestRedraw();
				}
			} 
			
			// A load started by preloadTask only leaves the queue without a redraw. The return
			// means the code below runs only when notifyEnabled is false.
			if(notifyEnabled) {
			    if(queuedIds.contains(slideIdx)) {
			    	int qidx = queuedIds.indexOf(slideIdx);
			    	queuedIds.remove(qidx);
			    } else {
			    	if(!continuousMode) {
			    		pauseRedraw();
			    		requestRedraw();
					} else if(!scrolling) {
						requestRedraw();	
					}
			    }
			    return;
			}
			
			if(continuousMode) {
				if(!scrolling) {
		    		requestRedraw();
				}
			} else {
				pauseRedraw();
	    		requestRedraw();
			}
				
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			activity.getSlideViewManager().preloadSlide(event.getIndex(), false);
			break;
		}
	}

    /**
     * Created without a looper, so it posts to the looper of the thread that constructs the view.
     */
    private Handler preloadHandler = new Handler();
    
    /**
     * For each queued page that is still uncached, an empty slide gets a full load and any other
     * slide gets a preload.
     */
    private Runnable preloadTask = new Runnable() {
		public final void run() {
			SlideViewManager manager = slideViewManager;
		    ArrayList<Integer> list = queuedIds;
		    int count = list.size();
		    for(int i = 0; i < count; i++) {
		    	Integer idx = list.get(i);
		    	if(!manager.isCached(idx)) {
		    		Slide s = manager.getOrCreateSlideView(idx).getSlide();
		    		if(s != null && s.empty) {
		    			manager.loadSlide(idx, false);
		    		} else {	
		    			manager.preloadSlide(idx, false);
		    		}	
		    	}
		    }
		}
   };
    
    /**
     * Cancels any pending task and rebuilds the queue, so only the latest request runs. Forward
     * walks up from endIdx but stops before the last index; backward walks down from startIdx to
     * 0. Both stop at a page id of -1 and skip cached or already pending pages.
     */
    private void schedulePreload(boolean forward, int startIdx, int endIdx, boolean visOnly) {
    	preloadHandler.removeCallbacks(preloadTask);
    	queuedIds.clear();
    	int idx = startIdx;
    	int slideCount = activity.getPresentationController().getDocumentHolder().pageInfo.getPageCount();
    	int maxCount = visOnly ? 5 : preloadCount;
    	if(forward) {
    		idx = endIdx;
    		while(queuedIds.size() <= maxCount && idx < slideCount-1) {
    			int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(idx);
    			if(pageIdx == -1) break;
    			if(!slideViewManager.isCached(pageIdx) && !pendingLoadIds.contains(pageIdx)) queuedIds.add(pageIdx);
    			idx++;
    		}
    	} else {
    		while(queuedIds.size() <= maxCount && idx >= 0) {
				int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(idx);
				if(pageIdx == -1) break;
				if(!slideViewManager.isCached(pageIdx) && !pendingLoadIds.contains(pageIdx)) queuedIds.add(pageIdx);
				idx--;
		    }
    	}
    	preloadHandler.postDelayed(preloadTask, preloadDelay);    	
    }
	
    /**
     * Ignored while scrolling, during a slideshow or while the fast-scroll thumb is dragged. The
     * first touch on a slide outside action mode selects it and starts action mode; later touches
     * toggle.
     */
    public final void onTouchDown(MotionEvent e) {
    	if(scrolling || activity.getSlideShowState().active || getFlowScroller().fastScroller.dragging) return;
    	
	    if(touchHandler != null) {
		    touchedIndex = findSlideAt(e.getY());
	        if(touchedIndex != -1) {
	    	    touchHandler.sendEmptyMessage(0);
	        }
	    }
		 
		if(!isActionModeActive()) {
			selectedIds.clear();
			int idx = findSlideAt(e.getY());
			if(idx != -1) {
				selecting = true;
				selectedIds.add(idx);
				activity.actionMode = activity.startActionMode(new FlowSlideActionModeCallback(activity, this));
				requestRedraw();
			}
		} else {
		    toggleSelection(e);
		}
	}

	/**
	 * The Integer cast calls remove(Object) rather than removal by position. Removing the last
	 * selected slide closes action mode.
	 */
	public void toggleSelection(MotionEvent e) {
		int idx = findSlideAt(e.getY());
		if(idx != -1) {
			if(selectedIds.contains(idx)) {
				selecting = false;
				selectedIds.remove((Integer)idx);
				if(selectedIds.size() == 0) {
					activity.closeActionMode();
				} 
			} else {
				selecting = true;
				selectedIds.add(idx);						
			}	
			requestRedraw();
		}
	}


	public boolean isActionModeActive() {
		return (activity.actionMode != null);
	}
	
	/**
	 * Adds the scroll to the touch Y to compare against content rectangles. The strict bounds mean
	 * a touch in a gap or exactly on an edge returns -1.
	 */
	private int findSlideAt(float ofsY) {
		int idx = -1;
		float y = ofsY + getFlowScroller().getScrollY();
		for(int i = firstVisible; i <= lastVisible; i++) {		
			getSlideRect(i, tmpRect);
			if(tmpRect.top < y && y < tmpRect.bottom) {
				idx = i;
				break;
			}	
		}
		
		return idx;
	}
	
	/** Forgets the slides shown (the document has none): no selection, no visible range, no pending loads. */
	public void clearSlides() {
		selectedIds.clear();
		queuedIds.clear();
		pendingLoadIds.clear();
		firstVisible = -1;
		lastVisible = -1;
		requestRedraw();
	}

	/**
	 * Only drops the activity's action mode reference; closeActionMode is not called here.
	 */
	public void clearSelection() {
		if(isActionModeActive()) activity.actionMode = null;
		
		selecting = false;
		selectedIds.clear();
		
		requestRedraw();
	}
	
	@Override
	public final float setScale(float f) {
		// Example: a 1080 px display, f 0.5 and a page width of 960 at scale 1.0 give a controller
		// zoom of 0.5625.
		float returnScale = super.setScale(f);
		
		SlideStateController cont = activity.getPresentationController();
		Dimension dim = null;
		if(cont.getDocumentHolder().pageInfo != null) {
			dim = cont.getDocumentHolder().pageInfo.getPageSize(1.0f);
			float actualWidth = (float)activity.getResources().getDisplayMetrics().widthPixels;
			float factor = (actualWidth * f / dim.width);			
			activity.getSlideViewController().setZoom(factor);

		}
		
		// Before the first layout (slideStep 0) only a layout is requested; otherwise slides are
		// re-laid at the new scale at once.
		if(slideStep == 0) {
			requestLayout();
		} else {
			layoutSlides(f);
		}
		
		return returnScale;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {    	
		boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        
		// When a fling is still running in continuous mode, the refresh is left to onScrollEnd.
		if (action == MotionEvent.ACTION_UP) {
			if (!continuousMode || isScrollFinished()) {
				refreshPreload();
			}
		}
		return result;
	}
	
	@Override
	public final void setOffset(int offset) {
		super.setOffset(offset);
		
		// While the scroller is dragged (mode 1) preloads are refreshed the same way a finished touch does.
		if (getFlowScroller().getCurrentMode() != 0 && getFlowScroller().getCurrentMode() == 1) {
			// Only refreshed when not in continuous mode or once the scroll has finished.
			if (!continuousMode || isScrollFinished()) {
				refreshPreload();
			}			
		}
	}
	
	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {		
		super.onScrollChanged(x, y, oldx, oldy);
		
		// Nothing is done until a scale exists.
		if(scale == -1) return;
		
		if(continuousMode && !isScrollByKey()) {
		    // diff > 0 means the scroll position grew; that anchors on firstVisible, otherwise on
		    // lastVisible.
		    if(Math.abs(oldy-y) < scrollThreshold && scrolling) {
		    	int diff = y - oldy;
		    	
			    long nowTime = System.currentTimeMillis();
			
			    if(nowTime - lastScrollTime < scrollDelay) {
			    	lastScrollTime = nowTime;
			    	
			    } else {
			    	if(readyFlags >= 3) {
	    			    lastScrollTime = nowTime;
	    			    prefetchIds.clear();
	    			    int idx;
			    	    boolean up = (diff > 0);
			    	    if(up) {
			    		    idx = firstVisible;
			    	    } else {
			    		    idx = lastVisible;
			    	    }
	    				if(scrolling) {
	    					if( !up ) {
	    						// Example: first 5, last 7 with a shrinking position gives pages 4
	    						// to 5, from firstVisible-1 up to max(2, lastVisible-2). Negative
	    						// page ids are skipped.
	    						if(idx > firstVisible) {
		    				        for(int i = Math.max(0, firstVisible-1); i <= Math.max(2, (idx-1)-1); i++) {
					        		    int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
					        			if(pageIdx < 0) continue;
		    					        prefetchIds.add(pageIdx);	
					    		    }
	    						}
	    					} else {
				                int count = Math.min(lastVisible, activity.getPresentationController().getDocumentHolder().pageInfo.getPageCount());
				                 for(int i = Math.min(idx+1, lastVisible); i <= count; i++) {
				                 	 int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
				                 	 if(pageIdx < 0) continue;
				                	 prefetchIds.add(pageIdx);					        
				                 }
	    					}
				    	} else {
	    					if( !up ) {
	    						if(idx > firstVisible) {
		    				        for(int i = Math.max(0, firstVisible-1); i <= Math.max(2, idx-1); i++) {
		    				    	    int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
		    				    	    if(pageIdx < 0) continue;
		    				    	    prefetchIds.add(pageIdx);		    					        
		    					    }
	    						}
	    					} else {
	                            for(int i = Math.min(idx+1, lastVisible); i <= Math.min(lastVisible+1, activity.getPresentationController().getDocumentHolder().pageInfo.getPageCount()); i++) {
	                 		        int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
	                 		        if(pageIdx < 0) continue;
				                    prefetchIds.add(pageIdx);                     
				                }
	    					}
				    	}
					
			            if(prefetchIds.size() > 0) {
			            	slideViewManager.preloadSlides(prefetchIds);
			            }
			    	}
		        }
		    }
		}
		
        if(!positioning) {
	        pauseRedraw();
	    }
        
		// A key scroll clears its flag and preloads the visible pages around the anchor, in the
		// same order refreshPreload uses.
		if( (oldx-x != 0 || oldy-y != 0) ) {
		    if(isScrollByKey()) {
                setScrollByKey(false);
                
                boolean forward = (y-oldy > 0);
                
				if(readyFlags >= 3) {
			        scrollLoadIds.clear();
			        int idx = firstVisible;
			        if(!forward) idx = lastVisible;
			        
					if (!forward) {
						for(int i = Math.min(idx+1, lastVisible); i <= lastVisible; i++) {
							int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
							scrollLoadIds.add(pageIdx);
						}
						if(idx > firstVisible) {
							for(int i = firstVisible; i < idx; i++) {
								int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
								scrollLoadIds.add(pageIdx);	
							}
						}		
					} else {
						if(idx > firstVisible) {
							for(int i = firstVisible; i < idx; i++) {
								int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
								scrollLoadIds.add(pageIdx);	
							}
						}											
						for(int i = Math.min(idx+1, lastVisible); i <= lastVisible; i++) {
							int pageIdx = activity.getPresentationController().getDocumentHolder().pageInfo.getPageIndex(i);
							scrollLoadIds.add(pageIdx);
						}								
					}
					
			        slideViewManager.preloadSlides(scrollLoadIds);
			        requestRedraw();
				}            
		    }

            // Outside scroller mode 4, an active slideshow's root view has its top margin shifted
            // by the scroll delta, so a 30 px scroll moves it 30 px with the slides.
            if(getFlowScroller().getCurrentMode() != 4) {
            	if(activity.getSlideShowState().active) {
            		SelectableRootView layout = activity.getSlideShowState().getRootView();	
            	    if(layout != null) {
            		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
            		    if(params != null) {
            			    params.setMargins(params.leftMargin, params.topMargin + (oldy - y), params.rightMargin, params.bottomMargin);
            			    layout.requestLayout();
            		    }	
            	    }	
            	}
            	if(!activity.getSlideShowState().isBusy()) {
                    // The page indicator updates only on purely vertical moves, outside the
                    // slideshow, with no relayout pending and a changed index.
                    if(!activity.getSlideShowState().active && oldx-x == 0) {
                    	int idx = currentVisibleIndex();
                    	if(!needsRelayout && lastScrollIndex != idx) {
	                    	activity.showPageIndicator(idx);
	                    	lastScrollIndex = idx;
                    	}
                    }
            	}
            } else {
            	// In scroller mode 4 only the zoom toast is shown.
            	activity.showZoomToast(scale, initialScale);
            }
		}
		    
	}
	
	/**
	 * Also refreshes the visible range. At the top this returns the first slide, at the very
	 * bottom the last; otherwise the midpoint, so slides 2 to 5 give 3.
	 */
	public final int currentVisibleIndex() {
		FlowViewScroller scroller = getFlowScroller();
        float scrollY = scroller.getScrollY();
        updateVisibleRange();
		if( scrollY == 0 ) {
      	    return firstVisible;
        } else if (scrollY + viewHeight == scroller.flowHeight) {
            return lastVisible;
        } else {
      	    int center = (firstVisible + lastVisible)/2;
            return center;  
        }	
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(w > 0) {
			// Sets bit 2 of readyFlags, the second half of the readiness that loadSlideSize
			// starts.
			readyFlags |= 2;
		}
		
		boolean actionMode = (activity.actionMode != null); 
                
		// Refits only when both width and height changed, outside scroller mode 4 and with no
		// action mode active, so an open selection keeps its layout.
		if(getFlowScroller().getCurrentMode() != 4 && (!actionMode) && (Math.abs(oldh-h) > 0) && (oldw != w && oldh != h) ) {
            updateZoomFit();
        }
	}
	
	public final void refreshAll() {
		// Pausing first makes the following request repaint everything shown.
		pauseRedraw();
		requestRedraw();
	}
}
