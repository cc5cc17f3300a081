package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.Workbook;

/**
 * 	A TypedIndex refers to a cell format either directly by its index
 * 	or through the workbook's default styles.
 */
public final class TypedIndex{
	
	public int type;
	public int index;
	public double value;
    
    public TypedIndex(int type, int index) {
        // This constructor stores the given type and index.
        this.type = type;
        this.index = index;
    }
    
    @Override
    public final Object clone() {
        return copy();
    }
    
    public TypedIndex(int type, int index, double value) {
        this.type = type;
        this.index = index;
        this.value = value;
    }

	
    /**
     * 	Compute the hashcode for the TypedIndex.
     */
    @Override
    public final int hashCode() {
        // type is left out of the hash; this is allowed because equals still compares it, and
        // equal objects still hash alike.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + index;
        return result;
    }

    
    /**
	 * 	Compare this TypedIndex with another object.
	 *  Return true if type, index and value are equal, false otherwise.
	 * 
	 * 	@param other	The object to compare this object with.
	 */
	@Override
	public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        TypedIndex o = (TypedIndex) other;
        if (type != o.type)
            return false;
        if (index != o.index)
            return false;
        // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(o.value))
            return false;
        return true;
    }

	/**
	 * 	Creates a shallow copy of this object.
	 * 
	 * 	@return The shallow copy of this object.
	 */
    public final TypedIndex copy() {
        return new TypedIndex(type, index, value);
    }
	
	/**
	 * 	Resolve the cell-format index for this reference, or -1 for an unknown type.
	 */
	public final int resolve(Workbook workbook) {
		int result = -1;
		
		switch (type) {
		case 2:
			//	Direct index into the format-store
			result = index;
			break;
		case 0:
			//	Default format
			result = workbook.getDefaultStyles().getRgb((byte)56);
			break;
		case 1:
		case 3:
			//	Lookup in style-table
			result = workbook.getDefaultStyles().getRgb((byte)index);
			break;
		}
		return result;
	}
}
