/*
 * Collects the custClr children of a custom color list into a DrawingMLCTCustomColorList. start
 * creates the list object, and getNewHandler hands each custClr element to a fresh
 * CustomColorHandler parented here. notifyElementEnd then appends that handler's color to custClrs
 * in document order, and any other child tag gets no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomColorList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTCustomColorList}
 *
 */
public final class CustomColorListHandler extends TagHandler<DrawingMLCTCustomColorList> {

    public CustomColorListHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTCustomColorList();
	}

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        /**
		 * custClrLst (Custom Color List)
		 * 
		 *  <custClr> (Custom Color)
		 */
        if (tagName.equals("custClr")) {
            // A new handler per element gives each custom color its own object and its own single
            // color choice slot.
            CustomColorHandler tagHandler = new CustomColorHandler(getContext());
            tagHandler.setParent(this);
            return tagHandler;
        }
       
        return null;
    }

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        /**
         * custClrLst (Custom Color List)
         * 
         *  <custClr> (Custom Color)
         */
        if (tagName.equals("custClr")) {
            DrawingMLCTCustomColor child = (DrawingMLCTCustomColor) childHandler.getObject();
            // Appends without checking for duplicates, so two custClr elements with the same name
            // both stay in the list.
            object.custClrs.add(child);
            return;
        }
        
    }

}
