package com.tf.drawing.openxml.vml.im.types;

import com.tf.base.TFLog;
import com.tf.common.openxml.ColorComponents;
import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlParser;

import com.tf.awt.Dimension;
import com.tf.awt.Insets;
import com.tf.awt.Point;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * VML의 표준 속성들을 정의해 놓은 클래스.
 * 한 엘리먼트에서만 사용하지 않고 여러 엘리먼트에서 사용하는 속성들을 공통적으로 이 클래스에서 파싱한다.
 */
public class CT_Shape extends ComplexType {

	/**
	 * 해당 shape의 adjustment 값들을 반환한다.
	 * @return 조절 값 정보, 설정이 안되어 있으면 null
	 */
	public static Integer[] getAdjustments(Attributes attrs) {
		// An absent attribute yields null, which is different from an array whose slots are empty.
		if(!hasAttribute(null, "adj", attrs))
			return null;
		try{
			// if no adj value, then set new Integer[1] to use default adjustment value
			String strAdj = attrs.getValue("adj");
			if (strAdj != null) {
				String[] arr = VmlParser.splitString(strAdj, ",");
				if(arr != null){
					// Empty entries stay null, so each missing slot can fall back to its default.
					// For example, "5400,,100" gives [5400, null, 100].
					Integer[] adjs = new Integer[arr.length];
					for(int i= 0 ; i < adjs.length ; i++){
						if(arr[i].length() != 0)
							adjs[i] = Integer.parseInt(arr[i]);
					} 
					return adjs;
				}
			}
			// A single null slot means that one default adjustment is used.
			return new Integer[1];
		}catch(NumberFormatException e){
			// A malformed number is logged, and the method then returns null instead of a partial
			// array.
			TFLog.warn(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Coord Origin(내부 좌표 변환 시작점)을 반환한다.
	 * @return Coord Origin, 없으면 null
	 */
	public static Point getCoordOrigin(Attributes attrs) {
		if(!hasAttribute(null, "coordorigin", attrs))
			return null;
		
		String coordorigin = attrs.getValue("coordorigin");
		String[] coords = VmlParser.splitString(coordorigin, ",");
		// Exactly two comma-separated parts are required, otherwise the result is null. For
		// example, "-10,20" gives Point(-10, 20).
		if(coords != null && coords.length == 2) {
			return new Point(VmlParser.parseInt(coords[0]), VmlParser.parseInt(coords[1]));
		}
		
		return null;
	}

	/**
	 * Coord Size(내부 좌표 변환 크기)을 반환한다.
	 * @return Coord Size, 없으면 null
	 */
	public static Dimension getCoordSize(Attributes attrs) {
		if(!hasAttribute(null, "coordsize", attrs))
			return null;

		String coordsize = attrs.getValue("coordsize");
		String[] coords = VmlParser.splitString(coordsize, ",");
		// Exactly two comma-separated parts are required, otherwise the result is null. For
		// example, "21600,21600" gives Dimension(21600, 21600).
		if(coords != null && coords.length == 2) {
			return new Dimension(VmlParser.parseInt(coords[0]), VmlParser.parseInt(coords[1]));
		}
		
		return null;
	}

	/**
	 * fillcolor 값을 반환한다.
	 * @return fillcolor
	 */
	public static MSOColor getFillColor(Attributes attrs) throws SAXException {
		// Without the attribute the default back color is used, not null.
		if(!hasAttribute(null, "fillcolor", attrs))
			return MSOColor.defaultBackColor;

		return ST_ColorType.parseColor(attrs.getValue("fillcolor"));
	}
	
	/**
	 * shape가 filled인지 반환한다.
	 * @return filled <code>true</code>, stroked <code>false</code>
	 */
	public static boolean isFilled(Attributes attrs) throws SAXException {
		// An absent attribute counts as filled.
		if(!hasAttribute(null, "filled", attrs))
			return true;
		
		return ST_TrueFalse.parseTrueFalse(attrs.getValue("filled")).toBoolean();
	}

	/**
	 * shape의 Inset(shape와 텍스트사이의 여백크기) 정보를 얻어온다.
	 * @return inset 값, 없으면 기본값 사용(0.05in, 0.1in, 0.05in, 0.1in)
	 */
	public static Insets getInset(Attributes attrs) {
		String strInset = attrs.getValue("inset");

		// values are read in the order left, top, right, bottom
		Insets inset = new Insets(72, 144, 72, 144); // default, top, left, bottom, right
		if (strInset == null) {
			return inset;
		}
		
		// Spaces and commas both act as separators, so "3.6pt 7.2pt" splits the same way as
		// "3.6pt,7.2pt".
		String field = strInset.replaceAll(" ", ",");
		String[][] values =	ColorComponents.splitTable(field, ",", ";");
		// Only the first row of the table is read. Missing or empty fields keep their default
		// value.
		if(values.length == 0 || values[0].length <= 0){
			return inset; // 값이 없다면 기본 사용
		}

		if (values[0].length > 0 && values[0][0].length() > 0) {
			// Bare numbers are read as points, and the result is rounded to twips. For example,
			// "3.6pt" gives 72.
			inset.left = Math.round(CSS2UnitValue.toTwips(values[0][0], CSS2UnitValue.Unit.pt));
		}
		if (values[0].length > 1 && values[0][1].length() > 0) {
			inset.top = Math.round(CSS2UnitValue.toTwips(values[0][1], CSS2UnitValue.Unit.pt));
		}
		if (values[0].length > 2 && values[0][2].length() > 0) {
			inset.right = Math.round(CSS2UnitValue.toTwips(values[0][2], CSS2UnitValue.Unit.pt));
		}
		if (values[0].length > 3 && values[0][3].length() > 0) {
			inset.bottom = Math.round(CSS2UnitValue.toTwips(values[0][3], CSS2UnitValue.Unit.pt));
		}
		
		return inset;
	}


	/**
	 * shape의 insetMode 값을 반환한다.
	 * @return insetmode 값
	 */
	public static ST_InsetMode getInsetMode(Attributes attrs) throws SAXException {
		// This is read from the office namespace, not the default one. The fallback is whatever
		// parseInsetMode applies.
		return ST_InsetMode.parseInsetMode(attrs.getValue("urn:schemas-microsoft-com:office:office", "insetmode"));
	}

	/**
	 * shape의 opacity(불투명도)를 반환한다.
	 * @return opacity 값(0.0~1.0)
	 */
	public static double getOpacity(Attributes attrs) throws SAXException {
		// An absent attribute means fully opaque.
		if(!hasAttribute(null, "opacity", attrs))
			return 1.0;
	
		String strOpacity = attrs.getValue("opacity");

		return ST_Double.parseNumber(strOpacity);
	}

	/**
	 * shape의 path(모양 정의)를 반환한다.
	 * @return shape의 path 정보, 없으면 null
	 */
	public static VmlPath getPath(Attributes attrs) {
		if(!hasAttribute(null, "path", attrs))
			return null;

		String strPath = attrs.getValue("path");
		return new VmlPath(strPath);
	}

	/**
	 * strokecolor 값을 반환한다.
	 * @return strokecolor
	 */
	public static MSOColor getStrokeColor(Attributes attrs) throws SAXException {
		if(!hasAttribute(null, "strokecolor", attrs))
			return MSOColor.defaultLineColor;

		return ST_ColorType.parseColor(attrs.getValue("strokecolor"));
	}

	/**
	 * shape가 stroked인지 반환한다.
	 * @return stroked <code>true</code>, unstroked <code>false</code>
	 */
	public static boolean isStroked(Attributes attrs) throws SAXException {
		if(!hasAttribute(null, "stroked", attrs))
			return true;
		
		return ST_TrueFalse.parseTrueFalse(attrs.getValue("stroked")).toBoolean();
	}

	/**
	 * strokeweight 값을 반환한다.
	 * @return stroke weight 값, expressed in point
	 */
	public static double getStrokeWeight(Attributes attrs) {
		String strWeight = attrs.getValue("strokeweight");

		try {
			// Bare numbers are read as EMU, and the result is in points. A value that cannot be
			// parsed gives 1 point.
			return CSS2UnitValue.toPoints(strWeight, CSS2UnitValue.Unit.emu);
		} catch (NumberFormatException e) {
			TFLog.info(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return 1;
	}
	
	/**
	 * style 값을 반환
	 * @param attrs 속성값을 파싱
	 * @return 스타일값 맵
	 */
	public static HashMap<String, String> parseStyle(Attributes attrs) {
		HashMap<String, String> map = new HashMap<String, String>();
		String strStyle = attrs.getValue("style");

		if (strStyle != null){
			StringTokenizer st = new StringTokenizer(strStyle, ";");
			while (st.hasMoreTokens()) {
				String styleToken = st.nextToken();
				
				// Tokens with no colon, or with a colon in first place, are skipped. Keys are
				// lowercased, and a later duplicate key overwrites an earlier one.
				int tokenDel = styleToken.indexOf(":");
				if (tokenDel > 0) {
					String key = styleToken.substring(0, tokenDel).toLowerCase().trim();
					String value = styleToken.substring(tokenDel + 1).trim();

					// One pair of matching surrounding quotes is removed. For example,
					// font-family:"Arial" gives Arial.
					if ((value.startsWith("\"") && value.endsWith("\"")) || (value.startsWith("'") && value.endsWith("'"))) {
						value = value.substring(1, value.length() - 1);
					}
					
					map.put(key, value);
				}
			}
		}
		
		return map;
	}

	/**
	 * 해당 shape의 type 코드를 반환한다.
	 * @return type 코드
	 */
	public static int getTypeId(Attributes attrs) {
		String strType = attrs.getValue("type");
		// Only the "#_x0000_t<digits>" form is accepted. For example, "#_x0000_t202" gives 202,
		// and anything else gives 0.
		if(strType != null && strType.matches("#_x0000_t[0-9]+")){
			return Integer.parseInt(strType.substring("#_x0000_t".length()));
		}
		return 0;
	}

	/**
	 * points 값을 반환한다.
	 * @return points
	 */
	public static Point[] parsePoints(Attributes attrs) throws SAXException {
		String strPoints = attrs.getValue("points");
		// Spaces and commas are both separators, and an odd number of fields is rejected. An empty
		// field counts as 0, and bare numbers are taken as twips.
		String[] fields =  ColorComponents.split(strPoints.replace(' ', ','), ",");
		if(fields == null || fields.length%2 != 0){
			throw new SAXException("invalid points : " + strPoints);
		}

		Point[] points = new Point[fields.length/2];
		for(int i = 0, j = 0 ; i < fields.length ; i += 2, j ++){
			try{
				int x = (fields[i].equals("") ? 0 : Math.round(CSS2UnitValue.toTwips(fields[i], CSS2UnitValue.Unit.twip)));
				int y = (fields[i+1].equals("") ? 0 : Math.round(CSS2UnitValue.toTwips(fields[i+1], CSS2UnitValue.Unit.twip)));
				points[j] = new Point(x, y);
			} catch(NumberFormatException e) {
				throw new SAXException("number format exception : " + fields[i]);
			}
		}
		return points;
	}

	/**
	 * wrapcoords 값을 반환한다.
	 * @return wrapcoords
	 */
	public static Point[] parseWrapCoords(Attributes atts) throws SAXException {
		final String wrapCoordsStr = atts.getValue("wrapcoords");
		// Commas and spaces are both separators, and the values are plain integers without units.
		// An odd number of fields is rejected, and an empty field counts as 0.
		final String[] fields = ColorComponents.split(wrapCoordsStr.replace(',', ' '), " ");
		if(fields == null || fields.length%2 != 0){
			throw new SAXException("invalid wrapcoords : " + wrapCoordsStr);
		}

		Point[] points = new Point[fields.length/2];
		for(int i = 0, j = 0 ; i < fields.length ; i += 2, j ++){
			try{
				int x = fields[i].equals("") ? 0 : Integer.parseInt(fields[i]);
				int y = (fields[i+1].equals("")) ? 0 : Integer.parseInt(fields[i+1]);
				points[j] = new Point(x, y);
			} catch(NumberFormatException e) {
				throw new SAXException("number format exception : " + fields[i]);
			}
		}
		return points;
	}
}
