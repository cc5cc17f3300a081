package com.tf.cvcalc.doc;

/**
 * The data validations of a sheet (SpreadsheetSheet.getDataValidations()). Data validation is not
 * read (the xls loader reports it unsupported), so no member is used.
 */
public interface DataValidationList {
}
