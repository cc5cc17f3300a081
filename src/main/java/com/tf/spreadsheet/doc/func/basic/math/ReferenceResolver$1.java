package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.FormulaCell;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaInspector;
import com.tf.spreadsheet.doc.formula.NumericValueReader;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.func.FunctionException;

final class ReferenceResolver$1 extends NumericValueReader {
   final ReferenceResolver this$0;
   final CalcContext val$cc;
   final boolean val$errorsCount;
   final boolean val$skipErrors;

   ReferenceResolver$1(ReferenceResolver resolver, CalcContext cc, boolean errorsCount, boolean skipErrors) {
      this.this$0 = resolver;
      this.val$cc = cc;
      this.val$errorsCount = errorsCount;
      this.val$skipErrors = skipErrors;
   }

   /**
    * Numbers from error cells raise the cell's error. A numeric formula flagged by
    * FormulaInspector is skipped via SkipException. Other cells give their number.
    */
   public final double readNumber(Object value) {
      Cell cell = (Cell)value;
      if(cell.isError()) {
         throw new FunctionException(ErrorValue.toErrorCode(cell.getErrorCode()));
      } else if(cell.isNumber()) {
         if(cell.isFormula() && FormulaInspector.shouldSkip(this.val$cc, ((FormulaCell)cell).getTokens())) {
            throw SkipException.INSTANCE;
         } else if(!this.val$errorsCount && cell.isError()) {
            if(this.val$skipErrors) {
               throw SkipException.INSTANCE;
            } else {
               return 0.0D;
            }
         } else {
            return cell.getNumber();
         }
      } else {
         return cell.getNumber();
      }
   }
}
