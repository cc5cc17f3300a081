/*
 * Holds the fields of one blip store entry together with the blip record attached to it, if any.
 * The picture type and data come from that blip when one is attached; otherwise the type falls
 * back to a mapping of btWin32.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.seltatec.io.RoBinary;

/**
 * OfficeArtFBSE
 */
public class MsofbtBSE extends MAtom {
        public MsofbtBSE(MHeader h) {
        super(h);
    }

    public int btWin32 = 0;

    public int btMacOS = 0;

    public byte[] rgbUid = new byte[16];

    public short tag = 0x00FF;

    public long size;

    public long cRef;

    public long foDelay;

    public int usage = 0x00000000;

    public int cbName = 0x00000000;

    public int unused2 = 0x000000FE;

    public int unused3 = 0;

    /**
     * Null until a blip is attached from outside; while it is null, getBlipData returns null.
     */
    public MsofbtBlip _blip = null;

    /**
     * @return the picture type of the entry (as TFPicture keeps it): the attached blip's, else the
     *         one its Windows blip type (btWin32) names; -1 for an unknown type
     */
    public final int getBlipType() {
        return _blip != null ? _blip.getBlipType() : ByteUtils.mapLegacyType(btWin32);
    }

    public final RoBinary getBlipData() {
        if (_blip == null)
            return null;

        return _blip.getBinary();
    }

    @Override
    public Object clone() {
        // The copy gets a cloned header, a new UID array filled from this one and every scalar
        // field, but not _blip. It therefore answers getBlipType from btWin32 and getBlipData with
        // null.
        MsofbtBSE bse = new MsofbtBSE((MHeader) this.getHeader().clone());
        bse.btWin32 = btWin32;
        bse.btMacOS = btMacOS;
        for (int i = 0; i < 16; i ++) {
            bse.rgbUid[i] = rgbUid[i];
        }
        bse.tag = tag;
        bse.size = size;
        bse.cRef = cRef;
        bse.foDelay = foDelay;
        bse.usage = usage;
        bse.cbName = cbName;
        bse.unused2 = unused2;
        bse.unused3 = unused3;

        return bse;
    }
}
