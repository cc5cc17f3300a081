/*
 * Leaf view node that holds a list of SegmentData and is drawn with a HandlePainter instead of the
 * default ChartPainter.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.HandlePainter;
import com.tf.cvchart.view.ctrl.data.SegmentData;
import java.util.ArrayList;

/**
 * Series chart source node
 */
public final class DataSourceNode extends ViewNode {
	
    public ArrayList<SegmentData> dataSeries = new ArrayList<SegmentData>();

    public DataSourceNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
        renderer = new HandlePainter(this);
    }
}
