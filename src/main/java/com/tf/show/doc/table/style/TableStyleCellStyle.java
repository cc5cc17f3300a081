/*
 * Holds the cell part of a table style as a TableElement, with annotated constants for the fill
 * reference, cell-border and 3D child names. It also keeps a map from each border side to its
 * border style, which is created only when the first side is set.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;

import java.util.HashMap;

public class TableStyleCellStyle extends TableElement {

    @ElementInfo("com.tf.show.doc.table.style.EG_ThemeableFillStyle")
    private static final String FillReference = "fillRef";

    @ElementInfo("com.tf.show.doc.table.style.CT_TableCellBorderStyle")
    private static final String TableCellBorders = "tcBdr";

    @ElementInfo("com.tf.show.doc.table.style.CT_TableCellBorderStyle")
    private static final String Cell3D = "cell3D";
    
    /**
     * Stays null until the first setTableCellBorderStyle call, so every side reads back as null
     * before then.
     */
    private HashMap<TableCellBorderType,TableCellBorderStyle> borderStyles;

    public TableStyleCellStyle(String elementName) {
        super(elementName);
    }
    
    public TableCellBorderStyle getTableCellBorderStyle(TableCellBorderType type) {
        return borderStyles != null ? borderStyles.get(type) : null;
    }
    
    /**
     * Replaces any earlier style for the same side; a null style is stored as given and reads back
     * as null.
     */
    public void setTableCellBorderStyle(TableCellBorderType type, TableCellBorderStyle style) {
        if(borderStyles == null) {
            borderStyles = new HashMap<TableCellBorderType,TableCellBorderStyle>();
        }
        if(borderStyles.containsKey(type)) {
            borderStyles.remove(type);
        }
        borderStyles.put(type, style);
    }

    /** The cell borders of a table style cell (tcBdr). */
    public enum TableCellBorderType {
        Left, Right, Top, Bottom, InsideH, InsideV, TopLeftToBottomRight, TopRightToBottomLeft
    }
}
