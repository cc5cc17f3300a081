/*
 * Holds named int constants used as identifiers; each name maps to a distinct fixed value, and the
 * values are not consecutive.
 */
package com.tf.thinkdroid.pdf.lib;

public final class R$xml {

    public static final int file_provider           = 0x7f100000;
    public static final int pref_about              = 0x7f100001;
    public static final int pref_file_properties    = 0x7f100002;
    public static final int pref_manage_cache       = 0x7f100003;
    public static final int pref_opensource_licenses= 0x7f100004;
    public static final int searchable              = 0x7f100007;
}
