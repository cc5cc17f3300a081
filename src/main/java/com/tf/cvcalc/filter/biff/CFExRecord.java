/*
 * Applies a CFEX record's properties to a CF rule already in the item collection, found by the
 * conditional format's id and the rule's index, so the CF records must be loaded before it;
 * readTemplate is shared with CF12Record.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.doc.CellFormatItem;
import com.tf.cvcalc.doc.ConditionalRuleRecord;
import com.tf.cvcalc.doc.ItemBase;
import com.tf.cvcalc.doc.ItemCollection;
import com.tf.cvcalc.doc.RuleOptions;
import com.tf.cvcalc.doc.RuleParams;
import com.tf.spreadsheet.doc.format.PropertyList;
import com.tf.spreadsheet.filter.biff.BiffRecord;

import java.util.List;

/**
 * Reads a CFEX record (BIFF8 0x87B), which extends a CF rule read earlier: frtRefHeaderNoGrbit (12
 * bytes), fIsCF12, nID (the conditional format's id) and, for a CF rule (fIsCF12 = 0), icf (the
 * rule's index in the conditional format), cp, icfTemplate, ipriority, fActive/fStopIfTrue,
 * fHasDXF, an optional DXFN12 and the template parameters.
 */
public class CFExRecord extends BiffRecord {

	private final ItemCollection items;

	public CFExRecord(ICalcBiffRecordReader reader, ItemCollection items) {
		super(reader);
		this.items = items;
	}

	@Override
	public void parse() {
		ICalcBiffRecordReader reader = (ICalcBiffRecordReader) getReader();

		reader.skip(12);
		int fIsCF12 = reader.readInt();
		int nID = reader.readShort();
		// a CF12 rule carries these properties itself
		if (fIsCF12 != 0) {
			return;
		}

		int icf = reader.readShort();
		reader.readByte(); // cp, as in the CF record
		int icfTemplate = reader.readByte();
		int ipriority = reader.readShort();
		int flags = reader.readShort();
		boolean fHasDXF = reader.readByte() != 0;

		List<ItemBase> rules = items.getRules(nID);
		// An unknown id or an out-of-range icf means there is no rule to change, so the rest is
		// not read.
		if (rules == null || icf < 0 || icf >= rules.size()) {
			return;
		}
		// Assumes every rule in the list is a CellFormatItem; any other ItemBase throws
		// ClassCastException.
		CellFormatItem rule = (CellFormatItem) rules.get(icf);
		rule.level = ipriority;
		// Bit 0x1 is fActive and bit 0x2 is fStopIfTrue.
		rule.setEnabled((flags & 0x1) != 0);
		rule.stopIfTrue = (flags & 0x2) != 0;

		if (fHasDXF) {
			// The rule's existing format is passed to DXFN12Record and not appended again; a rule
			// without one gets a new list, which is appended and indexed only when the parse gives
			// a format. E.g. with 4 formats stored, the new one gets index 4.
			PropertyList format = rule.formatIndex >= 0
					? reader.getBook().differentialFormats.get(rule.formatIndex) : new PropertyList();
			DXFN12Record dxfn = new DXFN12Record(reader, format);
			dxfn.parse();
			if (rule.formatIndex < 0 && dxfn.getDifferentialCellFormat() != null) {
				reader.getBook().differentialFormats.add(dxfn.getDifferentialCellFormat());
				rule.formatIndex = reader.getBook().differentialFormats.size() - 1;
			}
		}

		// The size of the template parameters follows the DXF, so it is read here rather than with
		// icfTemplate.
		int cbTemplateParm = reader.readByte();
		if (rule instanceof ConditionalRuleRecord) {
			readTemplate(reader, (ConditionalRuleRecord) rule, icfTemplate, cbTemplateParm);
		}
	}

	/**
	 * Sets the rule's template type and, for the templates the model evaluates itself, its
	 * parameters (CFExTemplateParams, 16 bytes).
	 */
	static void readTemplate(ICalcBiffRecordReader reader, ConditionalRuleRecord rule, int icfTemplate, int cbTemplateParm) {
		// Templates not listed read nothing and leave ruleType and formatData unchanged; a caller
		// needing the bytes after the parameters must reposition the reader itself, as CF12Record
		// does.
		switch (icfTemplate) {
			case 0x05: {
				// CFExFilterTemplateParams: fTop, fPercent, iParam
				int filter = reader.readShort();
				int iParam = reader.readShort();
				// fTop is bit 0x1 and fPercent bit 0x2 of the first word; e.g. 0x3 with iParam 10
				// is a top 10 percent filter.
				rule.formatData = new RuleOptions((filter & 0x1) != 0, (filter & 0x2) != 0, iParam);
				rule.ruleType = icfTemplate;
				break;
			}
			case 0x19:
			case 0x1a:
			case 0x1d:
			case 0x1e:
				// CFExAveragesTemplateParams: iParam, the number of standard deviations
				rule.formatData = new RuleParams(reader.readShort());
				rule.ruleType = icfTemplate;
				break;
			// These templates need no parameters; only the type is set.
			case 0x07:
			case 0x1b:
				rule.ruleType = icfTemplate;
				break;
			default:
				break;
		}
	}
}
