/*
 * Properties whose load(InputStream) decodes the bytes as UTF-8 and hands the text to
 * load(Reader); backslash escapes still work.
 */
package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties whose files are read as UTF-8 text (java.util.Properties reads bytes as ISO-8859-1).
 */
public class TFProperties extends Properties {

    public TFProperties() {
    }

    public TFProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public synchronized void load(InputStream in) throws IOException {
        load(new InputStreamReader(in, "UTF-8"));
    }
}
