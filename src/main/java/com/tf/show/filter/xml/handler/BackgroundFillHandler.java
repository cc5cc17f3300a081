/*
 * Starts a fresh fill whenever one of the listed elements opens: a new FillFormat with fill type
 * 12 replaces the fill of the current shape or, failing that, of the current wrapper.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.FillFormat;

import org.xml.sax.Attributes;

final class BackgroundFillHandler extends BaseElementHandler {

    BackgroundFillHandler(ParseContext c) {
        super(c, new String[] {
		"bg", "bgPr", "fill", "grpSpPr", "spPr" });
    }
    
    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onStart(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void onStart(String uri, Attributes attr) {
        FillFormat ff = new FillFormat();
		
		ff.setIntProperty(FillFormat.FILL_TYPE, 12);
		
		// The shape wins over the wrapper; with neither present the new format is discarded.
		if(super.context.getShape() != null) {
			super.context.getShape().setFillFormat(ff);
		} else if(super.context.currentWrapper() != null) {
            super.context.currentWrapper().fill = ff;
        }
	}
    
    
}
