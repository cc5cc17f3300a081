/*
 * Represents a shape that holds other shapes in a ShapeRange and serves as their container.
 * updateFormatProperty splits format changes between the group and its children. The effect
 * setters (glow, shadows, soft edges, reflection) pass to DefaultShape children only. Each
 * capability check returns true when any child reports its flag. findShapeById searches the child
 * tree depth first. Most container queries are passed on to the group's own container. copy
 * rebuilds the children as copies that point at the new group.
 */
package com.tf.drawing;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.util.ShapeUtil;

public class GroupShape extends DefaultShape implements ShapeContainer {
  protected ShapeRange children = new ShapeRange();
  
  /**
   * Decides whether a format change stays on the group or is passed down. The group keeps the
   * POSITION_FORMAT. It also keeps a fill when the new fill, or any DefaultShape child's
   * defined fill, has fill type 12. Every other key goes only to the children.
   */
  @Override
  protected DrawingModelEvent updateFormatProperty(IShape.Key key, Format format) {
    // true: the group itself keeps the property; false: it is handed down to the children
    boolean applyToGroup = true;
    // Only POSITION_FORMAT is settled right away. Every other key is decided from the new fill and
    // the children's fills.
    if (key != POSITION_FORMAT) {
      boolean fillTypeMatches = key == FILL_FORMAT
          && ((FillFormat)format).getIntProperty(FillFormat.intKey1) == 12;
      boolean childFillTypeMatches = false;
      for (int index = 0; index < this.children.shapes.size(); index++) {
        IShape shape = this.children.getShape(index);
        // A child whose defined fill has type 12 also keeps the fill on the group.
        if (shape instanceof DefaultShape && key == FILL_FORMAT
            && shape.isDefined(FILL_FORMAT)
            && shape.getFillFormat().getIntProperty(FillFormat.intKey1) == 12) {
          childFillTypeMatches = true;
          break;
        }  
      } 
      applyToGroup = childFillTypeMatches || fillTypeMatches;
    }
    // The POSITION_FORMAT is written both to every DefaultShape child and to the group itself.
    if (!applyToGroup || key == POSITION_FORMAT)
      for (int index = 0; index < this.children.shapes.size(); index++) {
        IShape shape = this.children.getShape(index);
        if (shape instanceof DefaultShape)
          ((DefaultShape)shape).put(key, format); 
      }  
    // A null return means no event is raised for the group, because the change went only to the
    // children.
    return applyToGroup ? super.updateFormatProperty(key, format) : null;
  }
  
  @Override
  public void setGlowFormat(GlowFormat glowFormat) {
    for (int index = 0; index < this.children.shapes.size(); index++) {
      IShape shape = this.children.getShape(index);
      if (shape instanceof DefaultShape)
        shape.setGlowFormat(glowFormat); 
    } 
  }
  
  @Override
  public void setOuterShadowFormat(OuterShadowFormat outerShadowFormat) {
    for (int index = 0; index < this.children.shapes.size(); index++) {
      IShape shape = this.children.getShape(index);
      if (shape instanceof DefaultShape)
        shape.setOuterShadowFormat(outerShadowFormat); 
    } 
  }
  
  @Override
  public void setInnerShadowFormat(InnerShadowFormat innerShadowFormat) {
    for (int index = 0; index < this.children.shapes.size(); index++) {
      IShape shape = this.children.getShape(index);
      if (shape instanceof DefaultShape)
        shape.setInnerShadowFormat(innerShadowFormat); 
    } 
  }
  
  @Override
  public void setSoftEdgesFormat(SoftEdgesFormat softEdgesFormat) {
    for (int index = 0; index < this.children.shapes.size(); index++) {
      IShape shape = this.children.getShape(index);
      if (shape instanceof DefaultShape)
        shape.setSoftEdgesFormat(softEdgesFormat); 
    } 
  }
  
  @Override
  public void setReflectionFormat(ReflectionFormat reflectionFormat) {
    for (int index = 0; index < this.children.shapes.size(); index++) {
      IShape shape = this.children.getShape(index);
      if (shape instanceof DefaultShape)
        shape.setReflectionFormat(reflectionFormat); 
    } 
  }
  
  /**
   * Replaces the current children with the shapes of the collection, in order, and points each
   * one's container at this group.
   */
  public final void setChildren(ShapeCollection shapeCollection) {
    if (this.children.shapes.size() != 0)
      this.children.shapes.clear(); 
    int count = shapeCollection.getShapeCount();
    for (int index = 0; index < count; index++) {
      IShape shape = shapeCollection.getShape(index);
      shape.setContainer(this);
      this.children.add(shape);
    } 
  }
  
  public final IShape getChild(int index) {
    return this.children.getShape(index);
  }
  
  public final ShapeRange getChildren() {
    return this.children;
  }
  
  /**
   * Unlike setChildren, this does not set the added shape's container.
   */
  public final void addChild(IShape shape) {
    this.children.add(shape);
  }
  
  /**
   * Despite the name, this removes the child at the index from the range and returns it.
   */
  public final IShape getChildShape(int index) {
    return this.children.removeAt(index);
  }
  
  /**
   * Despite the name, this removes the given shape from the children, with the result coming from
   * ShapeRange.removeShape.
   */
  public final boolean containsChild(IShape shape) {
    return this.children.removeShape(shape);
  }
  
  public final int getChildCount() {
    return this.children.shapes.size();
  }
  
  /**
   * Each child is copied and re-parented to the new group, so the copy never shares children with
   * this group. The copy also keeps this group's container.
   */
  @Override
  public IShape copy() {
    GroupShape groupShape = (GroupShape)super.copy();
    groupShape.setContainer(getContainer());
    ShapeRange shapeRange = new ShapeRange();
    for (int index = 0; index < getChildCount(); index++) {
      IShape shape = getChild(index).copy();
      shape.setContainer(groupShape);
      shapeRange.add(shape);
    } 
    groupShape.children = shapeRange;
    return groupShape;
  }
  
  @Override
  public boolean isArrowOK() {
    int count = this.children.shapes.size();
    for (int index = 0; index < count; index++) {
      if (this.children.getShape(index).getBooleanProperty(IShape.ARROW_OK))
        return true; 
    } 
    return false;
  }
  
  @Override
  public boolean isFillOK() {
    int count = this.children.shapes.size();
    for (int index = 0; index < count; index++) {
      if (this.children.getShape(index).getBooleanProperty(IShape.FILL_OK))
        return true; 
    } 
    return false;
  }
  
  @Override
  public boolean isShadowOK() {
    int count = this.children.shapes.size();
    for (int index = 0; index < count; index++) {
      if (this.children.getShape(index).getBooleanProperty(IShape.SHADOW_OK))
        return true; 
    } 
    return false;
  }
  
  @Override
  public boolean isStrokeOK() {
    int count = this.children.shapes.size();
    for (int index = 0; index < count; index++) {
      if (this.children.getShape(index).getBooleanProperty(IShape.STROKE_OK))
        return true; 
    } 
    return false;
  }
  
  @Override
  public final DrawingModel getModel() {
    return (getContainer() != null) ? getContainer().getModel() : null;
  }
  
  @Override
  public final SolverContainer getSolverContainer() {
    return getContainer().getSolverContainer();
  }
  
  @Override
  public final long getContainerId() {
    return getContainer().getContainerId();
  }
  
  @Override
  public final Color getColorAt(int index) {
    return getContainer().getColorAt(index);
  }
  
  /**
   * Searches depth first, in child order. Each child is tested before its own subtree, so the
   * first match found is returned. For example, with children A and B where A holds C with the id,
   * C is returned before B is looked at.
   */
  @Override
  public final IShape findShapeById(long id) {
    int count = this.children.shapes.size();
    for (int index = 0; index < count; index++) {
      IShape shape = getChild(index);
      if (shape.getShapeID() == id)
        return shape; 
      if (shape instanceof ShapeContainer) {
        IShape found = ((ShapeContainer)shape).findShapeById(id);
        if (found != null)
          return found; 
      } 
    } 
    return null;
  }
  
  @Override
  public final IShape findShape(int index, boolean first, boolean second) {
    return getContainer().findShape(index, first, second);
  }
  
  @Override
  public final ShapeBounds getBoundsWithin(Rectangle rectangle) {
    ShapeBounds shapeBounds = getBounds();
    if (shapeBounds instanceof GroupBounds) {
      return new ChildBounds(ShapeUtil.toRatioBounds(((GroupBounds)shapeBounds).getBounds(this), rectangle));
    } 
    return getContainer().getBoundsWithin(rectangle);
  }
  
  @Override
  public final IShape getOutermostShape() {
    return getContainer().getOutermostShape();
  }
  
  @Override
  public boolean isAdjustable() {
    return false;
  }
  
  @Override
  public String toString() {
    return "<GroupShape id : " + getShapeID() + " childs count : " + getChildCount() + ">";
  }
  
  /**
   * Each child must be a Format subclass, or the cast fails. Children are dumped one level deeper
   * than the group.
   */
  @Override
  public void dump(int depth) {
    super.dump(depth);
    for (int index = 0; index < this.children.shapes.size(); index++)
      ((Format)this.children.getShape(index)).dump(depth + 1); 
  }
  
  @Override
  public final DrawingMLImpl getDrawingImpl() {
    return getContainer().getDrawingImpl();
  }
  
  @Override
  public final ShapeCollection getChildContainer() {
    return this.children;
  }
  
  /**
   * Child changes are ignored here, and nothing is recomputed on the group.
   */
  @Override
  public final void onChildChanged(IShape shape) {}
}
