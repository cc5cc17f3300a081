/*
 * Sorts the TableStyleIDList constants that are not optional into four category lists once, when
 * the class is initialized, and hands out copies of them. The lists keep enum declaration order
 * and are never changed after initialization.
 */
package com.tf.show.doc.table.style.factory;

import java.util.ArrayList;

public class TableStyleIDSet {

    private static final ArrayList<TableStyleIDList> THEME_STYLE = new ArrayList<TableStyleIDList>();
    private static final ArrayList<TableStyleIDList> LIGHT_STYLE = new ArrayList<TableStyleIDList>();
    private static final ArrayList<TableStyleIDList> MEDIUM_STYLE = new ArrayList<TableStyleIDList>();
    private static final ArrayList<TableStyleIDList> DARK_STYLE = new ArrayList<TableStyleIDList>();
    
    static {
        initialize();
    }
    
    /**
     * Returns a shallow copy, so callers may add or remove entries without touching the shared
     * list; a null category throws NullPointerException from the switch.
     */
    public static final ArrayList<TableStyleIDList> getTableStyleSet(TableStyleCategory category) {
        ArrayList<TableStyleIDList> table = null;
        switch (category) {
        case Theme:
            table = (ArrayList<TableStyleIDList>) THEME_STYLE.clone();
            break;
        case Light:
            table = (ArrayList<TableStyleIDList>) LIGHT_STYLE.clone();
            break;
        case Medium:
            table = (ArrayList<TableStyleIDList>) MEDIUM_STYLE.clone();
            break;
        case Dark:
            table = (ArrayList<TableStyleIDList>) DARK_STYLE.clone();
            break;
        }
        return table;
    }
    
    /**
     * Entries whose category matches none of the four cases are dropped.
     */
    private static void initialize() {
        TableStyleIDList[] styles = TableStyleIDList.values();
        for (TableStyleIDList id : styles) {
            // Optional styles are left out of every list.
            if (id.isOptionalStyle()) {
                continue;
            }
            TableStyleCategory category = id.getCategory();
            switch (category) {
            case Theme:
                THEME_STYLE.add(id);
                break;
            case Light:
                LIGHT_STYLE.add(id);
                break;
            case Medium:
                MEDIUM_STYLE.add(id);
                break;
            case Dark:
                DARK_STYLE.add(id);
                break;
            }
        }
    }

    
}
