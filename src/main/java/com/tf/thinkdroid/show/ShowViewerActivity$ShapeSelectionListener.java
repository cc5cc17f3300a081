/*
 * Makes the new tracked shape the presentation's only selection, then ends text editing if the
 * shape being edited is the one just left. Both arguments arrive as Object and are cast to IShape,
 * so a non-null argument of another type throws a ClassCastException.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.SelectionListener;

import java.util.ArrayList;

final class ShowViewerActivity$ShapeSelectionListener implements SelectionListener {
    final ShowViewerActivity activity;

    ShowViewerActivity$ShapeSelectionListener(ShowViewerActivity showViewerActivity) {
        this.activity = showViewerActivity;
    }
    
    @Override
    public final void onSelectionChanged2(Object old, Object model) {
        IShape oldShape = (IShape) old;
        IShape newShape = (IShape) model;
        
        // Selects only the new shape; a null shape gives an empty list, which clears the
        // selection.
        ArrayList<Long> selected = new ArrayList<Long>();
        
        if (newShape != null) {
            long id = newShape.getShapeID();
            selected.add(id);
        }
        
        activity.presentationController.setSelectedShapes(selected, false);
        
        //if text selection exists when text editing, stop it.
        if (activity.getSlideShowState().isTextEditing()) {
            IShape selectedShape = activity.getSlideShowState().getSelectedShape();
            // Editing stops only when the edited shape is the old one. A selection moving away
            // from some other shape leaves editing running.
            if (oldShape != null && selectedShape.equals(oldShape)) {
                activity.getSlideShowState().stopEditing();
            }
        }
    }
}
