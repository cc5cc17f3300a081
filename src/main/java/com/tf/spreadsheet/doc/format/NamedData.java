/*
 * Pairs a name with a byte array, where equality and toString use only the name, and formatNumber
 * hands a double to NumberBuffer for formatting.
 */
package com.tf.spreadsheet.doc.format;

public final class NamedData {
    public byte[] data;
    String name;

    public NamedData() {
    }

    public NamedData(String name, byte[] data) {
        setContent(name, data);
    }

    public final void setContent(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public final boolean equals(Object object) {
        // The argument is cast without a type check, and two instances whose names are both null
        // are never equal.
        NamedData namedData = (NamedData) object;
        return this.name != null && namedData != null && namedData.name != null && this.name.equals(namedData.name);
    }

    public static final String formatNumber(double value, boolean flag) {
        NumberBuffer numberBuffer = new NumberBuffer(value, flag);
        return numberBuffer.format();
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
