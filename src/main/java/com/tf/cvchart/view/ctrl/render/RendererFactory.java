/*
 * Chooses the renderer for a plot from its 3D flag and, when a sheet record is given, the record's
 * type byte and flag. Without a record, 3D gets Box3DRenderer and 2D gets BarRenderer. 2D plots
 * get BarRenderer whatever the record holds.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.rec.SheetRec;
import com.tf.cvchart.view.ctrl.HitTestNode;

public final class RendererFactory {

    public static AbstractChartRenderer createRenderer(HitTestNode ctrl, 
            SheetRec model, boolean is3D) {
        if (model == null) {
            if (is3D) {
                return new Box3DRenderer(ctrl);
            }
            return new BarRenderer(ctrl);
        }
        // the BIFF Chart3DBarShape record: taper (0 none, 1 to a point, 2 to the maximum) and round riser
        final byte kind = model.sheetType;
        final boolean flag = model.sheetFlag;
        
        if (is3D) {
            final AbstractChartRenderer renderer;
            // Type 0 gives a box and type 1 a pyramid column, and the flag switches either one to
            // a radar renderer. Any other type falls back to the box and ignores the flag.
            switch (kind) {
                case 0:
                    if (flag) {
                        renderer = new RadarAreaRenderer(ctrl);
                    }
                    else {
                        renderer = new Box3DRenderer(ctrl);
                    }
                    break;
                case 1:
                    if (flag) {
                        renderer = new RadarCircleRenderer(ctrl);
                    }
                    else {
                        renderer = new Column3DRenderer(ctrl);
                    }
                    break;
                default:
                    renderer = new Box3DRenderer(ctrl);
            }
            return renderer;
        }
        else {
            return new BarRenderer(ctrl);
        }
    }

    /**
     * Takes no record: 3D gets SideBar3DRenderer and 2D gets SplineLineRenderer.
     */
    public static AbstractChartRenderer createDefaultRenderer(HitTestNode ctrl,
            boolean is3D) {
        if (is3D) {
            return new SideBar3DRenderer(ctrl);
        }
        else {
            return new SplineLineRenderer(ctrl);
        }
    }
}
