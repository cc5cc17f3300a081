package com.tf.show.filter.binary.importer;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantBooleanVal;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.anim.BRAnimVariant;

import com.tf.awt.Color;

/**
 * BRAnimVariant 형식의 변수를 CTTLAnimVariant 형식으로 변환합니다.
 */
public final class AnimVariantConverter {

    /**
     * Bit positions count from 0, so flag 3 tests the mask 0x8. A flag of 32 or more wraps,
     * because Java masks the shift count to five bits.
     */
    public static boolean isFlagSet(int flags, int flag) {
        return (flags & (1 << flag)) != 0;
    }

    /**
     * 단계 :
     * 1. source 에 저장된 값을 읽어서 CTTLAnimVariant 에 저장한다.
     * 2. 읽기 과정은 필드 형식별 Field Reader 를 조회한 후 source 의 값을 읽어야 한다. 
     * 3. source 의 type 값에 따라서 각기 다르게 값을 읽어서 저장해 주면 된다.
     * @param source 변환할 값
     * @param nodeId 생성할 CTTLAnimVariant 의 이름
     * @return 변환 결과, 값이 비어 있거나 지원하지 않는 형식이면 null
     */
    public static CTTLAnimVariant convertAnimVariant(BRAnimVariant source, String nodeId) {
        // Only the low byte of the type value picks the branch below, and any value outside 0 to 3
        // yields null.
        Integer type = Integer.valueOf(source.type.getValue().byteValue()); //BRAnimVariant 의 type 의 값을 구한다. 
        CTTLAnimVariant result = new CTTLAnimVariant(nodeId); // 추출한 변수의 type 에 따라서 각기 다르게 처리해야 한다.
        
        switch (type) {
            case 0:
                CTTLAnimVariantBooleanVal val = new CTTLAnimVariantBooleanVal("boolVal"); // source 에서 추출한 값을 저장할 객체를 생성한다.
                // The boolean branch reads a 4-byte Bool, unlike readVariantValue, which reads a
                // single Byte for the same type 0.
                Boolean boolVal = (Boolean)readField(BinaryField.Bool.class, source); // 필드 형식에 맞는 리더로 값을 가져온다.
                val.setValue(boolVal); // 가져온 값을 객체에 저장한다.
                result.setBooleanValue(val); // 기존에 생성 된 객체를 설정한다.
                break;
            case 1: 
                CTTLAnimVariantIntegerVal val1 = new CTTLAnimVariantIntegerVal("intVal"); // source 에서 추출한 값을 저장할 객체를 생성한다.
                Integer intVal = (Integer)readField(BinaryField.SInt.class, source);  // 필드 형식에 맞는 리더로 값을 가져온다.
                val1.setValue(intVal); // 가져온 값을 객체에 저장한다.
                result.setIntegerValue(val1); // 기존에 생성 된 객체를 설정한다.
                break;
            case 2:
                CTTLAnimVariantFloatVal val2 = new CTTLAnimVariantFloatVal("fltVal"); // source 에서 추출한 값을 저장할 객체를 생성한다.
                Float floatVal = (Float)readField(BinaryField.Float.class, source); // 필드 형식에 맞는 리더로 값을 가져온다.
                val2.setValue(floatVal); // 가져온 값을 객체에 저장한다.
                result.setFloatValue(val2); // 기존에 생성 된 객체를 설정한다.
                break;
            case 3:
                int length;
                // readField returns null when no value is read, so toString here would throw
                // rather than fall through.
                String str = readField(BinaryField.String.class, source).toString();
                // An empty string gives no variant at all, not an empty strVal.
                if (str.equals("")) { // 가져온 값은 문자열인데 없다면 null 을 날려버린다. 
                    return null;
                }
                else if (str.startsWith("#")) { // '#' 으로 시작하면 색상 값을 나타내는 문자열일 수 있다.
                    boolean processing = true;
                    char[] chars = str.toCharArray();
                    length = chars.length;

                    // Only spaces, '#', brackets, digits and lowercase a to f keep it a colour.
                    // Any uppercase hex digit sends the whole string down the plain string path.
                    for (int i = 0; i < length; i++) {
                        char c = chars[i];
                        if (!(c == ' ' || c == '#' || c == '[' || c == ']') && 
                            !(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'f')) {
                            processing = false;
                            break;
                        }
                    }

                    if (processing) { // 색상 추출 과정이 실패한게 아니라면...
                        int color;
                        // The leading '#' is removed before the hex parse.
                        str = str.substring(1);
                        // The text is cut at the first space after the '#'. For example, "#ff0000
                        // [x]" parses as "ff0000".
                        if (str.indexOf(" ") > 0) { // 결과 문자열을 정리해준다.
                            str = str.substring(0, str.indexOf(" "));
                        }
                        else if (str.length() > 6) {
                            str = str.substring(0, 6);
                        }
                        // A string such as "#[ab]" still reaches this point, and its brackets make
                        // the parse throw NumberFormatException.
                        color = Integer.valueOf(str, 16).intValue();  // 16진수 문자열을 색상 값으로 변환한다.


                        CustomElement<MSOColor> colorElement = new CustomElement<MSOColor>("clrVal");
                        colorElement.setCustomObject(new MSOColor(new Color(color)));
                        result.setColorValue(colorElement);
                        // This break leaves the switch, so a colour value never also gets a string
                        // value.
                        break;
                    }
                }

                // Strings that are not colours, including '#' strings that fail the character
                // check, are stored unchanged.
                CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal"); // 문자열 형태로 처리한다.
                strVal.setValue(str); // 값을 설정한다.
                result.setStringValue(strVal); // 객체를 설정한다.
                break;
            default:
                return null;
        }
        return result;
    }

    /**
     * BRAnimVariant 에서 받은 아톰의 타입에 따라서 알맞는 값을 읽어서 값을 가져오는 메소드이다.
     * @param animVariant 값을 읽을 변수
     * @return 읽은 값, 지원하지 않는 타입이면 null
     */
    public static Object readVariantValue(BRAnimVariant animVariant) {
        // Type 0 here reads one byte, whereas convertAnimVariant reads a 4-byte Bool for the same
        // type.
        Integer type = Integer.valueOf(animVariant.type.getValue().byteValue());
        switch (type) {
            case 0:
                return readField(BinaryField.Byte.class, animVariant);
            case 1:
                return readField(BinaryField.SInt.class, animVariant);
            case 2:
                return readField(BinaryField.Float.class, animVariant);
            case 3:
                return readField(BinaryField.String.class, animVariant);
        }
        return null;
    }

    /**
     * 기본 타입형태로 해석해서 값을 구해주는 메소드이다.
     * @param clazz 읽을 필드의 클래스
     * @param animVariant 값을 읽을 변수
     * @return 읽은 값, 읽지 못하면 null
     */
    public static Object readField(Class<? extends BinaryField> clazz, BRAnimVariant animVariant) {
        // The value is always read from offset 0 of the variant's byte block.
        ReadResult<? extends BinaryField> read = FieldReader.readAt(clazz, animVariant.value.getValue(), 0);
        if (read != null) {
            return read.value.getValue();
        }
        return null;
    }

    /**
     * color[0] selects the colour model: 0 is RGB, 1 is HSL and 2 is a scheme index. Any other
     * value appends nothing. Only the RGB and scheme cases set parent.custom.
     */
    static void appendColorScheme(Integer[] color, CustomElement parent, ColorSchemeAtom colorScheme) {
        switch (color[0]) {
            case 0:
                CustomElement<?> srgb = new CustomElement<Object>("srgbClr");
                srgb.setAttributeValue("r", color[1]);
                srgb.setAttributeValue("g", color[2]);
                srgb.setAttributeValue("b", color[3]);
                parent.appendChildNode(srgb);
                parent.custom = new DrawingMLMSOColor(new Color(color[1].intValue(), color[2].intValue(), color[3].intValue()));
                break;
            case 1:
                CustomElement<?> hsl = new CustomElement<Object>("hslClr");
                hsl.setAttributeValue("h", color[1]);
                hsl.setAttributeValue("s", color[2]);
                hsl.setAttributeValue("l", color[3]);
                parent.appendChildNode(hsl);
                break;
            case 2:
                CustomElement<?> scheme = new CustomElement<Object>("schemeClr");
                scheme.setAttributeValue("val", color[1]);
                parent.appendChildNode(scheme);
                // color[1] is used as an index into the colour scheme.
                Color c = colorScheme.getColor(color[1].intValue());
                parent.custom = new DrawingMLMSOColor(c);
                break;
        }
    }
}
