/*
 * Marks the parse context as containing ink when a contentPart's r:id relation, looked up in the
 * part being read, targets a path containing "ink".
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.openxml.types.StreamRels;

import java.net.URI;

import org.xml.sax.Attributes;

/*package*/final class ContentPartHandler extends BaseElementHandler {

    ContentPartHandler(ParseContext context) {
        super(context, new String[]{"contentPart"});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String str, Attributes attributes) {
        String rid = attributes.getValue("r:id");
        if(rid != null) {
            StreamRels rels = context.pptxHandler.getCurrentPart();
            URI uri = rels.getRelation(rid).targetUri;
            if(uri != null) {
                String path = uri.getPath();
                // This is a plain substring test on the URI path, so a path such as
                // /ppt/ink/ink1.xml sets the flag. Nothing here ever clears it.
                if(path != null && path.contains("ink")) {
                    context.hasInk = true;
                }
            }
        }
    }
}
