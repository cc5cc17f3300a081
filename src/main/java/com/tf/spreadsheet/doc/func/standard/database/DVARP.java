/*
 * Computes the population variance of one field over the database records that pass a criteria
 * range. evaluate wraps the database and the criteria in CriteriaFilter instances, each on the
 * sheet named by its reference or else on the calling sheet; only the criteria instance has the
 * text flag set. A text field is found by header, and its non-numeric values are skipped. A
 * numeric field is a 1-based column that yields an empty list if any selected value is not
 * numeric. A null list from either path becomes an error value.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Calculates variance based on the entire population from selected database entries.
 */

public class DVARP extends DFunction {

  public DVARP(){
    argIndex=77;
    paramCount=28;
    defaultType = 1;
  }

  @Override
  protected final Object evaluate(Workbook doc, Object[] args, int sheetIndex,
      int col, int row, int n,
      int arrayLen, byte scale, boolean linked) {
    try{
      validateArgs(args);
      // get references
      CellRange dbValues = toReference(args[0]);
      Object criteria = evaluateArg(doc, sheetIndex, args[1]);
      CellRange filters = toReference(args[2]);

      // Stays -1 when the field argument is neither text nor a number.
      double rtn = -1;
      FormulaEvaluator evaluator = new FormulaEvaluator(doc);
      CriteriaFilter dbFilter;
      int tmpSheetIndex = sheetIndex;
      if (dbValues instanceof SheetCellRange) {
        tmpSheetIndex = ((SheetCellRange)dbValues).cellIndex;
      }
      dbFilter = new CriteriaFilter(doc, tmpSheetIndex, dbValues, 
          evaluator);
      // Reset so that the criteria sheet is taken from its own reference, not the database's.
      tmpSheetIndex = sheetIndex;
      if (filters instanceof SheetCellRange) {
        tmpSheetIndex = ((SheetCellRange)filters).cellIndex;
      }
      CriteriaFilter filtersFilter = new CriteriaFilter(doc, tmpSheetIndex, filters, 
          evaluator, true);
      if (criteria instanceof String) {
        double[] values = dbFilter.getNumericValues((String)criteria, 
            filtersFilter);
        if(values == null){
          throw new FunctionException((byte) 2);
        } else{
          rtn = com.tf.spreadsheet.doc.func.standard.statistical.VARP.populationVariance(values);
        }
      } 
      else if (criteria instanceof Number) {
        double[] values = dbFilter.getColumnValues(toInt((Number)criteria), 
            filtersFilter);
        if(values == null){
          throw new FunctionException((byte) 2);
        } else{
          rtn = com.tf.spreadsheet.doc.func.standard.statistical.VARP.populationVariance(values);
        }
      }
      return new Double(rtn);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      // Unexpected failures are logged and reported as error code 2, while FunctionException
      // carries its own code.
      TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
}
