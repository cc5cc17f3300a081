/*
 * Holds int constants, one per named entry, and nothing else. Most names come in pairs sharing a
 * stem, one ending in _fs and the other in _vs, with the _fs entry declared first and holding the
 * lower value. Names are in alphabetical order and the values rise strictly with them, so every
 * value is distinct.
 */
package com.tf.thinkdroid.show;

/**
 * Every field is a static final int set to a literal, which makes it a compile-time constant:
 * javac copies the value into each class that reads it, and those classes keep the old value until
 * they are recompiled after a change here.
 */
public final class R$raw {
    public static final int appear_back_fs = 2131492864;
    public static final int appear_back_vs = 2131492865;
    public static final int appear_fs = 2131492866;
    public static final int appear_vs = 2131492867;
    public static final int basic_fs = 2131492868;
    public static final int basic_vs = 2131492869;
    public static final int clockwise_fs = 2131492871;
    public static final int clockwise_vs = 2131492872;
    public static final int colorchange_fs = 2131492873;
    public static final int colorchange_vs = 2131492874;
    public static final int counterclockwise_fs = 2131492875;
    public static final int counterclockwise_vs = 2131492876;
    public static final int cross_fs = 2131492877;
    public static final int cross_vs = 2131492878;
    public static final int diagram_fs = 2131492879;
    public static final int diagram_vs = 2131492880;
    public static final int divide_fs = 2131492881;
    public static final int divide_vs = 2131492882;
    /**
     * The two eula entries differ only in their last suffix and, unlike most entries here, have no
     * _fs/_vs partner.
     */
    public static final int eula_en = 2131492884;
    public static final int eula_ko = 2131492885;
    /**
     * gestures and penwise_gesture also stand alone rather than in an _fs/_vs pair.
     */
    public static final int gestures = 2131492886;
    public static final int hive_fs = 2131492888;
    public static final int hive_vs = 2131492889;
    public static final int linepattern_fs = 2131492890;
    public static final int linepattern_vs = 2131492891;
    public static final int panel_fs = 2131492892;
    public static final int panel_vs = 2131492893;
    public static final int penwise_gesture = 2131492894;
    public static final int ripple_fs = 2131492895;
    public static final int ripple_vs = 2131492896;
    public static final int rolling_fs = 2131492897;
    public static final int rolling_vs = 2131492898;
    public static final int shred_fs = 2131492899;
    public static final int shred_vs = 2131492900;
    public static final int transition_fs = 2131492901;
    public static final int transition_vs = 2131492902;
    public static final int twist_fs = 2131492903;
    public static final int twist_vs = 2131492904;
    public static final int vclockwise_fs = 2131492905;
    public static final int vclockwise_vs = 2131492906;
    public static final int wave_fs = 2131492907;
    public static final int wave_vs = 2131492908;
    public static final int whirlpool_fs = 2131492909;
    public static final int whirlpool_vs = 2131492910;
    public static final int wipeout_fs = 2131492911;
    public static final int wipeout_vs = 2131492912;
}
