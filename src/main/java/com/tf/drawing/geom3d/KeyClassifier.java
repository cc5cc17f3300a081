/*
 * Classifies integer key codes: isCharacterKey returns false for a fixed list of exact codes and
 * true for every other int, including negative values and codes above the largest listed.
 */
package com.tf.drawing.geom3d;

public final class KeyClassifier {

    public static boolean isCharacterKey(int keyCode) {
        // Only exact matches count: a code missing from the case list is treated as a character
        // key, so widening the false set means adding a case above return false.
        switch (keyCode) {
            case 16:
            case 22:
            case 23:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 57:
            case 65:
            case 84:
            case 96:
            case 97:
            case 98:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
            case 108:
            case 112:
            case 113:
            case 115:
            case 123:
            case 124:
            case 126:
            case 132:
            case 133:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 311:
                return false;

            default:
                return true;
        }
    }
}
