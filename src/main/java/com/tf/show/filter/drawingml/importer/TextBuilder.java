/*
 * Accumulates a text body's characters and run spans while recording is switched on, and assigns
 * each character a class code. begin must be called first, or appendChar ignores its input. addRun
 * closes a span from currentRunStart to the current end of the text. Space and tab classes draw on
 * a counter kept in the owning ShapeProperties, so they keep increasing across builders that share
 * it.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.common.i18n.CharScriptClassifier;
import com.tf.common.util.algo.SparseArray;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ListNumbering;

import java.util.ArrayList;

/**
 * Collects the text of a text body together with its runs and the
 * character classes of its characters.
 */
public final class TextBuilder {
    final ShapeProperties shapeProperties;
    public StringBuilder text;
    public int runStart;
    public int currentRunStart;
    public int position;
    public SparseArray<SimpleAttributeSet> runAttributes;
    public SparseArray<ArrayList<TextSpan>> runsByPosition;
    public ArrayList<TextSpan> runs;
    public SparseArray<SimpleAttributeSet> attributesByPosition;
    public SparseArray<Integer> positionKeys;
    int lastCharClass;
    
    boolean recording;
    boolean keepSpaces;
    
    /**
     * Switches recording on. keepSpaces makes every character's class be stored, not only the
     * classes of characters passed with preserve.
     */
    public final void begin(final boolean keepSpaces) {
        recording = true;
        this.keepSpaces = keepSpaces;
    }
    
    public final void appendChar(char ch, final boolean preserve) {
        if(!recording) return;
        int charClass = charClass(ch);
        if(preserve || keepSpaces) {
            // The class is stored under the current position key only when spaces are kept or
            // preserve is set. lastCharClass is updated for every recorded character.
            positionKeys.put(position, Integer.valueOf(charClass));
        }
        lastCharClass = charClass;
        text.append(ch);
    }
    
    /**
     * Surrogates map to 5. Spaces and tabs map to 100 plus a running counter, so three spaces give
     * 100, 101 and 102. Script codes 1, 5 and 6 map to 1, 2 and 3, and everything else maps to 0.
     * The counter advances even when the class is not stored.
     */
    int charClass(char ch) {
        if (ListNumbering.isSurrogate(ch)) {
            return 5;  // surrogate
        } else if (ch == ' ' || ch == '\t') {
            // every space or tab gets a distinct class above 100
            return 100 + shapeProperties.spaceCount++;
        }
        
        byte type = CharScriptClassifier.getScriptCode(ch);
        switch(type) {
            case 1:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
        }
        return 0;
    }
    
    public TextBuilder(ShapeProperties shapeProperties) {
        this.shapeProperties = shapeProperties;
        
        this.text = new StringBuilder();
        this.runStart = this.currentRunStart = 0;
        this.position = 0;
        
        this.runAttributes = new SparseArray<>();
        this.runsByPosition = new SparseArray<>();
        this.runs = new ArrayList<>(); 
        this.attributesByPosition = new SparseArray<>();
        this.positionKeys = new SparseArray<>();
        
        // -1 means no character has been recorded yet, because charClass produces no negative
        // value for the counter values reached in practice.
        lastCharClass = -1;
        recording = false;
        keepSpaces = false;
    }
    
    public final int length() {
        return text != null ? text.length() : 0;
    }
    
    /**
     * The span runs from currentRunStart to the current end of the text. For example, with
     * currentRunStart 3 and 10 characters the run starts at 3 with length 7. The span is empty
     * when no text was added. currentRunStart is not moved here.
     */
    public final void addRun(SimpleAttributeSet atts) {
        final TextSpan run = new TextSpan(this);
        run.start = currentRunStart;
        run.length = text.length() - currentRunStart;
        run.attributes = atts;
        runs.add(run);
    }
    
    public final ArrayList<TextSpan> getRunsAt(int textPosition) {
        return runsByPosition.get(textPosition);
    }
    
    public final SimpleAttributeSet getAttributesAt(int textPosition) {
        return attributesByPosition.get(textPosition);
    }
}
