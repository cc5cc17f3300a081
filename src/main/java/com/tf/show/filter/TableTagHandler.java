package com.tf.show.filter;

/**
 * Parses a table's OOXML (a:tbl) stream into a table shape; ShowHandlerFactory.createTableTagHandler
 * makes one (RTTableTagHandler) over the shape and the stream.
 */
public interface TableTagHandler extends ContentParser {
}
