package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * Container record for a time node; it only adds a typed lookup of its sequence attributes.
 */
public class BRTimeNode extends BinaryContainer {
    
    /**
     * Creates the record.
     */
    public BRTimeNode(BinaryRecordHeader header) {
        super(header);
    }
    
    /**
     * Returns the child sequence attributes.
     *
     * @return the sequence attributes
     */
    public final BRSequenceAttributes getSequenceAttributes()
    {
        // Lookup goes by class through findChild, so no fixed child index is assumed.
        return this.findChild(BRSequenceAttributes.class);
    }

}
