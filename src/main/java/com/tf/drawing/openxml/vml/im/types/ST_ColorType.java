/*
 * Turns a VML color attribute string into an MSOColor, or returns null when the input is null or
 * fits none of the three accepted forms. The input is trimmed and lowercased first. It is then
 * tested in turn as one of sixteen color names, as a '#' hex value of one to six digits, or as a
 * fill, line or shadow reference with a darken, lighten, add or subtract operation. Names resolve
 * through the nested NamedColor enum, and short hex strings are widened by expandShortHex.
 */
package com.tf.drawing.openxml.vml.im.types;

import com.tf.common.openxml.types.actionController;
import com.tf.drawing.MSOColor;

import com.tf.awt.Color;

import org.xml.sax.SAXException;

public final class ST_ColorType {

	public static MSOColor parseColor(String inputStr) throws SAXException {
		if(inputStr == null) return null;

		inputStr = inputStr.trim().toLowerCase();
		// A name counts only when anything after it starts with a non-word character, so "red
		// [10]" matches but "reddish" does not.
		if(inputStr.matches("(black|silver|gray|white|maroon|red|purple|"+
			"fuchsia|green|lime|olive|yellow|navy|blue|teal|aqua)(\\W+.*)?")){

			// named color
			StringBuffer sb = new StringBuffer(inputStr.length());
			// Keeps the leading run of letters, digits and underscores, which is the bare color
			// name; for "red [10]" this yields "red".
			for(int i = 0 ; i < inputStr.length() ; i ++){
				char c = inputStr.charAt(i);
				boolean matches = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c == '_');
				if(matches){
					sb.append(inputStr.charAt(i));
				}else{
					break;
				}
			}
			// The pattern above already limits this text to one of the sixteen listed names.
			return NamedColor.fromName(sb.toString()).getColor();
		}else if(inputStr.matches("#[a-fA-F0-9]{1,6}?([^a-fA-F0-9]+.*)?")){
			// hexadecimal data
			String valueStr = inputStr.substring(1);
			StringBuffer sb = new StringBuffer(valueStr.length()-1);
			// Collects the hex digits after '#' up to the first non-hex character, so "#ff0000
			// [2]" yields "ff0000".
			for(int i = 0 ; i < valueStr.length() ; i++){
				char c = valueStr.charAt(i);
				boolean matches = (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c >= '0' && c <= '9');
				if(matches){
					sb.append(valueStr.charAt(i));
				}else{
					break;
				}
			}
			valueStr = sb.toString();
			// Three or fewer digits are widened by doubling each one: "f00" becomes "ff0000",
			// which is parsed as 0xFF0000.
			valueStr = expandShortHex(valueStr);
			return new MSOColor(new Color(Integer.parseInt(valueStr, 16)));
		}else if(inputStr.matches("(fill|lineorfill|shadow|line)\\s+(darken|lighten|add|subtract)\\s*\\x28\\s*\\d+\\s*\\x29")){
	
			//ie) Fill darken(118)
			
			String filllineshadow = inputStr.split("\\s")[0];
			// For "fill darken(118)" the first word is "fill" and the tail is "darken(118)", which
			// gives the operation "darken" and the value "118".
			String tail = inputStr.substring(filllineshadow.length()).trim();
			int leftPIndex = tail.indexOf('(');
			int rightPIndex = tail.indexOf(')');
			String darkenLightenAddSubtract = tail.substring(0, leftPIndex).trim();
			String value = tail.substring(leftPIndex+1, rightPIndex).trim();
			
			// The source word picks the top byte: 0xf0 for fill, 0xf2 for line, 0xf1 for
			// lineorfill and 0xf3 for shadow.
			int entry = 0;
			if(filllineshadow.equalsIgnoreCase("fill")){
				entry = 0xf0;
			}else if(filllineshadow.equalsIgnoreCase("lineOrFill")){
				entry = 0xf1;
			}else if(filllineshadow.equalsIgnoreCase("shadow") ){
				entry = 0xf3;
			}else if(filllineshadow.equalsIgnoreCase("line")){
				entry = 0xf2;
			}
			entry <<= 24;
			
			int mode = 0;
			if(darkenLightenAddSubtract.equalsIgnoreCase("darken")){
				mode = 0x100;
			}else if(darkenLightenAddSubtract.equalsIgnoreCase("lighten")){
				mode = 0x200;
			}else if(darkenLightenAddSubtract.equalsIgnoreCase("add")){
				mode = 0x300;
			}else if(darkenLightenAddSubtract.equalsIgnoreCase("subtract")){
				mode = 0x400;
			}
			
			// The operation fills bits 8 to 11 and the argument is shifted up by 16; "fill
			// darken(118)" gives 0xF0000000 | 0x100 | (118 << 16) = 0xF0760100.
			entry |= mode;
			entry |= Integer.parseInt(value) << 16;
			
			return new MSOColor(entry);
		}
		// Text that fits none of the three patterns yields null rather than an exception.
		return null;
	}

	/**
	 * Only strings of up to three digits change, and longer ones come back as they are; with two
	 * digits, "ab" becomes "aabb".
	 */
	private static String expandShortHex(String valueStr) {
		if(valueStr.length() <= 3){
			StringBuffer buffer = new StringBuffer(6);
			for(int i = 0; i<valueStr.length(); i++){
				buffer.append("" + valueStr.charAt(i) + valueStr.charAt(i));
			}
			valueStr = buffer.toString();
		}
		return valueStr;
	}

	/**
	 * VML에서 지정된 기색의 이름을 나타내는 enum.
	 * 따로 사용할 수 있는 것이 아니라 ST_ColorType에 위임하여 사용한다.
	 */
	enum NamedColor {

		/**
		 * Passed as the fallback in fromName; its color is null, so a name that fails to match
		 * makes parseColor return null.
		 */
		not_named() /*undefined*/ {
			@Override
			public final MSOColor getColor(){
				return null;
			}
		},
		black() {
			@Override
			public final MSOColor getColor(){
				return blackColor;
			}
		},
		silver() {
			@Override
			public final MSOColor getColor(){
				return silverColor;
			}
		},
		gray() {
			@Override
			public final MSOColor getColor(){
				return grayColor;
			}
		},
		white() {
			@Override
			public final MSOColor getColor(){
				return whiteColor;
			}
		},
		maroon() {
			@Override
			public final MSOColor getColor(){
				return maroonColor;
			}
		},
		red() {
			@Override
			public final MSOColor getColor(){
				return redColor;
			}
		},
		purple() {
			@Override
			public final MSOColor getColor(){
				return purpleColor;
			}
		},
		fuchsia() {
			@Override
			public final MSOColor getColor(){
				return fuchsiaColor;
			}
		},
		green() {
			@Override
			public final MSOColor getColor(){
				return greenColor;
			}
		},
		lime() {
			@Override
			public final MSOColor getColor(){
				return limeColor;
			}
		},
		olive() {
			@Override
			public final MSOColor getColor(){
				return oliveColor;
			}
		},
		yellow() {
			@Override
			public final MSOColor getColor(){
				return yellowColor;
			}
		},
		navy() {
			@Override
			public final MSOColor getColor(){
				return navyColor;
			}
		},
		blue() {
			@Override
			public final MSOColor getColor(){
				return blueColor;
			}
		},
		teal() {
			@Override
			public final MSOColor getColor(){
				return tealColor;
			}
		},
		aqua() {
			@Override
			public final MSOColor getColor(){
				return aquaColor;
			}
		};

		/**
		 * Constant bodies read these fields only when getColor is called, because enum static
		 * fields are initialized after the constants. Black and white reuse the shared default
		 * line and back colors.
		 */
		final static MSOColor blackColor = MSOColor.defaultLineColor;
		final static MSOColor silverColor = new MSOColor(Color.lightGray);
		final static MSOColor grayColor = new MSOColor(Color.gray);
		final static MSOColor whiteColor = MSOColor.defaultBackColor;
		final static MSOColor maroonColor = new MSOColor(new Color(0x800000));
		final static MSOColor redColor = new MSOColor(Color.red);
		final static MSOColor purpleColor = new MSOColor(new Color(0x800080));
		final static MSOColor fuchsiaColor = new MSOColor(Color.magenta);
		final static MSOColor greenColor = new MSOColor(new Color(0x008000));
		final static MSOColor limeColor = new MSOColor(Color.green);
		final static MSOColor oliveColor= new MSOColor(new Color(0x808000));
		final static MSOColor yellowColor = new MSOColor(Color.yellow);
		final static MSOColor navyColor = new MSOColor(new Color(0x80));
		final static MSOColor blueColor = new MSOColor(Color.blue);
		final static MSOColor tealColor = new MSOColor(new Color(0x008080));
		final static MSOColor aquaColor = new MSOColor(Color.cyan);

		abstract MSOColor getColor();

		/**
		 * Lowercases the name, then looks it up with not_named as the default.
		 */
		static NamedColor fromName(String name) throws SAXException {
			if(name != null){
				name = name.toLowerCase();
			}
			return actionController.parseEnum(NamedColor.class, name, not_named);
		}
	}
}
