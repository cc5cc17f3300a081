/*
 * Lays out a text node whose children sit in a row or column along one axis: vertical sizes add up
 * and horizontal sizes take the maximum, or the other way round. Painting, span measuring and hit
 * testing shift the origin by this node's offset and then pass the work to the right child. Caret
 * moves go to the child holding the caret, and fall over to the next or previous child when that
 * child returns null. Adding or removing a child resets the root view so the layout is rebuilt.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.TextElement;
import com.tf.thinkdroid.show.ShowUtils;

import com.tf.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Represents a view consisting of other views.
 */
public abstract class AbstractCompositeView extends LayoutNode {
    /** children views */
    protected ArrayList<LayoutNode> children = new ArrayList<LayoutNode>();
    /** this tells the children are arrange in a vertical way or horizontal way */
    protected Axis axis = Axis.topToBottom;
    
    /**
     * setup the view
     * 
     * @param parent
     * @param el
     * @param axis direction of the layout horizontal or vertical
     */
    protected final void setup(final LayoutNode parent, TextElement el, Axis axis) {
        this.parent = parent;
        this.element = el;
        this.axis = axis;
    }
    
    /**
     * add the child
     */
    @Override
    public final void addChild(final LayoutNode v) {
        // The root view is reset after each change to the children, so cached layout is not reused
        // with the wrong child list.
        children.add(v);
        getRootView().reset();
    }
    
    /**
     * remove child from specific index
     */
    @Override
    public final void setIndex(final int index) {
        children.remove(index);
        getRootView().reset();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final float getHeight() {
        // On a vertical axis the heights add up; otherwise the tallest child wins, so children of
        // height 10 and 20 give 30 stacked and 20 side by side.
        float retVal = 0;
        for (int i = 0; i < children.size(); i++) {
            if (getChild(i) != null) {
                if (axis.vertical)
                    retVal += getChild(i).getHeight();
                else
                    retVal = Math.max(retVal, getChild(i).getHeight());
            }
        }
        return retVal;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final float getWidth() {
        // This is the reverse of getHeight: a vertical stack is as wide as its widest child, and a
        // horizontal row is the sum of its widths.
        float retVal = 0;
        for (int i = 0; i < children.size(); i++) {
            if (axis.vertical)
                retVal = Math.max(getChild(i).getWidth(), retVal);
            else
                retVal += getChild(i).getWidth();
        }
        return retVal;
    }
    
    /**
     * get child count
     * 
     * @return child count
     */
    @Override
    public final int getChildCount() {
        return children.size();
    }
    
    /**
     * get child from the index
     * 
     * @param index
     * @return the child
     */
    @Override
    public final LayoutNode getChild(final int index) {
        return children.get(index);
    }
    
    @Override
    public final void paint(final TextRenderer r, Rectangle2D rc, float x2, float y2) {
        float zoom = getRootView().getZoomFactor();
        // The node's left and top are in twips; they are scaled by the root zoom and turned into
        // pixels before being passed to the children.
        x2 += ShowUtils.twipsToPixels(left * zoom);
        y2 += ShowUtils.twipsToPixels(top * zoom);

        
        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = getChild(i);
            float w2 = child.getWidth();
            // Children with no width are not painted.
            if (w2 > 0) {
                child.paint(r, rc, x2, y2);
            }
        }
    }
    
    @Override
    public final Rectangle2D.Float measureSpan(float rc, float y, final int start, final Direction direction, int end) {
        float zoom = getRootView().getZoomFactor();
        rc += ShowUtils.twipsToPixels(left * zoom);
        y += ShowUtils.twipsToPixels(top * zoom);

        
        for (int i = 0; i < children.size(); i++) {
            // Only the first child holding the start and end offsets is measured, and null is
            // returned when none holds them.
            if (getChild(i).containsOffset(start, end)) {
                return getChild(i).measureSpan(rc, y, start, direction, end);
            }
        }
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange layoutRange(float rc, float y, float targetX, float y2, boolean strict) {
        if (children.size() == 0) {
            return null;
        }
        
        float zoom = getRootView().getZoomFactor();
        for (int i = 0; i < children.size(); i++) {
            LayoutNode child = getChild(i);
            float x2 = rc + (child.left * zoom);
            float y3 = y + (child.top * zoom);
            float w2 = child.getZoomedWidth();
            float h2 = child.getZoomedHeight();
            // Child positions are scaled by zoom and tested along the layout axis only, using the
            // range [top, top + height) or [left, left + width).
            if ((axis.vertical && y3 <= y2 && h2 + y3 > y2)
                    || (axis.horizontal && x2 <= targetX && w2 + x2 > targetX)) {
                return child.layoutRange(x2, y3, targetX, y2, strict);
            }
        }
        
        // Outside strict mode, a point before this node maps to the first child and a point past
        // its far edge maps to the last child.
        if (!strict) {
            if ((axis.vertical && y > y2) || (axis.horizontal && rc > targetX)) {
                return getChild(0).layoutRange(rc, y, targetX, y2, strict);
            } else if ((axis.vertical && y + getZoomedHeight() < y2)
                    || (axis.horizontal && rc + getZoomedWidth() < targetX)) {
                return getChild(children.size() - 1).layoutRange(rc, y, targetX, y2, strict);
            }
        }
        
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange layoutAt(final int direction, final TextRange currentCaret, final TextRange newCaret) {
        for (int i = 0; i < children.size(); i++) {
            // The child that holds the caret handles the move first; a null result means the caret
            // has reached that child's edge.
            if (getChild(i).containsOffset(currentCaret.getStart(), currentCaret.getEnd())) {
                TextRange pos = getChild(i).layoutAt(direction, currentCaret, newCaret);
                if (pos == null) {
                    // Directions 0 and 2 step back to the previous child, and 1 and 3 step forward
                    // to the next one. When there is no neighbour, pos stays null and the caller
                    // gets null.
                    switch (direction) {
                    case 0:
                        if (i > 0) {
                            i--;
                            pos = getChild(i).getPreferredSize();
                        }
                        break;
                    case 1:
                        if (++i < children.size()) {
                            pos = getChild(i).getMinimumSize();
                        }
                        break;
                    case 2:
                        if (i > 0) {
                            i--;
                            pos = getChild(i).layoutChild(newCaret);
                        }
                        break;
                    case 3:
                        if (++i < children.size()) {
                            pos = getChild(i).layoutWith(newCaret);
                        }
                        break;
                    default:
                        break;
                    }
                }
                return pos;
            }
        }
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange getMinimumSize() {
        // This passes down to the first child and needs at least one child, because ArrayList.get
        // throws on an empty list; getPreferredSize, layoutWith and layoutChild use the first or
        // last child in the same way.
        return getChild(0).getMinimumSize();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange getPreferredSize() {
        return getChild(children.size() - 1).getPreferredSize();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange layoutWith(final TextRange rng) {
        return getChild(0).layoutWith(rng);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final TextRange layoutChild(final TextRange rng) {
        return getChild(children.size() - 1).layoutChild(rng);
    }
    
    @Override
    public void reset() {
        super.reset();
        // The children are cleared after the base reset, so the view has to be filled again before
        // any of the methods that use the first or last child are called.
        children.clear();
    }
}
