/*
 * Holds the settings of a glow effect as a typed property bag with one boolean, one int, one long
 * and one double slot, plus three object slots, each reached through a static key. Each setter
 * first stores the value through Format and then sets the key's flag bit in a byte mask kept for
 * that value type. isDefined reads that bit, and remove clears only the bit. Default values come
 * from the getXDefaultValue overrides below. copyFormat and getKeySet both walk the key arrays and
 * act only on keys whose bit is set.
 */
package com.tf.drawing;

import com.tf.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class GlowFormat extends Format implements FillInfo {
  /**
   * Each key array holds one entry per slot of its type. The constructor sizes the property arrays
   * from these lengths, and copyFormat and getKeySet walk them.
   */
  public static final IShape.Key booleanKey = new IShape.Key(1L, 1, 0);
  public static final IShape.Key[] booleanKeys = {booleanKey};
  
  public static final IShape.Key intKey = new IShape.Key(1L, 2, 0);
  public static final IShape.Key[] intKeys = {intKey};
  
  public static final IShape.Key longKey = new IShape.Key(1L, 3, 0);
  public static final IShape.Key[] longKeys = {longKey};
  
  public static final IShape.Key doubleKey = new IShape.Key(1L, 4, 0);
  public static final IShape.Key[] doubleKeys = {doubleKey};
  
  public static final IShape.Key colorKey = new IShape.Key(4L, 0, 2);
  /**
   * Object slots come in this order, and the object array gets one element per entry. Only
   * colorKey has a default of its own.
   */
  public static final IShape.Key[] objectKeys = {RESOLVE_PARENT, STYLE_REFERENCE, colorKey};

  // Names the renderers read; each is the same key as the one the DrawingML import (a:glow) fills.
  /** whether the glow is drawn: booleanKey */
  public static final IShape.Key enabled = booleanKey;
  /** the glow radius in EMU (a:glow/@rad): longKey */
  public static final IShape.Key radius = longKey;
  /** the opacity of the glow color, 0 to 1 (its alpha transform): doubleKey */
  public static final IShape.Key opacity = doubleKey;
  /** intKey; no importer sets it (reads 0) */
  public static final IShape.Key alpha = intKey;
  /**
   * One shared color instance is returned as the default whenever the color slot is read without
   * being defined.
   */
  private static final MSOColor defaultColor = new MSOColor(new Color(0x7DE63C));
  /**
   * Each mask holds one bit per key flag for its value type. The byte casts keep only the low
   * eight bits, so a flag must fit there to be tracked.
   */
  private byte glowFormat_boolean_StateMask = 0;
  private byte glowFormat_double_StateMask = 0;
  private byte glowFormat_int_StateMask = 0;
  private byte glowFormat_long_StateMask = 0;
  private byte glowFormat_object_StateMask = 0;
  
  /**
   * Every property array gets the length of its key array, so there is one cell per key.
   */
  public GlowFormat(boolean value) {
    super(value);
    this.booleanProps = new boolean[booleanKeys.length];
    this.intProps = new int[intKeys.length];
    this.longProps = new long[longKeys.length];
    this.doubleProps = new double[doubleKeys.length];
    this.objectProps = new Object[objectKeys.length];
  }
  
  public GlowFormat() {
    this(false);
  }
  
  /**
   * The value is stored first and only then marked as defined. isDefined_BooleanProperty then
   * reports true for this key.
   */
  @Override
  public void setBooleanProperty(IShape.Key key, boolean value) {
    super.setBooleanProperty(key, value);
    this.glowFormat_boolean_StateMask = (byte)(this.glowFormat_boolean_StateMask | key.flag);
  }
  
  @Override
  public boolean isDefined_BooleanProperty(IShape.Key key) {
    return (this.glowFormat_boolean_StateMask & key.flag) != 0L;
  }
  
  /**
   * Only the defined bit is cleared. The stored value stays in the array, but isDefined and
   * getKeySet no longer report the key.
   */
  @Override
  public void removeBooleanProperty(IShape.Key key) {
    this.glowFormat_boolean_StateMask = (byte)(this.glowFormat_boolean_StateMask & ~key.flag);
  }
  
  @Override
  public void setIntProperty(IShape.Key key, int value) {
    super.setIntProperty(key, value);
    this.glowFormat_int_StateMask = (byte)(this.glowFormat_int_StateMask | key.flag);
  }
  
  @Override
  public boolean isDefined_IntProperty(IShape.Key key) {
    return (this.glowFormat_int_StateMask & key.flag) != 0L;
  }
  
  @Override
  public void removeIntProperty(IShape.Key key) {
    this.glowFormat_int_StateMask = (byte)(this.glowFormat_int_StateMask & ~key.flag);
  }
  
  @Override
  public void setLongProperty(IShape.Key key, long value) {
    super.setLongProperty(key, value);
    this.glowFormat_long_StateMask = (byte)(this.glowFormat_long_StateMask | key.flag);
  }
  
  @Override
  public boolean isDefined_LongProperty(IShape.Key key) {
    return (this.glowFormat_long_StateMask & key.flag) != 0L;
  }
  
  @Override
  public void removeLongProperty(IShape.Key key) {
    this.glowFormat_long_StateMask = (byte)(this.glowFormat_long_StateMask & ~key.flag);
  }
  
  @Override
  public void setDoubleProperty(IShape.Key key, double value) {
    super.setDoubleProperty(key, value);
    this.glowFormat_double_StateMask = (byte)(this.glowFormat_double_StateMask | key.flag);
  }
  
  @Override
  public boolean isDefined_DoubleProperty(IShape.Key key) {
    return (this.glowFormat_double_StateMask & key.flag) != 0L;
  }
  
  @Override
  public void removeDoubleProperty(IShape.Key key) {
    this.glowFormat_double_StateMask = (byte)(this.glowFormat_double_StateMask & ~key.flag);
  }
  
  /**
   * A null value counts as removal. The bit is cleared, so a later copyFormat skips this key and
   * getKeySet leaves it out.
   */
  @Override
  public void setObjectProperty(IShape.Key key, Object value) {
    super.setObjectProperty(key, value);
    if (value != null) {
      this.glowFormat_object_StateMask = (byte)(this.glowFormat_object_StateMask | key.flag);
    } else {
      this.glowFormat_object_StateMask = (byte)(this.glowFormat_object_StateMask & ~key.flag);
    } 
  }
  
  @Override
  public boolean isDefined_ObjectProperty(IShape.Key key) {
    return (this.glowFormat_object_StateMask & key.flag) != 0L;
  }
  
  @Override
  public void removeObjectProperty(IShape.Key key) {
    this.glowFormat_object_StateMask = (byte)(this.glowFormat_object_StateMask & ~key.flag);
  }
  
  /**
   * Both branches give 0, so every int key defaults to 0.
   */
  @Override
  public int getIntDefaultValue(IShape.Key key) {
    return (key.flag == intKey.flag) ? 0 : 0;
  }
  
  @Override
  public long getLongDefaultValue(IShape.Key key) {
    return (key.flag == longKey.flag) ? 0L : 0L;
  }
  
  /**
   * Only the opacity key defaults to 1.0, which is a fully opaque glow. For example, any other
   * double key read with no value set gives 0.0.
   */
  @Override
  public double getDoubleDefaultValue(IShape.Key key) {
    return (key.flag == doubleKey.flag) ? 1.0D : 0.0D;
  }
  
  /**
   * Reading an undefined color gives the shared defaultColor. Any other object key gives null.
   */
  @Override
  public Object getObjectDefaultValue(IShape.Key key) {
    return (key.flag == colorKey.flag) ? defaultColor : null;
  }
  
  /**
   * The cast assumes the color slot only ever holds an MSOColor or null.
   */
  public final MSOColor getColor() {
    return (MSOColor)getObjectProperty(colorKey);
  }
  
  public final void setColor(MSOColor color) {
    setObjectProperty(colorKey, color);
  }
  
  public final void setLongValue(long value) {
    setLongProperty(longKey, value);
  }
  
  public final void setDoubleValue(double value) {
    setDoubleProperty(doubleKey, value);
  }
  
  public final void setBooleanValue(boolean value) {
    setBooleanProperty(booleanKey, value);
  }
  
  /**
   * The super call must return a GlowFormat, or the cast fails. After it, each defined key is
   * copied through its typed setter using this format's own value, so the copy gets the same
   * defined bits. Undefined keys are not set on it.
   */
  @Override
  protected Format copyFormat(Format format) {
    GlowFormat glowFormat = (GlowFormat)super.copyFormat(format);
    for (int index = 0; index < booleanKeys.length; index++) {
      if (isDefined_BooleanProperty(booleanKeys[index]))
        glowFormat.setBooleanProperty(booleanKeys[index], getOwnBooleanProperty(booleanKeys[index])); 
    } 
    for (int index = 0; index < intKeys.length; index++) {
      if (isDefined_IntProperty(intKeys[index]))
        glowFormat.setIntProperty(intKeys[index], getOwnIntProperty(intKeys[index])); 
    } 
    for (int index = 0; index < longKeys.length; index++) {
      if (isDefined_LongProperty(longKeys[index]))
        glowFormat.setLongProperty(longKeys[index], getOwnLongProperty(longKeys[index])); 
    } 
    for (int index = 0; index < doubleKeys.length; index++) {
      if (isDefined_DoubleProperty(doubleKeys[index]))
        glowFormat.setDoubleProperty(doubleKeys[index], getOwnDoubleProperty(doubleKeys[index])); 
    } 
    for (int index = 0; index < objectKeys.length; index++) {
      if (isDefined_ObjectProperty(objectKeys[index]))
        glowFormat.setObjectProperty(objectKeys[index], getOwnObjectProperty(objectKeys[index])); 
    } 
    return glowFormat;
  }
  
  /**
   * Builds a new set on each call from the keys whose bit is set. A format with nothing defined
   * gives an empty set.
   */
  @Override
  public Set<IShape.Key> getKeySet() {
    HashSet<IShape.Key> hashSet = new HashSet<>();
    for (int index = 0; index < booleanKeys.length; index++) {
      if (isDefined_BooleanProperty(booleanKeys[index]))
        hashSet.add(booleanKeys[index]); 
    } 
    for (int index = 0; index < intKeys.length; index++) {
      if (isDefined_IntProperty(intKeys[index]))
        hashSet.add(intKeys[index]); 
    } 
    for (int index = 0; index < longKeys.length; index++) {
      if (isDefined_LongProperty(longKeys[index]))
        hashSet.add(longKeys[index]); 
    } 
    for (int index = 0; index < doubleKeys.length; index++) {
      if (isDefined_DoubleProperty(doubleKeys[index]))
        hashSet.add(doubleKeys[index]); 
    } 
    for (int index = 0; index < objectKeys.length; index++) {
      if (isDefined_ObjectProperty(objectKeys[index]))
        hashSet.add(objectKeys[index]); 
    } 
    return hashSet;
  }
}
