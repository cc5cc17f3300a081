/*
 * Combines listener registration, one read call that fills the given ShowDoc from a read-only
 * binary, and a properties getter; read may throw the unchecked ShowFilterException.
 */
package com.tf.show.filter;

import com.seltatec.io.RoBinary;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.FilterEventListener;

/**
 * Reads a presentation binary into a ShowDoc. Implementations have a public constructor taking a
 * DocumentSession (see ShowReaderFactory).
 */
public interface ShowReader {

    void addListener(FilterEventListener listener);

    void removeListener(FilterEventListener listener);

    void read(RoBinary binary, ShowDoc doc) throws ShowFilterException;

    DocumentProperties getDocumentProperties();
}
