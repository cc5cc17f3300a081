/*
 * Parses one CF12 rule in the same order as CFRecord, adding the header, active formula and
 * template fields, and reuses CFRecord's format, formula and addRule helpers; the template fields
 * are read before the rule type is chosen.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellFormatItem;
import com.tf.cvcalc.doc.ComparisonCondition;
import com.tf.cvcalc.doc.ConditionalRuleRecord;

/**
 * Reads a CF12 record (BIFF8 0x87A), one rule of the CONDFMT12 read before it: frtRefHeader (12
 * bytes), ct, cp, cce1, cce2, the differential format (DXFN12), rgce1, rgce2, fmlaActive, the
 * fStopIfTrue flags, ipriority, icfTemplate and the template parameters (16 bytes), followed by
 * the data of colour scale, data bar, filter and icon set rules.
 * Cell value (ct 1), formula (ct 2) and top/bottom filter (ct 5) rules are added to the sheet.
 */
public class CF12Record extends CFRecord {

	public CF12Record(ICalcBiffRecordReader reader, CVSheet sheet, int condFmtId, int regionIndex) {
		super(reader, sheet, condFmtId, regionIndex);
	}

	@Override
	public void parse() {
		ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();

		reader.skip(12);
		int ct = reader.readByte();
		int cp = reader.readByte();
		int cce1 = reader.readShort();
		int cce2 = reader.readShort();

		// The DXFN12 lies between the size fields and the formulas, so it must be read first.
		int formatIndex = readFormat();

		byte[] rgce1 = readFormula(cce1);
		byte[] rgce2 = readFormula(cce2);

		// fmlaActive: the formula deciding whether the rule is active, not kept by the model
		int cceActive = reader.readShort();
		reader.skip(cceActive);

		int flags = reader.readByte();
		int ipriority = reader.readShort();
		int icfTemplate = reader.readShort();
		int cbTemplateParm = reader.readByte();
		// Remembered so the reader can be put after the template parameters however many bytes
		// readTemplate took.
		int templateStart = reader.getPos();

		CellFormatItem item;
		if (ct == 1) {
			ComparisonCondition cond = new ComparisonCondition(regionIndex);
			// Same operator and second-formula rules as CFRecord: cp 1 becomes operator 0, and
			// only cp 1 or 2 keeps rgce2.
			cond.operator = (byte) (cp - 1);
			cond.data = rgce1;
			cond.secondaryData = cp <= 2 ? rgce2 : null;
			item = cond;
		} else if (ct == 2 || ct == 5) {
			ConditionalRuleRecord rule = new ConditionalRuleRecord(regionIndex);
			rule.ruleType = TEMPLATE_FORMULA;
			// a top/bottom filter rule has no formula
			rule.data = rgce1 != null ? rgce1 : new byte[0];
			// Reads the template parameters and may replace ruleType with icfTemplate.
			CFExRecord.readTemplate(reader, rule, icfTemplate, cbTemplateParm);
			item = rule;
		} else {
			// colour scales, data bars and icon sets are not read from BIFF
			return;
		}
		reader.setPos(templateStart + cbTemplateParm);

		// A rule whose getValues gives null is dropped; its format stays in the workbook.
		if (item.getValues() == null) {
			return;
		}
		item.level = ipriority;
		// Bit 0x2 of the flags byte is fStopIfTrue.
		item.stopIfTrue = (flags & 0x2) != 0;
		addRule(reader, item, formatIndex);
	}

	/** Reads the DXFN12; a rule without a differential format gets -1. */
	@Override
	protected int readFormat() {
		DXFN12Record dxfn = new DXFN12Record(getReader());
		dxfn.parse();
		// Without this check a null format would be appended to the workbook's list.
		if (dxfn.getDifferentialCellFormat() == null) {
			return -1;
		}
		return addFormat(dxfn);
	}
}
