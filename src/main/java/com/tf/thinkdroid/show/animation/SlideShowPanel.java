/*
 * Draws the slides as the handler stored at key 4 by SlideShowManager. Only three callbacks do
 * real work. onShow binds the native slide view, gives it an adapter, sets up the menu button and
 * shows the view. advance restarts the drawing thread and the animation timeline when the view is
 * marked started. onHide stops the thread, releases the renderer's animations and bitmaps, and
 * hides the view. The other lifecycle callbacks do nothing, and slideShowView stays null until
 * onShow has run.
 */
package com.tf.thinkdroid.show.animation;

import android.view.View;

import com.lordedor.animation.AnimationContext;
import com.lordedor.show.animation.AnimationBitmapCache;
import com.lordedor.show.animation.SlideAnimationRenderer;
import com.lordedor.show.animation.SlideRenderer;
import com.lordedor.show.animation.SlideShowView;
import com.lordedor.show.animation.TransitionClipper;
import com.lordedor.show.animation.TransitionRenderer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.widget.ToolbarTouchListener;
import com.tf.thinkdroid.show.widget.adapter.SlideShowAdapter;

/**
 * This class draws the slides.
 */
public final class SlideShowPanel implements SlideAnimation  {

    private ShowActivity activity;
    /**
     * Built once and reused whenever the view comes back without an adapter.
     */
    private SlideShowAdapter adapter = null;
    protected SlideShowView slideShowView;

    public SlideShowPanel(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Redraws the slide.
     * 
     * @param mode when 1, the slide show view is resumed afterwards
     */
    public void advance(int mode) {
        // Nothing is drawn or started while the view is hidden.
        if (slideShowView.getVisibility() == View.GONE
            || slideShowView.getVisibility() == View.INVISIBLE) {

            return;
        }

        slideShowView.prepareSlide();

        SlideShowView panel = slideShowView;
        // This block runs once per start, since it resets started to false at the end.
        if (panel.started) {
            // Holds the renderer's monitor so the timeline update does not interleave with other
            // code synchronized on the same renderer.
            synchronized (panel.renderer) {
                SlideRenderer renderer = panel.renderer;
                if (renderer.animating && renderer.animation != null) {
                    // The engine takes the time in seconds, so milliseconds are divided by 1000.
                    AnimationContext context = renderer.animation.context;
                    // the first update starts the timeline at this time (the begin action)
                    context.engine.Update(context.rootActor, System.currentTimeMillis() / 1000.0);
                }
            }

            // The running flag is set before start; the isAlive check avoids starting a thread
            // that is already running, which Thread.start rejects.
            panel.thread.setRunning(true);

            if (!panel.thread.isAlive()) {
                panel.thread.start();
            }

            panel.shownSlideIndex = panel.currentSlideIndex;
            panel.resume();
            panel.started = false;

        }
        if (mode == 1) {
            // Mode 1 resumes the view once more, even when the started block did not run.
            slideShowView.resume();
        }
    }

    public SlideShowView getSlideShowView() {
        return slideShowView;
    }

    @Override
    public void onHide() {
        SlideShowView panel = slideShowView;
        if (panel.isAnimating()) {
            panel.pause();
        }
        // The drawing thread is told to stop, interrupted, and joined so it has ended before the
        // renderer is torn down; an interrupt during the join is restored on the calling thread.
        if (panel.thread != null) {
            panel.thread.setRunning(false);
            panel.thread.interrupt();
            try {
                panel.thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        panel.thread = null;
        // The saved thread is only told to stop; it is not joined.
        if (panel.savedThread != null) {
            panel.savedThread.setRunning(false);
        }
        panel.savedThread = null;
        // Drops the animation, the background renderer's references, the cached animation bitmaps
        // and the renderer's own bitmaps, then detaches the renderer from the view.
        SlideRenderer renderer = panel.renderer;
        if (renderer != null) {
            if (renderer.animation != null) {
                renderer.animation.release();
                renderer.animation = null;
            }
            if (renderer.backgroundRenderer != null) {
                SlideAnimationRenderer background = renderer.backgroundRenderer;
                background.renderer = null;
                background.paint = null;

                TransitionRenderer inAnim = background.entranceAnimator;

                inAnim.matrix = null;
                inAnim.path = null;

                TransitionClipper exitAnim = background.exitAnimator;

                exitAnim.matrix = null;
                exitAnim.path = null;

                AnimationBitmapCache.clearAll();

                renderer.backgroundRenderer = null;
            }

            if (renderer.shapeRenderer != null) {
                renderer.shapeRenderer = null;
            }
            SlideRenderer.recycleBitmap(renderer.offscreenBitmap);
            SlideRenderer.recycleBitmap(renderer.backgroundBitmap);
            SlideRenderer.recycleBitmap(renderer.cachedBitmap);

            if (renderer.paint != null) {
                renderer.paint = null;
            }

            renderer.scale = 1.0f;
        }
        panel.renderer = null;

        // -1 marks that no slide is currently shown.
        panel.shownSlideIndex = -1;
        panel.dualView = null;
        // Asks for a collection right after the large bitmaps were released.
        System.gc();

        slideShowView.setVisibility(View.GONE);
    }


    @Override
    public void onSlideSelected(int slideId) {
        // Do nothing
    }


    @Override
    public void onSlideChanged(int slideId) {
        // Do nothing
    }


    @Override
    public void onStart() {
        // Do nothing
    }


    @Override
    public void onFinish() {
        // Do nothing
    }


    @Override
    public void onPrepare() {
        // Do nothing
    }


    @Override
    public void onPause() {
        // Do nothing
    }


    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onShow() {
        // The view is looked up on every show and assigned here, which is what makes advance and
        // onHide usable afterwards.
        slideShowView = (SlideShowView) activity.findViewById(R.id.show_drawable_native_slide_view);

        if (slideShowView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new SlideShowAdapter(activity);

            }

            slideShowView.setAdapter(adapter);

        }

        activity.setMenuButtonVisibility(View.VISIBLE);
        // A new toolbar touch listener is set on the menu button on every show.
        activity.getMenuButton().setOnTouchListener(new ToolbarTouchListener());

        // The slide is prepared before the view becomes visible and before its layout is updated.
        slideShowView.prepareSlide();

        slideShowView.setVisibility(View.VISIBLE);

        slideShowView.updateLayout();
    }
}
