package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * A gap buffer of chars.
 * 
 * The gap lies between gapStart (inclusive) and gapEnd (exclusive). Edits
 * move the gap to the edit position, so that insertions and removals near
 * it are cheap.
 */
abstract class GapVector implements Serializable
{

    /**
     * Creates a new gap vector.
     */
    public GapVector(int nitems)
    {
        array = new char[nitems];
        gapStart = 0;
        gapEnd = nitems;
    }

    protected final int capacity()
    {
        return array.length;
    }

    /**
     * Replaces rmSize items at position with the first addSize items of addItems.
     */
    protected final void replace(int position, int rmSize, Object addItems, int addSize)
    {
        // A pure deletion needs no copying and only widens the gap.
        if (addSize == 0)
        {
            removeRange(position, rmSize);
            return;
        }
        int addOrGap;
        if (rmSize > addSize)
        {
            // Extra old items past the new content are removed first, and the rest is overwritten
            // in place.
            removeRange(position + addSize, rmSize - addSize);
            rmSize = addSize;
        }
        else
        {
            addOrGap = addSize - rmSize;
            int endPos = position + rmSize;
            int oldGapSize = gapEnd - gapStart;
            if (addOrGap == 0)
            {
                // Same-size replacement leaves the gap in place unless the range reaches past
                // gapStart; then the gap is moved to endPos so the whole range lies before it.
                if (endPos > gapStart)
                {
                    moveGapTo(endPos);
                }
            }
            else
            {
                moveGapTo(endPos);
                // Grows when the insert would fill the gap entirely; e.g. length 10 with a gap of
                // 2 and 3 to add gives resize(11), and newCapacity makes it 24.
                if (addOrGap >= oldGapSize)
                { // gap needs to expand
                    resize(array.length - oldGapSize + addOrGap);
                }
                // Widening gapStart claims the slots just after endPos for the extra items, and
                // the arraycopy below fills them.
                gapStart += addOrGap;
            }
            System.arraycopy(addItems, rmSize, array, endPos, addOrGap);
        }
        // Overwrites the first rmSize items at position in place.
        System.arraycopy(addItems, 0, array, position, rmSize);
    }

    private void removeRange(int position, int nItems)
    {
        if (nItems == 0)
        {
            return;
        }
        int end = position + nItems;
        int nGap = gapEnd - gapStart + nItems;
        // The deleted range lies before the gap: the gap is moved to its end and grown backwards
        // over it.
        if (end <= gapStart)
        {
            if (gapStart != end)
            {
                moveGapTo(end);
            }
            setGapStart(gapStart - nItems);
        }
        else if (position >= gapStart)
        {
            if (gapStart != position)
            {
                moveGapTo(position);
            }
            // The deleted range lies after the gap: the gap start is moved to position and the end
            // is pushed forward over the range.
            setGapEnd(gapStart + nGap);
        }
        else
        {
            // The range straddles the gap, so no chars move; only the gap bounds change.
            setGapStart(position);
            setGapEnd(gapStart + nGap);
        }
    }

    // --- internal methods --------------------------------------------

    /**
     * Resizes the buffer to newCapacity(nitems), keeping the content after
     * the gap at the end of the new buffer.
     */
    protected void resize(int nitems)
    {
        int oldlen = array.length;
        int oldGapEnd = gapEnd;
        int upperSize = oldlen - oldGapEnd;
        int newlen = newCapacity(nitems);
        int newGapEnd = newlen - upperSize;

        char[] newArray = new char[newlen];
        // Copies the front of the old array; the part after the old gap is moved to the new end
        // below.
        System.arraycopy(array, 0, newArray, 0, Math.min(newlen, array.length));

        array = newArray;
        gapEnd = newGapEnd;
        if (upperSize != 0)
        {
            System.arraycopy(array, oldGapEnd, array, newGapEnd, upperSize);
        }
    }

    /**
     * Move the gap start to newGapStart, performing appropriate array copy
     * operations.
     *
     * @param newGapStart
     *            new gap start
     */
    protected void moveGapTo(int newGapStart)
    {
        if (newGapStart == gapStart)
        {
            return;
        }
        // Move the bytes in the array to accomodate the new gap.
        int oldStart = gapStart;
        // A positive delta moves the gap right, and the delta chars after it move down into the
        // old gap start.
        int delta = newGapStart - oldStart;
        int oldEnd = gapEnd;
        int newEnd = oldEnd + delta;
        gapStart = newGapStart;
        gapEnd = newEnd;
        if (delta > 0)
        {
            System.arraycopy(array, oldEnd, array, oldStart, delta);
        }
        else if (delta < 0)
        {
            System.arraycopy(array, newGapStart, array, newEnd, -delta);
        }
    }

    /**
     * Sets the gap start.
     *
     * @param newGapStart
     *            new gap start
     */
    protected void setGapStart(int newGapStart)
    {
        gapStart = newGapStart;
    }

    /**
     * Sets the gap end.
     *
     * @param newGapEnd
     *            new gap end
     */
    protected void setGapEnd(int newGapEnd)
    {
        gapEnd = newGapEnd;
    }

    int newCapacity(int nitems)
    {
        // Doubles with room to spare; e.g. nitems 11 gives 24.
        return (nitems + 1) * 2;
    }

    /**
     * The buffer holding the content and the gap.
     */
    protected char[] array;

    /**
     * The start of the gap (gap).
     */
    int gapStart;

    /**
     * The end of the gap; the first index after it.
     */
    int gapEnd;
}
