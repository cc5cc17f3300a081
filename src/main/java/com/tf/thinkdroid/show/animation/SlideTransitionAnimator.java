package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lordedor.pansy3d.EngineOptions;
import com.lordedor.pansy3d.Pansy3dController;
import com.lordedor.pansy3d.engine.RenderEngine;
import com.lordedor.pansy3d.engine.model.ModelSlot;
import com.lordedor.pansy3d.engine.resourcemanager.CachedResource;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceCache;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.resourcemanager.TextureManager;
import com.lordedor.pansy3d.transitions.models.ModelTransition;
import com.lordedor.sidetransition.SideTransition;
import com.lordedor.sidetransition.TransitionCallback;
import com.tf.show.doc.ElementStyle;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.StyleMap;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.view.SlideReplay;

import java.util.ArrayList;

/**
 * This class implements the slide transition effect.
 */
public final class SlideTransitionAnimator implements SlideAnimation
{
	/**
	 * Owning activity; every slide lookup goes through its presentation controller and document.
	 */
	ShowActivity activity;

	/** it indicates current slide index */
	int currentSlideIndex;

	/** it provides the transition styles of slides */
	TransitionInfoProvider transitionInfo;

	/** the 3D transition renderer */
	Pansy3dController renderer;

	/** it handles transition events. */
	private TransitionCallback transitionListener;

	/** it holds the transition type currently on play */
	private int transitionType = 0;

	/** the source slide */
	Slide fromSlide = null;

	/** the destination slide */
	Slide toSlide = null;

	/** indicate textures are ready or not */
	boolean texturesReady = false;

	/** indicate the midpoint of the transition has been reported */
	boolean midpointReached = false;

	/** indicate current play direction */
	boolean forward = true;

	/** transition is suspended */
	boolean suspended = false;

	/** a flag indicating that transition is toggled */
	boolean transitioning = false;

	/** a flag indicating that the renderer is initialized */
	boolean running = false;

	/** textures of the rendered source and destination slides */
	Texture texCurrent;
	/**
	 * Back texture of the rendered pair; with texCurrent it becomes the from/to texture of a
	 * non-GL model.
	 */
	Texture texCurrentBack;

	/** textures of the source and destination slide thumbnails */
	Texture texNext;
	/**
	 * Back texture of the thumbnail pair; the GL path hands texNext and texNextBack to the first
	 * model part.
	 */
	Texture texNextBack;

	public SlideTransitionAnimator(ShowActivity activity) {
		this.activity = activity;
		transitionInfo = new TransitionInfoProvider(activity.getPresentationController().getDocumentHolder().pageInfo.showDoc, new StyleMap());
		transitionListener = new SlideTransitionAnimator$TransitionFinishCallback(this);
	}

	private SideTransition sideTransition;

	/** keeps registered listeners */
	ArrayList<AnimationListener> listeners = new ArrayList<AnimationListener>();
	private GLSurfaceView mGlView;

	/**
	 * All four textures are deleted before new ones are made, so each frame load replaces the
	 * previous set rather than adding to it.
	 */
	void deleteSlideTextures() {
		deleteTexture(texNext);
		deleteTexture(texNextBack);
		deleteTexture(texCurrent);
		deleteTexture(texCurrentBack);
	}

	/**
	 * this method deletes the specified <param>texture</param>.
	 * @param texture
	 */
	private void deleteTexture(Texture texture) {
		if (texture == null) {
			return ;
		}

		// The shared one-element id array of the texture manager is reused as scratch space, so
		// this must run on the GL thread like createTexture.
		try {
			TextureManager textureManager = renderer.engine.resources.textureManager;
			textureManager.textureIds[0] = texture.id;
			GLES20.glDeleteTextures(1, textureManager.textureIds, 0);
		} catch (Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * this method creates opengl texture from bitmap.
	 * @param bitmap
	 * @return texture instance
	 */
	Texture createTexture(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		try {
			TextureManager textureManager = renderer.engine.resources.textureManager;
			// A thread with an empty name is treated as not being the GL thread; the exception is
			// caught below and null is returned.
			if (Thread.currentThread().getName().equals("")) {
				throw new Exception("Not OpenGL Thread");
			}
			// The generated id is read back from the shared scratch array right after, so nothing
			// else may use that array in between.
			GLES20.glGenTextures(1, textureManager.textureIds, 0);
			int textureId = textureManager.textureIds[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			return new Texture(textureId, 0, bitmap.getWidth(), bitmap.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * this method returns the previous slide index.
	 * @param current
	 * @return slide index
	 */
	private int findPrevSlideIndex(int current) {
		// Steps back past hidden slides; the result may be an index with no slide (for example
		// -1), and getSlideAt then gives null.
		Slide slide;
		int prev = current;
		do {
			slide = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideAt(--prev);
		} while (slide != null && slide.isVisible() == false);
		return prev;
	}

	/**
	 * this method returns the next slide index.
	 * @param current
	 * @return slide index
	 */
	private int findNextSlideIndex(int current) {
		// Steps forward past hidden slides; past the last slide the returned index has no slide
		// and getSlideAt gives null.
		Slide slide;
		int next = current;
		do {
			slide = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideAt(++next);
		} while (slide != null && slide.isVisible() == false);
		return next;
	}

	/**
	 * this method looks up the source and destination slides of the transition.
	 */
	void loadSlides() {
		int from, to;
		ShowDoc doc = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;

		// Forward means the current slide is the destination and the source is the previous
		// visible one; otherwise the current slide is the source and the next visible slide is the
		// destination.
		if (forward) {
			from = findPrevSlideIndex(currentSlideIndex);
			to = currentSlideIndex;
		} else {
			from = currentSlideIndex;
			to = findNextSlideIndex(currentSlideIndex);
		}

		// Either slide may be null at the start or end of the deck; the frame listener fills in
		// plain bitmaps for that case.
		fromSlide = doc.getSlideAt(from);
		toSlide = doc.getSlideAt(to);
	}

	/**
	 * this method returns a filled color bitmap.
	 * @param a alpha value,  from [0, 255]
     * @param r red value, from [0 , 255]
     * @param g green value, from [0, 255]
     * @param b blue value, from [0, 255]
	 */
	Bitmap createColorBitmap(int a, int r, int g, int b) {
		Bitmap bmp = activity.getSlideShowView().captureFrame();
		Canvas c = new Canvas(bmp);
		c.drawARGB(a, r, g, b);
		return bmp;
	}

	/**
	 * this method renders the specified <param>slide</param> to the bitmap.
	 * @param slide
	 * @return slide bitmap
	 */
	Bitmap renderSlide(Slide slide) {
		// The pooled bitmap is returned unchanged when the slide is null or no replay exists for
		// the other branch; when no replay exists it is replaced by a preview rendering instead.
		Bitmap bitmap = activity.getSlideShowView().captureFrame();

		if (slide != null && bitmap != null) {
			SlideReplay replay = activity.getSlideViewManager().getCachedSlide(slide.getSlideId());
			if (replay != null) {
				Picture pic = replay.getPicture();
				Canvas canvas = new Canvas(bitmap);
				canvas.drawPicture(pic, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			} else {
				bitmap = SlideLayout.renderPreview(activity, slide);
			}
		}

		return bitmap;
	}

	/**
     * Recycles a bitmap.
     * @param bitmap
     */
    static void recycleBitmap(Bitmap bitmap){
    	if(bitmap != null && bitmap.isRecycled() == false){
    		bitmap.recycle();
    	}
    }

	/**
	 * Types 49 through 57 use the 3D mesh path; every other nonzero type uses the two-texture
	 * model start.
	 */
	boolean isGlTransition() {
		boolean isGlTransition = false;

		switch (transitionType) {
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			isGlTransition = true;
		}

		return isGlTransition;
	}

	/** 0 while a transition plays up to its midpoint, 1 once the slide stands. */
	public int getCurrentStep() {
		return transitioning && !midpointReached ? 0 : 1;
	}

	private void resetState() {
		texturesReady = false;
		transitionType = 0;
		suspended = false;
		midpointReached = false;
	}

	void showSlide(int index, boolean forward) {
		Slide slide = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideAt(index);
		if (slide == null) {
			return ;
		}

		// check transitions
		activity.getSlideShowView().prepareSlide();
		int stype = slide.slideId;
		ElementStyle style = transitionInfo.getElementStyle(stype);

		// Any missing engine, view or style sends the slide straight through without a transition,
		// and listeners still get the update without a midpoint.
		if (running == false || mGlView == null || style == null || hasTransition(stype) == false) {
			activity.getSlideShowView().setImage(null);
			activity.getSlideShowAnimator().onTransitionSkipped();
			postUpdate(false);
			return ;
		}

		// The style's length, scale and flags fields carry the transition type, speed and
		// direction.
		transitionType = style.length;
		float speed = style.scale;
		int direction = style.flags;

		if (isGlTransition()) {
			// build the two mesh parts of the 3D transition; their textures are assigned once rendered
			int[] meshTypes = new int[2];
			int[] meshFlags = new int[2];
			// Indexed by transitionType - 49, so the table covers types 49 to 55 only; types 56
			// and 57 would index past its seven rows.
			int[][] meshTable = {{6, 1}, {56, 1}, {42, 1}, {57, 1}, {10, 11}, {7, 1}, {24, 9}};
			// Textures are left null here; the frame listener assigns them once the slide bitmaps
			// have been rendered on the GL thread.
			Texture[] textures = {null, null, null, null};
			meshTypes[0] = 2;
			meshFlags[0] = 4096;
			meshTypes[1] = meshTable[transitionType - 49][0];
			meshFlags[1] = direction;
			ModelTransition activeModel = renderer.engine.getActiveModel();
			ModelSlot[] parts = new ModelSlot[2];
			// Two textures per part: part 0 takes textures 0 and 1, part 1 takes textures 2 and 3.
			for (int textureIndex = 0, partIndex = 0; textureIndex < 4; textureIndex += 2, partIndex++) {
				ModelSlot part = new ModelSlot();
				part.setTextures(textures[textureIndex], textures[textureIndex + 1]);
				part.effectType = meshTypes[textureIndex / 2];
				part.option = meshFlags[textureIndex / 2];
				parts[partIndex] = part;
			}
			if (activeModel != null) {
				if (activeModel.modelSlots != null) {
					activeModel.modelSlots = null;
				}
				activeModel.modelSlots = parts;
			}
			RenderEngine engine = renderer.engine;
			ModelTransition model = engine.transitions.model;
			if (model != null) {
				model.restartTransition(!forward, speed, transitionListener);
				engine.surfaceView.requestRender();
			}
		} else {
			RenderEngine engine = renderer.engine;
			ModelTransition model = engine.transitions.model;
			if (model != null) {
				model.startTransition(transitionType, direction, !forward, speed, transitionListener);
				engine.surfaceView.requestRender();
			}
		}
		// Listeners are updated with a midpoint flag only when a transition was actually started.
		postUpdate(true);
	}

	public void addListener(AnimationListener listener) {
		listeners.add(listener);
	}

	/**
	 * this method returns if any transition is defined for the specified <param>slideId</param>.
	 * @param slideId
	 * @return true if transition is defined for the specified <param>slideId</param>.
	 */
	boolean hasTransition(int slideId) {
		// Throws if the slide has no style; showSlide checks the style for null before calling
		// this.
		return transitionInfo.getElementStyle(slideId).length != 0;
	}

	/**
	 * Going back plays the transition with forward set to true and the current slide as
	 * destination, the reverse of the method names.
	 */
	@Override
	public void previousSlide() {
		if (!suspended) {
			resetState();
			forward = true;
			showSlide(currentSlideIndex, false);
		}
	}

	@Override
	public void nextSlide() {
		if (!suspended) {
			resetState();
			forward = false;
			// The target is the following index even if that slide is hidden; showSlide returns
			// early only when the slide is null.
			showSlide(currentSlideIndex + 1, true);
		}
	}

	@Override
	public void start() {
		// Calling start again while the engine is running does nothing.
		if (running) {
			return ;
		}

		SlideTransitionAnimator$EngineInitListener listener = new SlideTransitionAnimator$EngineInitListener(this);
		boolean useCombination = false;
		EngineOptions pansyOptions = new EngineOptions();
		pansyOptions.useCombination = useCombination;
		if (renderer != null && mGlView != null) {
			renderer.engine = new RenderEngine();
			// On failed initialization the midpoint is marked as reached so the frame listener
			// never reports it.
			if (!renderer.engine.initialize(activity, mGlView, listener, pansyOptions)) {
				running = false;
				transitioning = false;
				midpointReached = true;
				return ;
			}
			
			renderer.engine.frameListener = new SlideTransitionAnimator$TextureFrameListener(this);
			// The engine starts paused and hidden until a transition is shown.
			setPaused(true);
		}
		forward = true;
	}

	void postUpdate(boolean postMidpoint) {
        // Listener updates are posted to the activity handler so they run on the UI thread, not
        // the GL thread.
        activity.getHandler().post(new SlideTransitionAnimator$MidpointNotifier(this, postMidpoint));
	}

	void notifyListeners(int event) {
		for (AnimationListener listener : listeners) {
			listener.onTransitionEvent(event);
		}
	}

	@Override
	public void onShow() {
		// do nothing
	}

	@Override
	public void onHide() {
		// do nothing
	}

	@Override
	public void attachView(int slideIndex) {
		currentSlideIndex = slideIndex;
    	transitionType = 0;
    	texturesReady = false;
    	
    	// create renderer objects
    	renderer = new Pansy3dController();
    	sideTransition = new SideTransition();
    	
    	// create openGL view
    	mGlView = new GLSurfaceView(activity);
    	mGlView.setVisibility(View.VISIBLE);
    	// Kept above the slide view so the 3D transition draws over it.
    	mGlView.setZOrderOnTop(true);
    	mGlView.setZOrderMediaOverlay(true);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View mainView = activity.findViewById(R.id.show_ui_main);
		if (mainView instanceof ViewGroup) {
			((ViewGroup) mainView).addView(mGlView);
		}
	}

	/**
	 * The manager's step after it moved on to the next slide (onSlideSelected, then onPause); with
	 * the reversed names above, that is previousSlide. Going back (onResume) is nextSlide.
	 */
	@Override
	public void onPause() {
		previousSlide();
	}

	@Override
	public void onResume() {
		nextSlide();
	}

	@Override
	public void release() {
		if (renderer != null && mGlView != null) {
			if (renderer.engine != null) {
				RenderEngine engine = renderer.engine;
				if (engine.surfaceView != null) {
					engine.surfaceView.onPause();
				}
				// Cached GPU handles are released and the caches cleared because the GL context
				// may be lost while paused; the engine is then marked released.
				ResourceCache cache = engine.resources.resourceCache;
				for (CachedResource resource : cache.entries.values()) {
					if (resource.handle != null) {
						resource.handle.release();
					}
				}
				cache.entries.clear();
				engine.resources.meshCache.meshes.clear();
				TextureManager.release();
			}
			if (renderer.engine != null) {
				renderer.engine.released = true;
			}
		}
	}

	@Override
	public void detachView() {
		// Pending listeners are told no midpoint will come before the view is torn down.
		postUpdate(false);
    	
		View mainView = activity.findViewById(R.id.show_ui_main);
		if (mainView instanceof ViewGroup) {
			((ViewGroup) mainView).removeView(mGlView);
		}
    	
    	renderer = null;
    	sideTransition = null;
    	mGlView = null;
    	
    	running = false;
	}

	@Override
	public void setSlideIndex(int slideIndex) {
		currentSlideIndex = slideIndex;
	}
	
	void setPaused(boolean pause) {
		suspended = pause;

		if (mGlView != null && renderer != null) {
			try {
				// Visibility changes only when the requested state differs from what the view
				// shows, so repeated calls do nothing.
				boolean toggleVisibility = (mGlView.getVisibility() == View.VISIBLE && pause) || (mGlView.getVisibility() == View.GONE && !pause);
				if(toggleVisibility) {
					renderer.engine.surfaceView.setVisibility(pause ? View.GONE : View.VISIBLE);
					RenderEngine engine = renderer.engine;
					int width = activity.getSlideShowView().getWidth();
					int height = activity.getSlideShowView().getHeight();
					// Forces the surface to the slide view's size after the visibility change.
					engine.surfaceView.surfaceChanged(engine.surfaceView.getHolder(), 0, width, height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (!pause) {
				// Work on resuming is posted to the UI handler rather than run on the calling
				// thread.
				activity.postToUiHandler(new SlideTransitionAnimator$RefreshViewRunnable(this));
			}
		}
	}
}
