package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

public class SerToCrtRec extends ChartDocument {
}
