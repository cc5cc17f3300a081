/*
 * Matches a pattern picture against PatternImage's preset tiles. The picture is decoded, and its
 * top-left 8 by 8 pixels become row bitmasks, with a bit set wherever a pixel differs from the
 * top-left pixel. The first preset whose tile equals those rows, or their inverse, is returned.
 */
package com.tf.xcom.filleffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.common.imageutil.TFPicture;

/**
 * The fill styles that pictures stand for: which preset pattern the picture of a pattern fill
 * (PatternImage) shows.
 */
public final class FillStyle {
    private FillStyle() {
    }

    /**
     * @return the index of the preset pattern whose 8 by 8 tile the picture shows, in either of
     *         its two colours, or -1 when it shows none
     */
    public static int getPatternIndex(TFPicture picture) {
        if (picture == null || picture.binary == null) {
            return -1;
        }
        byte[] data = picture.binary.copyToBytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || bitmap.getWidth() < 8 || bitmap.getHeight() < 8) {
            return -1;
        }
        // The top-left colour always counts as unset, so a tile whose top-left pixel is foreground
        // can only match through the inverse comparison.
        int first = bitmap.getPixel(0, 0);
        int[] rows = new int[8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (bitmap.getPixel(x, y) != first) {
                    rows[y] |= 0x80 >> x;
                }
            }
        }
        // getTile returns the same array for every index without a tile of its own, so an identity
        // check skips those indexes. Index 10 owns that array and is still compared.
        int[] fallback = new PatternImage(-1, null, null).getTile();
        for (int i = 0; i < 49; i++) {
            int[] tile = new PatternImage(i, null, null).getTile();
            if (tile == fallback && i != 10) {
                continue; // no tile of its own
            }
            boolean same = true;
            boolean inverse = true;
            for (int y = 0; y < 8; y++) {
                same &= tile[y] == rows[y];
                inverse &= (tile[y] ^ 0xFF) == rows[y];
            }
            if (same || inverse) {
                return i;
            }
        }
        return -1;
    }
}
