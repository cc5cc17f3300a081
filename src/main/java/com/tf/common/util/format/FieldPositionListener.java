/*
 * Callbacks for each formatted field with its begin and end offsets in the output; the indexed
 * form also passes the field's index.
 */
package com.tf.common.util.format;

import java.text.Format;

/**
 * Told of each field a formatter writes, with its span in the output.
 */
interface FieldPositionListener {
    void matchField(Format.Field field, int begin, int end);

    void matchFieldIndexed(int index, Format.Field field, int begin, int end);
}
