package com.tf.common.filter.crypto;

/**
 * What a cipher is set up with.
 */
public interface InitParameter {
}
