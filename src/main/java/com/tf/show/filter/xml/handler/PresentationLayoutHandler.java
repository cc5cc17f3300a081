/*
 * Records a LayoutStyleLabel, built from presName and presStyleLbl, under the current layout node.
 * Nothing is stored when no layout node is current or presName is absent.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

final class PresentationLayoutHandler extends BaseElementHandler {

    PresentationLayoutHandler(ParseContext parseCotext) {
        super(parseCotext, new String[] { });
    }

    /**
     * Start LayoutPresentation
     * 
     * @param attributes the attributes of the element
     */
    @Override
    public final void startElement(String uri, final Attributes attributes) {

        if (super.context.currentLayoutNode != null) {
            String presName = attributes.getValue("presName");
            String presStyleLbl = attributes.getValue("presStyleLbl");

            if (presName != null) {
                if (presStyleLbl == null) {
                    // A missing style label is stored as an empty string, so the label never
                    // receives null for it.
                    presStyleLbl = "";
                }

                // put replaces any label already stored for the same node, so the last element
                // seen wins.
                super.context.layoutStyleLabels.put(super.context.currentLayoutNode,
                        new LayoutStyleLabel(super.context, presName, presStyleLbl));
            }

        }
    }

}
