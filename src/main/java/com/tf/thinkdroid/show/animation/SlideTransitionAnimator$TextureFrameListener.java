/*
 * Does two jobs for the owner animator on each frame. While texturesReady is false, it deletes the
 * old slide textures, reloads the slides and builds new textures. A GL transition gets four
 * textures, from full renders and thumbnails; any other transition gets two, from single renders.
 * The new textures are then handed to the engine's active model. After that it watches the frame's
 * progress value and sends event 0 to the listeners once, setting midpointReached. All
 * coordination runs through flags on the owner: transitioning, texturesReady, midpointReached,
 * forward and suspended.
 */
package com.tf.thinkdroid.show.animation;

import android.graphics.Bitmap;

import com.lordedor.pansy3d.FrameListener;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.transitions.models.ModelTransition;
import com.lordedor.show.animation.SlideTimingChecker;
import com.tf.show.doc.Slide;

  /**
   * Per-frame callback on the GL thread: it builds textures once per transition and reports the
   * midpoint.
   */
  class SlideTransitionAnimator$TextureFrameListener implements FrameListener
  {

    @Override
    public final boolean onFrame(float msg) {
        // Need to load textures?
        if (owner.texturesReady == false) {
            // The labeled block lets a slide without an effect skip texture loading but still be
            // marked as ready below.
            loadTextures: {
            try {
                if(owner.transitioning)
                {
                    // A null current slide counts as having no effect, so the jump also covers a
                    // presentation with no current slide.
                    Slide currentSlide = owner.activity.getPresentationController().getCurrentSlide();
                    final boolean ignoreEffect = currentSlide == null
                            || owner.hasTransition(currentSlide.slideId) == false;

                    if(ignoreEffect)
                    {
                        // suspended is cleared here and on failure, but left as it is when
                        // textures load.
                        owner.suspended = false;
                        break loadTextures;
                    }
                        
                }
                
                // OpenGL transition needs gl textures with preprocessed images
                if (owner.isGlTransition())
                {
                	// Both branches delete the previous textures and call loadSlides before they
                	// read fromSlide and toSlide.
                	owner.deleteSlideTextures();
                    owner.loadSlides();
                    
					Bitmap fromRendered = null, toRendered = null;
                    Bitmap fromThumbnail = null, toThumbnail = null;                  
                    {
                        // With neither slide set, all four bitmaps stay null and createTexture
                        // receives null.
                        if (owner.fromSlide != null) {
                            fromRendered = SlideLayout.renderSlide(owner.activity, owner.fromSlide);
                            fromThumbnail = SlideLayout.renderThumbnail(owner.activity, owner.fromSlide);
                        } else if (owner.toSlide != null) {
                            // With no source slide, a fully transparent white bitmap stands in for
                            // it, and the destination's thumbnail is used for both sides.
                            fromRendered = owner.createColorBitmap(0, 255, 255, 255);
                            fromThumbnail = SlideLayout.renderThumbnail(owner.activity, owner.toSlide);
                        }

                        if (owner.toSlide != null) {
                            toRendered = SlideLayout.renderSlide(owner.activity, owner.toSlide);
                            toThumbnail = SlideLayout.renderThumbnail(owner.activity, owner.toSlide);
                        }
                    }

                    {
                    	// The naming crosses over. texNext and texNextBack take the two
                    	// thumbnails, and texCurrent and texCurrentBack take the two full renders,
                    	// with the source side first in each pair.
                    	owner.texNext = owner.createTexture(fromThumbnail);
                        owner.texNextBack = owner.createTexture(toThumbnail);
                        owner.texCurrent = owner.createTexture(fromRendered);
                        owner.texCurrentBack = owner.createTexture(toRendered);

                        // recycle resources
                        SlideTransitionAnimator.recycleBitmap(fromRendered);
                        SlideTransitionAnimator.recycleBitmap(fromThumbnail);
                        SlideTransitionAnimator.recycleBitmap(toRendered);
                        SlideTransitionAnimator.recycleBitmap(toThumbnail);
                        
						// None of the four bitmaps reaches the slide view, whose image is cleared,
						// so all of them can be recycled above.
						owner.activity.getSlideShowView().setImage(null);
                    }

                }
                // non GL transition needs simple two bitmap textures
                else
                {
                	owner.deleteSlideTextures();
                    owner.loadSlides();
                    
                    Bitmap currentBitmap = null, nextBitmap = null;
                    Bitmap shownBitmap, unusedBitmap;
                    
                    {
                        // forward decides which side is rendered fresh. Moving forward, the
                        // destination slide is rendered and the view's current slide serves as the
                        // source. Moving back, the source slide is rendered and the current slide
                        // serves as the destination.
                        if(owner.forward)
                        {
                            if(owner.fromSlide != null)
                            {
                            	// A source slide whose style length is 2 gets a translucent white
                            	// placeholder instead of its own rendering.
                            	boolean has3dTransition = owner.transitionInfo.getElementStyle(owner.fromSlide.getSlideId()).length == 2; 
                                if(has3dTransition)
                                {
                                    currentBitmap = owner.createColorBitmap(100, 255, 255, 255);
                                }
                                else
                                {
                                    currentBitmap = SlideLayout.renderCurrentSlide(owner.activity);
                                }
                            }
                            else
                            {
                                // An opaque black bitmap stands in for a missing slide at the deck
                                // edges.
                                currentBitmap = owner.createColorBitmap(255, 0, 0, 0);
                            }
                                
                            if(owner.toSlide != null)
                            {
                                // Both tests must hold for renderPreview. A slide with animations
                                // outside export mode still goes through the owner's renderSlide.
                                if (SlideTimingChecker.hasAnimations(owner.toSlide) && AnimationFlags
                                    .isAndroidExport()) {
                                    nextBitmap = SlideLayout.renderPreview(owner.activity, owner.toSlide);
                                } else {
                                    nextBitmap = owner.renderSlide(owner.toSlide);
                                }
                            }
                            else
                                nextBitmap = owner.createColorBitmap(255, 0, 0, 0);

                            // The shown bitmap is handed to the slide view and must not be
                            // recycled; only the other one is.
                            unusedBitmap = currentBitmap;
                            shownBitmap = nextBitmap;
                        }
                        else
                        {
                            if(owner.fromSlide != null)
                            {
                                if (SlideTimingChecker.hasAnimations(owner.fromSlide) && AnimationFlags
                                    .isAndroidExport()) {
                                    currentBitmap = SlideLayout.renderPreview(owner.activity, owner.fromSlide);
                                } else {
                                    currentBitmap = owner.renderSlide(owner.fromSlide);
                                }
                            }
                            else
                                currentBitmap = owner.createColorBitmap(255, 0, 0, 0);
                            
                            nextBitmap = SlideLayout.renderCurrentSlide(owner.activity); 

                            shownBitmap = currentBitmap;
                            unusedBitmap = nextBitmap;
                        }
                    }

					// texCurrent always gets the source side and texCurrentBack the destination
					// side, whatever the direction. Only the bitmap shown on the view changes with
					// forward.
					owner.texCurrent = owner.createTexture(currentBitmap);
					owner.texCurrentBack = owner.createTexture(nextBitmap);
					owner.activity.getSlideShowView().setImage(shownBitmap);

					SlideTransitionAnimator.recycleBitmap(unusedBitmap);
				}//End of check GL transition

                // hand the textures to the active transition model.
    			if (owner.isGlTransition())
                {
                    // When the model is null or has no slots, nothing is handed over.
                    ModelTransition model = owner.renderer.engine.getActiveModel();
                    Texture[] textures = {owner.texNext, owner.texNextBack, owner.texCurrent, owner.texCurrentBack};
                    if (model != null && model.modelSlots != null && model.modelSlots.length > 0) {
                        // The guard on textureIndex keeps the four-element array from overrunning
                        // if the model has more than two parts.
                        for (int partIndex = 0, textureIndex = 0; partIndex < model.modelSlots.length; partIndex++, textureIndex += 2) {
                            if (textureIndex <= 2) {
                                // Part 0 takes texNext and texNextBack (indices 0 and 1), and part
                                // 1 takes texCurrent and texCurrentBack (2 and 3). A third part
                                // would start at index 4 and is skipped.
                                model.modelSlots[partIndex].setTextures(textures[textureIndex], textures[textureIndex + 1]);
                            }
                        }
                    }
                }
                else
                {
                    ModelTransition model = owner.renderer.engine.getActiveModel();
                    if (model != null) {
                        // The source is always texCurrent and the target texCurrentBack.
                        // needsRefresh is set once both are in place.
                        model.sourceResource = owner.texCurrent;
                        model.targetResource = owner.texCurrentBack;
                        model.needsRefresh = true;
                    }
                }
            } catch (Exception e) {
                // Any exception keeps whatever textures were already created on the owner and
                // clears suspended. The frame still goes on to the midpoint check.
                e.printStackTrace();
                owner.suspended = false;
            }
            }
            
            // Set even when loading failed or was skipped, so loading runs at most once per
            // transition.
            owner.texturesReady = true;
            // Clearing transitioning means later loads skip the effect check until something sets
            // it again, as the engine init listener does.
            owner.transitioning = false;
        }

        // Forward, a frame at 0.05 sends nothing and one at 0.15 sends event 0. Backward, a frame
        // at 0.95 or exactly 0 sends nothing and one at 0.85 sends it. midpointReached then blocks
        // further events until it is reset.
        if (!owner.midpointReached)
        {
            if (owner.forward)
            {
                // msg is the progress in [0, 1]: forward reports the midpoint once past 0.1,
                // backward once below 0.9, and 0 is ignored as not started.
                if (msg > 0.1f)
                {
                    owner.notifyListeners(0);
                    owner.midpointReached = true;
                }
            } else if (msg != 0.0f && msg < 0.9f)
            {
                owner.notifyListeners(0);
                owner.midpointReached = true;
            }
        }
         
        // Returning false leaves the engine's frame handling unchanged.
        return false;
    }
  

  SlideTransitionAnimator$TextureFrameListener
  (
      SlideTransitionAnimator ex
  )
  {
      owner = ex;
  }

  /**
   * The animator whose flags, textures and renderer this listener reads and writes on every frame.
   */
  private final SlideTransitionAnimator owner;
}
