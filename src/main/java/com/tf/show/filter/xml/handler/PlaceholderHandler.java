/*
 * Turns nvPr attributes into a PlaceholderProperty (type, size, index, vertical flag) and attaches
 * it to the current shape's ShowClientData. Unless text styles are skipped or the shape has type
 * 75, it also sets txType on the shape's text document. That value comes from PlaceholderUtils,
 * with fixed overrides for two indexes.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.PlaceholderUtils;

import org.xml.sax.Attributes;

final class PlaceholderHandler extends BaseElementHandler {

    PlaceholderHandler(ParseContext parseCotext) {
        super(parseCotext, new String[] { "nvPr" });
    }

    /**
     * Start Placeholder
     * 
     * @param attributes the attributes of the element
     */
    @Override
    public final void startElement(String uri, final Attributes attributes) {

        String strPhType = attributes.getValue("type");
        String phSize = attributes.getValue("sz");
        String phIndex = attributes.getValue("idx");
        String orient = attributes.getValue("orient");

        int iPhType = ValueParser.parsePlaceholderType(strPhType);
        int iPhSize = ValueParser.parsePlaceholderSize(phSize);
        // Only orient="vert" gives 1; a missing or any other value gives 0.
        int iVertical = ((orient != null) && orient.equals("vert")) ? 1 : 0;

        // The cast requires the current shape to be a DefaultShape, or a ClassCastException is
        // thrown.
        final DefaultShape shapeVer = (DefaultShape) super.context.getCurrentShape();
        int iPhIndex;
        // A missing idx gives 0, and an unparsable one keeps -3. For example, idx="5" gives 5 and
        // idx="x" gives -3, because the catch leaves the preset value in place.
        if (phIndex != null) {
            iPhIndex = -3;
            try {
                iPhIndex = Integer.valueOf(phIndex);
            } catch (Throwable e) {
            }
        } else {
            iPhIndex = 0;
        }

        PlaceholderProperty phProp = new PlaceholderProperty(iPhType, iPhSize, iPhIndex, iVertical);
        // Existing client data is reused, so only its phProp is replaced and its other fields are
        // kept; it must be a ShowClientData for the cast.
        if (shapeVer.isDefined(IShape.CLIENT_DATA) == true) {
            ShowClientData cli = (ShowClientData) shapeVer.getClientData();
            cli.phProp = phProp;
        } else {
            ShowClientData cli = new ShowClientData(phProp);
            shapeVer.setClientData(cli);
        }

        int shapeType = shapeVer.getShapeType();

        // No text type is set for shapes of type 75 or when text styles are skipped.
        if (super.context.isSkipTextStyle() || shapeType == 75) {
            return;
        }

        DefaultStyledDocument txDoc = super.context.getTextDocument(false);
        int txType = PlaceholderUtils.getTextType(iPhType, iPhSize);

        // Placeholders of type 2 and size 2 with index 3 or 4 get fixed text types.
        if (iPhType == 2
                && iPhSize == 2) {
            if (iPhIndex == 3) {
                txType = 1;
            } else if (iPhIndex == 4) {
                txType = 7;
            }
        }
        txDoc.txType = txType;
    } // end Placeholder

}
