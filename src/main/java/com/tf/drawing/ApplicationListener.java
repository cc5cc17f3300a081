/*
 * Static helpers that read one group of boolean properties from a shape's property table by
 * property id. For the protection group they also read single flags through BitUtil.getBitState.
 * The private constructor means the class is never instantiated. The clipboard field is static, so
 * a single value is shared by every view of the application.
 */
package com.tf.drawing;

import com.tf.drawing.filter.record.MsofbtOPT;

/**
 * Reads the groups of boolean properties of a shape's property table (each a 32-bit value: the
 * "use" bits in the high word, the values in the low word, as BitUtil reads them), and keeps what
 * the application shares between its views.
 */
public final class ApplicationListener {

    /** the default left wrap distance of a shape, in EMUs (1/8 inch) */
    public static final int DEFAULT_WRAP_DISTANCE_LEFT = 114300;

    /** the default right wrap distance of a shape, in EMUs (1/8 inch) */
    public static final int DEFAULT_WRAP_DISTANCE_RIGHT = 114300;

    /** the shapes or text copied by the application, or null */
    public static Object clipboard;

    private ApplicationListener() {
    }

    private static int booleans(MsofbtOPT opt, long pid) {
        // The long property value is narrowed to int, keeping its low 32 bits, which are the whole
        // booleans word.
        return (int) opt.getPropertyValue(pid);
    }

    /** the protection booleans (property 127), or -1 */
    public static int getProtectionBooleans(MsofbtOPT opt) {
        return booleans(opt, 127L);
    }

    /**
     * @return the state of fLockAgainstSelect of the protection booleans: 1 set, 0 cleared, -1
     *         not given
     */
    public static int getLockState(MsofbtOPT opt) {
        // This differs from getLockAspectRatioState only in the bit position: bit 5 here and bit 7
        // there, both in the protection word.
        return com.tf.drawing.util.BitUtil.getBitState(getProtectionBooleans(opt), 5);
    }

    /**
     * @return the state of fLockAspectRatio (bit 7) of the protection booleans: 1 set, 0 cleared,
     *         -1 not given
     */
    public static int getLockAspectRatioState(MsofbtOPT opt) {
        return com.tf.drawing.util.BitUtil.getBitState(getProtectionBooleans(opt), 7);
    }

    /** the text booleans (property 191), or -1 */
    public static int getTextBooleans(MsofbtOPT opt) {
        // The getters from here on differ only in the property id they pass to booleans; none of
        // them splits out single flags.
        return booleans(opt, 191L);
    }

    /** the geometry text (WordArt) booleans (property 255), or -1 */
    public static int getGeoTextBooleans(MsofbtOPT opt) {
        return booleans(opt, 255L);
    }

    /** the picture booleans (property 319), or -1 */
    public static int getBlipBooleans(MsofbtOPT opt) {
        return booleans(opt, 319L);
    }

    /** the fill booleans (property 447), or -1 */
    public static int getFillBooleans(MsofbtOPT opt) {
        return booleans(opt, 447L);
    }

    /** the group shape booleans (property 959), or -1 */
    public static int getShapeBooleans(MsofbtOPT opt) {
        return booleans(opt, 959L);
    }
}
