/*
 * On load, makes sure a calculation context exists by installing a new CalcEnvironment when none
 * is set. It then passes the workbook to the activity's viewer setup and to its menu helper.
 * Release does nothing.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.documentloader.ImportListener;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CalcContext;

/**
 * {@link ImportListener} implementation for Calc.
 */
public final class CalcImportListener implements ImportListener 
{
    private CalcViewerActivity activity;
    
    /**
     * Constructs an instance with the host activity.
     */
    public CalcImportListener(CalcViewerActivity activity) 
    {
        this.activity = activity;
    }
    
    /** @{inheritDoc} */
    @Override
    public final void onDocumentLoaded(ActionSource document) 
    {
        // The context is created only once; a context set earlier is kept.
        if (CalcContext.peekInstance() == null)
        {
            CalcEnvironment newCmCalc = new CalcEnvironment("CMCalc");
            CalcContext.setInstance(newCmCalc);
        }
        
        // The loaded source must be a CVWorkbook, or the cast throws.
        CVWorkbook cvDocument = (CVWorkbook) document;
        
        activity.prepareViewer(cvDocument);
        activity.menuHelper.setDocument((CVWorkbook) document);
    }

    /** @{inheritDoc} */
    @Override
    public final void onDocumentReleased(ActionSource document) 
    {
    }
}
