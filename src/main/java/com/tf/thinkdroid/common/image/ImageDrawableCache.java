/*
 * Lazily creates two shared decoders on first request; the synchronized getters ensure each is
 * built once even when threads race.
 */
package com.tf.thinkdroid.common.image;

/**
 * The two caches of decoded document pictures: a limited one (an eighth of the heap, least recently
 * used pictures dropped first) and an unlimited one (kept until cleared).
 */
public final class ImageDrawableCache {

    private static CachedTFPictureDecoder limited;
    private static CachedTFPictureDecoder unlimited;

    private ImageDrawableCache() {
    }

    public static synchronized CachedTFPictureDecoder getLimited() {
        if (limited == null) {
            // Example: a 256 MB heap gives 32 MB, while a 16 MB heap gives 2 MB, raised to the 4
            // MB floor; clamping to Integer.MAX_VALUE keeps the int cast from overflowing.
            long max = Runtime.getRuntime().maxMemory() / 8;
            limited = new CachedTFPictureDecoder((int) Math.max(4L * 1024 * 1024, Math.min(max, Integer.MAX_VALUE)));
        }
        return limited;
    }

    public static synchronized CachedTFPictureDecoder getUnlimited() {
        if (unlimited == null) {
            unlimited = new CachedTFPictureDecoder(Integer.MAX_VALUE);
        }
        return unlimited;
    }
}
