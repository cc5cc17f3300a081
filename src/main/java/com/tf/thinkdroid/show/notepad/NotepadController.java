/*
 * Pen tool for the slide show with three modes. touchHandler feeds view touches to onPenTouch.
 * Strokes are built in currentStroke and added to shapes on finger up. onSlideSelected swaps
 * shapes for the list of the new slide, kept in pageShapes. setPenStyle switches modes, and
 * onFinish clears every stroke and returns to no pen. The slide show view reads the public fields
 * to draw.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen of the slide show: while a pen is selected, touches on the slide show view draw strokes
 * on the current slide; they are kept per slide, and the slide show view draws them (shapes, the
 * stroke under way, the laser pointer) over the slide frame (bounds). Tool state 4 is no pen (the
 * touches navigate), 5 the notepad pen, 6 the laser pointer (a dot where the finger is).
 */
public final class NotepadController implements SlideAnimation {

    private final ShowActivity activity;
    /**
     * Starts at 4, no pen, so touches navigate until a pen is chosen.
     */
    private int toolState = 4;
    /**
     * Remembered so onFinish can rebuild the list for the slide still shown.
     */
    private int slideIndex;
    /**
     * Template paint: each PenShape copies it, so a later colour change does not restyle strokes
     * already drawn.
     */
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The strokes of the current slide. */
    public List<PenShape> shapes = new ArrayList<PenShape>();
    /** The stroke under way (empty when the pen is up). */
    public PenShape currentStroke = new PenShape(pen);
    /** The laser pointer: where it is (-1 when the finger is up), its size and colour. */
    public float pointerX = -1.0F;
    public float pointerY = -1.0F;
    public float pointerRadius = 12.0F;
    /**
     * Red at alpha 200 of 255, so the slide shows through the dot slightly.
     */
    public final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The strokes of each slide, by slide index. */
    public final SparseArray<List<PenShape>> pageShapes = new SparseArray<List<PenShape>>();
    /** The slide area (view pixels) the strokes were drawn in; null until the show is laid out. */
    public Rect bounds;

    /**
     * The slide show view installs this listener; it stays inert while the tool state is 4.
     */
    public final View.OnTouchListener touchHandler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onPenTouch(v, event);
        }
    };

    public NotepadController(ShowActivity activity) {
        this.activity = activity;
        pen.setStyle(Paint.Style.STROKE);
        // Round caps and joins make a single-point stroke draw as a dot (see PenShape.draw).
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pointerPaint.setColor(Color.RED);
        pointerPaint.setAlpha(200);
        // Style 4 short-circuits before the slide show view is looked up, so the constructor never
        // needs the view.
        setPenStyle(4);
        // Slide 0's list is the initial shapes, so strokes made before any slide event are still
        // kept.
        pageShapes.put(0, shapes);
    }

    public int getToolState() {
        return toolState;
    }

    public int getMode() {
        return toolState;
    }

    /** 4 no pen, 5 notepad pen, 6 laser pointer. */
    public void setPenStyle(int style) {
        toolState = style;
        // Style 4 does not touch the view; switching back to no pen leaves the render thread as it
        // is.
        if (style != 4 && activity.getSlideShowView() != null) {
            // touches go to the pen and the render thread runs on to draw its strokes (as the laser's toggle does)
            activity.getSlideShowView().paused = true;
            activity.getSlideShowView().resume();
        }
        // The laser style gets a red 6 px pen, every other style a blue 4 px one.
        if (style == 6) {
            pen.setColor(Color.RED);
            pen.setStrokeWidth(6f);
        } else {
            pen.setColor(Color.BLUE);
            pen.setStrokeWidth(4f);
        }
        // A fresh stroke takes on the new pen and drops any stroke in progress; the pointer is
        // hidden until the next touch.
        currentStroke = new PenShape(pen);
        pointerX = -1.0F;
        pointerY = -1.0F;
    }

    public void selectPen(int style) {
        setPenStyle(style);
    }

    public boolean isShowing() {
        return toolState != 4;
    }

    public NotepadToolbar getToolbar() {
        return activity.getNotepadView();
    }

    /** The pen toolbar's view, or null while there is none. */
    public android.view.View getToolbarView() {
        NotepadToolbar toolbar = getToolbar();
        // Null when the activity has no notepad view yet.
        return toolbar == null ? null : toolbar.layout;
    }

    /** Shows (0) or hides (8, View.GONE) the pen toolbar. */
    public void hideControls(int visibility) {
        NotepadToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.layout.setVisibility(visibility);
        }
    }

    boolean onPenTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the touch itself, so the slide show can still
        // navigate.
        if (toolState == 4) {
            return false;
        }
        // Coordinates become relative to the slide frame; for a touch at (250, 180) with bounds
        // left 50 and top 30 the point is (200, 150). With no bounds yet the raw view coordinates
        // are used.
        float x = event.getX() - (bounds == null ? 0 : bounds.left);
        float y = event.getY() - (bounds == null ? 0 : bounds.top);
        int action = event.getActionMasked();
        if (toolState == 6) {
            // The laser only tracks the finger: up or cancel hides the dot, and every other action
            // moves it.
            boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            pointerX = up ? -1.0F : x;
            pointerY = up ? -1.0F : y;
        } else {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down always starts a new stroke, discarding any stroke left unfinished.
                currentStroke = new PenShape(pen);
                currentStroke.add(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentStroke.add(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentStroke.add(x, y);
                // The list is locked while the stroke is added; code that locks the same list
                // while reading it sees the stroke either whole or not at all.
                synchronized (shapes) {
                    shapes.add(currentStroke);
                }
                // Resets the stroke so currentStroke stays empty whenever the pen is up.
                currentStroke = new PenShape(pen);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped, not saved.
                currentStroke = new PenShape(pen);
                break;
            default:
                break;
            }
        }
        // Every pen or laser touch redraws the view and consumes the event.
        v.invalidate();
        return true;
    }

    /**
     * Creates and registers an empty list the first time a slide is seen, so the result is never
     * null.
     */
    private List<PenShape> shapesOf(int index) {
        List<PenShape> list = pageShapes.get(index);
        if (list == null) {
            list = new ArrayList<PenShape>();
            pageShapes.put(index, list);
        }
        return list;
    }

    @Override
    public void onSlideSelected(int index) {
        slideIndex = index;
        shapes = shapesOf(index);
        // A stroke in progress on the old slide is dropped.
        currentStroke = new PenShape(pen);
    }

    @Override
    public void onSlideChanged(int index) {
        // A change of slide is handled exactly like a selection.
        onSlideSelected(index);
    }

    @Override
    public void onFinish() {
        // All slides' strokes are dropped; the current slide gets a new empty list that is stored
        // in the map, keeping shapes and pageShapes in step.
        pageShapes.clear();
        shapes = shapesOf(slideIndex);
        // Goes back to no pen and hides the toolbar, so the next show starts clean.
        setPenStyle(4);
        hideControls(View.GONE);
    }
}
