/*
 * Converts a theme color index plus a luminance tint into an RGB value: the index picks a key in
 * the workbook theme's color scheme, and the tint adds luminance operations to that base color
 * before it is resolved against the sheet.
 */
package com.tf.cvcalc.filter.util;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * 필터에서 공통적으로 필요한 유틸함수를 모아두는 곳.
 */

public class CVFilterUtils {

	public static final int convertThemeColor2Rgb(SpreadsheetSheet sheet, int themeC, float lumMod) {
		
		// theme 자원이 없으면 흰색(0xFFFFFF)을 반환한다.
		if(sheet.getWorkbook().theme == null) {
			return 0xFFFFFF;
		}
		
		final ColorContext colorContext = new ColorContext();
		colorContext.baseColor = sheet.getWorkbook().theme.getColorScheme().getColor(getColorSchemeKey(themeC));

		// Luminance
		if (lumMod > 0) {
			// A positive tint applies a luminance modulation of 1 - lumMod and then an offset of
			// lumMod, so 0.4 gives a modulation of 0.6 and an offset of 0.4.
			colorContext.addColorOp(ColorOperationFactory.modLuminance(1.0f - lumMod));
			colorContext.addColorOp(ColorOperationFactory.offLuminance(lumMod));

		} else if (lumMod < 0) {
			// A negative tint only modulates, so -0.25 gives 0.75; a tint of exactly zero adds no
			// operation.
			colorContext.addColorOp(ColorOperationFactory.modLuminance(1.0f + lumMod));

		}
		
		return colorContext.toDrawingColor().toColorWithAlpha(sheet,255).getRGB();

	}

	/**
	 * theme 인덱스를 받아 colorSchemeKey를 생성하여 리턴하는 메소드. 아무 경우에도 해당이 안되는 경우 dk1을 리턴한다.
	 * 
	 * @param theme
	 * @return ColorSchemeKey
	 */
	private static final ColorSchemeKey getColorSchemeKey(int theme) {
		// Each light key precedes its dark partner, so index 0 gives lt1 and index 1 gives dk1.
		switch (theme) {
		case 0:
			return ColorSchemeKey.lt1;
		case 1:
			return ColorSchemeKey.dk1;
		case 2:
			return ColorSchemeKey.lt2;
		case 3:
			return ColorSchemeKey.dk2;
		case 4:
			return ColorSchemeKey.accent1;
		case 5:
			return ColorSchemeKey.accent2;
		case 6:
			return ColorSchemeKey.accent3;
		case 7:
			return ColorSchemeKey.accent4;
		case 8:
			return ColorSchemeKey.accent5;
		case 9:
			return ColorSchemeKey.accent6;
		case 10:
			return ColorSchemeKey.hlink;
		case 11:
			return ColorSchemeKey.folHlink;
		default:
			return ColorSchemeKey.dk1;
		}
	}

}
