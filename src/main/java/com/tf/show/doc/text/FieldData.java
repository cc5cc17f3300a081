package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * <p>Field data wrapper for comparing;</p>
 *
 */
public class FieldData implements Serializable {

    /**
     * <p>Creates field data with a type and a date type.</p>
     */
    public FieldData(int type, int dateType) {
        
        this.type = type;
        this.dateType = dateType;
    }
    
    /**
     * <p>Creates field data with a type and data; the date type is set to -1.</p>
     */
    public FieldData(int type, int dateType, String data) {
        
        this.type = type;
        // The dateType argument is ignored; this constructor always stores -1.
        this.dateType = -1;
        this.data = data;
    }
    
    
    /**
     * Field Type of the field or date type.
     */
    public int type;

    /**
     * Field Type of the field or date type.
     */
    public int dateType;

    /**
     * Field data;
     */
    public String data;
    
    private static final long serialVersionUID = 66256128993064485L;
    
    /**
     * <p>Consider 'type' and 'date' and 'data'.</p>
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FieldData)) {
            return false;
        }
        FieldData fLData = (FieldData) obj;
        if (type != fLData.type || dateType != fLData.dateType) {
            return false;
        }
        
        // Two null data values are equal, and a null never equals a non-null one.
        return ((data == null && fLData.data == null) || (data != null && fLData.data != null && data.equals(fLData.data)));
    }
    
    @Override
    public int hashCode() {
        // Binds as (type * dateType) ^ hash; when dateType is 0 the product is 0 and only data
        // counts.
        return type * dateType ^ (data != null ? data.hashCode() : 0);
    }
    
}
