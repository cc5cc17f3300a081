/*
 * Parses one CF rule field by field, stores its differential format in the workbook and adds the
 * resulting rule to the sheet under the id and region index given to the constructor; CF12Record
 * overrides parse and readFormat and reuses the rest.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellFormatItem;
import com.tf.cvcalc.doc.ComparisonCondition;
import com.tf.cvcalc.doc.ConditionalRuleRecord;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * Reads a CF record (BIFF8 0x1B1), one rule of the conditional format (CONDFMT) read before it:
 * ct (1: cell value comparison, 2: formula), cp (comparison operator 1 between .. 8 less or equal),
 * cce1, cce2, the differential format (DXFN) and the two formulas rgce1, rgce2.
 * The rule is added to the sheet's item collection on the conditional format's ranges.
 */
public class CFRecord extends BiffRecord {

	/** Rule type of a formula rule (CFTemp "formula") */
	static final int TEMPLATE_FORMULA = 0x01;

	protected final CVSheet sheet;

	/** The id of the conditional format the rule belongs to */
	protected final int condFmtId;

	/** The index of the conditional format's ranges in the sheet's item collection */
	protected final int regionIndex;

	public CFRecord(ICalcBiffRecordReader reader, CVSheet sheet, int condFmtId, int regionIndex) {
		super(reader);
		this.sheet = sheet;
		this.condFmtId = condFmtId;
		this.regionIndex = regionIndex;
	}

	@Override
	public void parse() {
		ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();

		int ct = reader.readByte();
		int cp = reader.readByte();
		int cce1 = reader.readShort();
		int cce2 = reader.readShort();

		// The DXFN follows the four size fields and precedes the formulas, so it is read at this
		// point; its format is stored even if the rule is later dropped.
		int formatIndex = readFormat();

		byte[] rgce1 = readFormula(cce1);
		byte[] rgce2 = readFormula(cce2);

		CellFormatItem item;
		if (ct == 1) {
			ComparisonCondition cond = new ComparisonCondition(regionIndex);
			// the model counts the operators from 0 (between), the record from 1
			cond.operator = (byte) (cp - 1);
			// Example: cp 1 (between) gives operator 0 and keeps both formulas; cp 3 gives
			// operator 2 and drops rgce2.
			cond.data = rgce1;
			// only between and not between have a second formula
			cond.secondaryData = cp <= 2 ? rgce2 : null;
			item = cond;
		} else if (ct == 2) {
			ConditionalRuleRecord rule = new ConditionalRuleRecord(regionIndex);
			rule.ruleType = TEMPLATE_FORMULA;
			rule.data = rgce1;
			item = rule;
		} else {
			// Other rule types are skipped; their format stays in the workbook.
			return;
		}
		// A rule whose getValues is null is not added.
		if (item.getValues() == null) {
			return;
		}
		addRule(reader, item, formatIndex);
	}

	/**
	 * Reads the record's differential format and stores it in the workbook.
	 * @return its index in the workbook's differential formats
	 */
	protected int readFormat() {
		DXFNRecord dxfn = new DXFNRecord(getReader());
		dxfn.parse();
		return addFormat(dxfn);
	}

	protected final int addFormat(DXFNRecord dxfn) {
		// The index is the list size after the append: with 3 formats stored, the new one gets 3.
		getReader().getBook().differentialFormats.add(dxfn.getDifferentialCellFormat());
		return getReader().getBook().differentialFormats.size() - 1;
	}

	/**
	 * Reads cce formula token bytes at the reader's position and converts them to the internal layout.
	 * @return the tokens, or null when there are none or they could not be parsed
	 */
	protected final byte[] readFormula(int cce) {
		// Zero or negative sizes read nothing and leave the reader where it is.
		if (cce <= 0) {
			return null;
		}
		int pos = getReader().getPos();
		byte[] tokens = getReader().getFormulaParser().parse(getReader().getRecord(), pos, cce, 0, new byte[0]);
		// The reader moves by exactly cce bytes whatever the parser returns, so the next field is
		// read at its place even when parsing fails.
		getReader().setPos(pos + cce);
		return tokens;
	}

	/** Adds the rule to the sheet and to the rules of the conditional format being loaded. */
	protected final void addRule(ICalcBiffRecordReader reader, CellFormatItem item, int formatIndex) {
		// The format index and id are set before the item goes to the sheet.
		item.formatIndex = formatIndex;
		item.ruleId = condFmtId;
		sheet.objectModel.addItem(item, false);
		// With no rule list, the rule goes to the sheet only.
		if (reader.getCondFmtRuleList() != null) {
			reader.getCondFmtRuleList().add(item);
		}
	}
}
