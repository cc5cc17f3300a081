/*
 * Opens the go-to dialog and, when it is confirmed, jumps to the reference typed in it. The
 * reference is parsed and evaluated as a formula against the active sheet. A result on another
 * sheet moves that sheet's top-left corner to the region. A result on the active sheet selects and
 * scrolls to it. Anything that is not a region, a hidden sheet or any exception ends in an
 * invalid-reference message.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.formula.FormulaHub;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class GoToReferenceAction extends CalcAction implements DialogInterface.OnClickListener, View.OnClickListener {

	public GoToReferenceAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final void doIt(ActionData iActionData) {
        final CalcViewerActivity activity = getCalcActivity();
        // The dismiss listener clears the book view's dialog flag, which is set at the end of
        // doIt.
        AlertDialog dialog = getCalcActivity().getGoToDialog();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.getBookView().setShowDialog(false);
			}
		});
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.show();
        // The buttons are fetched only after show(), because AlertDialog creates them when it is
        // shown. The positive button starts out disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.actionbar_item_bg);
        activity.getBookView().setShowDialog(true);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final CalcViewerActivity activity = this.getCalcActivity();

        EditText edit = (EditText) ((Dialog) dialog).findViewById(R.id.field_input);
        edit.selectAll();
        String value = edit.getText().toString();
        try {
            // A sheet name that contains symbol characters is quoted so the parser accepts it. For
            // example, "Q-1!B2" becomes "'Q-1'!B2" when TextUtil reports symbols.
            int idx = value.indexOf('!');
            if (idx >= 0) {
                String sheetName = value.substring(0, idx);
                if (TextUtil.hasSymbolChars(sheetName)) {
                    value = "'" + sheetName + "'" + value.substring(idx);
                }
            }
            final CVWorkbook workbook = activity.getBookView().book;
            final FormulaHub dependencyTable = workbook.getFormulaParser();
            // The "=" prefix makes the input parse as a formula reference relative to the active
            // sheet.
            byte[] rpn = dependencyTable.getParser().parseRef("=" + value, workbook.getActiveSheetIndex(), true);
            Object positionObject = dependencyTable.getEvaluator().evaluateAt(rpn, workbook.getActiveSheetIndex());
            final CVSheet sheet;
            // Only a CVRegion result navigates. Any other result falls through to the
            // invalid-reference message.
            if (positionObject instanceof CVRegion) {
                CVRegion region = (CVRegion) positionObject;
                sheet = workbook.getSheet2(region.resolveIndex(workbook));
                // hidden worksheet check
                if (sheet.isSheetHidden() &&
                        !CalcPreferences.isShowHiddenSheets(activity)) {
                    // Throwing here sends a hidden sheet to the same invalid-reference message,
                    // unless the preferences allow showing hidden sheets.
                    throw new Exception();
                }
                // For another sheet, the view origin is moved silently to the region's first cell
                // and the view is rebuilt. The selection there is left unchanged.
                if (region.resolveIndex(workbook) != workbook.getActiveSheetIndex()) {
                    activity.getBookView().cellSelectionVisible = true;
                    sheet.setTopRowSilently(region.getRange(0).firstRow);
                    sheet.setLeftColSilently(region.getRange(0).firstCol);
                    workbook.loadFilterDatabase(region);
                    activity.updateView();
                } else {
                    BookView bv = getCalcActivity().getBookView();
                    CellRange r = region.getRange(0);
	                CVSheet sheet2 = bv.sheet;
					CellSelection s = sheet2.getSelection();
					int firstRow = r.firstRow;
					short firstCol = r.firstCol;
					// A merged first cell selects the whole merge. For example, B2 inside a B2:D3
					// merge selects B2:D3.
					if (sheet2.getCellFormat(firstRow, firstCol).isMerged()) {
						CellRange mergedRange = sheet2.getMergedRange(firstRow, firstCol);
						s.setActiveFrom(mergedRange);

					} else {
						s.setActiveFrom(r);
					}
                    bv.scrollToCell(r.firstRow, r.firstCol, true);
                    // The selection-change event lets listeners of the activity react to the new
                    // selection.
                    activity.propertyChange(CVMutableEvent.create(activity, "selction", null, null));
                }
                activity.setSelectedShape(null);
                activity.getBookView().refresh(true);
                return;
            }
        } catch (Exception e) {
        }
        // Reached for any reference that was rejected or failed to evaluate.
        activity.showMessage(activity.getResources().getString(R.string.calc_msg_invalid_ref), false);
    }

}
