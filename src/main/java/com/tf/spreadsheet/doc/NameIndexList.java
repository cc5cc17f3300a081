/*
 * Searches ExternName entries in order for an exact name match and returns the first index, or -1
 * if none matches.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ExpandableArray;

public final class NameIndexList
    extends ExpandableArray{

    public final int indexOfName(String name){
        for ( int i = 0; i < size(); i++ ){
            if ( ((ExternName)get(i)).name.equals(name) )    return i;
        }
        return -1;
    }
}
