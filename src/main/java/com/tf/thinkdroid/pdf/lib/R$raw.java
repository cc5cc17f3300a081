/*
 * Compile-time constant identifiers for the two raw resources eula_en and eula_ko.
 */
package com.tf.thinkdroid.pdf.lib;

public final class R$raw {
    public static final int eula_en = 2131492884;
    public static final int eula_ko = 2131492885;
}
