/*
 * Describes a drawing shape that hosts a ControlModel; it reports shape type 201, is not
 * adjustable and by default cannot be rotated. The control model and any chart data live in the
 * shape's object properties. Setting a ChartControlModel clears four lock flags, and attaching the
 * shape to a SpreadsheetSheet gives a chart model that sheet. copy duplicates the bounds and
 * control model and points a cloned chart model at the copy's own shape ID.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartShapeContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Host Control Shape.
 */
public class CVHostControlShape extends CVAutoShape {

    @Override
    public boolean getBooleanDefaultValue(IShape.Key key) {
        // Rotation defaults to false here; all other keys use the parent's defaults.
        if (key.flag == ROTATE_OK.flag)
            return false;

        return super.getBooleanDefaultValue(key);
    }

    @Override
    public boolean isRotateOK() {
        // An explicitly set ROTATE_OK value wins; otherwise the false default above applies.
        return this.isDefined_BooleanProperty(ROTATE_OK) ? super.isRotateOK() : this.getBooleanDefaultValue(ROTATE_OK);
    }

    /**
     * Copies the object with the same properties.
     * @see java.lang.Object#clone()
     */
    @Override
    public IShape copy() {
        ControlModel cm = this.getControlModel();

        // clone self
        CVHostControlShape cv = (CVHostControlShape)super.copy();
        // The copy gets its own cloned bounds object.
        cv.setBounds((ShapeBounds)this.getBounds().clone());

        if (cm != null) {
            // The model is cloned before the copy receives it; a chart model then takes the copy's
            // shape ID, so it refers to the copy rather than to this shape.
            cm = (ControlModel)cm.clone();
            if (cm instanceof ChartControlModel) {
                ((ChartControlModel)cm).shapeId = cv.getShapeID();
            }
            cv.setControlModel(cm);

            //copying a chart
            cv.removeIntProperty(CHART_ID);
            // CHART_ID is removed from the copy, and when chart data is present the same
            // ChartShapeContainer reference is set on the copy.
            ChartShapeContainer csc = this.getChartData();
            if (csc != null) {
                cv.setChartData(csc);
            }
        }

        return cv;
    }

    public final ControlModel getControlModel() {
        return (ControlModel)this.getObjectProperty(CONTROL_MODEL);
    }

    public final void setControlModel(ControlModel controlModel) {
        this.setObjectProperty(CONTROL_MODEL, controlModel);

        // ControlModel에 따라 state를 달리 한다.
        if (objectProps[CONTROL_MODEL.index] instanceof ChartControlModel) {
            // A chart model unlocks aspect ratio, position, size and selection; other models leave
            // these flags as they are.
            this.setBooleanProperty(LOCK_ASPECT_RATIO, false);
            this.setBooleanProperty(LOCK_POSITION, false);
            this.setBooleanProperty(LOCK_SIZE, false);
            this.setBooleanProperty(LOCK_SELECTION, false);
        }
    }
    
    public final ChartShapeContainer getChartData() {
        return (ChartShapeContainer)this.getObjectProperty(CHART_DATA);
    }    

    public final void setChartData(ChartShapeContainer chartData) {
        this.setObjectProperty(CHART_DATA, chartData);
    }

    @Override
    public void setContainer(ShapeContainer shapeContainer) {
        super.setContainer(shapeContainer);
        
        ControlModel cm = this.getControlModel();
        if(cm instanceof ChartControlModel) {
            // Only a SpreadsheetSheet container is handed to a chart model; other containers leave
            // its sheet field unchanged.
            if(shapeContainer instanceof SpreadsheetSheet) {
                ((ChartControlModel)cm).sheet = (SpreadsheetSheet)shapeContainer;
            }
        }
    }

    public final boolean isChartControl() {
        ControlModel cm = this.getControlModel();
        return cm != null && cm instanceof ChartControlModel;
    }    
    
    /**
     * Returns the type of an object.
     * @see com.tf.drawing.IShape#getShapeType()
     */
    @Override
    public int getShapeType() {
        return 201;
    }
    
    @Override
    public boolean isAdjustable() {
        return false;
    }
}
