/*
 * Loads an ElementList from the session through a new SlideSink; any exception is printed, and
 * null is returned instead.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.extra.simple.ElementList;
import com.tf.show.filter.ExtraFilter;
import com.seltatec.io.DocumentSession;

/**
 * xml type의 txt파일을 필터 하기 위한 Filter
 *
 */
public class XmlTxtFilter implements ExtraFilter {
    @Override
    public ElementList filter(DocumentSession session) {
        ElementList list = null;
        try {
            list = new SlideSink().load(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
