/*
 * Runs the activity's auto-filter apply step off the UI thread, then tells the activity that cell
 * content and the filter condition changed. The single Boolean passed to execute decides whether
 * apply shows its dialog. Failures become user messages: out of memory and any other throwable
 * show a memory message, a merged-cell sort error shows the identical-sized-cells message, and
 * circular references are ignored. The two change events are sent whether or not apply succeeded.
 */
package com.tf.thinkdroid.calc;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.lang.ref.SoftReference;

public final class AutoFilterTask extends AsyncTask {
     
    final CalcViewerActivity activity;
    CalcViewerActivity viewer;
    SoftReference<int[]> bufferCache;
    
    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast relies on the task being executed with Boolean arguments, and params[0] is
        // read, so at least one must be passed.
        return recalculate((Boolean[]) params);
    }
    
    public AutoFilterTask(CalcViewerActivity activity, CalcViewerActivity viewer) {
        this.activity = activity;
        this.viewer = viewer;
        bufferCache = new SoftReference<int[]>(new int[102400]);
    }

    private Void recalculate(Boolean... params) {
        AutoFilterModel model = activity.autoFilterController.model;
        CVSheet sheet = model.getSheet();
        // The selection sent with the cellContent event covers the model's expanded range on the
        // sheet's index.
        CellRange range = model.getExpandedRange();
        CellSelection selection = new CellSelection(TextUtil.getSheetIndex(sheet), range);
        
        // Without an expanded range there is nothing to filter, so the task returns before apply
        // and sends no events.
        if(range == null) {
            return null;
        }
        
        try {
            boolean showDialog = params[0];
            
            activity.autoFilterController.apply(showDialog);
            
        }  catch (OutOfMemoryError e) {
            activity.showMemoryError(activity.getResources().getString(R.string.tfcalc), false);
        }  catch (NonSortableException e) {
            String err = e.getMessage();
            // Only the INVALID_MERGED_CELL reason shows a message; other non-sortable errors pass
            // silently.
            if (err.equals("INVALID_MERGED_CELL")) {
                activity.showMessage(
                    activity.getString(R.string.calc_msg_requires_identical_sized_cells), 
                    false);
            }
        }  catch (CircularRefException e) {
            // did nothing.
        }  catch (Throwable e) {
            String title = activity.getResources().getString(R.string.tfcalc);
            String message = activity.getString(R.string.msg_not_enough_memory);
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setTitle(title);
            // doInBackground runs off the UI thread, so the dialog is built here but shown through
            // the activity's handler.
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }

        // Notify listeners of the changed cells and filter condition.
        activity.propertyChange(CVMutableEvent.create(this, "cellContent", null, selection));
        activity.propertyChange(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
        
        return null;
    }
    
    @Override
    protected final void onPreExecute() {
        // nothing
    }
    
    
    @Override
    protected final void onPostExecute(Object result) {
        // nothing
    }
}
