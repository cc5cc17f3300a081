/*
 * Copies the text of the active sheet's first selected cell range to the clipboard and then shows
 * a completion message. When a shape is selected, doIt returns at once and nothing is copied.
 * Otherwise the range is exported as text, and one of two clipboard paths is chosen depending on
 * the product build.
 */
package com.tf.thinkdroid.calc.action;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.util.RangeTextExporter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

public final class CopyAction extends CalcAction {

	public CopyAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final void doIt(ActionData data) {
		CalcViewerActivity cva = getCalcActivity();
        // A selected shape takes priority over the cell selection, so this copies nothing and
        // shows no message.
        if (cva.getSelectedShape() != null) {
            return;
        }

        CVSheet sheet = cva.getCVContext().getActiveSheet2();
        CellRange sel = sheet.getSelection().getRange(0);
        String text = RangeTextExporter.toText(sheet, sel);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // One build writes plain text through the helper. Every other build puts the annotated
        // spannable text on the platform ClipboardManager.
        if (ProductUtils.isEjanViewer(getCalcActivity())) {
            ClipboardUtils.updateClipboardData(getCalcActivity(), ssb.toString());
        } else {
            ClipboardManager clipboard = (ClipboardManager) getCalcActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipboardUtils.addClipboardAnnotation(ssb);
            clipboard.setText(ssb);
        }

        cva.showMessage(cva.getString(R.string.msg_copy_completed), false);
	}

}
