/*
 * Sets the context's choiceSelected flag for slide, layout and master elements when Requires names
 * p14 or hp and the feature flags are enabled.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.util.FeatureFlags;

import org.xml.sax.Attributes;

final class ExtensionHandler extends BaseElementHandler {

    ExtensionHandler(ParseContext context) {
        super(context, "sld", "sldLayout", "sldMaster");
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        String requires = attributes.getValue("Requires");

        // select the choice if the requires is p14 or hp
        if (("p14".equals(requires) || "hp".equals(requires)) && FeatureFlags.isEnabled()) {
            // The flag is only set here. SlideTransitionHandler reads it and resets it.
            super.context.choiceSelected = true;
        }
    }
}
