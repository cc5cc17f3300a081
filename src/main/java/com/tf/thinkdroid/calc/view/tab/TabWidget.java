/*
 * A custom view that measures the tabs once in setTabs and keeps each tab's left edge in an array.
 * It draws and hit-tests by shifting those edges by scrollPos. A GestureDetector turns touches
 * into drags through scrollBy, flings through TabScroller, and taps. A tap maps its x to a tab
 * with tabAt and informs the listener. The edges come from setTabs, so it must run before a
 * selection can be scrolled into sight.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The strip of sheet tabs under the sheet: one tab per sheet name, the selected one highlighted.
 * Drags and flings scroll the strip (flings through a TabScroller); a tap selects a tab and tells
 * the listener.
 */
public class TabWidget extends View {

    /** Told when the user picks a tab. */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int TAB_BG = 0xFFE8E8E8;
    private static final int TAB_SELECTED_BG = Color.WHITE;
    private static final int TAB_LINE = 0xFFB0B0B0;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final GestureDetector gestures;
    private final TabScroller scroller;
    private final float density;
    private String[] titles = new String[0];
    /**
     * Tab i spans tabLefts[i] to tabLefts[i + 1] in strip pixels; the extra last slot holds the
     * total width.
     */
    private int[] tabLefts = new int[1];
    private int selected;
    /**
     * Pixels of the strip scrolled off the left; clamped scrolls keep it between 0 and the total
     * width minus the view width.
     */
    private int scrollPos;
    private OnTabSelectedListener listener;

    public TabWidget(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new TabScroller(this, this, context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls, flings and
                // taps; a new touch also halts a running fling.
                scroller.stopScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the finger's movement reversed, so dragging left raises scrollPos and
                // shows later tabs.
                scrollBy((int) dx, true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is reversed and quartered: a fling left at 2000 pixels per second
                // gives startScroll 500.
                scroller.startScroll((int) (-vx / 4), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollPos turns the view x into the strip x that tabLefts uses.
                int index = tabAt((int) e.getX() + scrollPos);
                if (index >= 0) {
                    setSelectedTab(index);
                    // The listener is called for any tap on a tab, even one that is already
                    // selected.
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
                return true;
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(String[] titles) {
        this.titles = titles != null ? titles : new String[0];
        // Widths use the current text size plus 16 dp on each side, so a title 60 pixels wide at
        // density 2 makes a tab 124 pixels wide.
        tabLefts = new int[this.titles.length + 1];
        int pad = (int) (16 * density);
        int x = 0;
        for (int i = 0; i < this.titles.length; i++) {
            tabLefts[i] = x;
            x += (int) textPaint.measureText(this.titles[i]) + 2 * pad;
        }
        tabLefts[this.titles.length] = x;
        // A clamped scroll by 0 pulls scrollPos back into range when the new tabs are narrower.
        scrollBy(0, true);
        invalidate();
    }

    public int getSelectedTab() {
        return selected;
    }

    /** selects the tab and scrolls it into sight */
    public void setSelectedTab(int index) {
        // An index out of range, such as -1, is still stored and then highlights no tab.
        selected = index;
        if (index >= 0 && index < titles.length) {
            // Scrolls only as far as needed: a tab cut on the left is aligned to the left edge,
            // and one cut on the right to the right edge. Before the view has a width, it is never
            // scrolled right.
            if (tabLefts[index] < scrollPos) {
                scrollBy(tabLefts[index] - scrollPos, true);
            } else if (tabLefts[index + 1] > scrollPos + getWidth() && getWidth() > 0) {
                scrollBy(tabLefts[index + 1] - scrollPos - getWidth(), true);
            }
        }
        invalidate();
    }

    /** scrolls the strip by dx pixels; with clamp, never past its ends */
    public void scrollBy(int dx, boolean clamp) {
        scrollPos += dx;
        if (clamp) {
            // max is 0 when all tabs fit, so the strip then stays at 0.
            int max = Math.max(0, tabLefts[titles.length] - getWidth());
            scrollPos = Math.max(0, Math.min(max, scrollPos));
        }
        invalidate();
    }

    private int tabAt(int x) {
        for (int i = 0; i < titles.length; i++) {
            // Edges are half open, so a point on a border belongs to the tab on its right; points
            // past the last tab give -1.
            if (x >= tabLefts[i] && x < tabLefts[i + 1]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height fits one line of text plus 16 dp, resolved against what the parent allows;
        // the width takes what the parent offers.
        int h = (int) (fm.descent - fm.ascent + 16 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setColor(TAB_BG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text box: the baseline sits (-ascent - descent) / 2 below the middle, 4
        // pixels for ascent -12 and descent 4.
        float baseline = getHeight() / 2.0F - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < titles.length; i++) {
            int left = tabLefts[i] - scrollPos;
            int right = tabLefts[i + 1] - scrollPos;
            // Tabs wholly outside the view are not drawn.
            if (right < 0 || left > getWidth()) {
                continue;
            }
            if (i == selected) {
                fillPaint.setColor(TAB_SELECTED_BG);
                canvas.drawRect(left, 0, right, getHeight(), fillPaint);
            }
            // textPaint is shared by all tabs, so fake bold is set for each tab before its title
            // is drawn.
            textPaint.setFakeBoldText(i == selected);
            canvas.drawText(titles[i], (left + right) / 2.0F, baseline, textPaint);
            fillPaint.setColor(TAB_LINE);
            // Each tab draws its own right divider; the top line across the strip is drawn last,
            // over the tabs' fills.
            canvas.drawLine(right, 0, right, getHeight(), fillPaint);
        }
        fillPaint.setColor(TAB_LINE);
        canvas.drawLine(0, 0, getWidth(), 0, fillPaint);
    }
}
