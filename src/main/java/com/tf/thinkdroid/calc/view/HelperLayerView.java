/*
 * Transparent overlay that draws helper lines over the sheet: solid black lines at the frozen
 * column and row, and dashed lines tracking a column width or row height drag. Property change
 * events set or clear the drag positions and invalidate the view, and onDraw reads the four stored
 * coordinates as pixel positions.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.tf.cvcalc.doc.SelectionState;
import com.tf.thinkdroid.calcchart.ChartEventListener;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import java.beans.PropertyChangeEvent;

public class HelperLayerView extends View
	implements ViewEventListener {

	/**
	 * A value of -1 means no drag is in progress; any value of 0 or more is drawn as a dashed
	 * line.
	 */
	private int adjustingColumn = -1;
	private int adjustingRow = -1;
	
	private int frozenColumn, frozenRow;
	
	private SelectionState selectionState;

	private Paint frozenPaint;
	private Paint adjustPaint;

	public HelperLayerView(Context context) {
		super(context);
		setDrawingCacheEnabled(false);
		selectionState = new SelectionState(false, null);
		
		frozenPaint = ShapePaints.createDefaultPaint();
		frozenPaint.setColor(0xff000000);
		frozenPaint.setStyle(Paint.Style.STROKE);
		
		adjustPaint = ShapePaints.createDefaultPaint();
		adjustPaint.setColor(TextSelectionResources.getColor(1));
		adjustPaint.setStyle(Paint.Style.STROKE);
		
		Resources res = context.getResources();
		// Dash length, gap and stroke width are all 2 dp; at density 1.5 that is 3 px each.
		float unit = 2 * res.getDisplayMetrics().density;
		adjustPaint.setStrokeWidth(unit);
		float[] intervals = new float[] { unit, unit };
		adjustPaint.setPathEffect(new DashPathEffect(intervals, 0));
	}

	public void setFrozenPoint(int col, int row){
		// Both values are stored one less than given: setFrozenPoint(1, 5) gives column 0, which
		// onDraw skips, and row 4, drawn at y = 4.
		frozenColumn = col - 1;
		frozenRow = row - 1;
	}

	protected void onDraw(Canvas canvas){
		int col = frozenColumn;
		int row = frozenRow;
		
		// Frozen lines need a value above 0, while drag lines below only need 0 or more.
		if( col > 0){
			float x = col;
			canvas.drawLine(x, 0, x, getHeight(), frozenPaint);
		}
		
		if( row > 0){
			float y = row;
			canvas.drawLine(0, y, getWidth(), y, frozenPaint);
		}
		
		col = adjustingColumn;
		row = adjustingRow;
		
		if(col >= 0){
			float x = col;
			canvas.drawLine(x, 0, x, getHeight(), adjustPaint);
		}
		
		if(row >= 0){
			float y = row;
			canvas.drawLine(0, y, getWidth(), y, adjustPaint);
		}
	}
	
	public void propertyChange(PropertyChangeEvent ev) {
		String pname = ev.getPropertyName();

		if(pname == "colWidthAdjusting"){
			Integer screenX = (Integer) ev.getNewValue();
			// The view only redraws when the position changes, so repeated drag events at the same
			// spot cost nothing.
			if(screenX != adjustingColumn){
				adjustingColumn = screenX;
				invalidate();
			}
			return;
		}

		if(pname == "rowHeightAdjusting"){
			Integer screenY = (Integer) ev.getNewValue();
			if(screenY != adjustingRow){
				adjustingRow = screenY;
				invalidate();
			}
			return;
		}
		
		if(pname == "colWidthAdjusted"){			
			adjustingColumn = -1;
			invalidate();
			return;
		}

		if(pname == "rowHeightAdjusted"){
			adjustingRow = -1;
			invalidate();
			return;
		}
		
		if(pname == "activeSheet"){
			// Switching sheets clears frozen and drag lines until new values arrive.
			frozenRow = frozenColumn = adjustingRow = adjustingColumn = -1;
			invalidate();
			return;
		}
	}

	public void setEventNotifier(ChartEventListener lis) {
	}
}
