/*
 * Holds the resource id of the watermark drawable that SampleWaterMark loads.
 */
package com.lordedor.office.sdk;

public final class R$drawable {
    public static final int watermark=0x7f07025a;
}
