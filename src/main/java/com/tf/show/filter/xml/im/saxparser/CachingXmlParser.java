/*
 * Speeds up slide parsing by reusing the results of pPr, rPr, endParaRPr and tcPr elements, keyed
 * by a hash of their raw text. On a first sighting, startElement records the key in pendingTag and
 * cacheKey, and the element is parsed normally. Then endElement stores a copy of the attribute set
 * or cell properties the handlers built. When the same text appears again, startElement gives the
 * handler context a copy of the cached object and moves position past the element, so its children
 * are never tokenized. Both caches keep their entries until clear() is called.
 */
package com.tf.show.filter.xml.im.saxparser;

import com.tf.drawing.FillFormat;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.drawingml.importer.ShapeProperties;
import com.tf.show.filter.xml.importer.SlideParseHandler;
import com.tf.show.filter.xml.importer.TableImportHandler;

import java.util.HashMap;

import org.xml.sax.SAXException;

public final class CachingXmlParser extends XmlTokenizer {

    /**
     * Keyed by the raw-text hash from startElement; holds copies for pPr, rPr and endParaRPr,
     * whose hashed text begins with the element's own local name.
     */
    protected HashMap<Integer, SimpleAttributeSet> attributeSetCache = new HashMap<>();
    /**
     * Same kind of key, for tcPr; entries are clones of the table handler's top element.
     */
    protected HashMap<Integer, TableCellProperties> tableCellCache = new HashMap<>();
    /**
     * Hash of the element named in pendingTag; endElement writes the result under this key.
     */
    protected int cacheKey;
    /**
     * Local name of the element whose result endElement should cache, or null when none is
     * pending.
     */
    protected String pendingTag = null;

    public CachingXmlParser(SlideParseHandler handler) {
        super(handler);
    }

    /** Drops the cached attribute sets and cell properties (between slides). */
    public final void clear() {
        attributeSetCache.clear();
        tableCellCache.clear();
        pendingTag = null;
    }

    @Override
    protected final boolean startElement() throws SAXException {
        // Only these four elements are cached; every other element goes straight to the normal
        // parse.
        if(tagName.equals("pPr") || tagName.equals("rPr") || tagName.equals("endParaRPr") || tagName.equals("tcPr")) {
            int start = -1;
            // Self-closing tag such as <a:rPr lang="en-US"/>: the '>' has just been read, so the
            // element's text already ends at position.
            if(this.state == XmlTokenizer.ABOUT_TO_CLOSE) {
                start = position;
            } else {
                // Look for the closing tag of the current element.
                for(int j = position; j < input.length; j++) {
                    // A '/' counts only when the nearest non-blank char before it is '<', so the
                    // '/' of a nested <a:buNone/> is passed over. For <a:pPr
                    // algn="ctr"><a:buNone/></a:pPr>, the match is at </a:pPr>.
                    if(input[j] == '/') {
                        boolean be = input[j - 1] == '<';
                        if(!be && isWhitespace(input[j - 1])) {
                            int x = j - 2;
                            while(x >= 0 && isWhitespace(input[x])) x--;
                            be = x >= 0 && input[x] == '<';
                        }
                        if(be) {
                            // Skips the closing tag's prefix up to its ':', then compares the rest
                            // with the local name in the opening tag, which starts at prefixStart.
                            int k = j + 1;
                            while(k < input.length && input[k] != ':')
                                k++;
                            k++;
                            boolean resultConsistent = k + this.tagName.length() < input.length;
                            for(int l = 0; resultConsistent && l < this.tagName.length(); l++) {
                                if(input[this.prefixStart + l] != input[k + l]) {
                                    resultConsistent = false;
                                    break;
                                }
                            }
                            if(resultConsistent) {
                                // Points one past the closing tag's name, which is just past its
                                // '>' when the name is followed directly by '>'.
                                start = k + this.tagName.length() + 1;
                                break;
                            }
                        }
                    }
                }
            }
            // When no closing tag was found, the element is parsed normally and nothing is cached.
            if(start != -1 && start != prefixStart) {
                int arraysize = start - prefixStart;
                int inputstart = prefixStart;
                // Hash the raw element text to use as cache key.
                int cn = 0;
                // Polynomial hash with int wraparound over the text from the local name to the end
                // of the element; for the text "ab" it is 101*97+98 = 9895.
                for(int i= 0; i< arraysize; i++){
                    cn = 101 * cn + input[inputstart + i];
                }
                if(tagName.equals("tcPr")) {
                    TableCellProperties tcp = tableCellCache.get(cn);
                    if(tcp != null) {
                        TableImportHandler th = this.handler.context.tableHandler;
                        // A clone goes to the handler so that later changes to the cell do not
                        // reach the cached copy; endElement is called here because the real end
                        // tag is skipped.
                        th.pushElement((TableCellProperties) tcp.clone());
                        th.endElement(tagName);
                        // Tokenizing resumes after the element; returning false keeps the
                        // ABOUT_TO_CLOSE path in parse from also calling endElement.
                        position = start;
                        bufferLength = 0;
                        state = OUTSIDE;
                        return false;
                    }
                    // Cache miss: the element parses normally and endElement stores its result
                    // under cn.
                    pendingTag = tagName;
                    cacheKey = cn;
                } else {
                    SimpleAttributeSet sas = attributeSetCache.get(cn);
                    if(sas != null) {
                        ShapeProperties shp = this.handler.context.textContext;
                        if(tagName.equals("pPr")) {
                            shp.paragraphAttributes = AttributeSetCache.obtainCopyOf((AttributeSet2) sas);
                        } else {
                            // A cached rPr is not applied when run attributes are already set or
                            // the current element is fld; the element then parses normally and,
                            // with no pendingTag set, its result is not cached.
                            if(tagName.equals("rPr")
                                    && (shp.runAttributes != null || this.handler.context.pptxHandler.getCurrentElementName().equals("fld"))) {
                                return super.startElement();
                            }
                            shp.runAttributes = AttributeSetCache.obtainCopyOf((AttributeSet2) sas);
                            if(tagName.equals("endParaRPr")) {
                                // The skipped endParaRPr still needs its end event on the
                                // DrawingML handler.
                                this.handler.drawingMLHandler.end(null, this.tagName);
                            }
                        }
                        position = start;
                        bufferLength = 0;
                        state = OUTSIDE;
                        return false;
                    }
                    pendingTag = tagName;
                    cacheKey = cn;
                }
            }
        }
        return super.startElement();
    }

    @Override
    protected final boolean endElement() {
        // The result is cached before the end event is forwarded to the handler by
        // super.endElement.
        if(pendingTag != null && pendingTag.equals(tagName)) {
            ShapeProperties shp = this.handler.context.textContext;
            if(pendingTag.equals("tcPr")) {
                TableCellProperties tcp = (TableCellProperties) this.handler.context.tableHandler.peekElement();
                tableCellCache.put(cacheKey, (TableCellProperties) tcp.clone());
            } else if(tagName.equals("pPr")) {
                SimpleAttributeSet sas = shp.paragraphAttributes;
                // Paragraph attributes with a bullet image are not cached.
                if(sas != null && !TextAttributes.isBulletImageOn(sas)) { 
                    sas = AttributeSetCache.obtainCopyOf((AttributeSet2) sas);
                    attributeSetCache.put(cacheKey, sas);
                }
            } else {
                SimpleAttributeSet sas = shp.runAttributes;
                // Run attributes are cached only when the intKey2 property of the text fill is
                // zero or less.
                if(sas != null && TextAttributes.getTextFillFormat(sas).getIntProperty(FillFormat.intKey2) <= 0) { 
                    sas = AttributeSetCache.obtainCopyOf((AttributeSet2) sas);
                    attributeSetCache.put(cacheKey, sas);
                }
            }
            pendingTag = null;
        }
        return super.endElement();
    }

}
