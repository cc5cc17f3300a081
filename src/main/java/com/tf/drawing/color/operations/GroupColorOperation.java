/*
 * Holds an ordered list of color operations and applies them one after another to the same
 * RgbColor, so each step sees the result of the one before. The list is filled through add,
 * usually by ColorOperationFactory, and is tagged with an operation type. copy and clone both
 * return deep copies.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @exclude
 */
public class GroupColorOperation implements IColorOperation, Serializable {
  private static final long serialVersionUID = 3480653813233981161L;
  // operations
  public ArrayList<IColorOperation> operations = new ArrayList<IColorOperation>();
  private ColorOperationConstants operationType;
  
  @Override
  public final IColorOperation copy() {
    return deepCopy();
  }
  
  @Override
  public Object clone() {
    return deepCopy();
  }
  
  /**
   * Inititialize this instance.
   */
  public GroupColorOperation(ColorOperationConstants type) {
    this.operationType = type;
  }
  
  /**
   * Inititialize this instance.
   */
  public GroupColorOperation() {
    this(ColorOperationConstants.None);
  }

  public final void add(IColorOperation op) {
    this.operations.add(op);
  }
  
  @Override
  public final void apply(RgbColor rgb) {
    // Order matters: a hue transform only means hue if RGBtoHSL ran before it, and HSLtoRGB ran
    // after it.
    for (IColorOperation op : operations) {
      op.apply(rgb);
    }
  }
  
  public final GroupColorOperation deepCopy() {
      GroupColorOperation clone = null;
      try {
        // super.clone shares the list with the original, so a new list is made and filled with
        // copies of each step. Later changes to the clone's steps do not reach the original.
        clone = (GroupColorOperation) super.clone();
        
        // deep copy for operations
        clone.operations = new ArrayList<IColorOperation>();
        
        for (IColorOperation op : operations) {
          clone.add(op.copy());
        }
        
      } catch (CloneNotSupportedException e) {
        TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
      }
      
      return clone;
    }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GroupColorOperation) {
      GroupColorOperation gop = (GroupColorOperation) obj;
      // Two groups are equal only if they have the same type tag and equal steps in the same
      // order.
      if(this.operationType != gop.operationType)
        return false;
      if(this.operations.size() != gop.operations.size())
        return false;
      for(int i=0; i<this.operations.size(); i++) {
        if(!this.operations.get(i).equals(gop.operations.get(i)))
          return false;
      }
      return true;
    }
    else {
      return false;
    }
  }
}
