/*
 * Delegates entirely to DexLoader.isNotInstalled; a true answer means set-up has to run first.
 */
package com.tf.thinkdroid.common.dex;

/**
 * Whether the secondary code (fonts, the fast OLE reader) still has to be installed before a
 * document opens.
 */
public final class MultiDexSupport {
    private MultiDexSupport() {
    }

    /** @return true while the secondary dex is not installed in this process */
    public static boolean shouldCheck() {
        return DexLoader.isNotInstalled();
    }
}
