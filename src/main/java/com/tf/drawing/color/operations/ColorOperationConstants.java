/*
 * Lists the kinds of DrawingML color transform: None, the set, offset and modulate steps on alpha,
 * hue, saturation, luminance and each RGB channel, and the gamma steps.
 */
package com.tf.drawing.color.operations;

/**
 * The DrawingML color transform that a {@link GroupColorOperation} stands for.
 */
public enum ColorOperationConstants {
    None,
    Tint,
    Shade,
    Complement,
    Inverse,
    GrayScale,
    AlphaSet,
    AlphaOff,
    AlphaMod,
    HueSet,
    HueOff,
    HueMod,
    SatSet,
    SatOff,
    SatMod,
    LumSet,
    LumOff,
    LumMod,
    RedSet,
    RedOff,
    RedMod,
    GreenSet,
    GreenOff,
    GreenMod,
    BlueSet,
    BlueOff,
    BlueMod,
    Gamma,
    InvGamma
}
