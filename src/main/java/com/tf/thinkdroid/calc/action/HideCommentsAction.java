/*
 * Toggles whether every comment in the workbook is hidden. doIt reads the activity's hidden flag
 * and applies the opposite state to every comment and its shape on every sheet. It then notifies
 * the activity through a "hideAllComments" property-change event carrying the new state, and
 * finally stores that state back on the activity.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.Comment;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public final class HideCommentsAction extends CalcAction{

  public HideCommentsAction(final TFActivity calcActivity, int resId) {
    super(calcActivity, resId);
  }

  @Override
  protected final void doIt(ActionData actionData) {
    // When comments are currently hidden, they are shown; otherwise they are hidden.
    if(getCalcActivity().isCommentsHidden()){
      applyCommentVisibility(false);
      CVMutableEvent evt = CVMutableEvent.create(
          getCalcActivity().getWorkbook().getActiveSheet2(), "hideAllComments",
          null, Boolean.valueOf(false));
      getCalcActivity().propertyChange(evt);
      // The event is recycled once propertyChange returns, and the activity flag changes only
      // after listeners have been notified.
      evt.recycle();
      getCalcActivity().setCommentsHidden(false);
    }else{
      applyCommentVisibility(true);
      CVMutableEvent evt = CVMutableEvent.create(
          getCalcActivity().getWorkbook().getActiveSheet2(), "hideAllComments",
          null, Boolean.valueOf(true));
      getCalcActivity().propertyChange(evt);
      evt.recycle();
      getCalcActivity().setCommentsHidden(true);      
    }
  }
  
  /**
   * Despite its name, the parameter is the new hidden state. The shape's hidden flag gets the same
   * value.
   */
  private void applyCommentVisibility(boolean visible){
    // Iterate through each sheet and set the hidden state of every comment in the workbook to the parameter.
    CVWorkbook wb = getCalcActivity().getWorkbook();
    for(int num = 0; num < wb.getSheetCount(); num++){
      Iterator<Comment> itr = wb.getSheet2(num).getSheetHelper().commentIterator();
      while(itr.hasNext()){
        Comment cmt = itr.next();
        cmt.visible = !visible;
        DefaultShape shape = (DefaultShape)cmt.shape;
        shape.setOwnBooleanProperty(
            IShape.HIDDEN, visible); 
        // A comment that becomes hidden or shown is also deselected, so no selection handle
        // remains on it.
        if(shape.isSelected()){
          shape.setSelected(false);
        }
      }      
    }
  }
}
