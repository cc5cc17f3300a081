/*
 * Handles a shape element whose useBgFill flag can be set. At the start tag it opens a shape on
 * the parse context and records the flag and any modelId. At the end tag it gives the shape a
 * fixed fill if the flag was set, then closes and pops the shape.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;

import org.xml.sax.Attributes;

// <bg>
final class BackgroundHandler extends BaseElementHandler {
    /**
     * Set only by startElement and cleared again in endElement, so one element's flag does not
     * carry over to the next.
     */
    private boolean useBgFill = false;

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    BackgroundHandler(ParseContext context) {
        super(context, new String[] { "grpSp", "spTree" });
    }

    @Override
    public void startElement(String uri, Attributes attr) {
        super.context.beginShape(1);

        String str = attr.getValue("useBgFill");
        if (str != null && str.equals("1")) {
            this.useBgFill = true;
        }

        str = attr.getValue("modelId");
        if (str != null) {
            super.context.modelId = str;
        }
    }

    @Override
    public void endElement(String uri) {
        if (this.useBgFill) {
            FillFormat fmt = new FillFormat();
            MSOColor color = new MSOColor(0);
            color.type = 8;
            fmt.setFillType(9);
            fmt.setColor(color);
            super.context.getCurrentShape().setFillFormat(fmt);
            this.useBgFill = false;
        }

        super.context.endShape();

        super.context.popShape();

        super.context.modelId = null;
    }
}
