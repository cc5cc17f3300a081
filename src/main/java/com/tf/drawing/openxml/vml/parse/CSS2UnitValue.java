package com.tf.drawing.openxml.vml.parse;

import com.tf.common.awt.AbstractToolkit;

/**
 * CSS2 길이 단위값을 변환하고 계산하기 위해 만들었습니다.
 */
public final class CSS2UnitValue {
  /**
   * The units of a length. The index selects the conversion to and from twips.
   */
  public enum Unit {
    /** twentieth of a point */
    twip(0),
    /** inch */
    in(1),
    /** point */
    pt(2),
    /** pixel, at the screen's DPI */
    px(3),
    /** pica */
    pc(4),
    /** millimetre */
    mm(6),
    /** centimetre */
    cm(7),
    /** English Metric Unit, 1/635 of a twip */
    emu(9);

    private final int index;

    Unit(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }
  }

  /**
   * Read once when the class loads, so a later change to the screen DPI does not affect px
   * conversions.
   */
  private static float screenDpi = AbstractToolkit.getDpi();

  /**
   * 주어진 값의 단위에 따라 twip으로 변환한 값을 구합니다. 숫자 값만 있을 경우 unit 단위로 간주하고 변환합니다.
   *
   * @param value 숫자 값에 단위가 붙은 형태의 문자열
   * @param unit 숫자 값에 단위가 없을 경우 가정할 단위
   * @throws NumberFormatException
   */
  public static float toTwips(String value, Unit unit) {
    return convert(value, unit, Unit.twip);
  }

  /**
   * 주어진 값의 단위에 따라 pt으로 변환한 값을 구합니다. 숫자 값만 있을 경우 unit 단위로 간주하고 변환합니다.
   *
   * @param value 숫자 값에 단위가 붙은 형태의 문자열
   * @param unit 숫자 값에 단위가 없을 경우 가정할 단위
   */
  public static float toPoints(String value, Unit unit) {
    return convert(value, unit, Unit.pt);
  }

  /**
   * 주어진 값의 단위에 따라 px(CSS)으로 변환한 값을 구합니다.<br>
   *
   * 숫자 값만 있을 경우 unit 단위로 간주하고 변환합니다.
   *
   * @param value 숫자 값에 단위가 붙은 형태의 문자열
   * @param unit 숫자 값에 단위가 없을 경우 가정할 단위
   */
  public static float toPixels(String value, Unit unit) {
    return convert(value, unit, Unit.px);
  }

  /**
   * 주어진 값의 단위에 따라 emu단위로 변환한 값을 구합니다.<br>
   *
   * 숫자 값만 있을 경우 unit 단위로 간주하고 변환합니다.
   *
   * @param value 숫자 값에 단위가 붙은 형태의 문자열
   * @param unit 숫자 값에 단위가 없을 경우 가정할 단위
   */
  public static float toEmu(String value, Unit unit) {
    return convert(value, unit, Unit.emu);
  }

  /**
   * 주어진 값을 대상 단위 target으로 변환한 결과를 반환합니다.<br>
   *
   * 주어진 값에 단위가 없을 경우 unit 단위로 간주하고 변환합니다.
   *
   * @param value 숫자 값에 단위가 붙은 형태의 문자열, 숫자만 있을 경우 unit으로 간주합니다.
   * @param unit 숫자 값에 단위가 없을 경우 가정할 단위
   * @param target 변환할 대상 단위
   */
  private static float convert(String value, Unit unit, Unit target) {
    // A null value is reported as a NumberFormatException, the same exception callers already
    // catch for text that is not a number.
    if (value == null) {
      throw new NumberFormatException();
    }

    // Suffixes are matched without regard to case, so "12PT" and "12pt" both give pt, and the
    // suffix is then cut off the lowercased copy.
    String tmpValue = value.toLowerCase();
    if (tmpValue.endsWith("mm")) {
      unit = Unit.mm;
      // A bare suffix such as "mm", with no digits before it, is rejected here rather than left
      // for parseFloat to fail on.
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    } else if (tmpValue.endsWith("cm")) {
      unit = Unit.cm;
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    } else if (tmpValue.endsWith("in")) {
      unit = Unit.in;
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    } else if (tmpValue.endsWith("pt")) {
      unit = Unit.pt;
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    } else if (tmpValue.endsWith("px")) {
      unit = Unit.px;
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    } else if (tmpValue.endsWith("pc")) {
      unit = Unit.pc;
      if (tmpValue.length() < 3)
        throw new NumberFormatException();
      value = tmpValue.substring(0, tmpValue.length() - 2);
    }

    // Text with no known suffix is parsed whole and read in the unit passed by the caller; leading
    // and trailing spaces are ignored.
    float num = Float.parseFloat(value.trim());
    int fromResolution = unit.getIndex();
    int toResolution = target.getIndex();

    // 원래의 단위와 변환될 단위가 같은 경우엔 해상도 변환이 필요없다.
    if (fromResolution == toResolution) {
      return num;
    }

    // 1twip을 기준으로 전부 변환
    float twip = 0;
    // Every unit is first turned into twips, so adding a unit means adding a case to both switches
    // with factors that are inverses of each other. For example, 1 in gives 1440 twips, and 1440 /
    // 20 gives 72 pt.
    switch (fromResolution) {
      case 0:
        twip = num;
        break;

      case 1:
        twip = num * 1440f;
        break;

      case 2:
        twip = num * 20f;
        break;

      case 3:
        // 변환을 할때는 화면의 DPI를 사용한다.
        twip = (num * 1440f) / screenDpi;
        break;

      case 4:
        twip = num * 240f;
        break;

      case 5:
        // This case divides rather than multiplies, so a zero input gives Infinity instead of
        // throwing.
        twip = 2400f / num;
        break;

      case 6:
        twip = (num * 56.7f);
        break;

      case 7:
        twip = (num * 567f);
        break;

      case 8:
        twip = (num * 0.0451074f);
        break;

      case 9:
        twip = (num / 635f);
        break;

      // An index with no case here gives 0 twips, so the result is 0 for every target except index
      // 5, where it is Infinity.
      default:
        twip = 0;
        break;
    }

    // twip에서 다시 대상 단위로 변환
    float result = 0;
    switch (toResolution) {
      case 0:
        result = twip;
        break;

      case 1:
        result = twip / 1440f;
        break;

      case 2:
        result = twip / 20f;
        break;

      case 3:
        result = twip / 1440f * screenDpi;
        break;

      case 4:
        result = twip / 240f;
        break;

      case 5:
        // This is the inverse of the division in the first switch, so a value that comes out as 0
        // twips gives Infinity here.
        result = 2400f / twip;
        break;

      case 6:
        result = twip / 56.7f;
        break;

      case 7:
        result = twip / 567f;
        break;

      case 8:
        result = (twip * 22.169312f);
        break;

      case 9:
        result = twip * 635f;
        break;
    }

    return result;
  }
}
