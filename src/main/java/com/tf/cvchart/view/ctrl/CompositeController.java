/*
 * Keeps an ordered list of child view nodes and paints them through a ContainerPainter created at
 * construction. Subclasses build their subtree in computeAbsoluteOrigin, usually starting with
 * clearChildren. They keep the index that addChild returns so typed getters can fetch a child
 * later. reset is the hook where those indices are dropped when the list is emptied.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ContainerPainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * Superclass for all composite controller classes.
 *
 */
public abstract class CompositeController extends ViewNode {
    ////////////////////////////////////////
    // Field
    
    protected ArrayList<ViewNode> children;
    
    ////////////////////////////////////////
    // Constructor >>>
    
    public CompositeController(ChartDocument model, ViewNode parent) {
        super(model, parent);
        children = new ArrayList<ViewNode>();
        // Every composite starts with a ContainerPainter bound to itself; setRenderer below passes
        // renderers to it rather than replacing it.
        this.renderer = new ContainerPainter(this); 
    } // end CompositeController()

////////////////////////////////////////
    // Method >>>
    
    final public int addChild(ViewNode child) {
        // The returned index is the new child's position, e.g. 2 when two children already exist.
        // It stays valid only until an earlier child is removed or the list is cleared.
        int newIndex = children.size();
        children.add(child);
        return newIndex;
    } // end addChild()
    
    public int addAndBuild(CompositeController child) {
        int nIndex = addChild(child);
        // The child is appended first and then builds its own subtree, so its index is fixed
        // before that build runs.
        child.computeAbsoluteOrigin();
        return nIndex;
    }

    /**
     * Builds the child only when it is a composite; a leaf view is just added.
     */
    public int addAndBuild(ViewNode child) {
        // Dispatches on runtime type because Java picks an overload by static type; a composite
        // passed as ViewNode would otherwise be added without being built.
        return child instanceof CompositeController ? addAndBuild((CompositeController) child) : addChild(child);
    }
    
    final public void removeChild(ViewNode node) {
        // Removes the first matching node; later children shift down by one.
        children.remove(node);
    } // end removeChild()
    
    final public void clearChildren() {
        int nCount = children.size();
        // Descendants are cleared depth-first before this list is emptied, and reset runs last so
        // subclasses can drop indices that pointed into it.
        for (int nChild = 0; nChild < nCount; nChild++) {
            if (getChild(nChild) instanceof CompositeController) {
                ((CompositeController)getChild(nChild)).clearChildren();
            }
        }
        children.clear();
        reset();
    } // end clearChildren()
    
    final public ViewNode getChild(int index) {
        // A negative index, such as the -1 kept for a child that was never added, yields null; an
        // index at or past the size still throws IndexOutOfBoundsException.
        if (index < 0) {
            return null;
        }
        return children.get(index);
    } // end getChild()
    
    final public ArrayList<ViewNode> getChildren() {
        // Hands out the live list, so changes made through it affect this node directly.
        return children;
    } // end getChildren()
    
    final public int childCount() {
        return children.size();
    } // end childCount()
    
    final public boolean isEmpty() {
        return (children.size() == 0);
    } // end isEmpty()

    ////////////////////////////////////////
    // Overridable methods >>>
    
    public void reset() {
        
    } // end reset()

    public abstract void computeAbsoluteOrigin();
//////////////////////////////////
    
    @Override
    public void setRenderer(ChartRenderer<?> renderer) {
        // The given renderer goes to the existing painter's paint method and is not stored, so
        // this node keeps its ContainerPainter.
        this.renderer.paint(renderer);        
    } // end setRenderer()
    
    ////////////////////////////////////////
    // Overridden methods >>>
    
     @Override
     public String toString() {
        StringBuffer buf = new StringBuffer(super.toString());
        // Each non-null child's text follows on its own line; composite children recurse, giving a
        // depth-first listing.
        for (int nChild = 0; nChild < children.size(); nChild++) {
            if (getChild(nChild) != null) {
                buf.append('\n');
                buf.append(getChild(nChild).toString());
            }
        }
        return buf.toString(); 
    } // end toString()
     
     public Rectangle getBounds2() {
         return null;
     }
    
} // end CompositeController
