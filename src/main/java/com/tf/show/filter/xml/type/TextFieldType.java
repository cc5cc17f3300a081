/*
 * Maps text field type strings to constants, each carrying its date format index; fromValue looks
 * a string up by a linear, case-sensitive search over values().
 */
package com.tf.show.filter.xml.type;

/**
 * The types of a text field (a:fld type). index is the date/time format of the binary date field
 * (FieldData type 4087: datetime1 is format 0 ... datetime13 is format 12); -1 for the types that
 * are not date formats.
 */
public enum TextFieldType {
    SLIDE_NUMBER("slidenum", -1),
    DATETIME_FIGURE_OUT("datetimeFigureOut", -1),
    /**
     * DATETIME and DATETIME1 share index 0, so both read as the same date format.
     */
    DATETIME("datetime", 0),
    DATETIME1("datetime1", 0),
    DATETIME2("datetime2", 1),
    DATETIME3("datetime3", 2),
    DATETIME4("datetime4", 3),
    DATETIME5("datetime5", 4),
    DATETIME6("datetime6", 5),
    DATETIME7("datetime7", 6),
    DATETIME8("datetime8", 7),
    DATETIME9("datetime9", 8),
    DATETIME10("datetime10", 9),
    DATETIME11("datetime11", 10),
    DATETIME12("datetime12", 11),
    DATETIME13("datetime13", 12);

    public final String value;
    public final int index;

    TextFieldType(String value, int index) {
        this.value = value;
        this.index = index;
    }

    /**
     * @throws IllegalArgumentException for a type that is not a field type above
     */
    public static TextFieldType fromValue(String value) {
        // "datetime5" returns DATETIME5 with index 4; "DateTime5" or null match nothing and reach
        // the throw.
        for (TextFieldType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown field type: " + value);
    }
}
