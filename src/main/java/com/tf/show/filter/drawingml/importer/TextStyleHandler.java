/*
 * Reads paragraph-level text properties and files them, with the run attributes, into the
 * document's text styles. onStartElement builds a fresh paragraph attribute set from the element's
 * attributes and leaves it in ShapeProperties.paragraphAttributes. onEndElement takes that set and
 * ShapeProperties.runAttributes and registers them as a master text style, chosen by the parent
 * list (defaultTextStyle, titleStyle, bodyStyle, otherStyle or lstStyle) and by the level in the
 * element name. Both shared sets are cleared afterward, except after a pPr element.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.filter.xml.importer.ShowXmlHandler;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import org.xml.sax.Attributes;

final class TextStyleHandler extends BaseDrawingHandler {

    public TextStyleHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    /**
     * Whether the element is one of the complete text style lists (the master's title, body and
     * other styles, the notes style, the presentation's default text style), whose levels are
     * defined in full rather than as overrides.
     */
    private static boolean isLevelStyleTag(String tag) {
        return "titleStyle".equals(tag) || "bodyStyle".equals(tag) || "otherStyle".equals(tag)
                || "notesStyle".equals(tag) || "defaultTextStyle".equals(tag);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        // A new set is taken from AttributeSetCache on each start, replacing whatever
        // paragraphAttributes held.
        SimpleAttributeSet attribs = AttributeSetCache.obtain();

        String parentTag = getParentTag();
        // Complete style lists get baseline values first, so the attributes read below override
        // them: left alignment, zero margin and indent, 100 line spacing, bullet color and size
        // off, and bullet size 100.
        if (isLevelStyleTag(parentTag)) {
            TextAttributes.setAlignment(attribs, 0);
            TextAttributes.setLeftMargin(attribs,
                    UnitConverter.convertUnitsWithRounding(0, 3, 2));
            TextAttributes.setIndent(attribs,
                    UnitConverter.convertUnitsWithRounding(0, 3, 2));
            TextAttributes.setLineSpacing(attribs, 100);
            TextAttributes.setBulletColorOn(attribs, false);
            TextAttributes.setBulletSizeOn(attribs, false);
            TextAttributes.setBulletSize(attribs, 100);
        }

        int iLen = attributes.getLength();
        for (int i = 0; i < iLen; i++) {

            String value = attributes.getValue(i);
            String uri = attributes.getLocalName(i);

            if (value == null) {
                continue;
            }

            // Attributes are matched by local name, and unlisted ones are ignored. The lengths
            // marL, indent and defTabSz go through the same UnitConverter call, so a non-integer
            // value throws NumberFormatException.
            if ("marL".equals(uri)) {

                TextAttributes.setLeftMargin(attribs, UnitConverter
                        .convertUnitsWithRounding(Integer.parseInt(value), 3, 2));

            } else if ("lvl".equals(uri)) {

                int level = Integer.parseInt(value);
                // On a title placeholder the level is forced to 0, whatever lvl says.
                if (PlaceholderUtil.isTitle(getShape())) {
                    level = 0;
                }
                attribs.removeAttributeKey(level);

            } else if ("indent".equals(uri)) {
                TextAttributes.setIndent(attribs, UnitConverter
                        .convertUnitsWithRounding(Integer.parseInt(value), 3, 2));

            } else if ("algn".equals(uri)) {

                // ctr maps to 1, r to 2, just and justLow to 3, dist and thaiDist to 4, and l or
                // any unknown value to 0.
                int alignment = 0;
                if (value != null) {

                    // CTTextAlignType
                    if (value.equals("ctr")) {
                        alignment = 1;
                    } else if (value.equals("dist")) {
                        alignment = 4;
                    } else if (value.equals("just") || value.equals("justLow")) {
                        alignment = 3;
                    } else if (value.equals("l")) {
                        alignment = 0;
                    } else if (value.equals("r")) {
                        alignment = 2;
                    } else if (value.equals("thaiDist")) {
                        alignment = 4;
                    }
                }
                TextAttributes.setAlignment(attribs, alignment);
            } else if ("defTabSz".equals(uri)) {
                TextAttributes.setDefaultTabSize(attribs, UnitConverter
                        .convertUnitsWithRounding(Integer.parseInt(value), 3, 2));

            } else if ("rtl".equals(uri)) {
                // rtl becomes 1 when parseBoolean accepts the value and 0 otherwise.
                if (parseBoolean(value)) {
                    TextAttributes.setRightToLeft(attribs, 1);
                } else {
                    TextAttributes.setRightToLeft(attribs, 0);
                }

            } else if ("eaLnBrk".equals(uri)) {
                TextAttributes.setEastAsianLineBreak(attribs, parseBoolean(value));

            } else if ("latinLnBrk".equals(uri)) {
                TextAttributes.setLatinLineBreak(attribs, parseBoolean(value));

            } else if ("hangingPunct".equals(uri)) {
                TextAttributes.setHangingPunctuation(attribs, parseBoolean(value));
            }
        }

        ShapeProperties sp = getShapeProperties();
        sp.paragraphAttributes = attribs;
    }

    @Override
    public final void onEndElement(String localName) {
        ShowXmlHandler importer = filter.importer;

        SimpleAttributeSet attribs = getShapeProperties().paragraphAttributes;

        String parentTag = getParentTag();

        // A pPr end stores nothing here, so its paragraph and run sets stay in ShapeProperties.
        if (!localName.equals("pPr")) {

            SimpleAttributeSet runAttribs = getShapeProperties().runAttributes;
            // A missing run set is replaced by an empty one from the cache, so the registrations
            // below receive a set.
            if (runAttribs == null) {
                runAttribs = AttributeSetCache.obtain();
            }

            if (parentTag.equals("defaultTextStyle")) {
                ShowDoc document = importer.pptxHandler.showDoc;
                // Under defaultTextStyle, defPPr's run attributes become the document's
                // localeStyle and its paragraph attributes are not kept; a level element registers
                // style 7 at that level on the ShowDoc.
                if (localName.equals("defPPr")) {
                    document.localeStyle = runAttribs;
                } else {
                    TextAttributeListener attrSet = document.addMasterTextStyle(7,
                            localName.charAt(3) - 0x31, null);
                    attrSet.removeAttributes(attribs);
                    attrSet.removeAttributes(runAttribs);
                }
            } else if (parentTag.equals("titleStyle")) {

                // The level is the fourth character of the element name minus '1': lvl1pPr gives 0
                // and lvl9pPr gives 8. Only level 0 of the title list is stored, and only on a
                // master; defPPr yields 'P' - '1' = 31 and is therefore skipped.
                int level = localName.charAt(3) - 0x31;
                if (level == 0 && importer.currentSlide.isMaster()) {
                    TextAttributeListener attrSet = ((Master) importer.currentSlide).addMasterTextStyle(
                            1, level, null);
                    attrSet.removeAttributes(attribs);
                    attrSet.removeAttributes(runAttribs);
                }

            } else if (parentTag.equals("bodyStyle")) {
                // Body and other lists are stored only on a master, under styles 2 and 6
                // respectively, and their defPPr entry is skipped; the current slide is cast to
                // Master.
                if (importer.currentSlide.isMaster()) {

                    MasterTextStyleProvider target = (Master) importer.currentSlide;
                    if (!localName.equals("defPPr")) {
                        TextAttributeListener attrSet = target.addMasterTextStyle(2, localName.charAt(3)
                                - 0x31, null);
                        attrSet.removeAttributes(attribs);
                        attrSet.removeAttributes(runAttribs);
                    }
                }

            } else if (parentTag.equals("otherStyle")) {

                if (importer.currentSlide.isMaster()) {

                    MasterTextStyleProvider target = (Master) importer.currentSlide;
                    if (!localName.equals("defPPr")) {
                        TextAttributeListener attrSet = target.addMasterTextStyle(6, localName
                                .charAt(3) - 0x31, null);
                        attrSet.removeAttributes(attribs);
                        attrSet.removeAttributes(runAttribs);
                    }
                }
            } else if (parentTag.equals("lstStyle") && !localName.equals("defPPr")) {

                // For a list style inside a shape, the target store, category and parent style
                // depend on the kind of slide being read and on the current shape's placeholder
                // type.
                int placeholderType = PlaceholderUtil.getPlaceholderType(getShape());

                int level = localName.charAt(3) - 0x31;

                int style;
                TextAttributeListener attrSetParent;
                MasterTextStyleProvider doc;

                if (importer.currentSlide.isMaster()) {
                    // On a master, footer-type placeholders are stored on the master under their
                    // own category, and other placeholders go to the current document under style
                    // 12. In both cases the parent is the presentation's style 7 at level 0.
                    boolean isHeaderFooter = PlaceholderUtil.isFooterType(placeholderType);

                    attrSetParent = importer.pptxHandler.showDoc.getMasterTextStyle(7, 0);

                    if (isHeaderFooter) {
                        doc = (Master) importer.currentSlide;
                        style = TextUtils2.toCategory(placeholderType);

                    } else {
                        doc = importer.currentDocument;
                        style = 12;
                    }

                } else if (importer.currentSlide.isLayout()) {

                    // On a layout, the placeholder's category is used and the parent is the same
                    // category and level on the layout's master; for example, lvl2pPr looks up
                    // level 1 of that master style.
                    doc = importer.currentDocument;
                    style = TextUtils2.toCategory(placeholderType);
                    Master parent = importer.pptxHandler.showDoc.getMasterOf((Layout) importer.currentSlide);
                    attrSetParent = parent.getMasterTextStyle(style, level);

                } else {
                    // On an ordinary slide, the style goes to the current document under 12 with
                    // no parent.
                    doc = importer.currentDocument;
                    attrSetParent = null;
                    style = 12;
                }

                // create attrList from lstStyle and assign
                TextAttributeListener attrSet = doc.addMasterTextStyle(style, level, attrSetParent);
                attrSet.removeAttributes(attribs);
                attrSet.removeAttributes(runAttribs);
            }

            // Both shared sets are cleared for every non-pPr element, including those whose list
            // or level was not stored above.
            getShapeProperties().runAttributes = null;
            getShapeProperties().paragraphAttributes = null;
        }
    }
}
