/*
 * Holds a slide's animation timing as a CTSlideTiming element and rewrites the shape ids it refers
 * to. Slide.renumberShapes calls applyShapeIdMap twice with one map from old to new shape ids:
 * once on the time node list and once on the build list. Both getters return null when no element
 * is set, and the walk treats a null node as nothing to do. clone gives the copy its own element.
 */
package com.tf.show.doc;

import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;

import java.io.Serializable;
import java.util.Map;

public class SlideTiming implements Serializable, Cloneable {
    private static final long serialVersionUID = -4145548031466275135L;
    
    public CTSlideTiming element;
    
    public final CTTimeNodeList getTimeNodeList() {
        return element!=null ?element.getTimeNodeList() :null;
    }
    
    public final CTBuildList getBuildList() {
        return element!=null ?element.getBuildList() :null;
    }
    
    //***************************************************************************
    /**
     * applies the map which keeps shape ids. 
     * 
     * @param shapeIdMap    the map which keeps shape ids.
     * @param node  the timing node
     */
    void applyShapeIdMap(Map<Long, Long> shapeIdMap, DocElement node) {
        // Walks the tree depth-first. Shape targets, build paragraphs and graphical object builds
        // get their id replaced when the map holds it: with a map of 5 to 12, a target on shape 5
        // becomes 12 and one on shape 6 stays 6.
        if (node instanceof CTTLShapeTargetElement) {
            CTTLShapeTargetElement shapeTarget = (CTTLShapeTargetElement)node;
            Long curId = shapeTarget.getShapeID();
            Long newId = shapeIdMap.get(curId);
            if (newId != null) {
                shapeTarget.setShapeID(newId);
            }
            // a shape target's children are not visited
            return;
            
        } else if (node instanceof CTTLBuildParagraph) {
            CTTLBuildParagraph shapeTarget = (CTTLBuildParagraph)node;
            Long curId = shapeTarget.getShapeID();
            Long newId = shapeIdMap.get(curId);
            if (newId != null) {
                shapeTarget.setShapeID(newId);
            }
            
        } else if (node instanceof CTTLGraphicalObjectBuild) {
            CTTLGraphicalObjectBuild shapeTarget = (CTTLGraphicalObjectBuild)node;
            Long curId = shapeTarget.getShapeID();
            Long newId = shapeIdMap.get(curId);
            if (newId != null) {
                shapeTarget.setShapeID(newId);
            }
        }

        // A null node, such as a missing list, ends the walk here; build paragraph and graphical
        // object build nodes also have their children visited.
        if(node != null) {
            for (DocElement ch : node.getChildNodes()) {
                applyShapeIdMap(shapeIdMap, ch);
            }
        }
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        SlideTiming clone = (SlideTiming)super.clone();
        // super.clone copies only the element reference, so the clone is given the result of
        // element.clone() rather than sharing the element with this timing.
        clone.element = (CTSlideTiming) this.element.clone();
        return clone;
    }
}
