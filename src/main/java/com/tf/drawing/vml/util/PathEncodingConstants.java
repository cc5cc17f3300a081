package com.tf.drawing.vml.util;

/**
 * Constants of the VML path strings written from binary geometry.
 */
public interface PathEncodingConstants {

    /** the prefix of an operand that refers to the result of a formula ("@3") */
    String OPERAND_REF_PREFIX = "@";
}
