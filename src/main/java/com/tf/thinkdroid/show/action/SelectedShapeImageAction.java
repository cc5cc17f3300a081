/*
 * Gives ImageShareAction a bitmap of the first shape in the activity's current shape range,
 * rendered through ShapeImages.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.Bitmap;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.ShowActivity;

public final class SelectedShapeImageAction extends ImageShareAction {

//===============================================================
// Method

	public SelectedShapeImageAction(ShowActivity activity, int actionItemId) {
		super(activity, actionItemId);
	}
	
	@Override
	protected final Bitmap createBitmap(ShowActivity activity) {
		
		Bitmap bitmap = null;
		
        // get a selected shape
        ShapeCollection selectionRange = activity.getCurrentShapeRange();
        
        com.tf.drawing.IShape selectedShape = null;
        // Only the first shape is rendered, even when several are selected; with an empty range,
        // selectedShape is still null when passed to the renderer.
        if(selectionRange.getShapeCount() > 0){
        	selectedShape = selectionRange.getShape(0);    
        } 

        // render the shape
        bitmap = ShapeImages.renderShapeBitmap(activity, selectedShape);
		
		return bitmap;
	}
}
