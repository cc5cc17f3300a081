/*
 * Animation container record that hands out its anim variant children through the inherited
 * class-based child lookup.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.show.filter.binary.importer.BinaryContainer;
import com.tf.show.filter.binary.importer.BinaryRecordHeader;

import java.util.List;

public class BRAttributeList extends BinaryContainer {

    /**
     * Creates the record.
     * 
     * @param header the record header
     */
    public BRAttributeList(BinaryRecordHeader header) {
        super(header);
    }

    /**
     * The list comes straight from findChildren, so its order and emptiness follow that method.
     */
    public final List<BRAnimVariant> getAnimVariants() {
        return findChildren(BRAnimVariant.class);
    }

}
