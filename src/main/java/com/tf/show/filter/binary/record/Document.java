/*
 * Represents the document container. After loading it keeps references to its master, slide and
 * notes lists, and it offers lookups into nested child records for bullet pictures and extended
 * bullet data. afterLoad must run before the list fields or getSlideCount mean anything.
 * getImageBulletCollection builds on getExBulletData, and both cache a non-null result in a field.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;

public class Document extends MContainer {
    public SlideListWithText m_masterList = null;
    public SlideListWithText m_slideList = null;
    public SlideListWithText _noteList = null;
    private MContainer m_imageBulletCollection = null;
    private BinaryTagData _exBulletData = null;

    public Document(MHeader header) {
        super(header);
    }

    @Override
    public final void afterLoad() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only children of type 4080 count. Their header's instance value picks the field: 31
            // for masters, 15 for slides and 47 for notes. A later child with the same value
            // replaces an earlier one.
            if (children[i].getType() != 4080)
                continue;
            if (children[i].getHeader().getVerInstance() == 31) {
                m_masterList = (SlideListWithText)children[i];
            } else if (children[i].getHeader().getVerInstance() == 15) {
        		m_slideList = (SlideListWithText)children[i];
        	}else if (children[i].getHeader().getVerInstance() == 47) {        		
        		_noteList = (SlideListWithText)children[i];        		
            }
        }

    }

    public final MContainer getBulletContainer() {
        MContainer slideshowSlideInfoAtom = (MContainer) findChild(1035);
        // The 1035 child and its 0xf000 child are both dereferenced without a null check, so they
        // must exist; only the innermost 61441 lookup may give null.
        MContainer container = (MContainer) slideshowSlideInfoAtom.findChild(0xf000);
        return (MContainer) container.findChild(61441);
    }

    public final MsofbtBSE getBseRecord(int i) {
        MContainer pbcontainer = getBulletContainer();
        if (pbcontainer == null)
            return null;
        MRecord arecord[] = pbcontainer.getChildren();
        int count = 0;
        // i is 1-based and counts only MsofbtBSE children. With children BSE, other, BSE and i =
        // 2, count reaches 2 at the third child, which is returned. An i of 0 or less never
        // matches and gives null.
        for (int j = 0; j < pbcontainer.getChildCount(); j++)
            if ((arecord[j] instanceof MsofbtBSE) && ++count == i)
                return (MsofbtBSE) arecord[j];

        return null;
    }

    public final int getSlideCount() {
        return m_slideList == null ? 0 : m_slideList._slideList.size();
    }

    public final BinaryTagData getExBulletData() {
        // Only a found result is cached; when nothing qualifies, the search runs again on every
        // call.
        if (_exBulletData != null) {
            return _exBulletData;
        }
        // A missing 2000 or 5000 child yields null.
        MContainer container = (MContainer) findChild(2000);
        if (container == null)
            return null;
        
        container = (MContainer) container.findChild(5000);
                                                                           
        if (container == null)
            return null;

        MRecord arecord[] = container.getChildren();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (arecord[i].getType() != 5002)
                continue;
            ProgBinaryTag progbinarytag = (ProgBinaryTag) arecord[i];
            BinaryTagData binarytagdata = progbinarytag.getBinaryTagData();
            // A tag qualifies if its data has a build list container or an extended timing
            // container, and the first qualifying 5002 child wins.
            boolean flag = binarytagdata.getBuildListContainer() != null;
            flag |= binarytagdata.getExtTimingContainer() != null;
            if (flag) {
                _exBulletData = progbinarytag.getBinaryTagData();
                return _exBulletData;
            }
        }

        return null;
    }

    public final MContainer getImageBulletCollection() {
        if (m_imageBulletCollection != null)
            return m_imageBulletCollection;
        // getExBulletData fills _exBulletData as a side effect, which the next branch relies on.
        // If that data has no build list container, the field stays null and the lookup repeats on
        // later calls.
        if (getExBulletData() == null) {
            return null;
        } else {
            m_imageBulletCollection = _exBulletData.getBuildListContainer();
            return m_imageBulletCollection;
        }
    }
}
