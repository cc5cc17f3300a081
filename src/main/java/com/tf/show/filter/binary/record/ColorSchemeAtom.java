/*
 * Holds a color scheme as an array of colors, eight by default, together with a record header.
 * Lookups past the end of the array fall back to black. Cloning and equality use only the first
 * eight entries, while hashing covers the whole array.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import com.tf.awt.Color;

public class ColorSchemeAtom extends MAtom {
    public Color[] _color = new Color[8];

    public ColorSchemeAtom() {
        super(new MHeader(16, 2032, 32L));
    }

    public ColorSchemeAtom(MHeader header) {
        super(header);
    }

    public ColorSchemeAtom(Color[] c) {
        this();
        _color = c;
    }

    public final Color getColor(int i) {
        // Only the upper bound is checked. With eight colors, i = 8 gives 7 < 8 and returns black,
        // while a negative i still indexes the array.
        if (_color.length - 1 < i) {
            return Color.black;
        } else {
            return _color[i];
        }
    }

    @Override
    public Object clone() {
        ColorSchemeAtom colorschemeatom = new ColorSchemeAtom((MHeader)getHeader().clone());
        for (int i = 0; i < 8; i++) {
            // Packs red into bits 0-7, green into 8-15 and blue into 16-23, then unpacks them. For
            // red 0x12, green 0x34 and blue 0x56, j is 0x563412 and the copy gets 0x12, 0x34 and
            // 0x56 back, so only the three channels carry over.
            int j = (int) (0xffL & (long) _color[i].getRed() | (0xff00L & (long) _color[i].getGreen() << 8) | (0xff0000L & (long) _color[i].getBlue() << 16));
            colorschemeatom._color[i] = new Color(j & 0xff, j >> 8 & 0xff, j >> 16 & 0xff);
        }

        return colorschemeatom;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ColorSchemeAtom))
            return false;
        ColorSchemeAtom colorschemeatom = (ColorSchemeAtom) obj;
        for (int i = 0; i < 8; i++) {
            if(!(
                    colorschemeatom.getColor(i).equals(getColor(i))
                )) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        if(_color != null)
        {
            int h = 1;
            for(int i = 0; i< _color.length;i++)
            {
                int c = 0;
                if(_color[i] != null)
                    c = _color[i].hashCode();

                // The hash folds as 31 * h + hash over every entry, with null entries counting as
                // zero.
                h = 31 * h + c;
            }

            return h;
        }
        return super.hashCode();
    }
}
