/*
 * Converts attribute values read from XLSX conditional-formatting elements into the spreadsheet
 * model: rule objects, compiled formula tokens, threshold values, colors and numeric type codes.
 * The formula path starts at readAndSetData, which calls generateConditionalFormula. That method
 * turns the bounding range of the rule's region into column and row labels. It builds a formula
 * text through generateFilterFormula, generateAverageFormula, generateTextFormula or an inline
 * string, then compiles it with convertConditionalFormulaStringToByteArray at the range's top-left
 * cell. parseCFVO uses the same compile step for threshold values, and the remaining methods map
 * attribute strings to codes or decode colors from either a SimpleArrayMap or SAX Attributes; none
 * of them keeps shared state.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.ComparisonCondition;
import com.tf.cvcalc.doc.ItemBase;
import com.tf.cvcalc.doc.ChartGroupRecord;
import com.tf.cvcalc.doc.ConditionalRuleRecord;
import com.tf.cvcalc.doc.SeriesDataRecord;
import com.tf.cvcalc.doc.ValueSeriesRecord;
import com.tf.cvcalc.doc.RuleParams;
import com.tf.cvcalc.doc.RuleOptions;
import com.tf.cvcalc.doc.TextRuleParams;
import com.tf.cvcalc.doc.ValueSnapshot;
import com.tf.cvcalc.filter.util.CVFilterUtils;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2.SimpleArrayMap;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.ReferenceFormatter;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.TypedIndex;
import com.tf.spreadsheet.doc.util.RangeUtil;

import org.xml.sax.Attributes;

public class ConditionalFormattingImporterUtil {
	/**
	 * iconSet 요소에서 사용되는 속성으로 데이터를 설정한다.
	 * @param arrayMap
	 */
	public static void setIconSetAttrsToModel(SimpleArrayMap arrayMap, ItemBase model){
		String iconSet;
		int iconSetStyle;
		
		// An absent or unrecognised iconSet name yields type 0 from parseIconSetType, the same
		// code as "3Arrows".
		iconSet = arrayMap.get("iconSet");
		iconSetStyle = parseIconSetType(iconSet);
		// The cast requires model to be a ValueSeriesRecord; any other ItemBase throws
		// ClassCastException here.
		ValueSeriesRecord valueModel = (ValueSeriesRecord)model;
		valueModel.index2 = iconSetStyle;
		
		String percentStr= arrayMap.get("percent");
		
		if(percentStr != null){
			boolean percent = XlsxReadUtil.isTrue(percentStr);
		}
		
		// explode holds the negation of showValue, so a true showValue gives explode false;
		// without the attribute explode is false.
		String showValueStr = arrayMap.get("showValue");
		if (showValueStr != null) {
			valueModel.explode = !XlsxReadUtil.isTrue(showValueStr);
		} else {
			valueModel.explode = false;
		}
		
		// reverse is copied directly into inverted, and an absent attribute resets inverted to
		// false.
		String reverseStr = arrayMap.get("reverse");
		if (reverseStr != null) {
			valueModel.inverted = XlsxReadUtil.isTrue(reverseStr);
		} else {
			valueModel.inverted = false;
		}
	}
	
	/** 
	 * 문자열이 숫자이르 구성되어있는지 여부를 반환한다.
	 * @param chars
	 * @return
	 */
	public static boolean isNumber(char[] chars) {
		// A character passes if it lies between '0' and '9', since '/' sorts just below '0' and
		// ':' just above '9'. When the array has two or more characters, + , - . E \ and e also
		// pass. Only the characters are checked, not their order: "5" and "1E5" pass, "-" alone
		// fails, and an empty array returns true because the loop never runs.
		for (int i = 0; i < chars.length; i++) {
			// 숫자가 아니고, 한 글자이거나 부호, 구분자, 지수 문자도 아니면 숫자가 아니다.
			if ((chars[i] <= '/' || chars[i] >= ':') && (chars.length <= 1 || (chars[i] != '+' && chars[i] != ','
					&& chars[i] != '-' && chars[i] != '.' && chars[i] != 'E' && chars[i] != '\\' && chars[i] != 'e'))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 규칙 타입에 따라 기본 데이터를 설정한다.
	 * @param fParser
	 * @param region
	 * @param arModel
	 */
	public static void readAndSetData(FormulaParser2 fParser, CVRegion region, ItemBase arModel) {
		// Each type code needs a matching subclass: 1 needs ConditionalRuleRecord, 2 needs
		// SeriesDataRecord, 3 needs ChartGroupRecord and 5 needs ValueSeriesRecord. Other codes
		// are left untouched.
		if (arModel.getType() == 1) {
			// A formula is generated only when the rule has no values yet, so values already
			// present on the model are kept.
			if (arModel.getValues() == null) {
				// need formula..
				
				byte[] resultData = generateConditionalFormula(fParser, region, (ConditionalRuleRecord)arModel);
				// A null result, from an unhandled rule type or a failed parse, leaves the values
				// unset.
				if (resultData != null) {
					arModel.setValues(resultData);
				}
			}
		} else if (arModel.getType() == 2) {
			SeriesDataRecord pointModel = (SeriesDataRecord)arModel;
			pointModel.hidden2 = true;
			pointModel.locked = true;
			pointModel.selected = true;

			// Two items get thresholds 0 and 1, three get 0, 0.5 and 1; any other count keeps its
			// existing values.
			int valueObjCount = pointModel.getItemCount(); 
			if (valueObjCount == 2) {
				pointModel.getItem(0).value = 0;
				pointModel.getItem(1).value = 1;
			} else if (valueObjCount == 3) {
				pointModel.getItem(0).value = 0;
				pointModel.getItem(1).value = 0.5;
				pointModel.getItem(2).value =  1;
			}
			
			// Bounds follow the same rule as the items: 0.0 and 1.0 for two, 0.0, 0.5 and 1.0 for
			// three.
			int colorObjCount = pointModel.getBoundCount();
			if (colorObjCount == 2) {
				pointModel.getBound(0).value = 0.0;
				pointModel.getBound(1).value = 1.0;
			} else if (colorObjCount == 3) {
				pointModel.getBound(0).value = 0.0;
				pointModel.getBound(1).value = 0.5;
				pointModel.getBound(2).value = 1.0;
			}
		} else if (arModel.getType() == 3) {
			ChartGroupRecord grModel = (ChartGroupRecord)arModel;
			grModel.flagY = true;
		} else if (arModel.getType() == 5) {
			ValueSeriesRecord seriesModel = (ValueSeriesRecord)arModel;
			seriesModel.visible2 = true;
		}
	}
	
	/**
	 * 규칙 타입에 맞춰서 formula를 만들고 이를 기반으로 byte[]를 반환한다.
	 * @param cond
	 * @return
	 */
	private static byte[] generateConditionalFormula(FormulaParser2 fParser, CVRegion region, ConditionalRuleRecord cond) {
		String col1 = null;
		String row1 = null;
		String col2 = null;
		String row2 = null;
		
		// All ranges of the region are merged into one bounding range, and its four edges become
		// the labels used in every generated formula.
		CellRange range = RangeUtil.unionRanges(region.toArray());

		if (range != null) {
			// One buffer is reused for all four labels, and setLength(0) empties it after each so
			// a label never carries text from the previous one.
			StringBuffer buf = new StringBuffer(15);
			ReferenceFormatter.appendColumnRef(buf, range.firstCol, true, false, 0);
			col1 = buf.toString();
			buf.setLength(0);
			
			ReferenceFormatter.appendAxisRef(buf, range.firstRow, true, false, 0);
			row1 = buf.toString();
			buf.setLength(0);

			ReferenceFormatter.appendColumnRef(buf, range.lastCol, true, false, 0);
			col2 = buf.toString();
			buf.setLength(0);

			ReferenceFormatter.appendAxisRef(buf, range.lastRow, true, false, 0);
			row2 = buf.toString();
			buf.setLength(0);
		}
				
		// Rule types outside the switch leave formula null, and the converter returns null for a
		// null formula.
		String formula = null;
		
		switch (cond.ruleType) {
			case 5:
				formula = generateFilterFormula((RuleOptions)cond.formatData, col1, row1, col2, row2);
				break;
			case 25:
			case 26:
			case 29:
			case 30:
				formula = generateAverageFormula((RuleParams)cond.formatData, cond.ruleType, col1, row1, col2, row2);
				break;
			case 7:
				// The formula is true when the top-left cell's value occurs exactly once in the
				// absolute range and that cell is not blank. For the range A1:B3 it reads
				// =AND(COUNTIF($A$1:$B$3, A1)=1,NOT(ISBLANK(A1))).
				formula = "=AND(" + "COUNTIF($" + col1 + "$" + row1 + ":$" + col2+ "$" + row2+ ", " + col1 + row1 + ")=1,NOT(ISBLANK("+ col1 + row1 + ")))";
				break;
			case 27:
				// Same shape as type 7 but with a count above 1, so it marks values that occur
				// more than once.
				formula = "=AND(" + "COUNTIF($" + col1 + "$" + row1 + ":$" + col2+ "$" + row2+ ", " + col1 + row1 + ")>1,NOT(ISBLANK("+ col1 + row1 + ")))";
				break;
			case 8:
				formula = generateTextFormula(cond, col1, row1);
				break;
			default:
				break;
		}
		
		byte[] cTokenArray = null;
		try {
			// The formula is parsed at the first row and column of the bounding range, the cell
			// that the relative reference col1 row1 names.
			cTokenArray = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(fParser , formula, range.firstRow, range.firstCol);
		} catch (FormulaException e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return cTokenArray;
	}
	
	/**
	 * TOP10, BOTTOM10 등 상위/하위 N 또는 N% 조건에 대한 수식을 만든다.
	 * 
	 * @param rOpts 상위 여부, 백분율 여부, 순위
	 * @param col1 1번째 사각열(A-Z)
	 * @param row1 1번째 사각행(1-)
	 * @param col2 2번째 사각열(A-Z)
	 * @param row2 2번째 사각행(1-)
	 * @return
	 */
	public static String generateFilterFormula(RuleOptions rOpts, 
			String col1, String row1, String col2, String row2){
		
		// Dollar signs make the range absolute, while col1 row1 in the comparison stays relative.
		String rangeString = "$" + col1 + "$" + row1 + ":$" + col2 + "$" + row2 ;

		boolean topn = rOpts.top;
		boolean isPercent = rOpts.percent;
		int rank = rOpts.count;
		
		// In percent mode the rank becomes INT(COUNT*rank%). With 20 numbers and a top 10% rule,
		// INT(20*10%)=2 and the test is LARGE(range,2)<=A1. When that product truncates to 0, MIN
		// or MAX of the range is used instead. Count mode caps the rank with
		// MIN(rank,COUNT(range)). No leading '=' is added, so the converter prepends one and may
		// retry the text as a string constant.
		return (isPercent) ? ((!topn) ? "IF(INT(COUNT(" + rangeString + ")*" + rank + "%)>0,SMALL(" + rangeString + 
				",INT(COUNT(" + rangeString + ")*" + rank + "%)),MIN( " + rangeString + "))" + ">=" + col1 + row1
			 : "IF(INT(COUNT(" + rangeString + ")*" + rank + "%)>0,LARGE(" + rangeString + ",INT(COUNT(" + rangeString + ")*" + rank +
			 	"%)),MAX( " + rangeString + "))" + "<=" + col1 + row1)
			 : ( (!topn) ? "SMALL((" + rangeString + ")" + ",MIN(" + rank + ",COUNT(" + rangeString + ")))>=" + col1 + row1
			 : "LARGE((" + rangeString + ")" + ",MIN(" + rank + ",COUNT(" + rangeString + ")))<=" + col1 + row1);
	}
	
	/**
	 * beginsWith, endsWith, notContainText beginswith text, endswith text 여부를 파악하여 
	 * 이에 따른 formula를 반환한다.
	 * @param arrayMap 데이터
	 * @param column 컬럼(A-Z)
	 * @param row 로우(1-)
	 * @return
	 */
	public static String generateTextFormula(SimpleArrayMap arrayMap, String column, String row){
		String begin = "\"";
		String quatos = "\"";
		String rowAndColumn = column + row;
		
		// A missing operator attribute throws NullPointerException at the first equals call. An
		// unmatched operator returns null.
		String comparedString = arrayMap.get("text");
		String operator = arrayMap.get("operator");
		String result  = null;
		
		if(operator.equals("beginsWith")){
			// LEFT takes as many characters as the text has and compares them with the quoted
			// text: text "ab" gives LEFT(A1,2)="ab".
			result  = "LEFT(" + rowAndColumn + "," + comparedString.length() + ")="  + begin + comparedString + quatos;
		}
		else if(operator.equals("endsWith") == true){
			result = "RIGHT(" + rowAndColumn + "," + comparedString.length() + ")="  + begin + comparedString + quatos;
		}
		else if(operator.equals("notContains") == true){
			// SEARCH yields an error when the text is not found, so ISERROR is true exactly when
			// the cell does not contain it.
			result = "ISERROR(SEARCH(\"" + comparedString + "\","+rowAndColumn+"))";
		}
		else if(operator.equals("containsText") == true){
			result = "NOT(ISERROR(SEARCH(\"" + comparedString +"\","+rowAndColumn+")))";
		}
		return result;
	}
	
	/**
	 * beginsWith, endsWith, notContainText beginswith text, endswith text 여부를 파악하여 
	 * 이에 따른 formula를 반환한다.
	 * @param rParams 텍스트 조건을 가진 규칙
	 * @param column 컬럼(A-Z)
	 * @param row 로우(1-)
	 * @return
	 */
	public static String generateTextFormula(ConditionalRuleRecord rParams, String column, String row){
		String begin = "\"";
		String quatos = "\"";
		String rowAndColumn = column + row;
		
		// formatData must be a TextRuleParams. Its operator codes 0 to 3 are the ones produced by
		// setTextTemplateTypeTextMethod.
		String comparedString = ((TextRuleParams)rParams.formatData).text;
		int operator = ((TextRuleParams)rParams.formatData).operator;
		String result  = null;
		
		if(operator == 2){  // beginsWith
			result  = "LEFT(" + rowAndColumn + "," + comparedString.length() + ")="  + begin + comparedString + quatos;
		}
		else if(operator == 3){ // endsWith
			result = "RIGHT(" + rowAndColumn + "," + comparedString.length() + ")="  + begin + comparedString + quatos;
		}
		else if(operator == 1) {// notContains
			result = "ISERROR(SEARCH(\"" + comparedString + "\","+rowAndColumn+"))";
		}
		else if(operator == 0) { // containsText
			result = "NOT(ISERROR(SEARCH(\"" + comparedString +"\","+rowAndColumn+")))";
		}
		return result;
	}
	
	/**
	 * Above Average, Below Average, I Std Dev Above , I Std Dev Below을 구분한다. 
	 * @param rParams 표준 편차 조건
	 * @param op 규칙 타입
	 * @param col1 1번째 사각열(A-Z)
	 * @param row1 1번째 사각행(1-)
	 * @param col2 2번째 사각열(A-Z)
	 * @param row2 2번째 사각행(1-)
	 * @return
	 */
	public static String generateAverageFormula(
			RuleParams rParams,
			int op,
			String col1, String row1, String col2, String row2){
		
		String formula = null;
		String operator = null;		
		// Modes 1, 2 and 3 select a standard-deviation rule with that multiplier; any other mode
		// selects a plain average comparison.
		int filterType = rParams.mode;
		
		String rangeString = "$" + col1 + "$" + row1 + ":$" + col2 + "$" + row2;
		if(filterType == 1 || filterType == 2 || filterType == 3){
			
			if(op ==25){
				operator = ">=";
				// For mode 2 and op 25 the text is =(A1-AVERAGE(range))>=STDEVP(range)*(2),
				// meaning at least two population standard deviations above the mean.
				formula = "=(" + col1 + row1 + "-" + "AVERAGE(" + rangeString + "))" +  operator + "STDEVP("+ rangeString + ")*(" +(filterType) + ")";
			}
			else if(op ==26){
				operator = "<=";
				// The multiplier is negated as text, so mode 2 produces *(-2) and the test becomes
				// a distance of at least two deviations below the mean.
				formula = "=(" + col1 + row1 + "-" + "AVERAGE(" + rangeString + "))" +  operator + "STDEVP("+ rangeString + ")*(" +("-"+filterType) + ")";
			}
		}
		else{
			// Types 25 and 26 compare strictly, while 29 and 30 include equality. In the deviation
			// branch only 25 and 26 produce a formula; other types return null.
			if(op == 25){
				operator = ">";
			}
			else if(op == 26){
				operator = "<";
			}else if(op ==29){
				operator = ">=";
			}
			else if(op == 30){
				operator = "<=";
			}
			
			// The nested IF replaces error and blank cells in the range with empty strings before
			// the range is averaged.
			formula = "=" + col1 + row1 + operator + "AVERAGE( IF(ISERROR(" + rangeString +
					"), \"\", IF(ISBLANK(" + rangeString + "), \"\", " + rangeString + ")))";
		}
		
		return formula;
	}
	
	/**
	 * 기간 문자열에 대한 날짜 템플릿 타입과 날짜 비교 타입을 반환한다.
	 * @param time
	 * @return [0] 템플릿 타입, [1] 비교 타입
	 */
	public static int[] setDateTemplateTypeAndDateComparisonType(String time){
		// An unknown period leaves both codes 0. A null string throws NullPointerException at the
		// first equals call.
		int[] result = new int[2];

		// The template codes 15 to 24 follow the order of these tests, but the comparison codes do
		// not. For example, tomorrow maps to comparison code 6 and lastWeek to 4.
		if(time.equals("today"))
		{
			result[0] = 15;
			result[1] = 0;
		}
		else if(time.equals("tomorrow")) 
		{
			result[0] = 16;
			result[1] = 6;
		} 
		else if(time.equals("yesterday")) 
		{
			result[0] = 17;
			result[1] = 1;
		}
		else if(time.equals("last7Days")) 
		{
			result[0] = 18;
			result[1] = 2;
		} 
		else if(time.equals("lastMonth"))
		{
			result[0] = 19;
			result[1] = 5;
		} 
		else if(time.equals("nextMonth")) 
		{
			result[0] = 20;
			result[1] = 8;
		}
		else if(time.equals("thisWeek"))
		{
			result[0] = 21;
			result[1] = 3;
		} 
		else if(time.equals("nextWeek"))
		{
			result[0] = 22;
			result[1] = 7;
		} 
		else if(time.equals("lastWeek"))
		{
			result[0] = 23;
			result[1] = 4;
		} 
		else if (time.equals("thisMonth"))
		{
			result[0] = 24;
			result[1] = 9;
		}
		return result;
	}
	
	/**
	 * TEXT searchstring 에 대한 index
	 * @param textMethod
	 * @return
	 */
	public static int setTextTemplateTypeTextMethod(String textMethod){
		// An unknown method returns 0, the same code as containsText.
		int type = 0;
		
		if(textMethod.equals("containsText")){
			type = 0; 
		}else if(textMethod.equals("notContains")){
			type = 1;
		}
		else if(textMethod.equals("beginsWith")){
			type = 2;
		}
		else if(textMethod.equals("endsWith")){
			type = 3;
		}
		return type;
	}
	
	/**
	 * operator type -> operator to comparison index
	 * value of comparisonType
	 * 0~1: between, not between
	 * 2~3: equal, not equal
	 * 4~5: greater, less
	 * 6~7: greateq, lesseq 
	 * @param operator
	 * @return
	 */
	public static byte setOperatorType(String operator) {
		// The codes follow the order listed above, and an unknown operator returns 0, the same as
		// between.
		int ordinary = 0;	
		
		if(operator.equals("between"))
			ordinary = 0;
		else if(operator.equals("notBetween"))
			ordinary = 1;
		else if(operator.equals("equal"))
			ordinary = 2;
		else if(operator.equals("notEqual"))
			ordinary = 3;
		else if(operator.equals("greaterThan"))
			ordinary = 4;
		else if(operator.equals("lessThan")) 
			ordinary = 5;
		else if(operator.equals("greaterThanOrEqual"))
			ordinary = 6;
		else if(operator.equals("lessThanOrEqual")) 
			ordinary = 7;	
		
		return (byte) ordinary;
	} 
	
	/**
	 * type에 따라 arModel 객체를 생성한다.
	 * @param type 규칙 타입
	 * @param store
	 * @return
	 */
	public static ItemBase makeRule(byte type, int store){
		// Types 2 and 5 both produce a ConditionalRuleRecord. Any type not listed, such as 0 or 7,
		// returns null.
		ItemBase arModel = 
			(type == 1)? new ComparisonCondition(store):
			(type == 2)? new ConditionalRuleRecord(store):
			(type == 3)? new SeriesDataRecord(store):
			(type == 4)? new ChartGroupRecord(store):
			(type == 6)? new ValueSeriesRecord(store):
			(type == 5)? new ConditionalRuleRecord(store):			null;
		return arModel;
	}
	
	public static void setDataBarAttrsToModel(SimpleArrayMap arrayMap, ItemBase bModel) {
		// 최대 길이(%)를 결정한다. 없으면 90
		String maxLengthStr = arrayMap.get("maxLength");
		if( null != maxLengthStr ) {
			// Integer.parseInt throws NumberFormatException when maxLength is not an integer;
			// minLength below is parsed the same way.
			int maxLength = Integer.parseInt(maxLengthStr);
			((ChartGroupRecord)bModel).scalePercent = maxLength;
		} else {
			((ChartGroupRecord)bModel).scalePercent = 90;
		}
		
		// 최소 길이(%)를 결정한다. 없으면 10
		String minLengthStr = arrayMap.get("minLength");
		if( null != minLengthStr ) {
			// minLength is stored in offset, and a missing attribute gives 10.
			int minLength = Integer.parseInt(minLengthStr);
			((ChartGroupRecord)bModel).offset = minLength;
		} else {
			((ChartGroupRecord)bModel).offset = 10;
		}
		
		
		// 셀의 값을 표시할지 결정한다. 없으면 true
		boolean showValue = false;
		// Unlike the icon set case, showValue is stored without inversion, and an absent attribute
		// gives true.
		String showValueStr = arrayMap.get("showValue");
		if( null != showValueStr ) {
			showValue = XlsxReadUtil.isTrue(showValueStr);
			((ChartGroupRecord)bModel).showValue1 = showValue;
		} else {
			((ChartGroupRecord)bModel).showValue1 = true;
		}
		
		 ((ChartGroupRecord)bModel).type = 0;
	}
	
	// generate Formula
	/**
	 * formula 문자열을 byte array 형태로 바꾼다. 실패시 null을 반환한다.
	 * '='로 시작하지 않는 문자열의 파싱이 실패하면 문자열 상수로 다시 파싱한다.
	 * @param fParser
	 * @param formula
	 * @param row
	 * @param column
	 * @return
	 */
	public static byte[] convertConditionalFormulaStringToByteArray(FormulaParser2 fParser, String formula, int row, int column) throws FormulaException {
		boolean needParse;
		// A null formula returns null before any parsing is attempted.
		if (formula == null){
			return null;
		}
		
		String parseFormula;
		// Text without a leading '=' gets one added and is marked for the string-constant retry
		// below; text that already starts with '=' is parsed once only.
		if(formula.startsWith("=")==false){
			parseFormula = "="+formula;
			needParse = false;
		}
		else{
			parseFormula = formula;
			needParse = true;
		}
		
		byte[] cTokenArray = null;
		try{
			// Parse failures are caught inside this method, so callers receive null instead of an
			// exception.
			cTokenArray = fParser.parseAt(parseFormula, row, column, true);
		}catch(FormulaException e){
			// When the prefixed text fails to parse, it is wrapped in double quotes and parsed
			// again as a string constant. If that also fails, the result stays null.
			if(needParse==false) {
				// The capacity adds 3 for the leading '=' and the two quotes.
				StringBuilder sb = new StringBuilder(formula.length()+3);
				sb.append("=\"");
				sb.append(formula);
				sb.append('"');
				try{
					cTokenArray = fParser.parseAt(sb.toString(), row, column, true);
				}catch(FormulaException e2){
					TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
		}
		
		return cTokenArray;
	}
	
	/**
	 * cfvo 요소의 타입과 값으로 값 객체를 만든다.
	 */
	public static ValueSnapshot parseCFVO(FormulaParser2 fParser, CVRegion region, int type, String val) {
		ValueSnapshot cxf = null;
		double xValue = 0; 
		byte[] byteArray = null;
		
		// The bounding range of the region provides the row and column that threshold formulas are
		// parsed at.
		CellRange range = RangeUtil.unionRanges(region.toArray());
		
		// The cases use the codes returned by setCfvoType. Codes 8 and 9 (autoMin, autoMax) and
		// any other code skip the switch and keep value 0 with no tokens.
		switch (type) {
		    case 1 : // num
		        // Numeric text is stored directly as xValue with no token array. Any other text is
		        // compiled as a formula and leaves xValue at 0.
		        if(isNumber(val.toCharArray())){
		            xValue = Double.parseDouble(val);
		            break;
		        }
    	        try{
                    byteArray = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(fParser, val, range.firstRow, range.firstCol);
                } catch(FormulaException e){
                    TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                }
		        break;
		        
		    case 2: // min
		    case 3: // max
		        // For min and max a numeric value is not stored at all. Only non-numeric text
		        // produces tokens.
		        if(isNumber(val.toCharArray()) == false){
		            try{
		                byteArray = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(fParser, val, range.firstRow, range.firstCol);
		            } catch(FormulaException e){
		                TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			        }
		        }
		        break;
		    case 4: // percent
            case 5: // percentile
    	        	// Percent and percentile compile non-numeric text and also try to read the
    	        	// text as a number. A failed number read is logged and leaves xValue at 0.
    	        	if(isNumber(val.toCharArray()) == false){
                        try{
                            byteArray = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(fParser, val, range.firstRow, range.firstCol);
                        } catch(FormulaException e){
                            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                        }
            		}
            		
                    try{
                        xValue = Double.parseDouble(val);
                    }catch(NumberFormatException e){
                        TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    break;
			// Formula thresholds are always compiled, whatever their text looks like.
			case 7: // formula
    		        try{
    	                byteArray = ConditionalFormattingImporterUtil.convertConditionalFormulaStringToByteArray(fParser, val, range.firstRow, range.firstCol);
		            } catch(FormulaException e){
		                TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			        }
		            break;
		}
		
		cxf = new ValueSnapshot(type, xValue, byteArray);
		
		return cxf;
	}
	
	
	/**
	 * string -> int mapping
	 * @param index
	 * @return
	 */
	public static int setCfvoType(String index) {
		// Unknown names return 1, the code for num. No name maps to 6, which parseCFVO does not
		// handle either.
		int type = 1;

		if( index.equals("formula") ) {
			type = 7;
		} else if( index.equals("max") ) {
			type = 3;
		} else if( index.equals("min") ) {
			type = 2;
		} else if( index.equals("num") ) {
			type = 1;
						
		} else if( index.equals("percent") ) {
			type = 4;
		} else if( index.equals("percentile") ) {
			type = 5;
		}
		else if( index.equals("autoMin") ) {
			type = 8;
		}
		else if( index.equals("autoMax") ) {
			type = 9;
		}
		return (type);
	}
	
	/**
	 * 밑줄 문자열을 밑줄 타입으로 바꾼다. 값이 없으면 한 줄 밑줄로 본다.
	 * @param underline
	 * @return
	 */
	public static byte parseUnderline(String underline) {
		// A missing attribute counts as a single underline (1). An unrecognised value returns 0.
		if (underline == null || underline.equals("single")) {
			return 1;
		} else if (underline.equals("double")) {
			return 2;
		} else if (underline.equals("singleAccounting")) {
			return 33;
		} else if (underline.equals("doubleAccounting")) {
			return 34;
		}
		return 0;
	}
	
	/**
	 * 색 속성으로 색 정보를 만든다. 테마 색은 RGB 색으로 바꾼다.
	 * @param book
	 * @param arrayMap
	 * @return
	 */
	public static TypedIndex parseCVColor(SpreadsheetSheet book, SimpleArrayMap arrayMap) {
		// Auto and indexed colors both resolve through getColorIndex.
		byte colorType = setColorType(arrayMap);
		int color;
		switch (colorType) {
			case 0:
			case 1:
				color = XlsxReadUtil.getColorIndex(arrayMap, book.getWorkbook());
				break;
			case 2:
				color = XlsxReadUtil.getARGBColor(arrayMap.get("rgb")).getRGB();
				break;
			case 3:
				// The theme color is converted to RGB with its tint applied, and the type is
				// changed to 2 so the result looks like an rgb color.
				color = getRGBValue(book, arrayMap.get("theme"), arrayMap.get("tint"));
				colorType = 2;
				break;
			default:
				color = 0;
				break;
		}
		// The tint is stored in the result for every color type, and is 0.0 when absent.
		String tintStr = arrayMap.get("tint");
		double tint = tintStr != null ? Double.parseDouble(tintStr) : 0.0;
		return new TypedIndex(colorType, color, tint);
	}
	
	/**
	 * 색 속성의 종류를 반환한다.
	 * 0: auto, 1: indexed, 2: rgb, 3: theme
	 * @param arrayMap
	 * @return
	 */
	public static byte setColorType(SimpleArrayMap arrayMap) {
		int type = 0;
		// An auto attribute gives 0 even when other color attributes are present. Otherwise
		// indexed beats rgb, which beats theme or t, and an element with none of them also gives
		// 0.
		if (arrayMap.get("auto") == null) {
			if (arrayMap.get("indexed") != null) {
				type = 1;
			} else if (arrayMap.get("rgb") != null) {
				type = 2;
			} else if (arrayMap.get("theme") != null || arrayMap.get("t") != null) {
				type = 3;
			}
		}
		return (byte) type;
	}
	
	/**
	 * 색 속성으로 색 정보를 만든다. 테마 색은 RGB 색으로 바꾼다.
	 * @param book
	 * @param attributes
	 * @return
	 */
	public static TypedIndex parseCVColor(SpreadsheetSheet book, Attributes attributes) {
		// Same decoding as the SimpleArrayMap overload, reading the values from SAX attributes
		// instead.
		byte colorType = setColorType(attributes);
		int color;
		switch (colorType) {
			case 0:
			case 1:
				color = XlsxReadUtil.getColorIndex(attributes, book.getWorkbook());
				break;
			case 2:
				color = XlsxReadUtil.getARGBColor(attributes.getValue("rgb")).getRGB();
				break;
			case 3:
				color = getRGBValue(book, attributes.getValue("theme"), attributes.getValue("tint"));
				colorType = 2;
				break;
			default:
				color = 0;
				break;
		}
		String tintStr = attributes.getValue("tint");
		double tint = tintStr != null ? Double.parseDouble(tintStr) : 0.0;
		return new TypedIndex(colorType, color, tint);
	}
	
	/**
	 * 테마 색을 RGB 값으로 바꾼다. 테마가 없으면 흰색을 반환한다.
	 * @param book
	 * @param theme
	 * @param tint
	 * @return
	 */
	public static int getRGBValue(SpreadsheetSheet book, String theme, String tint) {
		// 16777215 is 0xFFFFFF, the RGB value of white. A missing tint is passed as 0.0F.
		if (theme == null) {
			return 16777215;
		}
		return CVFilterUtils.convertThemeColor2Rgb(book, XlsxReadUtil.parseInt(theme),
				tint != null ? Float.parseFloat(tint) : 0.0F);
	}
	
	/**
	 * 색 속성의 종류를 반환한다.
	 * 0: auto, 1: indexed, 2: rgb, 3: theme
	 * @param attributes
	 * @return
	 */
	public static byte setColorType(Attributes attributes) {
		int type = 0;
		// Same precedence as the SimpleArrayMap overload: auto, then indexed, rgb, and theme or t.
		if (attributes.getValue("auto") == null) {
			if (attributes.getValue("indexed") != null) {
				type = 1;
			} else if (attributes.getValue("rgb") != null) {
				type = 2;
			} else if (attributes.getValue("theme") != null || attributes.getValue("t") != null) {
				type = 3;
			}
		}
		return (byte) type;
	}
	
	/**
	 * 아이콘 세트 이름을 아이콘 세트 타입으로 바꾼다.
	 * @param iconSet
	 * @return
	 */
	public static int parseIconSetType(String iconSet) {
		int type = 0;
		// Null, "3Arrows" and unrecognised names all give 0. The codes follow the test order
		// except that 3Triangles gets 18 and 3Stars gets 17.
		if (iconSet != null && !iconSet.equals("3Arrows")) {
			if (iconSet.equals("3ArrowsGray")) {
				type = 1;
			} else if (iconSet.equals("3Flags")) {
				type = 2;
			} else if (iconSet.equals("3TrafficLights1")) {
				type = 3;
			} else if (iconSet.equals("3TrafficLights2")) {
				type = 4;
			} else if (iconSet.equals("3Signs")) {
				type = 5;
			} else if (iconSet.equals("3Symbols")) {
				type = 6;
			} else if (iconSet.equals("3Symbols2")) {
				type = 7;
			} else if (iconSet.equals("4Arrows")) {
				type = 8;
			} else if (iconSet.equals("4ArrowsGray")) {
				type = 9;
			} else if (iconSet.equals("4RedToBlack")) {
				type = 10;
			} else if (iconSet.equals("4Rating")) {
				type = 11;
			} else if (iconSet.equals("4TrafficLights")) {
				type = 12;
			} else if (iconSet.equals("5Arrows")) {
				type = 13;
			} else if (iconSet.equals("5ArrowsGray")) {
				type = 14;
			} else if (iconSet.equals("5Rating")) {
				type = 15;
			} else if (iconSet.equals("5Quarters")) {
				type = 16;
			} else if (iconSet.equals("3Triangles")) {
				type = 18;
			} else if (iconSet.equals("3Stars")) {
				type = 17;
			} else if (iconSet.equals("5Boxes")) {
				type = 19;
			}
		}
		return type;
	}
}
