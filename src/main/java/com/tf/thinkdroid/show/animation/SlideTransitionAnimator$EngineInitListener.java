/*
 * Handles the transition engine's setup result by writing the owner animator's running,
 * transitioning and midpointReached flags. On success the owner is marked running and in a
 * transition with its midpoint still ahead, and the current slide is shown. On failure, whether
 * reported or thrown, the owner is left stopped with the midpoint treated as passed.
 */
package com.tf.thinkdroid.show.animation;

import com.lordedor.sidetransition.TransitionInitListener;

      /**
       * Engine initialization callback; it marks the animator as running and shows the first
       * transition.
       */
      class SlideTransitionAnimator$EngineInitListener extends TransitionInitListener
      {

        @Override
        public void onInitialized()
        {
            try
            {
                // The flags are set before showSlide, so the frame listener, which checks
                // transitioning before it loads textures, sees a transition under way.
                owner.running = true;
                owner.transitioning = true;
                owner.midpointReached = false;
                owner.activity.dismissPrintDialog();
                
                owner.activity.getSlideShowAnimator().onTransitionEngineReady();
                // On initialization the current slide is shown, with the transition set up as if
                // arriving at it.
                owner.showSlide(owner.currentSlideIndex, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                // Any failure leaves the animator not running, with the midpoint marked as reached
                // so no midpoint event is sent.
                owner.running = false;
                owner.transitioning = false;
                owner.midpointReached = true;
            }
        }

        @Override
        public void onInitFailed()
        {
            owner.running = false;
            owner.transitioning = false;
            owner.midpointReached = true;
        }

        final SlideTransitionAnimator owner;

        SlideTransitionAnimator$EngineInitListener(SlideTransitionAnimator owner)
        {
            this.owner = owner;
        }
      }
