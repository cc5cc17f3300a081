package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

public class Chart3DRec extends ChartDocument {
}
