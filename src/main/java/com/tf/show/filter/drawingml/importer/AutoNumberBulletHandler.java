/*
 * Handles a buAutoNum element by turning on a numbered bullet in the paragraph attributes held by
 * the shared ShapeSaxHandler context. startElement maps the type attribute to a fixed kind code
 * and reads startAt. It then sets the numbered flag and clears the image-bullet flag, so a buChar
 * or buBlip handler that writes into the same attribute set later flips these flags back.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletStartAtNum;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * buAutoNum (Auto-numbered Bullet).
 */
final class AutoNumberBulletHandler extends BaseDrawingHandler {

    public AutoNumberBulletHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    @Override
    public final void startElement(String _name, Attributes _attrs) {
        int numberKind = 0;
        int numberStart = 1;
        String value = null;

        SimpleAttributeSet bulletAttr = getContext().paragraphAttributes;
        TextAttributes.setBulletOn(bulletAttr, true);
        // type ST_TextAutonumberScheme
        value = _attrs.getValue("type");
        // An absent type leaves the kind at 0, which is the same value any unlisted scheme name
        // gets in the final else; for example type="romanLcPeriod" yields 393217 and type="foo"
        // yields 0.
        if (value != null) {
            if (value.equals("arabicPeriod")) {
                numberKind = 196609;
            } else if (value.equals("circleNumDbPlain")) {
                numberKind = 1179649;
            } else if (value.equals("romanUcPeriod")) {
                numberKind = 458753;
            } else if (value.equals("alphaUcPeriod")) {
                numberKind = 65537;
            } else if (value.equals("arabicParenR")) {
                numberKind = 131073;
            } else if (value.equals("alphaLcPeriod")) {
                numberKind = 1;
            } else if (value.equals("ea1JpnKorPeriod")) {
                numberKind = 1769473;
            } else if(value.equals("romanLcPeriod")) {
                numberKind = 393217;
            } else if(value.equals("alphaLcParenR")) {
                numberKind = 589825;
            } else {
                numberKind = 0;
            }
        }
        // startAt ST_TextBulletStartAtNum
        value = _attrs.getValue("startAt");
        // Without startAt, numbering begins at 1, matching the initial value of numberStart above.
        numberStart = (value != null ? DrawingMLSTTextBulletStartAtNum.parse(value).value : 1);
        
        /* bullet attributes */
        TextAttributes.setBulletNumberKind(bulletAttr, numberKind);
        TextAttributes.setBulletNumberStart(bulletAttr, numberStart);
        TextAttributes.setBulletNumberOn(bulletAttr, true);
        TextAttributes.setBulletImageOn(bulletAttr, false);
    }
}
