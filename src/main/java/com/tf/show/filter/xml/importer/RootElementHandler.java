package com.tf.show.filter.xml.importer;

import com.tf.common.util.AutoRecoverySettings;

import org.xml.sax.Attributes;

final class RootElementHandler extends BaseElementHandler {
    RootElementHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] { "sld", "sldLayout", "sldMaster" });
    }

    @Override
    public final void onStart(String tag, Attributes attrs) {
        
        String require = attrs.getValue("Requires");
        if ("p14".equals(require) || "hp".equals(require)) {
            // Auto-fit is switched on only when auto recovery is enabled and the root requires
            // "p14" or "hp".
            if (AutoRecoverySettings.isEnabled()) {
                xmlHandler.autoFit = true;
            }
        } else if (!"v".equals(require)) {
            // The slide parser skips any other choice (SlideParseHandler.shouldSkip), so its
            // transition never reaches the toggle: set it as that transition's end would, and the
            // fallback's transition is read.
            xmlHandler.autoFit = true;
        }
    }
}
