package com.tf.spreadsheet.doc;

/**
 * The value stored in a sheet cell with its format index (see AbstractFormatValue and its
 * subclasses). getType tells the kind of value: 0 blank, 1, 17 and 33 number, 2 text,
 * 3 logical (its value from isShared), 4 error (its code from getByte); the default kind
 * queries read it. The setters replace the value in place.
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

    default boolean isNumberType() {
        short type = getType();
        return type == 1 || type == 17 || type == 33;
    }

    default boolean isNumber() {
        return isNumberType();
    }

    default boolean isNumeric() {
        return isNumberType();
    }

    default boolean isText() {
        return getType() == 2;
    }

    default boolean isString() {
        return getType() == 2;
    }

    default boolean isBoolean() {
        return getType() == 3;
    }

    default boolean isErrorValue() {
        return getType() == 4;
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

    /** The cell holds a value (it is not blank). */
    default boolean hasValue() {
        return getType() != 0 && !isEmpty();
    }

    default short getDataType() {
        return getType();
    }
}
