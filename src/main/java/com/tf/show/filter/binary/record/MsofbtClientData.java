/*
 * Shape client data container. After loading, it records whether an animation child exists, which
 * placeholder atom it carries, and an extended bullet info atom found through a nested chain of
 * child containers. afterLoad is the only code here that sets these fields, so they stay at their
 * defaults until it runs.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.ShapeClientData;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class MsofbtClientData extends MContainer implements ShapeClientData {
    public boolean bAnimation = false;
    OEPlaceholderAtom m_placeHolder = null;
    MAtom m_exBulletInfoAtom = null;

    public MsofbtClientData() {
        super(null);
    }

    public MsofbtClientData(MHeader header) {
        super(header);
    }

    @Override
    public final void afterLoad() {
        for (int j = 0; j < childCount; j++) {
            MRecord record = children[j];
            // A 4116 child of any class sets the animation flag, and a 3011 child must be an
            // OEPlaceholderAtom. With several 3011 children the last one wins, and other types are
            // ignored.
            switch (record.getType()) {
            case 4116: {
                bAnimation = true;
                continue;
            }
            case 3011: {
                m_placeHolder = (OEPlaceholderAtom) record;
                continue;
            }
            }
        }

        // Walks 5000, then 5002, then 5003, then 4012. A missing record at any level leaves the
        // result null, and the field is overwritten either way.
        MContainer programBinaryTagContainer = (MContainer) findChild(5000);

        MAtom exBulletInfoAtom = null;
        if (programBinaryTagContainer != null) {
            MContainer binaryTagContainer = (MContainer) programBinaryTagContainer
                    .findChild(5002);

            if (binaryTagContainer != null) {
                MContainer extBinaryTagContainer = (MContainer) binaryTagContainer
                        .findChild(5003);

                if (extBinaryTagContainer != null) {
                    exBulletInfoAtom = (MAtom) extBinaryTagContainer
                            .findChild(4012);
                }
            }
        }

        m_exBulletInfoAtom = exBulletInfoAtom;
    }
}
