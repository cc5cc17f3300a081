/*
 * Defines the value slot of a sheet cell. It is read through type tests and typed getters, and
 * replaced in place by setters that take the workbook and a format index. The getters that take a
 * workbook need it to turn stored values into text. The default methods are alternate names that
 * delegate to the core getters, so an implementation only supplies the abstract methods.
 */
package com.tf.spreadsheet.doc;

/**
 * The value stored in a sheet cell with its format index (see AbstractFormatValue and its
 * subclasses). getType tells the kind of value: 0 blank, 1, 17 and 33 number, 2 text,
 * 3 logical, 4 error (its code from getByte). The setters replace the value in place.
 */
public interface CellValue {

    short getFormatIndex();

    void setFormatIndex(short formatIndex);

    void setFormatIndexIn(Workbook workbook, short formatIndex);

    short getType();

    /** No value and no format of its own (a slot never set). */
    boolean isEmpty();

    /** A blank cell: no value, but a format. */
    boolean isBlank();

    boolean isBoolean();

    boolean isText();

    boolean isNumber();

    boolean isError();

    /** A formula cell (its cached result is the value). */
    boolean isFormula();

    /** The value of a logical cell. */
    boolean getBoolean();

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



    default boolean isNumeric() {
        return isNumber();
    }


    default boolean isString() {
        return isText();
    }


    default boolean isErrorValue() {
        return isError();
    }


    default boolean getBooleanValue() {
        return getBoolean();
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

    /**
     * Despite the parameter name, the flag goes straight to getFormattedText as its second
     * argument.
     */
    default String getText(Workbook workbook, boolean formatted) {
        return getFormattedText(workbook, formatted);
    }

    /** The cell holds a value (it is not blank). */
    default boolean hasValue() {
        // A slot never set is empty, and a formatted cell without a value is blank; both give
        // false, so only a real value of any kind gives true.
        return !isEmpty() && !isBlank();
    }

    /** The text carries phonetic runs (the loaders keep none). */
    default boolean hasPhonetic() {
        // Always false here; an implementation that keeps phonetic runs must override it.
        return false;
    }

    default short getDataType() {
        return getType();
    }
}
