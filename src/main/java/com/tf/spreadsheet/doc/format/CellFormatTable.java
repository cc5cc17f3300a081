/*
 * Table of CellFormat entries, seeded with one default format. It hands out indices, reusing an
 * equal entry or an empty slot before growing.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.Element2;
import com.tf.spreadsheet.doc.util.ExpandableArray;
import java.util.Arrays;

public final class CellFormatTable extends ExpandableArray implements PropertySource {
    private static final CellFormat[] defaultFormats = new CellFormat[]{CellFormat.createDefault()};

    public CellFormatTable() {
        // The static array is copied so that edits to this table never write into the shared
        // defaults.
        super(Arrays.copyOf(defaultFormats, defaultFormats.length), 1);
    }

    // Returns the index of an equal entry other than excludedIndex, reusing the first free slot otherwise.
    public final int findOrAddIndex(Element2 format, int excludedIndex) {
        int freeSlot = -1;

        for(int index = 0; index < this.size; ++index) {
            if (this.items[index] == null) {
                if (freeSlot == -1) {
                    freeSlot = index;
                }
            } else if (format.equals(this.items[index]) && index != excludedIndex) {
                return index;
            }
        }

        // Example: items [A, null, B], a format equal to B and excludedIndex 2. B is skipped, slot
        // 1 is filled and 1 is returned. With no null slot the format is appended.
        if (freeSlot == -1) {
            return this.append(format);
        } else {
            this.setUnchecked(freeSlot, format);
            return freeSlot;
        }
    }
}
