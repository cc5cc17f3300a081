/*
 * A main master container that, once loaded, splits its ColorSchemeAtom children into the master's
 * own scheme and the remaining schemes, keeping file order.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

import java.util.ArrayList;

public class MainMaster extends PContainer {
    public ArrayList<ColorSchemeAtom> m_schemeList = new ArrayList<ColorSchemeAtom>();
    public ColorSchemeAtom m_masterColor = null;

    public MainMaster(MHeader header) {
        super(header);
    }

    @Override
    public final void afterLoad() {
        // Clearing first keeps repeated loads from adding schemes twice. With three schemes,
        // m_masterColor becomes the third and the list keeps the first two. With none,
        // m_masterColor keeps its previous value.
        m_schemeList.clear();
        for (int i = 0; i < childCount; i++) {
            MRecord record = children[i];
            if (record instanceof ColorSchemeAtom)
                m_schemeList.add((ColorSchemeAtom) record);
        }

        // the last color scheme is the master's own
        if (m_schemeList.size() != 0) {
            m_masterColor = m_schemeList
                    .get(m_schemeList.size() - 1);
            m_schemeList.remove(m_schemeList.size() - 1);
        }
    }
}
