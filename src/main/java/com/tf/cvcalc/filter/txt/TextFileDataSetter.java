package com.tf.cvcalc.filter.txt;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleProvider;
import com.tf.cvcalc.doc.NameUtil;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.filter.ExternalDataSizeGetter;
import com.tf.cvcalc.filter.ExternalImportOverRangeException;
import com.tf.cvcalc.filter.txt.TextImportInfo.TextColInfo;
import com.tf.io.XFileUtil;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatTokenizer;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.util.CharWidthUtil;
import com.tf.spreadsheet.doc.util.NumberParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextFileDataSetter implements ExternalDataSizeGetter {
	
	private BufferedReader reader;	// 현재 파싱중인 파일
	private int readLineCnt = 1;		// 한줄씩 읽을 경우 한줄씩 증가되는 변수. 이줄이 모든곳에 분기해야하기때문에 멤버변수로
	private short dateFormatIndex = 0;	// 형식이 날짜일 경우 기본 날짜 포맷 인덱스
	private boolean isTextFix = false; 	// 텍스트 분류자로 필드가 끝나는 것을 방지.
	private boolean isMaxBoundsOver = false; // 시트 범위를 넘는 셀이 있었는지 여부
	private NumberParser numberParser = new NumberParser();
	/**
	 * Current Sheet
	 */
	protected CVSheet sheet;
	/**
	 * format add를 위한 변수 초기화
	 */
	CellFormat cellformat = null;

	private TextImportInfo textInfo;
	/**
	 * 현재 임포트 중인 파일
	 */
	private XFile xfile;
	
	/**
	 * consturctor
	 * 
	 * @param wkbook CVWorkbook
	 * @param impInfo TextImportInfo
	 * @param xfileNew
	 * 			XFile
	 */
	public TextFileDataSetter(CVWorkbook wkbook, TextImportInfo impInfo,
			XFile xfileNew) {
		this.textInfo = impInfo;
		this.xfile = xfileNew;
		initDefaultDateFormatStr(wkbook);
	}

	private String[] strResult; // 스트링으로 가져올때의 데이터

	/**
	 * @param wkbook
	 *            워크북 객체
	 * @param impInfo
	 *            텍스트 임포트 데이터
	 * @param strResult
	 *            가져온 데이터
	 */
	public TextFileDataSetter(CVWorkbook wkbook, TextImportInfo impInfo,
			String[] strResult) {
		this.textInfo = impInfo;
		this.strResult = strResult;
		initDefaultDateFormatStr(wkbook);
	}

	public XFile getXfile() {
		return this.xfile;
	}

	/**
	 * @param file 파일 객체
	 */
	private void initReader(XFile file) {
		try {
			InputStream in = null;
			in = XFileUtil.openInputStream(file);
			InputStreamReader ir = new InputStreamReader(in, textInfo.charsetStr);
			this.reader = new BufferedReader(ir);
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * set cell data
	 * 
	 * @param sheet current sheet
	 * @param startRow start row
	 * @param startCell start cell
	 * @param allowOverRange 시트 범위를 넘어도 예외를 던지지 않을지 여부
	 * @return CellRange -return filled data area
	 */
	public CellRange setCelldata(CVSheet sheet, int startRow, int startCell,
			boolean allowOverRange) {
		CellRange filledArea = null;
		try {
	        this.sheet = sheet;
	        
			// Only the file-based constructor sets xfile. With pre-split strings, reader stays
			// null and both parsers take their strResult branch.
			if (xfile != null) {
				this.sheet.setSheetName(NameUtil.stripExtension( xfile.getName()));
				initReader(xfile);
				initDefaultDateFormatStr(sheet.getWorkbook());
			}

	        // Returns null without touching the sheet when the requested start line is past the
	        // workbook's row limit.
	        if(this.textInfo.startRow > this.sheet.getWorkbook().getMaxRow()){
				return null;
			}
			
			if (textInfo instanceof TextImportDelimitInfo)
				filledArea = setCellDataDelimiter(startRow, startCell);
			else
				filledArea = setCellDataFixed(startRow, startCell);

			if (!allowOverRange && isMaxBoundsOver) {
				throw new ExternalImportOverRangeException(filledArea);
			}
		} finally {
			// The reader is closed here even if parsing threw, including when
			// ExternalImportOverRangeException is thrown above.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
		}
		return filledArea;
	}

	
	/**
	 * 기본 날짜 포맷 초기화
	 * @param wkbook 워크북 객체
	 */
	private void initDefaultDateFormatStr(CVWorkbook wkbook) {
		DateFormatSymbols formatSymbols = new DateFormatSymbols(LocaleProvider.getLocale());
		String[] dateFormatStringArray = formatSymbols.dateFormatStrings;
		dateFormatIndex = (wkbook == null || wkbook.styleSheet == null)? 0 : wkbook.styleSheet.lookup(dateFormatStringArray[0]); // 기본 날짜 포맷 스트링
	}
	
	/**
	 * text file을 파싱하여 sheet에 set 한다.
	 * 
	 * @param startRow 시작 row index
	 * @param startCell 시작 column index
	 * @return 채워진 셀의 영역
	 */
	private CellRange setCellDataDelimiter(int startRow, int startCell) {
		int temp_row = startRow;
		int temp_cell = startCell;
		boolean strflag = false;
		int endCol = startCell;
		
		TextImportDelimitInfo impInfo = (TextImportDelimitInfo)this.textInfo;

		ArrayList<TextColInfo> colVector = impInfo.getTextColInfo(); // colInfo 처리를 해야하는 vector
		StringBuilder buf = new StringBuilder(0);
		
		char bef_a = (char) 0; // 이전의 문자를 가지고 있다가 필드에 누적시키는 변수
		int ch; // 현재위치의 문자
		int bef_ch = -1; // 이전의 문자
		int col_ver_count = 0; // 컬럼을 측정하는 카운터
		try {
			if (reader != null) {
				readLine();			
				// Each pass reads one character. The text qualifier toggles strflag, so delimiters
				// between an opening and a closing qualifier stay inside the field. A qualifier
				// that directly follows another qualifier adds one literal qualifier to the field.
				while ((ch = reader.read()) != -1) {
					// Grows the column info list whenever a line has more fields than columns
					// described so far, so later get(col_ver_count) calls stay in range.
					if (col_ver_count >= colVector.size()) {
						impInfo.addTextInfo(1);
					}

					if ((impInfo.selectedTextFixCombo != null)
							&& (ch == impInfo.selectedTextFixCombo.charAt(0))) {
						if (bef_a == ch) {
							buf.append((char) ch);
						}
						strflag = !strflag;
					}
					
					/* A, B, C, D 에 있는 문자열(공백, 콤마, 세미콜론, 탭)들을 entry char 들이라고 칭함. 
					 * strflag가 false(텍스트 한정자 밖)이고 entry char 또는 기타 구분자일 때 필드가 구분됨. 
					 */
					boolean isEntryChar = false;
					// A. 공백(' ')이고 isSpaceChecked 가 true인 경우.
					isEntryChar = (impInfo.isSpaceChecked && ch == ' ');
					// B. 콤마(',')이고 isCommaChecked 가 true인 경우.
					isEntryChar = isEntryChar || (impInfo.isCommaChecked && ch == ',');
					// C. 세미콜론(';')이고 isSemicolonChecked 가 true인 경우.
					isEntryChar = isEntryChar || (impInfo.isSemicolonChecked && ch == ';');
					// D. 탭('\t')이고 isTabChecked 가 true인 경우.
					isEntryChar = isEntryChar || (impInfo.isTabChecked && ch == '\t');
					// E. 기타 구분자(getEtcStr())의 첫 문자인 경우.
					isEntryChar = isEntryChar
							|| (impInfo.getEtcStr() != null && ch == impInfo
									.getEtcStr().charAt(0));

					// A field ends only on a delimiter outside the qualifier. A new empty
					// TextColInfo is appended when the current field is the last one described, so
					// the next field also has an entry.
					if (!strflag && isEntryChar) {
						if (colVector.size() == col_ver_count + 1) // 최근 들어온 컬럼에만 적용
							colVector.add(impInfo.new TextColInfo());
			
						// A column whose format is 3 is dropped: its text is discarded and
						// temp_cell does not advance, so the next kept field takes this sheet
						// column.
						if (colVector.get(col_ver_count) != null
								&& colVector.get(col_ver_count).format == 3) {
							buf.delete(0, buf.length());
							++col_ver_count;
						} else if (impInfo.isAsOneChecked) {
							if (bef_ch == ch) {
								buf.delete(0, buf.length());
							} else {
								setCellData(buf.toString(), colVector,
										temp_cell, temp_row);
								buf.delete(0, buf.length());
								++temp_cell;
								++col_ver_count;
							}
						} else {
							setCellData(buf.toString(), colVector, temp_cell,
									temp_row);
							buf.delete(0, buf.length());
							++temp_cell;
							++col_ver_count;
						}
					} else if (ch == '\n') {
						readLineCnt++;

						if (colVector.get(col_ver_count) == null || 
							colVector.get(col_ver_count).format != 3) {
							setCellData(buf.toString(), colVector, temp_cell,
									temp_row);
						}
						buf.delete(0, buf.length());
						++temp_row;
						endCol = Math.max(endCol, temp_cell);
						temp_cell = startCell;
						col_ver_count = 0;
					} else if (ch == '\r') {
						readLineCnt++;

						// Looks one character ahead so that the '\n' of a "\r\n" pair is consumed
						// here and not counted as a second line break.
						reader.mark(1);
						int ach = reader.read(); // 다음문장을 읽어봄 \n일떄 패스되고 아닐때 안 패스됨.
						if (colVector.get(col_ver_count) == null || 
							colVector.get(col_ver_count).format != 3) {
							setCellData(buf.toString(), colVector, temp_cell, temp_row);
						}
						buf.delete(0, buf.length());
						++temp_row;
						endCol = Math.max(endCol, temp_cell);

						if (ach != '\n')
							reader.reset();
						temp_cell = startCell;
						col_ver_count = 0;
					} else if (impInfo.selectedTextFixCombo == null
							|| (impInfo.selectedTextFixCombo != null && ch != impInfo.selectedTextFixCombo
									.charAt(0))) {
						// Qualifier characters are never copied into the field, except through the
						// doubled-qualifier case above.
						buf.append((char) ch);
					}
					bef_ch = ch;
					bef_a = (char) ch;
				}
				
				// Flushes the last field when the input does not end with a line break.
				if (col_ver_count >= colVector.size() || colVector.get(col_ver_count) == null
						|| colVector.get(col_ver_count).format != 3)
					setCellData(buf.toString(), colVector, temp_cell, temp_row);
				reader.close();
				
			} else { // strResult
				// Pre-split lines are split field by field with getDelimiters. Columns with format
				// 3 are skipped, and colPos advances only for the fields that are written.
				for (int i = 0; i < strResult.length; i++) {
					List<String> delResult = getDelimiters(strResult[i]);
					if (delResult != null && delResult.size() > 0) {
						int colPos = startCell;

						for (int n = 0; n < delResult.size(); n++) {
							TextColInfo textColInfo;

							if (n >= colVector.size())
								textColInfo = textInfo.createTextColInfo();
							else
								textColInfo = colVector.get(n);

							if (textColInfo.format != 3) {
								setCellData(delResult.get(n), textColInfo, colPos, temp_row);
								endCol = Math.max(endCol, colPos);
								colPos++;
							}
						}
					}
					temp_row++;
				}
			}
			// The end row is temp_row after the last increment, so it is one past the last row
			// that was written.
			CellRange filledArea = new CellRange(startRow, startCell,
					temp_row, endCol);
			return filledArea;
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 추출한 스트링을 구분자로 나눈다.
	 * 
	 * @return 구분자로 나눈 string의 벡터
	 */
	private List<String> getDelimiters(String s) {
		TextImportDelimitInfo impInfo = (TextImportDelimitInfo)this.textInfo;
		List<String> ar = new ArrayList<String>(1);
		// isTextFix is reset for each line. isFindSelectedDel flips it on every qualifier it sees,
		// so it must be called exactly once per character, in order.
		isTextFix = false;
		String csign = s.toString();
		char[] ccsign = csign.toCharArray();
		boolean isDel = false;
		String buf = new String("");

		for (int i = 0; i < ccsign.length; i++) { // 한 스트링의 길이만큼 돌아간다.
			isDel = isFindSelectedDel(ccsign[i]);
			if (!(isDel) || (isTextFix)) { // 구분자가 아니면 그대로 붙인다.
				if ((impInfo.selectedTextFixCombo == null)
						|| (impInfo.selectedTextFixCombo != null && !impInfo.selectedTextFixCombo
								.equals("" + ccsign[i]))) {
					buf = buf + ccsign[i];
				}
			} else {
				// With "treat consecutive delimiters as one", a delimiter followed by another
				// delimiter is skipped, so a run of delimiters closes only one field.
				if (impInfo.isAsOneChecked) {
					boolean textFix = isTextFix;
					boolean nextDel = (i + 1 < ccsign.length)
							&& isFindSelectedDel(ccsign[i + 1]);
					isTextFix = textFix;
					if (nextDel) {
						continue;
					}
				}
				ar.add(buf);
				buf = new String("");
			}
		}
		if (buf.equals("") == false) {
			ar.add(buf);
		}
		// When nothing was split out (empty or delimiter-only input), the original string is
		// returned as the only field.
		if (ar.size() == 0)
			ar.add(s);

		return ar;
	}

	/**
	 * set할 데이터가 구분자인지 비교하여 알려준다.
	 * 
	 * @param c
	 *            set할 데이터
	 * @return 구분자이면 true, 아니면 false
	 */
	private boolean isFindSelectedDel(char c) {
		TextImportDelimitInfo impInfo = (TextImportDelimitInfo)this.textInfo;
		String temp = "" + c;
		String select = impInfo.selectedTextFixCombo;
		// Side effect: this toggles the inside-qualifier state. A delimiter character still
		// returns true while inside a qualifier, so the caller must test isTextFix as well.
		if ((select != null) && (select.charAt(0) == c) && (!isTextFix)) {
			isTextFix = true;
		} else if ((select != null) && (select.charAt(0) == c) && (isTextFix)) {
			isTextFix = false;
		}
		if ((impInfo.isTabChecked) && (temp.equals("\t"))) {
			return true;
		} else if ((impInfo.isSemicolonChecked) && (temp.equals(";"))) {
			return true;
		} else if ((impInfo.isCommaChecked) && (temp.equals(","))) {
			return true;
		} else if ((impInfo.isSpaceChecked) && (temp.equals(" "))) {
			return true;
		} else if ((impInfo.isEtcChecked) && (temp.equals(impInfo.getEtcStr()))) {
			return true;
		}
		return false;
	}

	/**
	 *  임포트 하고자 하는 위치까지 한문장씩 읽어들임
	 */
	private void readLine() {
		// readLineCnt starts at 1, so startRow 1 skips nothing and startRow 3 discards two lines
		// before parsing begins.
		while (this.textInfo.startRow > this.readLineCnt) {
			try {
				reader.readLine();
				this.readLineCnt++;
			} catch (IOException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
		}
	}

	/**
	 * set할 데이터를 sheet에 set한다.
	 * 
	 * @param str
	 *            set할 데이터
	 * @param info
	 *            set할 데이터의 정보
	 * @param c
	 *            set할 열
	 * @param r
	 *            set할 행
	 */
	private void setCellData(String str, TextColInfo info, int c, int r) {
		// Order matters. The number separators are normalized first, so the trailing-minus check
		// in createMinusStr sees a parsable number.
		String tempStr = createAdvanceStr(str);
		tempStr = createMinusStr(info, tempStr);

		setCellDataThrowable(r, c, tempStr, info);
		setTextFormat(info, r, c, tempStr); // <== 이 부분으로 들어가서 텍스트임포트데이터를 가져온다.

	}

	/**
	 * set할 데이터를 sheet에 set한다.
	 * 
	 * @param str
	 *            set할 데이터
	 * @param info
	 *            열별 데이터 정보 목록
	 * @param c
	 *            set할 열
	 * @param r
	 *            set할 행
	 */
	private void setCellData(String str, ArrayList<TextColInfo> info, int c, int r) {
		// The column info is chosen by the sheet column c, not by the field index. When c is past
		// the list, a fresh default TextColInfo is used.
		TextColInfo colInfo;

		if (c >= info.size())
			colInfo = textInfo.createTextColInfo();
		else
			colInfo = info.get(c);

		String tempStr = createAdvanceStr(str);
		tempStr = createMinusStr(colInfo, tempStr);

		setCellDataThrowable(r, c, tempStr, colInfo);
		setTextFormat(colInfo, r, c, tempStr); // <== 이 부분으로 들어가서 텍스트임포트데이터를 가져온다.

	}

	/**
	 * TextFileImport의 minusDisplay 관련 처리 후 최종 스트링 생성
	 * @param info 열 정보
	 * @param str 원본 스트링
	 * @return 끝의 '-'를 앞으로 옮긴 스트링, 해당하지 않으면 원본
	 */
	private String createMinusStr(TextColInfo info, String str) {
		// Moves a trailing minus to the front when minusDisplay is on, the column format is not 2,
		// and the rest parses as a number. For example, "12-" becomes "-12".
		if(this.textInfo.minusDisplay && info.format != 2 &&
				str.endsWith("-") && 
				isNumber(str.substring(0,str.length()-1).toCharArray()) != -1)
			return "-"+str.substring(0, str.length()-1);
		return str;
	}
	
	/**
	 * 자릿수 지정표시기호 처리 후 반환
	 */
	private String createAdvanceStr(String str){
		String tempStr;
		
		// Replaces the file's decimal and group characters with the ones NumberParser expects. The
		// converted text is kept only if it then parses as a number; otherwise the input string is
		// returned unchanged.
		tempStr = str.replace(this.textInfo.getDecimal().charAt(0), NumberParser.getFormatSymbols().decimalSeparator);
		tempStr = tempStr.replace(this.textInfo.getGroup().charAt(0), NumberParser.getFormatSymbols().groupingSeparator);
		try{
			new NumberParser().parseWithFormats(this.sheet.getWorkbook().styleSheet, tempStr.toCharArray());
		}catch(NumberFormatException e){
			tempStr = str;
		}
		return tempStr;
	}
	
	/**
	 * 문자열을 fix 방식으로 파싱하며 set 해 나간다.
	 * 
	 * @param startRow
	 *            set할 경위 row index
	 * @param startCell
	 *            set할 경우 cell index
	 * @return 채워진 영역
	 */
	private CellRange setCellDataFixed(int startRow, int startCell) {
		int temp_row = startRow;
		int temp_cell = startCell;
		int ch;

		int count = 0;
		int wCount = 0;
		int marginCount = 0;
		StringBuffer buf = new StringBuffer();
		TextImportFixedInfo impInfo = (TextImportFixedInfo)this.textInfo;

		// marginCount is the character position where the current fixed-width column ends. count
		// is the number of characters read on the current line.
		marginCount = impInfo.getColChar(wCount);
		if (reader != null)
			readLine();
		// When the first column already ends at the maximum width, the whole line is treated as
		// one column and handed to exportOneColumn.
		if ((reader != null)
				&& marginCount == impInfo.getColCharMaxCount()) { // 첫 열의 끝이 최대 길이이면 한 열로 가져온다
			return exportOneColumn(temp_row, startCell, impInfo.getTextColInfo().get(wCount));
		} else {
			try {
				if (reader != null) {
					while (((ch = reader.read()) != -1)) {
						if (ch == '\n') { // 한 로우가 끝나면 row를 1 증가시켜준다.
							readLineCnt++;

							// Columns with format 3 are not written. With no column info at all,
							// the text is written without formatting.
							if(impInfo.getTextColInfo().size() != 0 && impInfo.getTextColInfo().get(wCount).format != 3) {

								TextColInfo colInfo = impInfo.getTextColInfo().get(wCount);
								String str = createAdvanceStr(buf.toString());
								str = createMinusStr(colInfo, str);
								setCellDataThrowable(temp_row, temp_cell + wCount, str, colInfo); // 행 카운트, wCount를 기준으로 열 카운트
								setTextFormat(colInfo, temp_row, temp_cell  + wCount, str);
								buf.delete(0, buf.length());
								count = 0;
							} else if (impInfo.getTextColInfo().size() == 0) {
								setCellDataThrowable(temp_row, temp_cell + wCount, buf.toString(), null); // 행 카운트, wCount를 기준으로 열
								buf.delete(0, buf.length());
								count = 0;
							} else {
								buf.delete(0, buf.length());
								count = 0;
							}

							marginCount = impInfo.getColChar(0);
							wCount = 0;
							temp_row++;
						} else if (ch != '\n' && ch != '\r') {
							buf.append((char) ch);
							count++;
						}
						// When the character count reaches the current column boundary, the
						// buffered text becomes one cell and marginCount moves to the next
						// boundary. count is not reset here, because boundaries are absolute
						// positions on the line.
						if ((count) == marginCount) { // 문자열 길이와 문자열을 자르기로한 길이와 같은 길이이면
							if (impInfo.getTextColInfo().size() != 0
									&& impInfo.getTextColInfo().get(wCount).format != 3) { 
								TextColInfo colInfo = impInfo.getTextColInfo().get(wCount);
								String str = createAdvanceStr(buf.toString());
								str = createMinusStr(colInfo, str);
								setCellDataThrowable(temp_row, temp_cell + wCount, str, colInfo); // 행 카운트, wCount를 기준으로 열 카운트
								setTextFormat(colInfo, temp_row, temp_cell + wCount, str);
								wCount++;
								marginCount = impInfo.getColChar(wCount);
								buf.delete(0, buf.length());
							} else if (impInfo.getTextColInfo().size() == 0) {
								setCellDataThrowable(temp_row, temp_cell + wCount, buf.toString(), null);
								wCount++;
								marginCount = impInfo.getColChar(wCount);
								buf.delete(0, buf.length());
							} else {
								wCount++;
								marginCount = impInfo.getColChar(wCount);
								buf.delete(0, buf.length());
							}
						}
					}
					/*
					 * 읽을 것을 다 읽었는데 buffer에 값이 있는경우 처리(텍스트 임포트시 파일의 끝에 엔터가 들어가있지
					 * 않을 경우에 그냥 가져와져서 buf에 담기면 맨마지막 셀에 들어있게됨)
					 */

					if (buf.length() > 0) {
						if (impInfo.getTextColInfo().size() != 0
								&& impInfo.getTextColInfo().get(wCount).format != 3) { 
							TextColInfo colInfo = impInfo.getTextColInfo().get(wCount);
							String str = createAdvanceStr(buf.toString());
							str = createMinusStr(colInfo, str);
							setCellDataThrowable(temp_row, temp_cell + wCount, str, colInfo); // 행 카운트, wCount를 기준으로 열 카운트
							setTextFormat(colInfo, temp_row, temp_cell  + wCount, str);
						} else if (impInfo.getTextColInfo().size() == 0) {
							setCellDataThrowable(temp_row, temp_cell + wCount, buf.toString(), null);
						}
					}

					reader.close();

					CellRange filledArea = new CellRange(startRow, startCell,
							temp_row, impInfo.getColCount() + startCell);
					return filledArea;
				} else {
					for (int i = 0; i < strResult.length; i++) {
						int listIndex = 0;

						if (impInfo.getTextColInfo().size() == 0) {
							// 구분자 라인 미사용 시 행카운트, 0컬럼 기준
							setCellDataThrowable(temp_row, temp_cell, strResult[i], null);
						}

						// pos and marginCount are absolute positions in the line. The next
						// boundary is clamped to the line length so that substring stays in range
						// on short lines.
						for (int pos = 0; pos < strResult[i].length();) {

							if (impInfo.getTextColInfo().size() != 0
									&& impInfo.getTextColInfo().get(listIndex).format != 3) {
								TextColInfo colInfo = impInfo.getTextColInfo().get(listIndex);
								String str;
								if(marginCount == impInfo.getColCharMaxCount()) {
									str = createAdvanceStr(strResult[i].substring(pos));
     							} else {
     								str = createAdvanceStr(strResult[i].substring(pos, Math.min(marginCount, strResult[i].length())));
     							}
								str = createMinusStr(colInfo, str);
								setCellDataThrowable(temp_row,  temp_cell + listIndex, str, colInfo); // 행 카운트,
								setTextFormat(colInfo, temp_row,  temp_cell + listIndex, str);
								listIndex++;

								int nextMargin = impInfo.getColChar(listIndex);
								if (nextMargin > strResult[i].length()) {
									nextMargin = strResult[i].length();
								}
								pos = marginCount;
								marginCount = nextMargin;
							} else if (impInfo.getTextColInfo().size() == 0) {
								break;
							} else {
								listIndex++;
								int nextMargin = impInfo.getColChar(listIndex);
								if (nextMargin > strResult[i].length()) {
									nextMargin = strResult[i].length();
								}
								pos = marginCount;
								marginCount = nextMargin;
							}
						}
						marginCount = impInfo.getColChar(0);
						temp_row++;

					}
					CellRange filledArea = new CellRange(startRow, startCell,
							temp_row, impInfo.getColCount() + startCell);
					return filledArea;
				}
			} catch (IOException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				return null;
			}
		}
	}

	private CellRange exportOneColumn(int startRow, int startCell,
			TextColInfo textColInfo) {
		StringBuffer buf = new StringBuffer();
		int temp_row = startRow;
		int ch;
		int bef_ch = -1;
		try {
			while (((ch = reader.read()) != -1)) {
				// Rows are ended on '\r', or on a '\n' not preceded by '\r', so "\r\n", a bare "\r"
				// and a bare "\n" each end one row.
				if (ch == '\r' || (ch == '\n' && bef_ch != '\r')) { // 한 로우가 끝나면 row를 1 증가시켜준다.
					setCellDataThrowable(temp_row, startCell, buf.toString(), textColInfo);
					buf.delete(0, buf.length());
					temp_row++;
				}
				if (ch != '\n' && ch != '\r') {
					buf.append((char) ch);
				}
				bef_ch = ch;
			}
			setCellDataThrowable(temp_row, startCell, buf.toString(), textColInfo); // 마지막 행
			reader.close();
			CellRange filledArea = new CellRange(startRow, startCell, temp_row,
					startCell);
			return filledArea;
		} catch (IOException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return null;
		}

	}

	private void setTextFormat(TextColInfo info, int temp_row,
			int temp_cell, String targetData) {
		// Starts from a clone of the cell's current format, so the workbook's stored format is not
		// changed. The clone is then registered as a new format.
		CellFormat cellFormat = (CellFormat) sheet.getWorkbook().formatStore
				.get(sheet.getCellValue(temp_row, temp_cell).getFormatIndex()).clone();

		short format = 0;
		if (info.format == 0) {
			format = (short) sheet.getWorkbook().formatStore
					.findOrAddIndex(cellFormat, -1);
		} else if (info.format == 1) {
			cellFormat.fontIndex = 49;
			format = (short) sheet.getWorkbook().formatStore
					.findOrAddIndex(cellFormat, -1);
		} else if (info.format == 2) {
			// For format 2, the number format index is changed only if the text is recognized as a
			// date in the column's date order. dateInfo 0 to 5 selects the field order.
			if (isDateForm(targetData, info) != -1.0) { // 날짜형식인경우 포맷스트링 변경
				String dateFormatStr = null;
				if (info.dateInfo == 0)
					dateFormatStr = "mm\"-\"dd\"-\"yyyy";
				else if (info.dateInfo == 1)
					dateFormatStr = "dd\"-\"mm\"-\"yyyy";
				else if (info.dateInfo == 2)
					dateFormatStr = "yyyy\"-\"mm\"-\"dd";
				else if (info.dateInfo == 3)
					dateFormatStr = "mm\"-\"yyyy\"-\"dd";
				else if (info.dateInfo == 4)
					dateFormatStr = "dd\"-\"yyyy\"-\"mm";
				else if (info.dateInfo == 5)
					dateFormatStr = "yyyy\"-\"dd\"-\"mm";

				dateFormatIndex = sheet.getWorkbook().styleSheet
						.lookup(dateFormatStr);

				cellFormat.fontIndex = dateFormatIndex;
			}

			format = (short) sheet.getWorkbook().formatStore
					.findOrAddIndex(cellFormat, -1);
		}
		CellValue cv = sheet.getCellValue(temp_row, temp_cell);
		cv.setFormatIndex(format);
	}

	/**
	 * Returns the date serial value, or -1.0 when the column is not a date column or the text is
	 * not a date. As a side effect, it prepares cellformat for the caller.
	 */
	private double applyDateFormat(TextColInfo info, String targetData, int row, int col) {
		cellformat = (CellFormat) sheet.getWorkbook().formatStore.get(
				sheet.getCellValue(row, col).getFormatIndex()).clone();
		double value = -1.0;
		if (info != null && info.format == 2) {
			if ((value=isDateForm(targetData, info)) != -1.0) {
				cellformat.fontIndex = dateFormatIndex;
				
			} else {
				
				if(textInfo.minusDisplay && targetData.lastIndexOf('-') != -1
						&& isNumber(targetData.toCharArray()) != -1){
					String newData = "-" + targetData.substring(0, targetData.length()-2);
				}
				cellformat.fontIndex = 0;
			}
		}
		return value;
	}

	/**
	 * 문자열을 숫자로 파싱하여 그 값을 반환한다. 숫자가 아니면 -1.0을 반환한다.
	 */
	private double isNumber(char[] chAr) {
		// Returns -1.0 when the text cannot be parsed. A real value of -1 therefore looks the same
		// as "not a number". On success, numberParser.formatId holds the detected format.
		try {
			numberParser.parseWithFormats(sheet.getWorkbook().styleSheet, chAr);
			return numberParser.value;
		} catch (NumberFormatException e) {
			return -1.0;
		}

	}

	/**
	 * 모든 문자가 숫자인지 확인한다.
	 * 
	 * @param chAr 검사할 문자들
	 * @return 모두 숫자이면 true
	 */
	private boolean isPureNumber(char[] chAr) {
		for (int i = 0; i < chAr.length; i++) {
			if (!CharWidthUtil.isDigit(chAr[i])) {
				return false;
			}
		}
		return true;
	}

	/*
	 * 파라미터로 넘어온 info.dateInfo 정보를 참조하여 YMD 형태를 지정하고 그 값을 return 하는 함수
	 * */
	private double isDateForm(String strAr, TextColInfo info) {

		int dateFormatIndex = info.dateInfo;

		char[] chAr = strAr.toCharArray();

		// Text containing letters, or containing no separator character, is never treated as a
		// date.
		if (isIncludeChar(chAr) || !existSpecialChar(chAr)) {
			return -1.0;
		}

		String buf = "";
		String dateTypeStr = "";
		// Every non-digit is mapped to '/', so "12-31-2020" becomes "12/31/2020" and is matched
		// against, for example, "mm/dd/yyyy" when dateInfo is 0.
		for (short i = 0; i < chAr.length; i++) {

			if (isNumber(chAr[i]))
				buf = buf + chAr[i];
			else
				buf = buf + "/";
		}

		if (dateFormatIndex == 0) {
			dateTypeStr = "mm/dd/yyyy";
		} else if (dateFormatIndex == 1) {
			dateTypeStr = "dd/mm/yyyy";
		} else if (dateFormatIndex == 2) {
			dateTypeStr = "yyyy/mm/dd";
		} else if (dateFormatIndex == 3) {
			dateTypeStr = "mm/yyyy/dd";
		} else if (dateFormatIndex == 4) {
			dateTypeStr = "dd/yyyy/mm";
		} else if (dateFormatIndex == 5) {
			dateTypeStr = "yyyy/dd/mm";
		}

		return isDate(buf, dateTypeStr);
	}

	/**
	 * Any parsing exception is reported as -1.0, meaning not a date.
	 */
	private double isDate(String formatStr, String formatType) {
		FormatTokenizer formatTokenizer = new FormatTokenizer(formatStr);
		double date;
		try {
			date = new FormatEngine().parseValue(new FormatEngine().compileFormat(formatType), formatTokenizer, false);
		} catch (Exception e) {
			return -1.0;
		}

		if (date == 0) {
			return date;
		}


		return date;
	}

	/* 문자(letter)가 있는 경우 true 반환 */
	private boolean isIncludeChar(char[] chAr) {
		for (int i = 0; i < chAr.length; i++) {
			if (Character.isLetter(chAr[i])) {
				return true;
			}
		}
		return false;
	}

	/* 특수 문자가 있는 경우 true 반환 */
	private boolean existSpecialChar(char[] chAr) {
		for (int i = 0; i < chAr.length; i++) {
			if (((chAr[i] >= 32 && chAr[i] <= 47)) || // !"#$%&'()*+,-./
				((chAr[i] >= 58 && chAr[i] >= 64)) || // :;<=>?@
				((chAr[i] >= 91 && chAr[i] <= 96)) || // [\]^_`
				((chAr[i] >= 123 && chAr[i] >= 126))) { // {|}~
				return true;
			}
		}
		return false;
	}

	/**
     * @param r    Row index of the desired cell
     * @param c    Column index of the desired cell
     * @param targetData 셀에 넣을 데이터
     * @param colInfo 열 정보
     */
	protected void setCellDataThrowable(int r, int c, String targetData, TextColInfo colInfo) {
		
		// An empty field writes nothing, so the cell keeps its previous content and style.
		if(targetData.equals("")){
			return;
		}
		int maxRow = sheet.getMaxRow();
		// Cells past the sheet limits still go through the write calls below. The flag only lets
		// setCelldata throw ExternalImportOverRangeException when allowOverRange is false.
		if(r>maxRow || c> sheet.getMaxColumn()){			
			isMaxBoundsOver = true;			
		}
		
		// Text starting with '=' is parsed as a formula. If parsing fails, the text is stored as a
		// string with style 0.
		if (targetData.charAt(0) == '=') {
			FormulaParser2 fp = sheet.getWorkbook().getFormulaParser().getParser();
			try {
				byte[] tokens = fp.parse(targetData, sheet.getSheetIndex(), true);
				sheet.setFormula(r, c, tokens , null, (byte) 0, sheet.getCellValue(r, c).getFormatIndex());
			} catch (FormulaException e) {
				int strIdx = sheet.getWorkbook().addStringIndex(targetData);
				sheet.setStringIndex(r, c, strIdx, (short)0);
			}			
		} else { // 텍스트임포트 시 데이터 들어갈 부분
			double val = applyDateFormat(colInfo, targetData, r, c);
			if (val != -1.0) {
				sheet.setNumber(r, c, val, sheet.getStyleIndex(r, c));
				CellValue cellValue = sheet.getCellValue(r, c);
				cellValue.setFormatIndex((short) sheet.getWorkbook().formatStore.findOrAddIndex(cellformat, -1));
			} else {
				char[] chAr = targetData.toCharArray();
				double numeric = isNumber(chAr);

				// Text starting with '$' is always stored as a string, even if it would parse as a
				// number.
				if(targetData.charAt(0) == '$'){
					int strIdx = sheet.getWorkbook().addStringIndex(targetData);
					sheet.setStringIndex(r, c, strIdx, (short)sheet.getWorkbook().formatStore.findOrAddIndex(cellformat, -1));
				}else{
					int idx = targetData.indexOf('%');
					if (numeric != -1.0) {
						if(idx == -1){
							CellFormat fmt = (CellFormat) sheet.getWorkbook().formatStore.get(sheet.getStyleIndex(r, c));
							fmt.fontIndex = numberParser.formatId;
							
							sheet.setNumber(r, c, numeric, sheet.getStyleIndex(r, c));
						} else{
						
							// The '%' signs are removed and the value divided by 100, so "50%"
							// becomes 0.5. If the remaining text cannot be parsed by
							// Double.parseDouble, the original text is stored as a string instead.
							if (idx != -1) {
								boolean isPercentageNumber = true;
								String tempStr = "";
	
								// '%'를 빼준다
								for (int i = 0; i < chAr.length; i++) {
									if (chAr[i] != '%') {
										tempStr = tempStr + chAr[i];
									}
								}
	
								// 숫자가 순수 숫자인지 check한다.
								chAr = tempStr.toCharArray();
								isPercentageNumber = !isPureNumber(chAr);
								if (isPercentageNumber) {
									cellformat.fontIndex = 10;
								} else {
									cellformat.fontIndex = 9;
								}
	
								targetData = tempStr;
	
							}
	
							double percentage;
							try{
								percentage = idx==-1 ? Double.parseDouble(targetData) : Double.parseDouble(targetData) / 100;
							}catch(Exception e) {
								int strIdx = sheet.getWorkbook().addStringIndex(targetData);
								sheet.setStringIndex(r, c, strIdx, (short)0);
								return;
							}
							sheet.setNumber(r, c, percentage, (short) sheet.getWorkbook().formatStore
									.findOrAddIndex(cellformat, -1));
						}
					} else {
						int strIdx = sheet.getWorkbook().addStringIndex(targetData);
						sheet.setStringIndex(r, c, strIdx, (short)0);
					}
				}
			}
		}
	}

	/**
	 * CellRange 객체를 얻어온다.
	 * 
	 * @return 임포트 대상이 되는 파일의 CellRange객체
	 */
	@Override
	public CellRange getSize() {
		// Used to size the import area before the data is written. This opens its own reader on
		// xfile, and it must be closed before setCelldata opens a new one.
		initReader(this.xfile);
		if (!this.textInfo.isDelimitDataType) {
			int lineCnt = 0;
			try {
				while ((reader.readLine()) != null) {
					lineCnt++;
				}
			} catch (IOException e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
			TextImportFixedInfo impInfo = (TextImportFixedInfo)this.textInfo;
			return new CellRange(0, 0, lineCnt, impInfo.getColCount());
		} else {
			int maxRow = 0;
			int maxCell = 0;
			int cell = 0;
        	TextImportDelimitInfo impInfo = (TextImportDelimitInfo)this.textInfo;
			try {
				readLine();
				// Resets the counter after skipping the lines before startRow, so that setCelldata
				// can skip them again on its own reader.
				readLineCnt = 1;
				String textFix = impInfo.selectedTextFixCombo;
				int idx = 0;
				while ((idx = reader.read()) != -1) {
					if (isDelColPlus((char) idx)) {
						cell++;
					} else if (textFix != null && idx == textFix.charAt(0)) {
						char selectedChar = textFix.charAt(0);
						// 텍스트 한정자가 닫힐 때까지 건너뛴다
						while(((idx = reader.read()) != -1
								&& selectedChar != idx));
							
						continue;
					} else if (idx == '\n') {
						maxCell = Math.max(maxCell, cell);
						cell = 0;
						maxRow++;
						continue;
					} else if (idx == '\r') {
						maxRow++;
						maxCell = Math.max(maxCell, cell);
						cell = 0;
						
						// Consumes the character after '\r' so that "\r\n" counts as one row. If
						// that character is a delimiter, it is still counted.
						int tmp = reader.read();
						if(tmp!='\n' && isDelColPlus((char)tmp)){
							cell++;
						}						
						continue;
					}
				}
			} catch (Exception e) {
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			} finally {
			    try { reader.close(); } catch (IOException e) {}
			}
			return new CellRange(0, 0, maxRow, maxCell);
		}
	}

	/**
	 * 셀을 카운트하기 위한 함수
	 * 문자 하나를 조사하여 선택된 구분자인지 확인한다.
	 * 조건
	 * --스페이스
	 * --콤마
	 * --세미콜론
	 * --텝을 체크하고
	 * --그외 기타항목 체크
	 * @param c 문자
	 * @return 구분자 여부
	 */
	private boolean isDelColPlus(char c){
		// Only the first character of the other-delimiter string is compared, as in
		// setCellDataDelimiter.
		TextImportDelimitInfo impInfo = (TextImportDelimitInfo)this.textInfo;
		return (impInfo.isSpaceChecked && c == ' ') || (impInfo.isCommaChecked && c == ',') ||
		     (impInfo.isSemicolonChecked && c == ';') || (impInfo.isTabChecked && c == '\t') ||
		     (impInfo.getEtcStr()!=null && c == impInfo.getEtcStr().charAt(0));				     
	}
	
	private boolean isNumber(char c) {
		return ((c >= '0') && (c <= '9'));
	}
}
