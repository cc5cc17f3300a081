/*
 * Fields start at zero and are set by whatever reads the INDEX; an entry's bytes begin at
 * dataStart plus its offset, so offset 1 gives the first data byte.
 */
package com.tf.thinkdroid.pdf.fofi;

/**
 * A CFF INDEX: where it starts, its entry count and offset size, where its data starts (the byte
 * before the first entry, as offsets count from 1) and where it ends.
 */
final class IndexTable {
    int start;
    int count;
    int offSize;
    int dataStart;
    int end;
}
