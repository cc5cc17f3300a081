/*
 * Resolves a typeface attribute to a font index and stores it in the current run attributes under
 * the slot chosen by the element name in uri. A typeface that SchemeFont recognizes uses that
 * scheme font's index. Any other name is shortened and looked up in the document's FontCollection,
 * and it is added when it is absent. Elements without a typeface change nothing.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.SchemeFont;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * Handles the 'latin', 'ea', 'cs' and 'sym' font elements.
 */

final class LatinFontHandler extends ParseContextDrawingHandler {
	
	public LatinFontHandler(HandlerContext context) {
	    super(context, new String[0]);
	}
	
    @Override
    public final void startElement(String uri, Attributes attrs) {
        if(attrs.getValue("typeface") != null) {
            String font = attrs.getValue("typeface");
            
            FontCollection fc = context.parseContext.documentContext.document.fontCollection;
            
            // A non-null result means the typeface names a scheme font, and its fixed index is
            // used without touching the collection.
            SchemeFont schemeFont = SchemeFont.fromTypeface(font);
            
            int fontIndex;
            
            if(schemeFont != null) {
                fontIndex = schemeFont.fontIndex;
            } else {
                // truncate the font name to 34-length at maximum.
                if (font.length() > 34) {
                	// A 40-character name keeps only its first 34 characters, so the lookup and
                	// the stored entry use the shortened name.
                	font = String.valueOf(font.toCharArray(), 0, 34);
                }
                
                // fill the info-entry.
                fontIndex = fc.indexOf(font);
                // Adding only on a miss keeps one collection entry per name, so repeated runs
                // share the same index.
                if(fontIndex == -1)
                    fontIndex = fc.addFont(font);
            }

            SimpleAttributeSet attrset = this.getState().runAttrs;
            // The element's own name arrives in uri, so it is what selects latin, ea, cs or sym.
            String qname = uri;

            // For any other element name the index is resolved, and possibly added to the
            // collection, but no run attribute is set.
            if(qname.equals("latin")) {
                TextAttributes.setLatinFont(attrset, fontIndex);
            } else if(qname.equals("ea")) {
                TextAttributes.setEastAsianFont(attrset, fontIndex);
            } else if(qname.equals("cs")) {
                TextAttributes.setComplexScriptFont(attrset, fontIndex);
            } else if(qname.equals("sym")) {
                TextAttributes.setSymbolFont(attrset, fontIndex);
            }
        }
    }
}
