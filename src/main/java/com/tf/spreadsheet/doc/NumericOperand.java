/*
 * Base for numeric operands that turns the subclass's number into text according to the cell's
 * format. The cell's format entry gives a format type. A time-type format with a serial that is
 * valid for the workbook's date system is shown as a short date, long date or time, depending on
 * how the value fits that type. Otherwise the number is formatted plainly.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;

/**
 * 수치 타입으로 된 피연산자를 다루기 위한 클래스. */
public abstract class NumericOperand extends AbstractFormatValue {
    
    public NumericOperand(Workbook wb, short xfIndex) {
        super(wb, xfIndex);
    }
    
    public NumericOperand(AbstractFormatValue op) {
        super(op);
    }

    /** 지정한 포맷에 따라 문자열로 반환한다. */
    public final String getString(Workbook workbook) {
        short xfindex = getFormatAttribute(workbook);
        NamedData nd = (NamedData)workbook.styleSheet.get(xfindex);
        // Every call looks up the format data again through the workbook's style sheet, so a
        // change of format index shows up at once.
        int formatType = workbook.defaultCellFormats.getFormatType(nd.data);
        
        double value = this.getNumber();

        if (FormatEngine.isTimeType(formatType)) {
            // Serial validity depends on the workbook's date system, so the same number can take
            // the date path in one workbook and not in another.
            if (SpreadsheetDateConverter.isValidSerial(workbook.getSettings().getDateSystem(), value)) {
                // the format type only applies if it fits the value; otherwise type 4 is used
                int dateType = 4;
                // The format type is kept only when it fits the value. That means a value of 0, a
                // value strictly between -1 and 1 under a fraction type, or a whole number under
                // an integer type. Example: 0.5 under a fraction type keeps that type and reaches
                // formatLongDate, while 45000.25 falls back to 4.
                if ((value == 0)
                        || (value < 1 && value > -1 ? FormatEngine.isFractionType(formatType)
                                : value == (long)value && FormatEngine.isIntegerType(formatType))) {
                    dateType = formatType;
                }

                if (FormatEngine.isIntegerType(dateType)) {
                    return workbook.defaultCellFormats.formatShortDate(value, workbook.getSettings().getDateSystem());
                } else if (FormatEngine.isFractionType(dateType)) {
                    return workbook.defaultCellFormats.formatLongDate(value, workbook.getSettings().getDateSystem());
                } else if (FormatEngine.isExponentType(dateType)) {
                    return workbook.defaultCellFormats.formatTimeOnly(value, workbook.getSettings().getDateSystem());
                } else {
                    // Returns null when the chosen type is none of integer, fraction or exponent.
                    return null;
                }
            } else {
                // value가 유효하지 않은 경우.
                return NamedData.formatNumber(value, false);
            }
        } else if (FormatEngine.isDateType(formatType) && FormatEngine.isTextType(formatType)) {
            return NamedData.formatNumber(value, true);
        } else {
            return NamedData.formatNumber(value, false);
        }
    }
    
    public Object clone() {
        return null;
    }

    public short getType() {
        return 1;
    }

    public final boolean isNumber() {
        return true;
    }
    
    public char[] toChars(Workbook workbook) {
        return null;
    }
}
