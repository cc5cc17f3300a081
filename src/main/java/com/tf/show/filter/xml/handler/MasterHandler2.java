/*
 * When a "sldMaster" element ends, asks the parse context to apply the master styles.
 */
package com.tf.show.filter.xml.handler;

final class MasterHandler2 extends BaseElementHandler {

    MasterHandler2(ParseContext context) {
        super(context, "sldMaster");
    }

    @Override
    public final void onEnd(String name) {
        super.context.applyMasterStyles();
    }
}
