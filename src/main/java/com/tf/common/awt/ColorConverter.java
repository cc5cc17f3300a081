/*
 * Converts a hue, saturation and lightness triple, each in 0..1, to red, green and blue values in
 * 0..1, returned in a new three-element array.
 */
package com.tf.common.awt;

/**
 * A class which provides some useful color conversion routines.
 * 
 */
public final class ColorConverter {
    
    public static float[] hslToRgb(float h, float s, float l) {

        float r = 0, g = 0, b = 0;

        /*    h, s and l ranges are [0,1].
         *    r, g and b ranges are [0,1].
         */
        
        if (s == 0)  {
            r = g = b = l;  // gray
        }else {

            float tmp1;
            // tmp1 is the top of the channel range and tmp2 (2l minus tmp1) is the bottom; each
            // channel is then placed between the two according to its shifted hue.
            if (l < .5F) {
                tmp1 = l * (1f + s);
            } else {
                tmp1 = l + s - l * s;
            }

            float tmp2 = 2 * l - tmp1;

            float tmp3;
            // The red, green and blue channels sample the hue a third ahead, at h, and a third
            // behind. For example, h=0, s=1, l=0.5 gives tmp1=1 and tmp2=0; red at 1/3 gives 1,
            // green at 0 gives 0, and blue at -1/3, wrapped to 2/3, gives 0, so the result is pure
            // red.
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        tmp3 = h + (1f / 3f);
                        break;
                    case 1:
                        tmp3 = h;
                        break;
                    default:    // case 2
                        tmp3 = h - (1f / 3f);
                }

                // RGBcomp = 0-1
                if (tmp3 < 0) {
                    // A shift of a third can move the hue outside 0..1, so one full turn is added
                    // or removed to bring it back.
                    tmp3++;
                } else if (tmp3 > 1) {
                    tmp3--;
                }

                // RGBcomp
                if (6 * tmp3 < 1) {
                    tmp3 = tmp2 + (tmp1 - tmp2) * 6 * tmp3;
                } else if (2 * tmp3 < 1) {
                    tmp3 = tmp1;
                } else if (3 * tmp3 < 2) {
                    tmp3 = tmp2 + (tmp1 - tmp2) * (2f / 3f - tmp3) * 6;
                } else {
                    tmp3 = tmp2;
                }

                // update the next value
                if (i == 0) {
                    r = tmp3;
                } else if (i == 1) {
                    g = tmp3;
                } else {
                    b = tmp3;
                }
            }
        }
        
        // make range 0..1
        float[] rgb = new float[3];
        rgb[0] = r > 1 ? 1 : r;
        rgb[1] = g > 1 ? 1 : g;
        rgb[2] = b > 1 ? 1 : b;
        
        return rgb;
    }
}
