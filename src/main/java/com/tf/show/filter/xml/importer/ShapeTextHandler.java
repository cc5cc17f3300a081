/*
 * Collects the text of one shape and turns it into runs for the current styled document. onStart
 * empties the shared TextBuilder in the handler's text context, returns every pooled attribute set
 * it holds to AttributeSetCache, and asks the handler for a new text document. onEnd reads
 * whatever the builder holds by then. It walks the run attribute groups in key order and emits
 * runs split at position keys. It hands those runs to the document and then returns them to
 * ObjectPool. Inside a table cell it also resolves styles and drops the current document.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.util.algo.SparseArray;
import com.tf.show.doc.Master;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ObjectPool;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextRun;
import com.tf.show.filter.drawingml.importer.ShapeProperties;
import com.tf.show.filter.drawingml.importer.TextBuilder;
import com.tf.show.filter.drawingml.importer.TextSpan;
import com.tf.show.util.ShapeStyles;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

final class ShapeTextHandler extends BaseElementHandler {

    ShapeTextHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sp"});
    }

    @Override
    public final void onStart(String localName, Attributes attrs) {
        ShowXmlHandler xmlHandler = this.xmlHandler;
        ShapeProperties shapeProperty = xmlHandler.textContext;
        TextBuilder textBuilder = shapeProperty.textBuilder;
        
        // reset the text builder and release its pooled attribute sets
        textBuilder.text.delete(0, textBuilder.text.length());
        textBuilder.position = 0;
        textBuilder.currentRunStart = 0;
        textBuilder.runStart = 0;
        // The sets are recycled before the maps are cleared, because clearing first would drop the
        // only references this code has to them.
        for (int i = 0; i < textBuilder.runAttributes.size(); i++) {
            SimpleAttributeSet set = textBuilder.runAttributes.get(i);
            if (set != null) {
                AttributeSetCache.recycle(set);
            }
        }
        for (int i = 0; i < textBuilder.runsByPosition.size(); i++) {
            ArrayList<TextSpan> list = textBuilder.runsByPosition.get(i);
            if (list != null) {
                for (TextSpan span : list) {
                    if (span != null && span.attributes != null) {
                        AttributeSetCache.recycle(span.attributes);
                    }
                }
            }
        }
        for (int i = 0; i < textBuilder.attributesByPosition.size(); i++) {
            SimpleAttributeSet set = textBuilder.attributesByPosition.get(i);
            if (set != null) {
                AttributeSetCache.recycle(set);
            }
        }
        textBuilder.runAttributes.clear();
        textBuilder.runsByPosition.clear();
        textBuilder.runs.clear();
        textBuilder.attributesByPosition.clear();
        textBuilder.positionKeys.clear();

        xmlHandler.createTextDocument(true);
    }

    @Override
    public final void onEnd(String localName) {
        ShowXmlHandler xmlHandler = this.xmlHandler;

        ShapeProperties shapeProperty = xmlHandler.textContext;
        DefaultStyledDocument doc = xmlHandler.currentDocument;
        final String text = shapeProperty.textBuilder.text.toString();
        final char[] buf = text.toCharArray();

        // Empty text creates no runs, but the layout and table cell steps below still run.
        if (text.length() > 0) {
            SparseArray<SimpleAttributeSet> runAttributes = shapeProperty.textBuilder.runAttributes;

            int attributeSize = runAttributes.size();
            List<TextRun> runs = new ArrayList<TextRun>();

            // The list opens with one run that has no attributes and code 1. Each attribute group
            // then adds a code 1 run with its attributes, its split pieces with code 3, and a
            // closing code 2 run.
            runs.add(ObjectPool.obtainRun(null, (short) 1));

            SparseArray<Integer> positionKeys = shapeProperty.textBuilder.positionKeys;
            
            // positionKeys works as a sorted cursor. positionIndex is the next split position and
            // positionKeysIndex is the next key to load, and both carry over between spans and
            // groups. keyAt(0) needs at least one key whenever the text is non-empty.
            int positionIndex = positionKeys.keyAt(0);
            int positionKeysIndex = 1;

            for (int runAttributesIndex = 0; runAttributesIndex < attributeSize; runAttributesIndex++) {
                Integer position = runAttributes.keyAt(runAttributesIndex);
                AttributeSet2 attributes = runAttributes.get(position);
                SimpleAttributeSet rcharAttr = AttributeSetCache.obtainCopyOf(attributes);
                // Paragraph attributes at the same position are copied into the run attributes
                // under key 100.
                SimpleAttributeSet pcharAttr = shapeProperty.textBuilder.getAttributesAt( position);

                if(pcharAttr != null) {
                    rcharAttr.setAttribute(100, AttributeSetCache.obtainCopyOf((AttributeSet2)pcharAttr));
                }

                runs.add(ObjectPool.obtainRun(rcharAttr, (short) 1));

                ArrayList<TextSpan> runList =shapeProperty.textBuilder. getRunsAt(position);
                int runsSize = runList.size();
                for (int runsIndex = 0; runsIndex < runsSize; runsIndex++) {
                    TextSpan tempRun = runList.get(runsIndex);

                    int blen = tempRun.start;
                    int len = tempRun.length;

                    // the end run of a paragraph does not count its trailing \n, so extend the run to include it
                    if (text.length() > blen + len && text.charAt(blen + len) == '\n' && (len != 1 || text.charAt(blen) != '\n') ){
                        len++;
                    }

                    AttributeSet2 attrs = tempRun.attributes;

                    if (len > 0) {
                        // split the run at each font character type boundary
                        for(; blen <= positionIndex && blen + len > positionIndex;){
                            int value = positionKeys.get(positionIndex);
                            int fontCharType = value % 1000;
                            boolean isCS = value / 1000 == 1;

                            int pos = positionIndex;
                            
                            SimpleAttributeSet subtextAttr = AttributeSetCache.obtainCopyOf(attrs);

                            TextAttributes.setFontCharType(subtextAttr, fontCharType);

                            if (isCS) {
                                subtextAttr.setAttribute(201, true);
                            }

                            int end = blen + len;
                            if (positionKeys.size() > positionKeysIndex) {
                                positionIndex = positionKeys.keyAt(positionKeysIndex);
                                positionKeysIndex++;
                            } else {
                                positionIndex = end;
                            }

                            // The piece length is the distance to the next key, clipped at the
                            // span end.
                            int dist = positionIndex - pos;
                            if (pos + dist > end)
                                dist = end - pos;

                            // A piece that is a single newline loses attribute 21.
                            if (dist == 1 && buf[pos] == '\n')
                                subtextAttr.removeAttribute(21);

                            // For a span that is just a newline, every attribute found in the
                            // paragraph set is removed from the piece.
                            if (pcharAttr != null && len == 1 && text.charAt(blen) == '\n')
                                subtextAttr.removeAttributes(pcharAttr);

                            TextRun subTextRun = ObjectPool.obtainRun(subtextAttr, (short) 3, buf, pos, dist);

                            runs.add(subTextRun);
                        }
                    }
                }

                runs.add(ObjectPool.obtainRun(null, (short) 2));
            }

            TextRun[] textRuns = runs.toArray(new TextRun[runs.size()]);

            doc.create(textRuns, text);
            // The document is built from the array first; only then is each run, including the
            // attribute-free first one, given back to ObjectPool.
            for (int i = 0; i < textRuns.length; i++) {
                final TextRun instance = textRuns[i];
                ObjectPool.releaseRun(instance);
            }
        }        

        // On layout slides the handler's text styles are applied whether or not any text was read.
        if(xmlHandler.currentSlide.isLayout()) {
            xmlHandler.applyTextStyles();
        }

  		// text inside a table: resolve its styles against the master and release the current document
  		if (xmlHandler.inTableCell) {
            Master master = ShapeStyles.resolveMaster(xmlHandler.getShowDoc(), xmlHandler.currentSlide);
            xmlHandler.currentDocument.setResolverStyle(6, master, xmlHandler.getShowDoc(), false);
  			// After this the handler holds no current document until onStart creates one.
  			xmlHandler.currentDocument = null;
  		}

    }

}
