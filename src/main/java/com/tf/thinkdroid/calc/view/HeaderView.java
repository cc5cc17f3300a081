/*
 * Header strip base view that handles drawing resources, zoom-dependent text size, focus and touch
 * dispatch, while subclasses supply the down, move and up handling. A touch goes first to a
 * GestureDetector whose callbacks are this view, then past the activity's touch lock, then to the
 * abstract handlers. A SheetScrollController must be bound with bindModel before zoom or sheet
 * settings apply. Changes are reported through fireEvent to a ChartEventListener that must first
 * be given by setEventNotifier.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.util.algo.SparseArray;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.ChartEventListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import java.lang.ref.WeakReference;

public abstract class HeaderView extends View
    implements 
        GestureDetector.OnGestureListener, OnLongClickListener,
        ViewEventListener {

    /** 
     * header text, selection and line paints. 
     */
    protected Paint textPaint;
    protected Paint selectionPaint;
    protected Paint linePaint;
    protected int textColor;
    
    protected SheetScrollController model;
    private GestureDetector gestureDetector;

    protected boolean frozen;
    protected RectF bounds;
    
    protected int selectedIndex = -1;
    protected boolean dragging = false;
    
    protected int touchSlop;
    
    // for Picture Cache
    protected SparseArray<WeakReference<Picture>> pictureCache;

	public HeaderView(Context context) {
		super(context);
		
		Resources res = getResources();
		setBackgroundColor(res.getColor(R.color.calc_header_color_background));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        
        textPaint = ShapePaints.createDefaultPaint();
        textPaint.setAntiAlias(true);
        textColor = res.getColor(R.color.calc_header_color_text);
        textPaint.setColor(textColor);
        
        linePaint = ShapePaints.createDefaultPaint();
        linePaint.setColor(res.getColor(R.color.calc_header_color_line));
            
        selectionPaint = ShapePaints.createDefaultPaint();
        selectionPaint.setColor(res.getColor(R.color.calc_header_color_selection));
        
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        
        pictureCache = new SparseArray<WeakReference<Picture>>();
        bounds = new RectF();

        gestureDetector = new GestureDetector(context, this);
	}
	
	/**
	 * binds model to this views.
	 */
	public void bindModel(SheetScrollController model){
		this.model = model;
		setTextSize(model.zoomFactor);
		setLongClickable(model.sheet.getSheetType() != 2);
	}
	
	protected void setTextSize(float zoom){
        // Converts the default font size to pixels at the given zoom. requestLayout follows
        // because the header's measured size can depend on the text size.
        final float textSize = FontDescriptor.toPixels(FontTable.defaultSize, zoom);
        textPaint.setTextSize(textSize);
        
        // resize
        requestLayout();
	}
	
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Gaining focus hides the soft keyboard if an input method is active, so it does not cover
        // the sheet while the header is used.
        if(gainFocus) {
        	InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	if(im.isActive()) {
		        im.hideSoftInputFromWindow(getWindowToken(), 0);
        	}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // The context must be a CalcViewerActivity, or this cast throws ClassCastException.
        CalcViewerActivity app = (CalcViewerActivity)getContext();
          
        // The detector sees every event first. The default gesture callbacks below all return
        // false, so events fall through unless a subclass overrides them.
        if(gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        
        // A locked activity makes the view refuse the event, so the subclass handlers are skipped.
        if (app.isTouchLocked()) {
            return false;
        }
        
        switch(ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Down and up also go to View.onTouchEvent so its press and long-click tracking keeps
            // working. Move events go only to the subclass.
            super.onTouchEvent(ev);
            return onTouchDown(ev);
            
        case MotionEvent.ACTION_MOVE:
            return onTouchMove(ev);
        case MotionEvent.ACTION_UP:
            super.onTouchEvent(ev);
            return onTouchUp(ev);
        default:
            return super.onTouchEvent(ev);
        }
    }

    protected abstract boolean onTouchDown(MotionEvent ev);
    protected abstract boolean onTouchMove(MotionEvent ev);
    protected abstract boolean onTouchUp(MotionEvent ev);

    
    /**
     * The event comes from a pool and is recycled right after handleEvent returns, so listeners
     * should not keep it. eventNotifier must be set first, or this throws NullPointerException.
     */
    protected final void fireEvent(Object sourceModel, String propertyName, Object oldValue, Object newValue){
        CVMutableEvent e = CVMutableEvent.obtain(sourceModel, propertyName, null, newValue);
        eventNotifier.handleEvent(e);
        e.recycle();
    }
    
    public void setFrozen(boolean value){
    	frozen = value;
    }
    
    // ViewEventListener members.
    protected ChartEventListener eventNotifier;

    public void setEventNotifier(ChartEventListener lis){
        this.eventNotifier = lis;
    }
    
    // OnGestureListener members.
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    public void onLongPress(MotionEvent e) {
    }
    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    public void onShowPress(MotionEvent e) {
    }
    
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
