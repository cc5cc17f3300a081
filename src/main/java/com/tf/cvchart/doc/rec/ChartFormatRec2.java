package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

public class ChartFormatRec2 extends ChartDocument {
}
