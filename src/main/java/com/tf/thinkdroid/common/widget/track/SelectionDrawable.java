package com.tf.thinkdroid.common.widget.track;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the current selection and reports changes; subclasses handle drawing and gestures.
 */
public abstract class SelectionDrawable<T> extends Drawable implements View.OnTouchListener{	
	public T selected;
	private T previous;	
	public SelectionListener<T> listener;
	/** A second listener told of every selection change (after listener). */
	public SelectionListener<T> selectionListener;
	
	public void setSelected2(T target){		
		previous = selected;
		final T a = target;
		final T b = previous;
		// Selection counts as unchanged when both are null or equal by equals, so no event fires
		// then.
		final boolean stationary = (a != null) ? (b != null && a.equals(b)) : (b == null);
		
		if(!stationary) {
			selected = target;
			onSelectionChanged(previous, target);
		}		
	}
	
	/**
	 * Takes the target as the selection without telling anyone (the caller already knows).
	 */
	public void setSelection(T target){
		selected = target;
	}

	protected void onSelectionChanged(T old, T current){
		if(listener!=null) listener.onSelectionChanged2(old, current);
		if(selectionListener!=null && selectionListener!=listener) selectionListener.onSelectionChanged2(old, current);
	}

	/** Selects one shape (or other target); null clears the selection. */
	@SuppressWarnings("unchecked")
	public void setSelectedShape(Object shape){
		setSelected2((T) shape);
	}

	/** Selects a collection of shapes; null clears the selection. */
	@SuppressWarnings("unchecked")
	public void setSelectedShapes(com.tf.drawing.ShapeCollection shapes){
		setSelected2((T) shapes);
	}
	
	public void clearSelection(){
		setSelected2(null);
	}

	public void refresh() {
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		return false;	
	}
}
