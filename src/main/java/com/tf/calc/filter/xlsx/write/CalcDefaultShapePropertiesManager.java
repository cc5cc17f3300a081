package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.rec.aa;
import com.tf.cvchart.doc.rec.b;
import com.tf.cvchart.doc.util.c;

import com.tf.awt.Color;

/**
 * 기본 area format, line format 를 가져오기 위한 class
 */
public class CalcDefaultShapePropertiesManager {
	/**
	 * 3D area 타입 차트의 라인 정보를 가져온다.
	 * 컬러 인덱스가 <code>0</code> 이고
	 * line 패턴이 <code>0</code> 이다.
	 */
	protected static aa ge3DAreaLineFormat(){
		// Colour index 0 and line pattern 0 are set on a fresh default line. The rest of the
		// method has the same shape as the legend and plot-area outline getters.
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = 0;
		// c() is called between setting d and setting c in every line getter. Keep that order so
		// c() cannot undo a later assignment.
		lineFormat.c();
		lineFormat.c = 0;
		// With e cleared, the format is written as given. Callers such as writeSeriesLines replace
		// a line format with a default only when it is null or e is set.
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * 3D area 타입 차트의 영역정보를 가져온다.
	 * 배경색 인덱스가 <code>0x1F</code> 이고
	 * background mode 가 <code>1</code> 이다.
	 *
	 * @return b 디폴트 영역정보
	 */
	protected static b get3DAreaAreaFormat(){
		b areaFormat = getDefaultAreaFormat();
		// 31 is 0x1F, the background colour index named in the method comment.
		areaFormat.d = 31;
		// With f cleared, the area format is written as given. Exporters replace an area format
		// with a default only when it is null or f is set.
		areaFormat.f = false;
		areaFormat.c = 1;

		return areaFormat;

	}

	/**
	 * 영역 정보를 가져온다.
	 * 배경색 인덱스가 <code>0x27</code> 이고
	 * background mode 가 <code>1</code> 이다.
	 */
	protected static b getDefaultAreaFormat(){
		b areaFormat = b.a();
		// The base area sets f to true. Every specialised area getter except the legend and
		// plot-area ones clears it again.
		areaFormat.f = true;
		// 39 is 0x27, the background colour index named in the method comment.
		areaFormat.d = 39;
		areaFormat.a = Color.white.getRGB();
		areaFormat.c = 1;

		return areaFormat;
	}

	/**
	 * axis line 의 기본값을 가져온다.
	 * @return 기본값
	 */
	protected static aa getDefaultAxisLineFormat(){
		// Starts from the series outline, which is colour index 0 with line pattern 1, and then
		// sets b and c to 0.
		aa lineFormat = getDefaultSeriesOutLineFormat();
		lineFormat.b = 0;
		lineFormat.c = 0;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * series 배경 색 인덱스 가져온다.
	 * @param index 시리즈의 순서
	 * @param count 시리즈의 전체 개수
	 * @return byte 시리즈배경색
	 */
	private static byte getDefaultFillColorIndex(int index, int count, boolean isElementWise){
		// The first argument is always 0 here. index, count and isElementWise are passed through
		// unchanged.
		return c.a((byte)0, index, count, isElementWise);
	}

	/**
	 * grid line 의 기본값을 가져온다.
	 * @return 기본값
	 */
	protected static aa getDefaultGridLineFormat(){
		// This gives the same result as getDefaultAxisLineFormat. Change both together if the two
		// should stay alike.
		aa seriesOutLine = getDefaultSeriesOutLineFormat();
		seriesOutLine.b = 0;
		seriesOutLine.c = 0;
		seriesOutLine.e = false;

		return seriesOutLine;
	}

	/**
	 * label 의 기본 영역정보를 가져온다.
	 * 배경색 인덱스는 기본 영역정보의 값이고
	 * background mode 가 <code>0</code> 이다.
	 */
	protected static b getDefaultLabelAreaFormat(){
		// Keeps the base colour index 39 and sets background mode 0. The title area getter returns
		// the same values.
		b areaFormat = getDefaultAreaFormat();
		areaFormat.f = false;
		areaFormat.c = 0;

		return areaFormat;
	}

	/**
	 * label line 의 기본값을 가져온다.
	 * @return 기본값
	 */
	protected static aa getDefaultLabelLineFormat(){
		aa lineFormat = getDefaultLineFormat();
		lineFormat.c();
		// Unlike the legend outline, the colour index d is left at the new aa(true) value. b is
		// set to 5, as the scatter group 26 path in the bubble exporter also does.
		lineFormat.c = 1;
		lineFormat.e = false;
		lineFormat.b = 5;

		return lineFormat;
	}

	/**
	 * 레전드 영역 정보를 가져온다.
	 *
	 * @return b 레전드 영역 정보
	 */
	protected static b getDefaultLegendAreaFormat(){
		// Returns a new base area each time, so callers may change it without affecting one
		// another.
		return getDefaultAreaFormat();
	}

	/**
	 * 레전드 라인 정보를 가져온다.
	 *
	 * @return aa 레전드 라인 정보
	 */
	protected static aa getDefaultLegendOutLineFormat(){
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = 0;
		lineFormat.c();
		lineFormat.c = 0;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * line chart 시리즈의 기본 선정보를 가져온다.
	 * 컬러 인덱스가 <code>시리즈 컬러</code> 이고
	 * line 패턴이 <code>1</code> 이다.
	 */
	protected static aa getDefaultLineChartSeriesLineFormat(int index, int colorCount, boolean isElementWise){
		// The series colour comes from the series order and colour count. The same pair drives the
		// marker and series-area getters.
		byte fillColorIndex = getDefaultFillColorIndex(index, colorCount, isElementWise);
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = fillColorIndex;
		lineFormat.c();
		lineFormat.c = 1;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * 기본 선정보를 생성한다.
	 */
	protected static aa getDefaultLineFormat(){
		return new aa(true);
	}

	/**
	 * line chart UpDownBar(box) 의 기본 선정보를 가져온다.
	 * 컬러 인덱스가 <code>0</code> 이고
	 * line 패턴이 <code>1</code> 이다.
	 */
	protected static aa getDefaultLineUpDownBarLineFormat(){
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = 0;
		lineFormat.c();
		lineFormat.c = 1;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * line chart 의 marker 의 기본 area 정보를 가져온다.
	 * 컬러 인덱스가 <code>zero-based series order</code> 따라 결정.
	 * background mode 가 <code>1</code> 이다.
	 */
	protected static b getDefaultMarkerAreaFormat(int index, int colorCount, boolean isElementWise){
		byte fillColorIndex = getDefaultFillColorIndex(index, colorCount, isElementWise);
		b areaFormat = getDefaultAreaFormat();
		areaFormat.d = fillColorIndex;
		areaFormat.f = false;
		areaFormat.c = 1;

		return areaFormat;
	}

	/**
	 * line chart 의 marker 의 기본 선정보를 가져온다.
	 * 컬러 인덱스가 <code>zero-based series order</code> 따라 결정.
	 * line 패턴이 <code>1</code> 이다.
	 */
	protected static aa getDefaultMarkerLineFormat(int index, int colorCount, boolean isElementWise){
		byte fillColorIndex = getDefaultFillColorIndex(index, colorCount, isElementWise);
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = fillColorIndex;
		lineFormat.c();
		lineFormat.c = 1;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * plot-area 차트의 기본 영역정보를 가져온다.
	 *
	 * @return b plot-area 차트의 영역 정보
	 */
	protected static b getDefaultPlotAreaAreaFormat(){

		return getDefaultAreaFormat();
	}

	/**
	 * plot-area 차트의 기본 선정보를 가져온다.
	 *
	 * @return aa plot-area 차트의 선 정보
	 */
	protected static aa getDefaultPlotAreaOutLineFormat(){
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = 0;
		lineFormat.c();
		lineFormat.c = 0;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * 시리즈의 선 정보를 가져온다.
	 *
	 * @return aa 시리즈의 선 정보
	 */
	protected static aa getDefaultSereisLineFormat(int index, int colorCount, boolean isElementWise){
		// The index, colorCount and isElementWise arguments are ignored, and every series gets
		// aa.f().
		return aa.f();
	}

	/**
	 * series 영역 정보를 가져온다.
	 * 컬러 인덱스가 시리즈 컬러.
	 * background mode 가 <code>1</code> 이다.
	 */
	protected static b getDefaultSeriesAreaFormat(int index, int colorCount, boolean isElementWise){
		byte fillColorIndex = getDefaultFillColorIndex(index, colorCount, isElementWise);
		b areaFormat = getDefaultAreaFormat();
		areaFormat.d = fillColorIndex;
		areaFormat.f = false;
		areaFormat.c = 1;

		return areaFormat;
	}

	/**
	 * series 선 정보를 가져온다.
	 *
	 * @return aa 시리즈의 선
	 */
	protected static aa getDefaultSeriesOutLineFormat(){
		aa lineFormat = getDefaultLineFormat();
		lineFormat.d = 0;
		lineFormat.c();
		lineFormat.c = 1;
		lineFormat.e = false;

		return lineFormat;
	}

	/**
	 * 제목 영역 정보를 가져온다.
	 * 배경색 인덱스는 기본 영역정보의 값이고
	 * background mode 가 <code>0</code> 이다.
	 *
	 * @return b 제목 영역 정보
	 */
	protected static b getDefaultTitleAreaFormat(){
		b areaFormat = getDefaultAreaFormat();
		areaFormat.f = false;
		areaFormat.c = 0;

		return areaFormat;
	}

	/**
	 * 제목 라인 정보를 가져온다.
	 *
	 * @return aa 제목 라인 정보
	 */
	protected static aa getDefaultTitleLineFormat(){
		// Same values as getDefaultLabelLineFormat.
		aa lineFormat = getDefaultLineFormat();
		lineFormat.c();
		lineFormat.c = 1;
		lineFormat.e = false;
		lineFormat.b = 5;

		return lineFormat;
	}

	/**
	 * UpDownBar 영역정보를 가져온다.
	 * 기본 영역정보에서 자동 설정만 해제한다.
	 *
	 * @return b UpDownBar 영역정보
	 */
	protected static b getDefaultUpDwonBarAreaFormat(){

		b areaFormat = getDefaultAreaFormat();
		// Only f is cleared. The colour index stays 39 and the background mode stays 1.
		areaFormat.f = false;

		return areaFormat;
	}

}
