package com.tf.spreadsheet.doc;

/**
 * The value stored in a sheet cell with its format index (see AbstractFormatValue and its
 * subclasses). getType tells the kind of value: 0 empty, 1 and 17 number, 2 text, 3 logical,
 * 4 error; the setters replace the value in place. The kind queries of the value classes are
 * isFormula (a number), isError (text), isBlank (a logical value, whose value isShared gives)
 * and isMerged (an error, whose code getByte gives); the default methods name them plainly.
 */
public interface CellValue {

    short getFormatIndex();

    void setFormatIndex(short formatIndex);

    void setFormatIndexIn(Workbook workbook, short formatIndex);

    short getType();

    boolean isEmpty();

    boolean isDefault();

    boolean isFormula();

    boolean isError();

    boolean isBlank();

    boolean isMerged();

    boolean isAbsolute();

    boolean isShared();

    Object getValue(Workbook workbook);

    double getNumber();

    int getInt();

    byte getByte();

    String getString(Workbook workbook);

    String getDisplayText(Workbook workbook);

    String getFormattedText(Workbook workbook, boolean bool);

    char[] toChars(Workbook workbook);

    void setNumber(Workbook workbook, double value, short formatIndex);

    void setInt(Workbook workbook, int value, short formatIndex);

    void setReference(Workbook workbook, StringEntry sref, short formatIndex);

    void setBoolean(Workbook workbook, boolean value, short formatIndex);

    void setByte(Workbook workbook, byte value, short formatIndex);

    void setBytes(Workbook workbook, byte[] data, String str, short formatIndex);

    Object clone();

    default boolean isNumber() {
        return isFormula();
    }

    default boolean isNumeric() {
        return isFormula();
    }

    default boolean isText() {
        return isError();
    }

    default boolean isString() {
        return isError();
    }

    default boolean isBoolean() {
        return isBlank();
    }

    default boolean isErrorValue() {
        return isMerged();
    }

    default boolean getBoolean() {
        return isShared();
    }

    default boolean getBooleanValue() {
        return isShared();
    }

    default double getDoubleValue() {
        return getNumber();
    }

    default double getNumberValue() {
        return getNumber();
    }

    default double getNumericValue() {
        return getNumber();
    }

    default byte getErrorCode() {
        return getByte();
    }

    default byte getError() {
        return getByte();
    }

    default String getText(Workbook workbook) {
        return getString(workbook);
    }

    default String getText(Workbook workbook, boolean formatted) {
        return getFormattedText(workbook, formatted);
    }
}
