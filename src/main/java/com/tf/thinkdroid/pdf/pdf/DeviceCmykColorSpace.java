/*
 * Device CMYK colour space with four components. Conversion to RGB weights each corner of the ink
 * cube by products of the inks and their complements. It then blends fixed RGB values per corner
 * and clamps each channel to 16.16 fixed point. A new colour starts as pure black.
 */
package com.tf.thinkdroid.pdf.pdf;

public final class DeviceCmykColorSpace extends ColorSpace {
    @Override
    final int getType() {
        return 4;
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        // Components are converted from 16.16 fixed point to doubles in 0..1 before the blend.
        double cyan = (double)color.values[0] / 65536.0D;
        double magenta = (double)color.values[1] / 65536.0D;
        double yellow = (double)color.values[2] / 65536.0D;
        double black = (double)color.values[3] / 65536.0D;
        double cyanInv = 1.0D - cyan;
        double magentaInv = 1.0D - magenta;
        double yellowInv = 1.0D - yellow;
        double blackInv = 1.0D - black;
        // weights of the corners of the CMYK cube, blended with fixed RGB values per corner
        double noCyanMagenta = cyanInv * magentaInv;
        double noCyanMagentaYellow = noCyanMagenta * yellowInv;
        double white = noCyanMagentaYellow * blackInv;
        double blackOnly = noCyanMagentaYellow * black;
        double yellowPart = noCyanMagenta * yellow;
        double yellowOnly = yellowPart * blackInv;
        double yellowBlack = yellowPart * black;
        double magentaPart = cyanInv * magenta;
        double magentaNoYellow = magentaPart * yellowInv;
        double magentaOnly = magentaNoYellow * blackInv;
        double magentaYellowPart = magentaPart * yellow;
        double magentaYellow = magentaYellowPart * blackInv;
        double cyanPart = magentaInv * cyan;
        double cyanNoYellow = cyanPart * yellowInv;
        double cyanOnly = cyanNoYellow * blackInv;
        double cyanBlack = cyanNoYellow * black;
        double cyanYellowPart = cyanPart * yellow;
        double cyanYellow = cyanYellowPart * blackInv;
        double cyanMagentaPart = cyan * magenta;
        double cyanMagentaNoYellow = yellowInv * cyanMagentaPart;
        double cyanMagenta = cyanMagentaNoYellow * blackInv;
        double cyanMagentaYellow = cyanMagentaPart * yellow * blackInv;
        // Each channel sums each corner weight times that corner's value for the channel; a corner
        // left out of a sum adds nothing. For pure cyan (1,0,0,0) only cyanOnly is 1, giving red
        // 0, green 0.6784*65536 = 44459 and blue 0.9373*65536 = 61427. With all inks at zero,
        // white is 1 and every channel is 65536.
        int red = clampFixed((int)((white + 0.1373D * blackOnly + yellowOnly + 0.1098D * yellowBlack + 0.9255D * magentaOnly + magentaNoYellow * black * 0.1412D + 0.9294D * magentaYellow
                + 0.1333D * (magentaYellowPart * black) + 0.1804D * cyanMagenta + 0.2118D * cyanMagentaYellow) * 65536.0D));
        int green = clampFixed((int)((white + 0.1216D * blackOnly + 0.949D * yellowOnly + 0.102D * yellowBlack + 0.1098D * magentaYellow + 0.6784D * cyanOnly + 0.0588D * cyanBlack
                + 0.651D * cyanYellow + 0.0745D * (cyanYellowPart * black) + 0.1922D * cyanMagenta + 0.2119D * cyanMagentaYellow) * 65536.0D));
        int blue = clampFixed((int)(65536.0D * (white + 0.1255D * blackOnly + 0.549D * magentaOnly + magentaYellow * 0.1412D + 0.9373D * cyanOnly + 0.1412D * cyanBlack
                + 0.3137D * cyanYellow + 0.5725D * cyanMagenta + 0.0078D * (cyanMagentaNoYellow * black) + 0.2235D * cyanMagentaYellow)));
        return new Color2(red, green, blue);
    }

    @Override
    final int getNumComponents() {
        return 4;
    }

    @Override
    final FixedColor createFixedColor() {
        // K is set to 65536 (1.0) with C, M and Y left at 0, so the initial colour is full black;
        // it converts through blackOnly = 1 to about 0.1373, 0.1216 and 0.1255 of full scale.
        FixedColor color = new FixedColor();
        color.values[3] = 65536;
        return color;
    }

    @Override
    public final Object clone() {
        // The class holds no state, so a fresh instance serves as the copy.
        return new DeviceCmykColorSpace();
    }

    DeviceCmykColorSpace() {
    }
}
