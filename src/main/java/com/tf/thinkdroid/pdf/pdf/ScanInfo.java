/*
 * The fields of one scan header: up to four components, each flagged in present with its DC and AC
 * table numbers, plus the progressive band and bit positions.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The header of one JPEG scan (SOS): which components it holds and their tables, and the spectral
 * selection and successive approximation of a progressive scan.
 */
final class ScanInfo {
    final boolean[] present = new boolean[4];
    int count;
    final int[] dcTable = new int[4];
    final int[] acTable = new int[4];
    int spectralStart;
    int spectralEnd;
    int approxHigh;
    int approxLow;

    ScanInfo(byte unused) {
    }
}
