package com.tf.common.i18n;

/**
 * Counts how many of the byte trigrams seen in a stream occur in a
 * sorted trigram table.
 */
final class TriGramTracker {

    byte[] data;
    int index = 0;
    
    int hits;
    int bytesSeen;
    /*
     *  the last three bytes seen, packed into 24 bits
     */
    private int history = 0; 
    private int[] table;
    byte pendingByte;

    /**
     * @param trigrams sorted trigram table with at least 64 entries
     * @param dat data associated with the table
     */
    public TriGramTracker(int[] trigrams, byte[] dat) {
        table = trigrams;
        data = dat;
        history = 0;
        hits = 0;
        bytesSeen = 0;
    }      
    
    /**
     * emit byte in stream.
     * 
     * @param emit byte data in stream
     */
    void feed(final int emit) {

        int index = -1;
        int current;
        
        //shift 8 bit for incoming data
        history = 0xFFFFFF & ((history << 8) + (emit & 0xFF));
        current = history;
        bytesSeen++;
        
        
        // binary search over the first 64 entries of the sorted table
        int[] table = this.table;
        int base = 0;
        int mid;

        // Six halving steps reach at most index 32+16+8+4+2+1 = 63. The table must be sorted
        // ascending with at least 64 entries, and later entries are never examined.
        mid = base + 32; if (table[mid] <= current) base = mid;
        mid = base + 16; if (table[mid] <= current) base = mid; 
        mid = base + 8; if (table[mid] <= current) base = mid; 
        mid = base + 4; if (table[mid] <= current) base = mid; 
        mid = base + 2; if (table[mid] <= current) base = mid;
        mid = base + 1; if (table[mid] <= current) base = mid;

        
        // If even table[0] exceeds current, base becomes -1 and no hit is counted.
        base = table[base] <= current ? base : --base;
        
        //make sure for boolean.. (current == pattern only..)
        index = (base >= 0 && table[base] == current) ? base : -1;
                
        if (index >= 0) {
            hits++;
        }
    }
}
