/*
 * Sets the renderer's redraw flag while holding the renderer's lock, then resumes the view.
 */
package com.lordedor.show.animation;

/**
 * Posted by SlideShowView.scheduleRefresh on the last slide: marks the slide to be drawn again
 * and wakes the render loop so the final frame shows.
 */
final class RefreshRunnable implements Runnable {
    private final SlideShowView view;

    RefreshRunnable(SlideShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SlideRenderer renderer = view.renderer;
        // With no renderer the flag is skipped, but the view is still resumed.
        if (renderer != null) {
            synchronized (renderer) {
                renderer.needsRedraw = true;
            }
        }
        view.resume();
    }
}
