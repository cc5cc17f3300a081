package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

/**
 * Container record that gives typed access to its nested BRAttributeList child.
 */
public class BRCommonBehaviorData extends BinaryContainer {

    /**
     * Creates the record.
     */
    public BRCommonBehaviorData(BinaryRecordHeader header) {
        super(header);
    }

    /**
     * Returns the child attribute list.
     *
     * @return the attribute list
     */
    public final BRAttributeList getAttributeList() {
        // Lookup goes by class, so the child's position among siblings does not matter.
        return findChild(BRAttributeList.class);
    }

}
