package com.tf.show.doc.table.style;

/**
 * Lists the parts of a table style, each tied to its short element name; getTableStyleElement maps
 * such a name back to its constant.
 */
public enum TableStyleElement {
    Whole_Table("wholeTbl"), 
    Band_1_Horizontal("band1H"), 
    Band_2_Horizontal("band2H"),
    Band_1_Vertical("band1V"), 
    Band_2_Vertical("band2V"), 
    Last_Colume("lastCol"), 
    First_Colume("firstCol"),
    First_Row("firstRow"),        
    Last_Row("lastRow"),        
    NorthEast_Cell("neCell"),
    NorthWest_Cell("nwCell"), 
    SouthEast_Cell("seCell"), 
    SouthWest_Cell("swCell");

    private String name;

    TableStyleElement(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Scans every constant and returns the last one whose name matches; an unknown or null name
     * gives null, because equals(null) is false.
     */
    public static TableStyleElement getTableStyleElement(String name) {
        TableStyleElement result = null;
        TableStyleElement[] values = TableStyleElement.values();
        int len = values.length;

        for (int i = 0; i < len; i++) {
            if (values[i].getName().equals(name)) {
                result = values[i];
            }
        }
        return result;
    }
}
