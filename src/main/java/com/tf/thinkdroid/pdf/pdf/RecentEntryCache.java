/*
 * Keeps recently used CMap objects in a small array ordered from most to least recently used, with
 * index 0 the newest. findEntry moves a hit to the front, and addEntry pushes a new entry in at
 * the front and drops the one in the last slot.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

/**
 * CMap Cache object which will store a fixed number of CMap entries and associated
 * PdfRefs.
 **/
final class RecentEntryCache
{
    //Member variables
    int capacity;
    CMap[] entries;

    //Constructors
    RecentEntryCache(final int iCapacity)
    {
        capacity = 4;
        entries = new CMap[capacity];
        Arrays.fill(entries, null);
    }

    //Methods
    final CMap findEntry(String fontName, PdfRef fontStreamRef)
    {
        if (entries[0] != null && entries[0].isFor(fontName, fontStreamRef))
        {
            return entries[0];
        }

        int ii;
        for (ii = 1; ii < capacity; ii++)
        {
            if (entries[ii] != null && entries[ii].isFor(fontName, fontStreamRef))
            {
                CMap tmpEnt = entries[ii];

                int jj;
                // Shifts the entries before the hit down one place, so [A, B, C, D] with a hit on
                // C becomes [C, A, B, D].
                for (jj = ii; jj > 0; jj--)
                {
                    entries[jj] = entries[jj - 1];
                }
                entries[0] = tmpEnt;

                return tmpEnt;
            }
        }

        return null;
    }

    final void addEntry(final CMap entry)
    {
        // No duplicate check is made, and the entry in the last slot is discarded.
        for (int ii = capacity - 1; ii > 0; ii--)
        {
            entries[ii] = entries[ii - 1];
        }
        entries[0] = entry;
    }
}
