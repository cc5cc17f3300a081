/*
 * Holds one JPEG component's frame parameters and the DC predictor its blocks carry forward.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * One colour component of a JPEG frame: its id, sampling factors, quantization table and the DC
 * prediction carried from block to block.
 */
final class ComponentInfo {
    int id;
    int sampleH;
    int sampleV;
    int quantTable;
    int dcPred;

    ComponentInfo(byte unused) {
    }
}
