/*
 * Lets the user reorder list rows by dragging a row's icon handle: a touch on a row's handle
 * starts a drag, moves follow the finger, and lifting or cancelling ends it. Any adapter is
 * wrapped in DragSortAdapter, which the touch handler tells which row is being dragged and which
 * position to hide. While dragging, a translucent snapshot of the row floats in its own
 * WindowManager window at the finger's screen Y, and an auto-scroller scrolls the list when the
 * finger nears the top or bottom fifth. The arranging flag, arrangePosition and draftView are the
 * state tying onTouchEvent to updateDraftView.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ArrangeableListView extends ListView {
    /**
     * Scratch rectangle reused by findChildPosition and the handle hit test, so no Rect is
     * allocated per touch event.
     */
    private final Rect hitRect;
    /**
     * Scratch array filled by getLocationOnScreen in several methods.
     */
    private final int[] tmp;
    private final ListViewAutoScroller autoScroller;
    private final DataSetObserver dataSetObserver;

    /**
     * Screen Y at which the draft view was last placed, or -1 when none is shown; updateDraftView
     * compares against it to skip repeated positions.
     */
    private int arrangePosition;
    private WindowManager.LayoutParams draftLayoutParams;
    private ImageView draftView;
    /**
     * True from a handle touch until ACTION_UP or ACTION_CANCEL; while set, every touch goes to
     * the drag handling instead of ListView's own.
     */
    private boolean arranging;
    private int draftBackgroundColor;
    private ArrangeFinishListener arrangeFinishListener;

    public ArrangeableListView(Context context) {
        super(context);
        
        this.hitRect = new Rect();
        this.tmp = new int[2];
        this.autoScroller = new ListViewAutoScroller(this);
        this.dataSetObserver = new ListViewInvalidator(this);
        this.arrangePosition = -1;
        // Opaque ARGB colour painted behind the row snapshot; setDraftViewBackgroundColor replaces
        // it.
        this.draftBackgroundColor = 0xff339900;
    }

    public ArrangeableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.hitRect = new Rect();
        this.tmp = new int[2];
        this.autoScroller = new ListViewAutoScroller(this);
        this.dataSetObserver = new ListViewInvalidator(this);
        this.arrangePosition = -1;
        this.draftBackgroundColor = 0xff339900;
    }

    public ArrangeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.hitRect = new Rect();
        this.tmp = new int[2];
        this.autoScroller = new ListViewAutoScroller(this);
        this.dataSetObserver = new ListViewInvalidator(this);
        this.arrangePosition = -1;
        this.draftBackgroundColor = 0xff339900;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Swapping adapters mid-drag would leave the observer and drag state on the old adapter,
        // since the end of a drag reaches the adapter through getAdapter, so it is refused.
        if (arranging) {
            throw new IllegalStateException();
        }
        // Every adapter is wrapped so the casts to DragSortAdapter in onTouchEvent hold.
        if (!(adapter instanceof DragSortAdapter)) {
            adapter = new DragSortAdapter(adapter);
        }
        super.setAdapter(adapter);
    }

    public void setDraftViewBackgroundColor(int color) {
        this.draftBackgroundColor = color;
    }

    public void setOnArrangeFinishListener(ArrangeFinishListener l) {
        arrangeFinishListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!arranging) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                float x = ev.getX();
                int y = (int) ev.getY();

                // Maps the touch to an adapter position; -1 when it lands on no row.
                final int someRow = findChildPosition((int) x, y);
                if (someRow >= 0) {
                    int pos = someRow;
                    final ArrangeItemView v = (ArrangeItemView) getChildAt(pos - getFirstVisiblePosition());
                    // check the hit rect
                    {
                        final View handle = v.icon;
                        final Rect r = hitRect;
                        handle.getHitRect(r);
                        // The handle's hit rect is relative to its row, so shifting by the row's
                        // left edge puts it in list coordinates; only x is tested, so y needs no
                        // shift.
                        r.offset(v.getLeft(), 0);
                        if (x > r.left && x < r.right) {
                            if (!arranging) {
                                DragSortAdapter adp = (DragSortAdapter) getAdapter();
                                int count = adp.getCount();
                                if (pos >= 0 && pos < count) {
                                    arranging = true;
                                    adp.registerDataSetObserver(dataSetObserver);
                                    adp.setDragPosition(true, pos);
                                    
                                    View ttt = getChildAt(pos - getFirstVisiblePosition());
                                    // Starts the draft view at the row's vertical centre, e.g. top
                                    // 40 and bottom 100 give 70 in list coordinates, then converts
                                    // it to screen Y.
                                    int y1 = (ttt.getTop() + ttt.getBottom()) / 2;
                                    int sy = toScreenY(y1);
                                    updateDraftView(sy);
                                }
                            }
                            // A handle hit consumes the event even if the position check fails; a
                            // miss falls through to default and reaches ListView normally.
                            return true;
                        }
                    }
                }

            default:
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            float y = ev.getY();

            int h = getHeight();
            // Auto-scroll zones: with a height of 500, y=450 is 50 past the 400 limit and scrolls
            // by +50; y=60 is 40 short of the 100 limit and gives -40; between 100 and 400
            // scrolling stops.
            float limit = h * 0.8f;
            float v = y - limit;
            if (v > 0) {
                autoScroller.scrollStep = (int) v;
                autoScroller.start(100);
            } else {
                limit = h * 0.2f;
                v = y - limit;
                if (v < 0) {
                    autoScroller.scrollStep = (int) v;
                    autoScroller.start(100);
                } else {
                    autoScroller.stop();
                }
            }
            
            

            final int someRow = findChildPosition((int) x, (int) y);
            if (someRow >= 0) {
                int pos = someRow;
                final int newScreenY = (int) ev.getRawY();
                if (arranging) {
                    DragSortAdapter adp = (DragSortAdapter) getAdapter();
                    int count = adp.getCount();
                    if (pos >= 0 && pos < count) {
                        // Only a change of the hovered row updates hiddenPosition and notifies the
                        // adapter's observers, so staying on one row triggers no refresh.
                        if (adp.isDragging() && pos != adp.hiddenPosition) {
                            adp.hiddenPosition = pos;
                            adp.observers.notifyChanged();
                        }
                        int sy = newScreenY;
                        // A negative raw Y is not used to place the window; the hovered row's
                        // centre is used instead.
                        if (sy < 0) {
                            View ttt = getChildAt(pos - getFirstVisiblePosition());
                            int y1 = (ttt.getTop() + ttt.getBottom()) / 2;
                            sy = toScreenY(y1);
                        }
                        updateDraftView(sy);
                    }
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            if (arranging) {
                arranging = false;
                // Passing -1 removes the draft view, then the adapter's drag state is cleared and
                // the observer registered at drag start is dropped, exactly as on ACTION_CANCEL.
                updateDraftView(-1);
                DragSortAdapter adp = (DragSortAdapter) getAdapter();
                adp.setDragPosition(false, -1);
                adp.unregisterDataSetObserver(dataSetObserver);
            }
            autoScroller.stop();
            break;

        case MotionEvent.ACTION_CANCEL:
            if (arranging) {
                arranging = false;
                updateDraftView(-1);
                DragSortAdapter adp = (DragSortAdapter) getAdapter();
                adp.setDragPosition(false, -1);
                adp.unregisterDataSetObserver(dataSetObserver);
            }
            autoScroller.stop();
            break;

        default:
            break;
        }
        // While arranging, every event is consumed.
        return true;
    }

    /**
     * Shows, moves or removes the floating snapshot: a non-negative screen Y shows it on the first
     * call and moves it afterwards, -1 removes it, and an unchanged Y does nothing. The first call
     * converts the screen Y back to list coordinates and matches rows by y alone to choose the row
     * to snapshot; if no row matches, nothing is added and later moves find no draft view.
     */
    private void updateDraftView(int sy) {
        if (sy != arrangePosition) {
            final int wasScreenY = arrangePosition;
            arrangePosition = sy;
            WindowManager wm;
            ImageView v;
            if (sy >= 0) { // show or move

                if (wasScreenY < 0) { // add
                    final int[] l = this.tmp;
                    getLocationOnScreen(l);
                    int lv = sy - l[1];
                    final int np = findChildPosition(-1, lv);
                    if (np >= 0) {
                        final Context context = getContext();
                        v = new ImageView(context);
                        {
                            View row = getChildAt(np - getFirstVisiblePosition());
                            // The row's own cache settings are saved and restored after the
                            // snapshot, so the drag leaves the row as it was.
                            boolean cacheEnabled = row.isDrawingCacheEnabled();
                            int cacheBgColor = row.getDrawingCacheBackgroundColor();

                            row.setDrawingCacheEnabled(true);
                            row.setDrawingCacheBackgroundColor(this.draftBackgroundColor);

                            Bitmap b = Bitmap.createBitmap(row.getDrawingCache());

                            row.setDrawingCacheBackgroundColor(cacheBgColor);
                            row.setDrawingCacheEnabled(cacheEnabled);

                            v.setImageBitmap(b);
                        }

                        // calc location
                        {
                            View row = getChildAt(np - getFirstVisiblePosition());
                            final int[] m = tmp;
                            row.getLocationOnScreen(m);

                            final WindowManager.LayoutParams lp = getDraftLayoutParams();
                            lp.x = m[0];
                            // The window first sits exactly over the row; later moves recentre it
                            // on the finger's Y.
                            lp.y = m[1];
                        }

                        wm = getWindowManager();
                        wm.addView(v, getDraftLayoutParams());
                        draftView = v;
                    }
                } else { // just set location
                    v = this.draftView;
                    if (v != null) {
                        final WindowManager.LayoutParams lp = getDraftLayoutParams();
                        // Centres the snapshot on the finger: at screen Y 300 with a 60-pixel-high
                        // snapshot, its top goes to 270.
                        lp.y = arrangePosition - v.getHeight() / 2;

                        wm = getWindowManager();
                        wm.updateViewLayout(v, lp);
                    }
                }

            } else if (wasScreenY >= 0) { // removed
                v = draftView;
                if (v != null) {

                    wm = getWindowManager();
                    // Removal from the window manager is only attempted while the view is shown.
                    if (v.isShown()) {
                        wm.removeView(v);
                    }
                    Drawable d = v.getDrawable();
                    // The bitmap was created for this snapshot alone, so it is recycled when the
                    // draft view goes away.
                    if (d instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    draftView = null;
                }
            }
        }
    }

    /**
     * Converts a list-relative Y to screen Y by adding the list's screen top, e.g. 70 with the
     * list at 120 gives 190.
     */
    private int toScreenY(int y) {
        final int[] l = this.tmp;
        getLocationOnScreen(l);
        return y + l[1];
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Built once and reused for every show and move. The window cannot take focus or touches, so
     * the finger's events keep reaching this list; top-left gravity makes x and y absolute screen
     * offsets, and alpha 0.8 keeps rows beneath visible.
     */
    private WindowManager.LayoutParams getDraftLayoutParams() {
        WindowManager.LayoutParams p = draftLayoutParams;
        if (p == null) {
            p = new WindowManager.LayoutParams();
            p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            p.gravity = Gravity.TOP | Gravity.LEFT;
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.format = PixelFormat.TRANSLUCENT;
            p.alpha = 0.8f;
            draftLayoutParams = p;
        }
        return p;
    }

    /**
     * Scans visible children from last to first and returns the first whose hit rect matches, as
     * an adapter position. A negative x means match on y only, skipping rows with no height and
     * using a half-open range, so a y on a boundary belongs to the lower row.
     */
    private int findChildPosition(int x, int y) {
        boolean hasX = x >= 0;
        final Rect r = hitRect;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            v.getHitRect(r);
            if (hasX) {
                if (r.contains(x, y)) {
                    return i + getFirstVisiblePosition();
                }
            } else {
                int top = r.top;
                int bottom = r.bottom;
                if (top >= bottom) {
                    continue;
                }
                if (y >= top && y < bottom) {
                    return i + getFirstVisiblePosition();
                }
                continue;
            }
        }
        return -1;
    }
}
