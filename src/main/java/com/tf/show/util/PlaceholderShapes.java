package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.common.ShowResources;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextUtils2;

/**
 * A collection of utility methods for
 * creating the placeholder shapes.
 */
public final class PlaceholderShapes {

    /**
     * Creates the slide-placeholder shape from the given layout-placeholder.
     *
     * @param slide  a slide parent.
     * @param shape  the layout-placeholder shape.
     *
     * @return the copied shape of the given shape or the slide-placeholder shape.
     */
    public static ShowAutoShape createPlaceholderShape(Slide slide, IShape shape) {
        // Get the placeholder related infos.
        int type            = PlaceholderUtil.getPlaceholderType(shape);
        int size            = PlaceholderUtil.getPlaceholderSize(shape);
        int idx             = PlaceholderUtil.getPlaceholderIdx(shape);
        int orient          = PlaceholderUtil.getPlaceholderOrient(shape);
        int textType        = PlaceholderUtil.toPlaceholderKind(type, size);

        // Create the slide-placeholder shape from the given information.
        ShowAutoShape placeholderShp = createSlideShape(
                slide, new PlaceholderProperty(type, size, idx, orient), textType);

        // Footer placeholders take over the layout text. Other placeholder types keep only the
        // prompt text from createSlideShape.
        if (PlaceholderUtil.isFooterType(type)) {
            // Get the source of the slide-footers from a layout-footers.
            DefaultStyledDocument srcTxtDoc = ShowTextUtils.getTextDocument(placeholderShp);
            DefaultStyledDocument dstTxtDoc = ShowTextUtils.getTextDocument(shape);
            // Copy only the text of a placeholder without any attributes.
            String txt = ShowTextUtils.getText(dstTxtDoc, 0, dstTxtDoc.getLength());
            // The text is inserted without attributes, so the formatting of the source does not
            // carry over.
            ShowTextUtils.insertTextToBuffer(srcTxtDoc, 0, txt, null);

            // Get the first field element.
            for (int i = 0, len = dstTxtDoc.getLength(); i < len; ++i) {
                TextElement txtElem = dstTxtDoc.getCharacterElement(i);
                FieldData fieldData = TextAttributes.getFieldData(txtElem.getAttributes());

                if (fieldData == null) {
                    continue;
                }
				// If the field is exist, set the field type to the new element.
                SimpleAttributeSet attrSet = AttributeSetCache.obtain();
                TextAttributes.setFieldData(
                        attrSet, new FieldData(fieldData.type, fieldData.dateType));

                srcTxtDoc.setCharacterAttributes2(
                        i, dstTxtDoc.findFieldEndOffset(txtElem.getStartOffset(), null) - txtElem.getStartOffset(), attrSet, false);
                AttributeSetCache.recycle(attrSet);
                break;
            }

			// Set a index of the placeholder to relate to the slide-placeholder for the layout-placeholder.
            if (slide.isLayout()) {
                switch (type) {
                    case 3:
                        PlaceholderUtil.setPlaceholderIdx(placeholderShp, 10);
                        break;
                    case 4:
                        PlaceholderUtil.setPlaceholderIdx(placeholderShp, 12);
                        break;
                    case 5:
                        PlaceholderUtil.setPlaceholderIdx(placeholderShp, 11);
                        break;
                }
            }
        }

        return placeholderShp;
    }

    /**
     * A helper function for {@link #createPlaceholderShape(Slide, IShape)}.
     */
    public static ShowAutoShape createSlideShape(Slide parent, PlaceholderProperty property, int textType) {
        // Create the shape.
        ShowAutoShape placeholderShp = new ShowAutoShape();
        // A text body is created only for layout shapes and object types. Other slide placeholders
        // are returned without a client textbox.
        placeholderShp.setContainer(parent);

        ShowClientData clientData = new ShowClientData(property);
        placeholderShp.setClientData(clientData);

        // Make a capacity for the text to be inserted.
        if (parent.isLayout() || PlaceholderUtil.isObjectType(property.type)) {
            int phType = PlaceholderUtil.getPlaceholderType(placeholderShp);
            DefaultStyledDocument document = new DefaultStyledDocument();

            document.setTextType(textType);

            // Insert the prompt text unless the shape is a slide body.
            if (!PlaceholderUtil.isSlideBody(placeholderShp)) {
                switch (phType) {
                // Show the placeholder text depend on the type.
                // Single-line prompt.
                case 1:
                case 7:
                case 8:
                    String txt = getPlaceholderText(phType, 0);
                    ShowTextUtils.insertText(document, 0, txt);
                    break;

					// One prompt line for each of the five levels.
					case 2:
                    case 9:
                        int offset = 0;

                        // Five prompt lines are written, one for each level 0 to 4. The last line
                        // has no newline, so no empty trailing paragraph is added. Each line
                        // starts at the previous document length, and the paragraph there is given
                        // its level.
                        for (int level = 0; level < 5; ++level) {
                            txt = getPlaceholderText(phType, level);
                            if (level != 4) {
                                txt += '\n';
                            }

                            ShowTextUtils.insertText(document, offset, txt);
                            document.getParagraphElementAt(offset).removeAttributeKey(level);

                            offset = document.getLength();
                        }
                        break;
                    }
                }

            // The document points back to its shape before the textbox is attached.
            document.setShapeObject(placeholderShp);
            ShowClientTextbox clientTxtbox = new ShowClientTextbox(document);

            placeholderShp.setClientTextbox(clientTxtbox);
        }

        return placeholderShp;
    }

    /**
     * Creates the master placeholder shape for the given type and the master.
     *
     * @param master the parent of the shape.
     * @param type   the type of placeholder.
     * @param idx    the idx of placeholder.
     */
    public static ShowAutoShape createMasterShape(Master master,
            int type, int idx) {
        // Create a shape for shape of a master.
        ShowAutoShape masterShp = new ShowAutoShape();
        DefaultStyledDocument masterTxtDoc = new DefaultStyledDocument();

        // Create the text document of the shape.
        masterTxtDoc.setTextType(PlaceholderUtil.toPlaceholderKind(type, idx));
        masterShp.setClientTextbox(new ShowClientTextbox(masterTxtDoc));

	    ShowClientData clientData = new ShowClientData();
        clientData.phProp = new PlaceholderProperty(type, idx, -3);
        masterShp.setClientData(clientData);

        masterShp.setContainer(master);

        // The resolve parent is set only when the master already has a shape of this type.
        IShape resolveParent = PlaceholderUtil.findMasterShape(master, type);
        if (resolveParent != null) {
            masterShp.setResolveParent(resolveParent);
        }

        // Link the master text styles of the category to the text document.
        int category = TextUtils2.toCategory(type);
        
	    // Category 1 has a single level, the others nine levels.
        int levelCount = (category == 1) ? 1 : 9;

	    for (int level = 0; level < levelCount; ++level) {
            TextAttributeListener txtAttrListener = master.getMasterTextStyle(
                    category, level);
	        TextAttributeListener deTxtAttrListener = masterTxtDoc.getMasterTextStyle(category, level);

	        if (deTxtAttrListener == null) {
                masterTxtDoc.addMasterTextStyle(category, level, txtAttrListener);
            } else {
                deTxtAttrListener.setResolveParent(txtAttrListener);
            }
        }

        return masterShp;
    }

    /** A helper function for {@link #createSlideShape(Slide, PlaceholderProperty, int)} */
    private static String getPlaceholderText(int typeId, int lvl) {
        // Unlisted types, and levels outside 0 to 4, return null. The other values are resource
        // keys that are resolved to localized text.
        String text = null;

        switch (typeId) {
        case 1:
        case 7:
            text = "IDS_TEMPLATE_CLICKTOEDITMASTERTITLE";
            break;
        case 8:
            text = "IDS_TEMPLATE_CLICKTOEDITMASTERSUBTITLE";
            break;
        case 2:
        case 9:
            switch (lvl) {
                case 0:
                    text = "IDS_TEMPLATE_CLICKTOEDITMASTERTEXT";
                    break;
                case 1:
                    text = "IDS_TEMPLATE_SECONDLEVEL";
                    break;
                case 2:
                    text = "IDS_TEMPLATE_THIRDLEVEL";
                    break;
                case 3:
                    text = "IDS_TEMPLATE_FORTHLEVEL";
                    break;
                case 4:
                    text = "IDS_TEMPLATE_FIFTHLEVEL";
                    break;
               }
        }

        return text != null ? ShowResources.getString(text) : null;
    }
}
