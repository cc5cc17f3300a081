/*
 * Mutable holder for a zip central directory's start offset and byte size.
 */
package com.tf.thinkdroid.multidex;

/**
 * Where a zip file's central directory is: its offset from the file's start and its size.
 */
final class CentralDirectory {
    long offset;
    long size;
}
