/*
 * Deep-copies an external object list container: the header is cloned, then each child is cloned
 * and added to the new container in the original order.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class ExObjList extends MContainer {

    public ExObjList(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        ExObjList exObjList = new ExObjList((MHeader)getHeader().clone());
        int count = children.length;
        for(int i=0;i<count;i++) {
            MHeader header = children[i].getHeader();
            // The header's container flag decides the cast, so a child flagged as a container must
            // be an MContainer and any other child an MAtom.
            MRecord newChild = header.isContainer()? (MRecord)((MContainer)children[i]).clone() : (MRecord)((MAtom)children[i]).clone();
            exObjList.addChild(newChild);
        }
        return exObjList;
    }
}
