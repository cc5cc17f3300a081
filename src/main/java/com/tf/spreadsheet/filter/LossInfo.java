package com.tf.spreadsheet.filter;

/**
 * A feature of the file that the reader did not keep (the loaders' getDynamicLossList /
 * getStaticLossList, which report none yet). No caller reads a member of it.
 */
public final class LossInfo {
}
