/*
 * Walks the tree from each parent so that it can swap a plain reference child for a 3D one in the
 * same position, keeping the order of arguments. type and sheetIndex must be set before relocate;
 * other types or a negative sheet leave the tree as it is.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Binds the plain (2D) references that a sheet-bound formula still holds to the formula's sheet.
 * The rule and name formulas (types 105 and 106) are evaluated away from their sheet, so a plain
 * A1 or A1:B2 left by the tree builder becomes a 3D reference to the owner sheet (tRef3d/tArea3d
 * through the sheet's extern entry). The tracked references follow the new tokens.
 */
public final class ReferenceRelocator implements FormulaNodeVisitor {
	final Workbook workbook;

	final ReferenceUpdater tracker;

	/** formula type of the current parse */
	public byte type;

	/** owner sheet of the current parse, -1 for none */
	public int sheetIndex;

	public ReferenceRelocator(Workbook workbook, ReferenceUpdater tracker) {
		this.workbook = workbook;
		this.tracker = tracker;
	}

	public void relocate(RootNode root) {
		// Goes on only when the type is 105 or 106 and an owner sheet is set.
		if (root == null || sheetIndex < 0 || (type != 105 && type != 106)) {
			return;
		}
		root.accept(this);
	}

	@Override
	public void visit(FormulaNode3 node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			FormulaNode child = node.getChild(i);
			if (child instanceof RefNode || child instanceof PlainAreaRefToken) {
				AreaTokenBase plain = (AreaTokenBase) child;
				// Asks for the extern entry that runs from the owner sheet to the same sheet.
				int entryIndex = workbook.evaluator.mapIndex(sheetIndex, sheetIndex);
				ExternSheetEntry entry = workbook.evaluator.getExternSheet(entryIndex);
				FormulaNode3 bound = (FormulaNode3) TokenFactory.createRangeNode(entryIndex, entry, plain.getRange());
				// The new token takes on the class the plain token had.
				bound.setClassFromByte(plain.getValueClass());
				// the space attributes below the plain token go with it
				FormulaUtil.transferMemTokens(plain, bound);
				// Removing and then inserting at i puts the new token where the old one was; the
				// loop then steps past it without visiting it.
				node.removeChild(plain);
				node.insertChild(i, bound);
				// The tracked list is pointed at the new token's range; if the old range was not
				// tracked, nothing changes.
				tracker.replace(plain.getRange(), ((AreaTokenBase) bound).getRange());
			} else {
				// Other children are walked into, so references nested at any depth are found.
				child.accept(this);
			}
		}
	}
}
