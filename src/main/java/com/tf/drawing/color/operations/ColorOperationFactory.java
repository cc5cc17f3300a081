/*
 * Builds GroupColorOperation pipelines, each tagged with a ColorOperationConstants value, that
 * change a color step by step in the order the steps are added. Red, green and blue edits sit
 * between an inverse gamma step and a gamma step, so the ColorTransform works on linear values.
 * Hue, saturation and luminance edits sit between RGBtoHSL and HSLtoRGB, so the same three slots
 * hold H, S and L in between. Every ColorTransform starts as identity and the helpers change
 * single cells. Index 0 to 2 picks the component row, row 3 is alpha, and column 4 holds a
 * constant that the row adds.
 */
package com.tf.drawing.color.operations;


/**
 * It is a factory class to create various ColorOperations.
 * 
 * 
 */
public final class ColorOperationFactory {

  public static GroupColorOperation setRed(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.RedSet);
    // Slot 0 is red. With val 0.5, linear red becomes 0.5 whatever it was, and the gamma step then
    // encodes it again.
    addSetComponentLinear(op, 0, val);
    return op;
  }

  public static GroupColorOperation modRed(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.RedMod);
    // Linear red is multiplied by val and then clamped: 0.8 times 0.5 gives 0.4, while 0.8 times
    // 1.5 gives 1.2, which becomes 1.
    addModComponentLinear(op, 0, val);
    return op;
  }

  public static GroupColorOperation offRed(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.RedOff);
    // Linear red gets val added and is then clamped: 0.9 plus 0.3 gives 1.2, which becomes 1.
    addOffComponentLinear(op, 0, val);
    return op;
  }

  public static GroupColorOperation setGreen(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.GreenSet);
    addSetComponentLinear(op, 1, val);
    return op;
  }

  public static GroupColorOperation modGreen(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.GreenMod);
    addModComponentLinear(op, 1, val);
    return op;
  }

  public static GroupColorOperation offGreen(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.GreenOff);
    addOffComponentLinear(op, 1, val);
    return op;
  }

  public static GroupColorOperation setBlue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.BlueSet);
    addSetComponentLinear(op, 2, val);
    return op;
  }

  public static GroupColorOperation modBlue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.BlueMod);
    addModComponentLinear(op, 2, val);
    return op;
  }

  public static GroupColorOperation offBlue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.BlueOff);
    addOffComponentLinear(op, 2, val);
    return op;
  }

  public static GroupColorOperation setAlpha(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.AlphaSet);

    ColorTransform xfrm = new ColorTransform();
    // Zeroing alpha's own coefficient and putting val in column 4 makes alpha equal val whatever
    // its input. No gamma step and no clamp are added here.
    xfrm.set(3, 3, 0);
    xfrm.set(3, 4, val);
    op.add(xfrm);

    return op;
  }

  public static GroupColorOperation modAlpha(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.AlphaMod);

    ColorTransform xfrm = new ColorTransform();

    // Alpha is scaled directly, with no gamma steps around it, and the result is clamped: 0.6
    // times 2 gives 1.2, which becomes 1.
    xfrm.set(3, 3, val);
    op.add(xfrm);

    op.add(new ApplyColorLimit());

    return op;
  }

  public static GroupColorOperation offAlpha(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.AlphaOff);

    ColorTransform xfrm = new ColorTransform();
    // The offset is added to alpha and the result is clamped: 0.7 plus 0.5 gives 1.2, which
    // becomes 1, and 0.5 minus 0.9 gives -0.4, which becomes 0.
    xfrm.set(3, 4, val);
    op.add(xfrm);

    op.add(new ApplyColorLimit());

    return op;
  }

  public static GroupColorOperation setHue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.HueSet);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Set hue
    ColorTransform xfrm = new ColorTransform();
    // Hue becomes val outright. No remainder step follows, so val reaches HSLtoRGB as given.
    xfrm.set(0, 0, 0);
    xfrm.set(0, 4, val);
    op.add(xfrm);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation modHue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.HueMod);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Modulate hue
    ColorTransform mod = new ColorTransform();
    // Hue is multiplied by val, and the remainder step folds results above 1 back: hue 0.6 times 2
    // gives 1.2, which becomes 0.2.
    mod.set(0, 0, val);
    op.add(mod);

    // 3. Take remainder
    op.add(new PickComponentRemainder(PickComponentRemainder.Target.HUE));

    // 4. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation offHue(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.HueOff);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Offset hue
    ColorTransform mod = new ColorTransform();
    // Hue gets val added and is wrapped by the next step: 0.9 plus 0.25 gives 1.15, which becomes
    // 0.15.
    mod.set(0, 4, val);
    op.add(mod);

    // 3. Take remainder
    op.add(new PickComponentRemainder(PickComponentRemainder.Target.HUE));

    // 4. Convert to rgb
    op.add(new HSLtoRGB());
    return op;
  }

  /**
   * Saturation is slot 1 once the color is in HSL. These saturation and luminance methods use the
   * plain helpers, so no gamma steps run around them.
   */
  public static GroupColorOperation setSaturation(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.SatSet);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Set component
    addSetComponent(op, 1, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation modSaturation(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.SatMod);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Modulate component
    addModComponent(op, 1, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation offSaturation(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.SatOff);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Adjust component
    addOffComponent(op, 1, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  /**
   * Luminance is slot 2 in HSL. The mod and off variants clamp all four values to 0..1 before
   * HSLtoRGB, but set does not clamp.
   */
  public static GroupColorOperation setLuminance(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.LumSet);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Set component
    addSetComponent(op, 2, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation modLuminance(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.LumMod);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Modulate component
    addModComponent(op, 2, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation offLuminance(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.LumOff);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Adjust offset
    addOffComponent(op, 2, val);

    // 3. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation tint(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.Tint);

    op.add(new InvGammaCorrectOperation());

    ColorTransform mod = new ColorTransform();

    // In linear space each channel becomes val times c plus 1 minus val. With val 0.4, black 0
    // becomes 0.6 and white 1 stays 1, so a lower val moves the color toward white, and val 1
    // leaves it unchanged. The alpha row keeps its identity values.
    mod.set(0, 4, 1 - val);
    mod.set(0, 0, val);

    mod.set(1, 4, 1 - val);
    mod.set(1, 1, val);

    mod.set(2, 4, 1 - val);
    mod.set(2, 2, val);

    op.add(mod);

    op.add(new GammaCorrectOperation());

    return op;
  }

  public static GroupColorOperation shade(float val) {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.Shade);

    op.add(new InvGammaCorrectOperation());

    ColorTransform mod = new ColorTransform();

    // Each linear channel is multiplied by val: 0.5 halves it and 1 leaves it. No clamp follows,
    // so a val above 1 can push channels past 1.
    mod.set(0, 0, val);
    mod.set(1, 1, val);
    mod.set(2, 2, val);

    op.add(mod);

    op.add(new GammaCorrectOperation());

    return op;
  }

  public static GroupColorOperation complement() {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.Complement);

    // 1. Convert to hsl
    op.add(new RGBtoHSL());

    // 2. Add .5 to hue
    ColorTransform mod = new ColorTransform();
    // Adding 0.5 and then wrapping moves hue half way round: 0.8 becomes 1.3 and then 0.3, and 0.2
    // becomes 0.7.
    mod.set(0, 4, .5f);
    op.add(mod);

    // 3. Take remainder
    op.add(new PickComponentRemainder(PickComponentRemainder.Target.HUE));

    // 4. Convert to rgb
    op.add(new HSLtoRGB());

    return op;
  }

  public static GroupColorOperation grayScale() {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.GrayScale);
    ColorTransform mod = new ColorTransform();
    // All three rows get the same weights, so every channel receives one weighted sum. The weights
    // add up to 1, so white (1,1,1) stays 1, and pure red (1,0,0) becomes 0.213 in every channel.
    // No gamma steps are added, so the sum is taken on the values as given.
    mod.set(0, 0, 0.213f);
    mod.set(0, 1, 0.715f);
    mod.set(0, 2, 0.072f);

    mod.set(1, 0, 0.213f);
    mod.set(1, 1, 0.715f);
    mod.set(1, 2, 0.072f);

    mod.set(2, 0, 0.213f);
    mod.set(2, 1, 0.715f);
    mod.set(2, 2, 0.072f);
    op.add(mod);

    return op;
  }

  public static GroupColorOperation inverse() {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.Inverse);

    op.add(new InvGammaCorrectOperation());

    ColorTransform mod = new ColorTransform();
    // Each linear channel becomes 1 minus c: 0.25 becomes 0.75 and 0 becomes 1. Alpha is left
    // unchanged.
    mod.set(0, 0, -1);
    mod.set(0, 4, 1);

    mod.set(1, 1, -1);
    mod.set(1, 4, 1);

    mod.set(2, 2, -1);
    mod.set(2, 4, 1);

    op.add(mod);

    op.add(new GammaCorrectOperation());

    return op;
  }

  /**
   * Gamma correct from linear to srgb space.
   */
  public static GroupColorOperation gamma() {
    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.Gamma);

    op.add(new GammaCorrectOperation());

    return op;
  }

  /**
   * Gamma correct from srgb to linear space.
   */
  public static GroupColorOperation invGamma() {

    GroupColorOperation op = new GroupColorOperation(
        ColorOperationConstants.InvGamma);

    op.add(new InvGammaCorrectOperation());

    return op;
  }

  /**
   * A zero diagonal plus a constant val makes the component equal val. No clamp is added, so a val
   * outside 0..1 passes through.
   */
  private static void addSetComponent(GroupColorOperation gop, int index,
      float val) {
    ColorTransform mod = new ColorTransform();
    mod.set(index, index, 0);
    mod.set(index, 4, val);
    gop.add(mod);
  }

  /**
   * The clamp that is added limits all four values, not only the one at index.
   */
  private static void addModComponent(GroupColorOperation gop, int index,
      float val) {
    ColorTransform mod = new ColorTransform();
    mod.set(index, index, val);
    gop.add(mod);
    gop.add(new ApplyColorLimit());
  }

  /**
   * The offset is added and then all four values are clamped: 0.4 plus 0.8 gives 1.2, which
   * becomes 1.
   */
  private static void addOffComponent(GroupColorOperation gop, int index,
      float val) {
    ColorTransform mod = new ColorTransform();
    mod.set(index, 4, val);
    gop.add(mod);
    gop.add(new ApplyColorLimit());
  }

  /**
   * The inverse gamma step must come first so that the edit acts on linear values, and the gamma
   * step at the end restores encoded values for later steps.
   */
  private static void addSetComponentLinear(GroupColorOperation gop,
      int index, float val) {
    // 1. Gamma correct into linear space
    gop.add(new InvGammaCorrectOperation());

    // 2. Set component
    addSetComponent(gop, index, val);

    // 3. Gamma correct out of linear space
    gop.add(new GammaCorrectOperation());
  }

  private static void addModComponentLinear(GroupColorOperation gop,
      int index, float val) {
    // 1. Gamma correct into linear space
    gop.add(new InvGammaCorrectOperation());

    // 2. Adjust component
    addModComponent(gop, index, val);

    // 3. Gamma correct out of linear space
    gop.add(new GammaCorrectOperation());
  }

  private static void addOffComponentLinear(GroupColorOperation gop,
      int index, float val) {
    // 1. Gamma correct into linear space
    gop.add(new InvGammaCorrectOperation());

    // 2. Adjust component
    addOffComponent(gop, index, val);

    // 3. Gamma correct out of linear space
    gop.add(new GammaCorrectOperation());
  }
}
