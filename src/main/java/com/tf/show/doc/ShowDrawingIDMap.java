/*
 * Places show containers into clusters of the drawing id map. For a slide, the requested cluster
 * is first clamped to a valid range. It is then moved past any cluster already held by the
 * document's background or layout drawing records, which have no ShapeContainer of their own. Only
 * then does the base class place the slide.
 */
package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.MsofbtDg;

public class ShowDrawingIDMap extends DrawingIDMap{

    @Override
    protected final int placeContainer(Integer cid, ShapeContainer obj) {
        if(obj instanceof Slide) {
            // Clamps to the range 1 to lastClusterNumber + 1: with lastClusterNumber 5, a request
            // of 0 becomes 1 and a request of 9 becomes 6.
            cid = Math.min(
                    Math.max(cid, 1),
                    lastClusterNumber+1);

            ShowDoc dm = ((Slide)obj).doc;
            if(dm.backgroundContainer!=null) {
                cid = this.mapDrawingShapeId(dm.backgroundContainer, cid);
            }
            if(dm.layoutContainer!=null) {
                cid = this.mapDrawingShapeId(dm.layoutContainer, cid);
            }
        }
        return super.placeContainer(cid, obj);
    }

    /** This method maps shape id for drawing shape which doesn't have ShapeContainer. */
    private Integer mapDrawingShapeId(MContainer record, Integer cid) {
        try {
            MContainer spgrContainer = (MContainer)record.findChild(1036);
            MContainer shapeContainer = (MContainer)spgrContainer.findChild(61442);
            MsofbtDg msofbt = (MsofbtDg)shapeContainer.findChild(61448);

            int drawingId = this.clusterOf((int)msofbt.spidCur);
            // When the drawing's current shape id lies in the requested cluster and no shape count
            // is recorded yet, the count is taken from csp and cid moves to the next cluster, so
            // the slide does not share it. Any other cluster leaves cid unchanged, and an
            // exception while finding the records is only logged.
            if(drawingId==-1 || drawingId!=cid) return cid;
            if(!this.shapeCountMap.containsKey(drawingId)) {
                this.shapeCountMap.put(drawingId, (int)msofbt.csp);
                cid++;
                setLastClusterNumber(cid);
            }

        } catch(Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.toString());
        }

        return cid;
    }

}
