/*
 * Pairs an object id with the slice of the document binary that holds its storage; id is 0 and
 * dataBinary null until someone sets them.
 */
package com.tf.show.doc.binaryrecord;

import com.seltatec.io.PartialRoBinary;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The storage of an OLE object, as a slice of the document binary. (record type 4113)
 */
public class ExOleObjStg extends MAtom {

    public int id;
    public PartialRoBinary dataBinary;

    public ExOleObjStg() {
        super(new MHeader(0, 0, 4113, 0));
    }

    public ExOleObjStg(MHeader header) {
        super(header);
    }
}
