/*
 * Turns the text gathered for one "sp" shape into element specs for the context's styled document.
 * onStart empties the shared TextBuilder, recycling its cached attribute sets into
 * AttributeSetCache, and puts the context into text mode. onEnd walks the builder's paragraphs by
 * start offset and splits each run at the character-type boundaries kept in charTypes. It wraps
 * each paragraph in start and end specs, inserts them all in one call and then releases them.
 * Afterwards it flushes slide text when the slide asks for it, and inside a table it applies style
 * 6 and drops the styled document.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.util.algo.SparseArray;
import com.tf.show.doc.Master;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ElementSpec;
import com.tf.show.doc.text.ElementSpecFactory;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextStyleUtils;
import com.tf.show.filter.drawingml.importer.Segment;
import com.tf.show.filter.drawingml.importer.ShapeState;
import com.tf.show.filter.drawingml.importer.TextBuilder;
import com.tf.show.util.MasterUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/* package */final class ShapeTextHandler extends BaseElementHandler {

    ShapeTextHandler(ParseContext context) {
        super(context, "sp");
    }

    @Override
    public final void onEnd(String name) {
        final ParseContext ctx = super.context;
        final ShapeState state = ctx.shapeState;

        final DefaultStyledDocument document = ctx.styledDoc;
        final String text = state.textBuilder.text.toString();
        final char[] textArray = text.toCharArray();

        // With empty text no specs are inserted, but the flush and table steps below still run.
        if (text.length() > 0) {
            final SparseArray paragraphAttributes =
                    state.textBuilder.attributeSpans;
            final int size = paragraphAttributes.size();
            final ArrayList<ElementSpec> objects = new ArrayList<ElementSpec>();

            // A leading spec of type 1 with no attributes. Type 1 also opens each paragraph, type
            // 2 follows each paragraph's runs, and type 3 carries characters.
            ElementSpec node = ElementSpecFactory.create(null, (short) 1);
            objects.add(node);

            int charType;
            SparseArray charTypes = state.textBuilder.charTypes;
            int charPos; // start position of the run
            int nextCharTypePos; // next start position of char type group
            int iChar = 0; // index for charTypes
            // charPos is the start of the current character-type group, and iChar is that group's
            // index in charTypes.
            charPos = charTypes.keyAt(iChar);

            // iterate the paragraphs
            for (int i = 0; i < size; ++i) {
                // Keys of attributeSpans are paragraph start offsets in text, and the same key
                // selects the paragraph's segments below.
                Integer startPos = paragraphAttributes.keyAt(i);
                // Recreate new paragraph attribute to prevent from reusing the paragraph attribute
                // from TextBuilder.
                SimpleAttributeSet paragraphAttrs =
                        AttributeSetCache.copyOf((AttributeSet) paragraphAttributes.get(startPos.intValue()));
                // When present, the paragraph's default run attributes are copied under attribute
                // key 100, so the paragraph carries them itself.
                SimpleAttributeSet defaultRunAttrs =
                        state.textBuilder.attributesAt(startPos.intValue());
                // copy default attributes to paragraph attributes
                if (defaultRunAttrs != null)
                    paragraphAttrs.setAttribute(100,
                            AttributeSetCache.copyOf((AttributeSet) defaultRunAttrs));
                
                objects.add(ElementSpecFactory.create(paragraphAttrs, (short) 1));

                ArrayList<Segment> segments = state.textBuilder.segmentsAt(startPos);
                int size2 = segments.size();
                // iterate runs
                for (int j = 0; j < size2; j++) {
                    final Segment seg = segments.get(j);

                    int runStart = seg.start;
                    int sl2 = seg.length;
                    
                    // Extends the run by one to take in a following newline unless the run is
                    // itself a lone newline. For text "Hi\nYo", a segment at 0 with length 2 sees
                    // '\n' at index 2 and grows to 3, covering "Hi\n".
                    if (text.length() > runStart + sl2
                            && text.charAt(runStart + sl2) == '\n'
                            && !(sl2 == 1 && text.charAt(runStart) == '\n')) {
                        sl2++;
                    }

                    final SimpleAttributeSet attr = seg.attributes;

                    if (sl2 > 0) {
                        // Emits one content spec for each character-type group that starts inside
                        // the run, and stops once charPos leaves the range runStart to
                        // runStart+sl2.
                        while ((runStart <= charPos && charPos < runStart + sl2)) {
                            int charCodeValue = (Integer) charTypes.get(charPos);
                            // The value packs the type into its low three decimal digits and a
                            // numbered flag into the thousands. 1005 gives type 5, numbered, and 5
                            // gives type 5, not numbered.
                            charType = charCodeValue % 1000;
                            boolean numbered = ((charCodeValue / 1000) == 1);

                            // Each spec gets its own copy, so setting the char type never alters
                            // the segment's set, which the next onStart recycles.
                            SimpleAttributeSet runAttrs = AttributeSetCache.copyOf((AttributeSet) attr);

                            TextStyleUtils.setCharType(runAttrs, charType);
                            if (numbered)
                                runAttrs.setAttribute(201, true);

                            // set nextCharType
                            if (charTypes.size() > iChar + 1) {
                                iChar++;
                                nextCharTypePos = charTypes.keyAt(iChar);
                            } else {
                                nextCharTypePos = runStart + sl2;
                            }

                            // normal run
                            int len;
                            len = (nextCharTypePos - charPos);
                            // Clips the group to the run. For a run covering 0 to 6 with groups at
                            // 0 and 4, the first spec has length 4. The next starts at 4, finds no
                            // later group and gets length 2.
                            if (charPos + len > runStart + sl2) {
                                len = (runStart + sl2 - charPos);
                            }
                            
                            // A one-character newline run loses attribute 21.
                            if (len == 1 && textArray[charPos] == '\n')
                            	runAttrs.removeAttribute(21);
                            
                            // For a segment that is only a newline, the paragraph's default run
                            // attributes are taken off the run itself.
                            if (defaultRunAttrs != null && sl2 == 1
                            		&& text.charAt(runStart) == '\n')
                            	runAttrs.removeAttributes(defaultRunAttrs);

                            node = ElementSpecFactory.create(runAttrs, (short) 3, textArray,
                                    charPos, len);
                            objects.add(node);

                            // move discovery pointer to the next char type group
                            charPos = nextCharTypePos;
                        }
                    }
                }
                // Closes the paragraph opened above.
                node = ElementSpecFactory.create(null, (short) 2);
                objects.add(node);
            }
            
            final ElementSpec nodes[] = objects.toArray(new ElementSpec[objects.size()]);
            // All specs go in with a single insert that carries the whole text.
            document.insert(nodes, text.toString());
            
            // release the element specs
            for (int i=0; i<nodes.length; ++i) {
            	// Specs are returned to the factory after insert, so none of them may be used
            	// afterwards.
            	ElementSpecFactory.release(nodes[i]);
            }
        }

        if (ctx.currentSlide.needsTextFlush()) {
            ctx.flushText();
        }

        // Inside a table the cell text is styled with the current slide's master. The context then
        // stops referring to this document.
        if (ctx.inTable) {
            ParseContext context = ctx;
            Master master = MasterUtils.findMaster(context.getShowDoc(), context.currentSlide);
            context.styledDoc.applyStyle(6, master, context.getShowDoc(),
                    false);
            context.styledDoc = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;
        TextBuilder builder = context.shapeState.textBuilder;

        // reset the text builder and release its cached attribute sets
        builder.text.delete(0, builder.text.length());
        builder.paragraphStart = 0;
        builder.runStart = 0;
        builder.runLength = 0;
        // Recycling has to happen before the clears below, since clearing drops the only
        // references to these sets.
        for (int i = 0; i < builder.attributeSpans.size(); i++) {
            SimpleAttributeSet set = (SimpleAttributeSet) builder.attributeSpans.get(i);
            if (set != null) {
                AttributeSetCache.recycle(set);
            }
        }
        for (int i = 0; i < builder.segmentMap.size(); i++) {
            ArrayList list = (ArrayList) builder.segmentMap.get(i);
            if (list != null) {
                // Each segment's attribute set is recycled, skipping null segments and null sets.
                for (Segment seg : (ArrayList<Segment>) list) {
                    if (seg != null && seg.attributes != null) {
                        AttributeSetCache.recycle(seg.attributes);
                    }
                }
            }
        }
        for (int i = 0; i < builder.defaultRunAttributes.size(); i++) {
            SimpleAttributeSet set = (SimpleAttributeSet) builder.defaultRunAttributes.get(i);
            if (set != null) {
                AttributeSetCache.recycle(set);
            }
        }
        // Every builder collection is emptied, including pendingRuns and charTypes, which hold
        // nothing recycled.
        builder.attributeSpans.clear();
        builder.segmentMap.clear();
        builder.pendingRuns.clear();
        builder.defaultRunAttributes.clear();
        builder.charTypes.clear();

        // Puts the context into text mode for the shape's children.
        context.setInText(true);
    }
}
