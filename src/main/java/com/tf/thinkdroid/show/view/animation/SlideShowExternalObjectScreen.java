/*
 * Keeps three views for each media shape id, laid over the slide show: a video player, a play
 * button and a loading bar. It switches between them as the media loads, plays and ends. The three
 * maps share the shape id as their key. Callers add the views to this layout and to the maps, and
 * removeAllVideoViews stops and drops them all together. zoomFactor is refreshed from SlideLayout
 * whenever the view has a size, and SlideShowVideoView reads it to size itself. The player
 * listeners hide the loading bar once the media is prepared and bring the play button back when it
 * completes.
 */
package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tf.awt.Rectangle;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideLayout;

import java.util.HashMap;

/**
 * The layer over the slide show that holds the players of the slide's media shapes: per shape
 * (by shape id) a video view, a play button and a loading bar, placed over the slide where the
 * media shape is. The slide fills the layer as the slide show draws it: zoomFactor is the fit
 * scale of the slide in this view and getOffset() the corner of the slide in it.
 *
 * A video view is shown while its media plays (its play button is hidden) and hidden otherwise,
 * so the slide's own picture of the shape shows when the media is not playing.
 */
public class SlideShowExternalObjectScreen extends FrameLayout {

    /**
     * Stays 1.0 until the view first has a non-zero size. SlideShowVideoView.updateBounds reads
     * it, so a player only takes a new zoom once updateBounds is called again.
     */
    public float zoomFactor = 1.0f;

    /**
     * Keyed by shape id. Values may be any View, but only VideoView values are stopped when they
     * are removed.
     */
    public final HashMap<Long, View> videoViews = new HashMap<Long, View>();
    public final HashMap<Long, SlideShowVideoButton> videoButtons = new HashMap<Long, SlideShowVideoButton>();
    public final HashMap<Long, ProgressBar> loadingBars = new HashMap<Long, ProgressBar>();

    public SlideShowExternalObjectScreen(Context context) {
        super(context);
    }

    public SlideShowExternalObjectScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only when this view was built with a ShowActivity as its context; any other context
     * makes the cast throw ClassCastException.
     */
    private ShowActivity getActivity() {
        return (ShowActivity) getContext();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height, as before the first layout, keeps the old zoomFactor instead of
        // computing a fit scale for an empty view.
        if (w > 0 && h > 0) {
            zoomFactor = SlideLayout.getFitScale(getActivity(), this);
        }
    }

    /** The top-left corner of the slide in this view at zoomFactor. */
    public Point getOffset() {
        // Refreshes zoomFactor the same way onSizeChanged does, so the offset always matches the
        // current scale. With no size yet, the last zoomFactor is used.
        if (getWidth() > 0 && getHeight() > 0) {
            zoomFactor = SlideLayout.getFitScale(getActivity(), this);
        }
        return SlideLayout.getSlideOffset(getActivity(), zoomFactor, this);
    }

    public void setLoadingVisibility(long key, boolean visible) {
        // A key with no registered loading bar is ignored.
        ProgressBar bar = loadingBars.get(key);
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the play button of the shape (its video view is hidden) or hides it (the video shows). */
    public void setPlayButtonVisibility(long key, boolean visible) {
        // The button and the video view are always given opposite visibilities, so the two never
        // show together. A key that has no view of one kind just skips that view.
        SlideShowVideoButton button = videoButtons.get(key);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        View video = videoViews.get(key);
        if (video != null) {
            video.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /** Stops every player and takes all the players, buttons and loading bars away. */
    public void removeAllVideoViews() {
        // Playback is stopped before the player leaves the layout. Only VideoView values can be
        // stopped; any other view is just removed.
        for (View video : videoViews.values()) {
            if (video instanceof VideoView) {
                ((VideoView) video).stopPlayback();
            }
            removeView(video);
        }
        for (View button : videoButtons.values()) {
            removeView(button);
        }
        for (View bar : loadingBars.values()) {
            removeView(bar);
        }
        // The maps are cleared after the loops, not inside them, because removing entries while
        // iterating over values() would throw ConcurrentModificationException.
        videoViews.clear();
        videoButtons.clear();
        loadingBars.clear();
    }

    /**
     * The player of one media shape, sized to the shape: originalBounds are the shape's bounds in
     * slide pixels at zoom 1, scaled by the screen's zoomFactor (updateBounds).
     */
    public static class SlideShowVideoView extends VideoView {
        private final SlideShowExternalObjectScreen screen;
        /**
         * Null until setOriginalBounds is called; until then updateBounds does nothing.
         */
        private Rectangle originalBounds;
        /**
         * -1 means not yet sized, and onMeasure then falls back to VideoView's own measuring.
         */
        private int boundsWidth = -1;
        private int boundsHeight = -1;

        public SlideShowVideoView(SlideShowExternalObjectScreen screen, Context context) {
            super(context);
            this.screen = screen;
        }

        public void setOriginalBounds(Rectangle bounds) {
            this.originalBounds = bounds;
        }

        /** Takes the shape's size at the screen's current zoom. */
        public void updateBounds() {
            if (originalBounds != null) {
                // Scales slide pixels to view pixels and rounds. For example, a 200 by 150 shape
                // at zoomFactor 1.5 becomes 300 by 225.
                boundsWidth = Math.round(screen.zoomFactor * originalBounds.width);
                boundsHeight = Math.round(screen.zoomFactor * originalBounds.height);
                // Needed so that onMeasure runs again and picks up the new size.
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (boundsWidth >= 0 && boundsHeight >= 0) {
                // Ignores the parent's measure specs, so the player is exactly the shape's scaled
                // size.
                setMeasuredDimension(boundsWidth, boundsHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /** The play button over a media shape (key: the shape id); its size is the icon's. */
    public static class SlideShowVideoButton extends View {
        public final long key;
        public int buttonWidth;
        public int buttonHeight;

        public SlideShowVideoButton(Context context, long key) {
            super(context);
            this.key = key;
        }
    }

    /** The media is ready to play: its loading bar goes. */
    public static class OnPreparedListener implements MediaPlayer.OnPreparedListener {
        private final SlideShowExternalObjectScreen screen;
        private final ProgressBar loadingBar;

        public OnPreparedListener(SlideShowExternalObjectScreen screen, ProgressBar loadingBar) {
            this.screen = screen;
            this.loadingBar = loadingBar;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The layer is then redrawn, so the area the bar covered is painted again.
            loadingBar.setVisibility(View.GONE);
            screen.invalidate();
        }
    }

    /** The media has played to its end: its play button comes back and the video view goes. */
    public static class OnCompletionListener implements MediaPlayer.OnCompletionListener {
        private final SlideShowExternalObjectScreen screen;
        private final View videoView;
        private final SlideShowVideoButton playButton;

        public OnCompletionListener(SlideShowExternalObjectScreen screen, View videoView, SlideShowVideoButton playButton) {
            this.screen = screen;
            this.videoView = videoView;
            this.playButton = playButton;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Goes through the screen by the button's key, so the button and the video view for
            // that key are switched together.
            screen.setPlayButtonVisibility(playButton.key, true);
        }
    }
}
