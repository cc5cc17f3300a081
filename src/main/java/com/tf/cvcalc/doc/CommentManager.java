/*
 * Keeps a sheet's cell comments in a map keyed by a hash of each comment's row and column, and
 * links them to the drawing collection read from the sheet in the constructor. insertComment
 * stores a comment and adds its shape to the drawing without notifying. addComment stores it and
 * then fires a change event on the sheet, and removeComment does the same in reverse. Lookup,
 * iteration and range filtering all read the same map, and createShape styles and hides a shape
 * found on a given sheet.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.HashKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CommentManager implements CommentStore {

    public CVSheet sheet;
    
    /** DrawingCollection which shape attached. */
    public ShapeCollection drawing;
    
    /**
     * Reused by getComment, which overwrites its value before each lookup instead of allocating a
     * new key as keyOf does.
     */
    private HashKey lookupKey = new HashKey(0);
    /**
     * Holds at most one comment per key, so putting a comment whose row and column give an
     * existing key replaces the earlier one.
     */
    public Map<HashKey, Comment> comments = new HashMap<HashKey, Comment>();

    private List<Object> listeners = new ArrayList<Object>();
    
    public CommentManager(CVSheet sheet){
        this.sheet = sheet;
        // The drawing is read once here, so shapes added by insertComment go to the container the
        // sheet returned at construction.
        this.drawing = sheet.getChildContainer();
    }
    
    public final int count() {
        return comments.values().size();
    }
    
    /**
     * @see com.tf.cvcalc.doc.CommentStore#insertComment(com.tf.cvcalc.doc.Comment, boolean)
     */
    @Override
    public final void insertComment(Comment comment, boolean execute) {
        // Stores the comment and adds its shape to the drawing but fires no change event, unlike
        // addComment, which notifies but leaves the drawing untouched.
        HashKey key = keyOf(comment);
        comments.put(key, comment);
        drawing.add(comment.shape);
    }

    public final void addComment(Comment comment) {
        HashKey key = keyOf(comment);
        comments.put(key, comment);
        
        notifyChange(true, comment);
    }

    /**
     * Notifies the sheet that a comment was added or removed.
     */
    private void notifyChange(boolean set, Object data) {
        List<Object> l = this.listeners;
        int len = l.size();
        for (int i = 0; i < len; i++) {
            l.get(i);
        }

        // The same commentAddRemove event is fired for adds and removes; neither the set flag nor
        // the data argument reaches the sheet.
        this.sheet.fireChange("commentAddRemove", null, null);
    }

    public final Comment getComment(int row, int col) {
        // With an empty map the lookup is skipped and null is returned.
        if (count() > 0) {
            // cache the key
            lookupKey.value = (row + "x" + col).hashCode();
            Comment comment =  comments.get(lookupKey);
            if (comment == null) {
                return null;
            }
            return comment;
        } else {
            return null;
        }
    }

    public final Iterator<Comment> commentIterator() {
        return comments.values().iterator();
    }

    public final Iterator<Comment> filterComments(CellRange range) {
        // Matches are copied into a new list, so the returned iterator does not walk the map
        // itself.
        List<Comment> rval = new LinkedList<Comment>();
        Iterator<Comment> ics = commentIterator();
        while (ics.hasNext()) {
            Comment c = ics.next();
            if (range.contains(c.row, c.col)) {
                rval.add(c);
            }
        }
        return rval.iterator();
    }

    /**
     * The key wraps only the hash code of the row and column joined by "x", so insertion, lookup
     * and removal must all build it the same way.
     */
    public static HashKey keyOf(Comment comment) {
        return new HashKey(
                (comment.row + "x" + comment.col).hashCode());
    }

    public final void removeComment(Comment comment) {
        // Only the map entry is removed; the comment's shape stays in the drawing.
        comments.remove(keyOf(comment));
        this.notifyChange(false, comment);
    }

    /**
     * @see com.tf.cvcalc.doc.CommentStore#createShape(com.tf.spreadsheet.doc.SpreadsheetSheet)
     */
    @Override
    public final IShape createShape(SpreadsheetSheet sheet) {
        
        // The shape comes from the sheet passed in, not this manager's sheet, and the style built
        // below is copied onto it.
        IShape shape = sheet.findShape(202, true, false);
        DefaultShape defaultShape = new DefaultShape();
        FillFormat fillFormat = new FillFormat();
        
        // Foreground and background fill use the same colour value.
        fillFormat.setColor(new MSOColor(0x08000050));
        fillFormat.setBackColor(new MSOColor(0x08000050));
        
        OuterShadowFormat outerShadowFormat = new OuterShadowFormat();
        outerShadowFormat.setColorPrimary(MSOColor.defaultLineColor);
        outerShadowFormat.setRotateWithShape(true);
        // The shadow is configured but hidden.
        outerShadowFormat.setHidden(true);
        
        defaultShape.setFillFormat(fillFormat);
        defaultShape.setOuterShadowFormat(outerShadowFormat);
        
        defaultShape.setConnectType(-1);
        shape.putAllFrom(defaultShape);
        // The shape itself starts hidden.
        shape.setHidden(true);
        
        return shape;
    }
}
