/*
 * Builds a DrawingMLCTDashStopList from a dash stop list element. start creates the list,
 * getNewHandler gives each ds child a new DashStopHandler parented here, and notifyElementEnd
 * appends the resulting dash stop to dss. Any other child tag gets no handler and is not recorded.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTDashStopList}
 *
 */
public final class DashStopListHandler extends TagHandler<DrawingMLCTDashStopList> {

    public DashStopListHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTDashStopList();
	}

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        /** Dash stop list: <ds> (Dash Stop) */
        if (tagName.equals("ds")) {
            // A fresh handler per ds element, so each stop is parsed into its own object.
            DashStopHandler tagHandler = new DashStopHandler(getContext());
            tagHandler.setParent(this);
            return tagHandler;
        }
        
        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        /** Dash stop list: <ds> (Dash Stop) */
        if (tagName.equals("ds")) {
            // Stops are appended with no limit or de-duplication, so dss keeps the ds elements in
            // document order.
            DrawingMLCTDashStop child = (DrawingMLCTDashStop) childHandler.getObject();
            object.dss.add(child);
            return;
        }
        
    }

}
