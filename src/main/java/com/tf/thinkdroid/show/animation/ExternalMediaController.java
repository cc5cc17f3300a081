/*
 * Places video players over the media shapes of the current slide in a slide show and coordinates
 * their loading and playback. layoutSlide walks the slide's shapes and flattens groups. For each
 * ShowMediaShape it adds three things to the shared screen, keyed by shape ID: a video view, a
 * centred play button and a loading spinner. It also records a VideoPlayerEntry in players.
 * Loading is asynchronous: enqueueLoad puts a shape on pendingShapes and wakes the single
 * MediaUriLoader thread, which caches URIs in mediaUris and reports back through handler on the
 * main looper.
 */
package com.tf.thinkdroid.show.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.view.animation.SlideShowExternalObjectScreen;

import com.seltatec.io.IoUtil;

import com.tf.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * the controller showing movie
 */
public final class ExternalMediaController implements SlideAnimation {

    /**
     * Set by attach and cleared by detach; this class only writes it.
     */
    boolean attached = false;
    /**
     * True once start or resume has run; layoutShape reads it to decide whether a play button
     * starts visible, so a layout before start leaves the buttons hidden.
     */
    public boolean resumed = false;

    ShowActivity activity;
    /**
     * Slide whose shapes layoutSlide lays out; set by attach or setSlideIndex and 0 until then.
     */
    private int slideIndex = 0;

    SlideShowExternalObjectScreen screen = null;

    /**
     * Players keyed by shape ID, filled by layoutShape and looked up by MediaMessageHandler when a
     * URI arrives; a shape with no entry is ignored there.
     */
    HashMap<Long, VideoPlayerEntry> players = new HashMap<Long, VideoPlayerEntry>();
    
    /**
     * URI cache keyed by shape ID and written by the loader thread; a hit lets a later tap toggle
     * playback without building the URI again.
     */
    HashMap<Long, Uri> mediaUris = new HashMap<Long, Uri>();

    /**
     * Started lazily by the first enqueueLoad; a Thread can be started only once, hence the state
     * check there.
     */
    private MediaUriLoader loaderThread = new MediaUriLoader(this);
    
    /**
     * Shapes waiting for a URI, offered on the main thread and drained by loaderThread.
     */
    Queue<IShape> pendingShapes = new LinkedList<IShape>();
    
    /**
     * Bound to the main looper so results from the loader thread reach the views on the UI thread.
     */
    public Handler handler = new MediaMessageHandler(this, Looper.getMainLooper());

    public ExternalMediaController(ShowActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void attach(int slideIndex) {
        // attach must precede layoutSlide, because layoutShape dereferences screen, which is
        // looked up here.
        attached = true;

        this.slideIndex = slideIndex;

        // get the view
        screen = (SlideShowExternalObjectScreen)activity.findViewById(R.id.show_externalobject_view);
        screen.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
			}
		});
    }

    @Override
    public final void detach() {
        attached = false;
    }

    @Override
    public final void start() {
        resumed = true;
        // start and resume act alike: they set resumed so that play buttons show, then rebuild the
        // slide's players.
        layoutSlide();
    }

    @Override
    public final void resume() {
        resumed = true;
        layoutSlide();
    }

    /**
     * lays out the media shapes of the current slide
     */
    @Override
    public final void layoutSlide() {
        ShowDoc root = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;
        Slide slideAt = root.getSlideAt(slideIndex);
        // If no slide is found for slideIndex, nothing is laid out.
        if (slideAt == null) {
            return;
        }

        ShapeCollection coll = slideAt.getChildContainer();

        int orientation = (activity.getResources()
            .getConfiguration()).orientation;
        // Only top-level shapes are visited here, each with its own bounds as the model;
        // layoutShape descends into groups itself.
        for (int i = 0; i < coll.size(); i++) {
            IShape ishape = coll.getShape(i);
            ShapeBounds bounds = ishape.getBounds();
            layoutShape(root, orientation, ishape, bounds, slideAt);
        }
    }

    /**
     * creates the video views of a media shape, descending into groups.
     */
    private void layoutShape(ShowDoc root, int orientation, IShape ishape, ShapeBounds model,
        Slide slideAt) {
        if (ishape instanceof GroupShape) {
            GroupShape shape = (GroupShape)ishape;

            ShapeRange shapeRange = shape.getChildren();
            // The changes below are made on the children of a copy of the group, whose bounding
            // rectangle serves as the parent frame.
            GroupShape gs = (GroupShape)shape.copy();
            Rectangle parentRect = com.tf.show.util.ShapeUtils.getBoundsRectangle(gs);
            ShapeRange sr = new ShapeRange(gs.getChildren());
            for (int i = 0; i < sr.shapes.size(); i++) {
                IShape childshape = sr.getShape(i);
                gs.containsChild(childshape);
                ChildBounds childbounds = (ChildBounds)childshape.getBounds();
                // ChildBounds are relative to the group; resolving them against parentRect gives a
                // slide rectangle, stored as RectangularBounds so the media branch can cast it.
                Rectangle rect = childbounds.resolve(parentRect);
                childshape.setContainer(slideAt);
                RectangularBounds bounds = new RectangularBounds(rect);
                childshape.setBounds(bounds);
                childshape.removeAdditionalProperty(IShape.USE_GROUP_FILL);
                // A child whose fill format has intKey1 equal to 12 takes the group's fill and, if
                // defined, its blip, and is marked USE_GROUP_FILL; the line above removes that
                // mark from every child first.
                if(childshape.isDefined(IShape.FILL_FORMAT) &&
                		childshape.getFillFormat().getIntProperty(FillFormat.intKey1) == 12) {
                    childshape.setFillFormat(gs.getFillFormat());
                    if(gs.isDefined(IShape.BLIP_FORMAT)) {
                        childshape.setBlipFormat(gs.getBlipFormat());
                    }
                    childshape.putAdditionalProperty(IShape.USE_GROUP_FILL, Boolean.TRUE);
                }
            }
            // Recurses on the original children, so the shape ID and auto-play setting come from
            // them, but with the resolved bounds of the copy's child at the same index; this
            // relies on the copy keeping the children's order.
            for(int i = 0; i < sr.shapes.size(); i++) {
            	IShape childShape = sr.getShape(i);
  	    	    IShape animShape = shapeRange.getShape(i);
            	layoutShape(root, orientation, animShape, childShape.getBounds(), slideAt);
            }
        } else if (ishape instanceof ShowMediaShape) {
            // Any media shape makes the whole screen visible; stop hides it again.
            this.screen.setVisibility(View.VISIBLE);

            // Top-level media shapes must have RectangularBounds, and group children get them from
            // the loop above; any other bounds type fails this cast.
            RectangularBounds bounds = (RectangularBounds)model;
        	boolean bAutoPlay = ((ShowMediaShape)ishape).getBooleanProperty(ShowMediaShape.AUTO_PLAY);
        	Rectangle rectangle = bounds.getRectangle();
        	long key = ishape.getShapeID();
        	boolean bResumed = resumed;

        	SlideShowExternalObjectScreen view = this.screen;
            MediaShapeTouchListener listener = new MediaShapeTouchListener(this, activity, ishape);

            SlideShowExternalObjectScreen.SlideShowVideoButton playButton = null;
            {
	            // Slide units are converted to pixels and then scaled by the screen's zoom: with
	            // zoomFactor 0.5, a shape at x 200 px and 400 px wide sits at 100 and spans 200.
	            float originalX = ShowUtils.toPixels((float)rectangle.x);
	            float originalY = ShowUtils.toPixels((float)rectangle.y);
	            float originalWidth = ShowUtils.toPixels((float)rectangle.width);
	            float originalHeight = ShowUtils.toPixels((float)rectangle.height);
	            
            	Rectangle scaledBounds = new Rectangle(
            			Math.round(view.zoomFactor * originalX), Math.round(view.zoomFactor * originalY),
            			Math.round(view.zoomFactor * originalWidth), Math.round(view.zoomFactor * originalHeight));
            	
                SlideShowExternalObjectScreen.SlideShowVideoView videoView = new SlideShowExternalObjectScreen.SlideShowVideoView(view, view.getContext());
                videoView.setOnTouchListener(listener);
                
                Rectangle originalBounds = new Rectangle();
                originalBounds.setFrame(originalX, originalY, originalWidth, originalHeight);
                videoView.setOriginalBounds(originalBounds);
                
                videoView.updateBounds();
                videoView.setZOrderMediaOverlay(true);

                videoView.setVisibility(View.GONE);
                
                Point viewOffset = view.getOffset();
                
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                		FrameLayout.LayoutParams.WRAP_CONTENT);
                // The zoomed position is shifted by the screen's offset to give the view's margins
                // inside the screen's FrameLayout.
                int marginLeft = scaledBounds.x + viewOffset.x;
                int marginTop = scaledBounds.y + viewOffset.y;
        		params.setMargins(marginLeft, marginTop, 0, 0);
                view.addView(videoView, params);
                view.videoViews.put(key, videoView);

                playButton = new SlideShowExternalObjectScreen.SlideShowVideoButton(view.getContext(), key);
                playButton.setOnTouchListener(listener);
                Resources resource = view.getContext().getResources();
                Bitmap btmPlay = BitmapFactory.decodeResource(resource
                        , R.drawable.icon_slide_show_play_movie);
                int btmPlayWidth = btmPlay.getWidth();
                int btmPlayHeight = btmPlay.getHeight();
                // On screens that are not large, the bitmap density is doubled so its drawable
                // reports half the pixel size, and the button size is halved to match: a 128 x 128
                // icon becomes 64 x 64.
                if(!DeviceUtils.isLargeScreen((ShowActivity)view.getContext())) {
            		btmPlay.setDensity(btmPlay.getDensity() * 2);
            		btmPlayWidth /= 2;
            		btmPlayHeight /= 2;
            	}
                // Centres the button on the zoomed shape: a 200 px wide shape and a 64 px button
                // give a left offset of 100 - 32 = 68.
                int btnMarginTop = marginTop + Math.round((float)scaledBounds.height / 2f - btmPlayHeight / 2f);
                int btnMarginLeft = marginLeft + Math.round((float)scaledBounds.width / 2f - btmPlayWidth / 2f);
                playButton.buttonWidth = btmPlayWidth;
                playButton.buttonHeight = btmPlayHeight;
                playButton.setBackgroundDrawable(new BitmapDrawable(resource, btmPlay));
                // Hidden for auto-play media, which is queued at once, and before start or resume
                // has set resumed.
                playButton.setVisibility(bAutoPlay || !bResumed ? View.GONE : View.VISIBLE);
                
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btmPlayWidth, btmPlayHeight);
                btnParams.setMargins(btnMarginLeft, btnMarginTop, 0, 0);
                view.addView(playButton, btnParams);
                view.videoButtons.put(key, playButton);

                int p = DeviceUtils.isLargeScreen((ShowActivity)view.getContext()) ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle;
                ProgressBar loadingBar = new ProgressBar(view.getContext(), null, p);
                if(!bAutoPlay) {
                  	 loadingBar.setVisibility(View.GONE);
                }
                // The spinner reuses btnParams, so it takes the play button's size and centred
                // position.
                view.addView(loadingBar, btnParams);
                view.loadingBars.put(key, loadingBar);
                
                videoView.setOnPreparedListener(new SlideShowExternalObjectScreen.OnPreparedListener(view, loadingBar));
                videoView.setOnCompletionListener(new SlideShowExternalObjectScreen.OnCompletionListener(view, videoView, playButton));
                
                // Forces left-to-right layout where supported, so the left and top margins above
                // place views the same way in right-to-left locales.
                if(ActivityUtils.supportsLayoutDirection(view.getContext())) {
                	view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            
        	SlideShowExternalObjectScreen view1 = this.screen;
            // Fetches the video view just stored under this key, so the entry wraps that view and
            // its layout params.
            View videoView = view1.videoViews.get(key);
        	VideoPlayerEntry player = new VideoPlayerEntry(activity, (VideoView)videoView, ishape, videoView.getLayoutParams());
            players.put(ishape.getShapeID(), player);

    		// Auto-play media is queued for loading at once; other media waits for a tap through
    		// MediaShapeTouchListener.
    		if (bAutoPlay) {
    			
    			enqueueLoad(ishape);
            }
        }
    }

    // action 0 plays, 1 pauses, 2 stops every player
    private void dispatchAction(int action) {
        int size = players.size();
        for(int index = 0 ; index < size ; index++) {
            for (Long key : players.keySet()) {
                VideoPlayerEntry entry = players.get(key);
                if(action == 0) {
                    entry.play();
                } else if(action == 1) {
                    entry.pause();
                } else if(action == 2) {
                    // Entries that never received a URI have nothing loaded, so stopping is
                    // skipped for them.
                    if(entry.uri != null) {
                        entry.videoView.stopPlayback();
                    }
                }
            }
        }
    }
    
    @Override
    public final void pause() {
        dispatchAction(1);
    }

    @Override
    public final void stop() {
        // Players are stopped before the maps are cleared, because dispatchAction iterates
        // players.
        dispatchAction(2);
        players.clear();
        mediaUris.clear();
        // remove all views
        if (screen != null) {
            screen.removeAllVideoViews();
            // don't show any view
            screen.setVisibility(View.GONE);
        }
        // Requests cancellation of an IoUtil operation when one is busy.
        if(IoUtil.isBusy()){
            IoUtil.setCancelled(true);
        }
    }

    @Override
    public final void setSlideIndex(int slideIndex) {
        this.slideIndex = slideIndex;
    }

	@Override
	public final void release() {
	}

	/**
	 * Called on the main thread by layoutShape and MediaShapeTouchListener. The first call starts
	 * the loader, and later calls wake it from wait(); notify needs the monitor to be held.
	 */
	void enqueueLoad(IShape ishape) {
		pendingShapes.offer(ishape);
		
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		} else {
			synchronized(loaderThread) {
				loaderThread.notify();
			}
		}
	}
}
