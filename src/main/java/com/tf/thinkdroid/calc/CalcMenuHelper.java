package com.tf.thinkdroid.calc;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.thinkdroid.calc.view.ViewerHelper;
import com.tf.thinkdroid.calc.viewer.R;

/**
 * Keeps the current workbook and updates the options menu items.
 */
public final class CalcMenuHelper {

    /**
     * Host activity
     */
    protected CalcViewerActivity activity;

    /**
     * Workbook currently active.
     */
    protected CVWorkbook document;

    private ViewerHelper viewerHelper;

    public CalcMenuHelper(CalcViewerActivity activity) {
        this.activity = activity;
        
        // Always true here, since the field is still unset in the constructor.
        if (viewerHelper == null) {
            viewerHelper = new ViewerHelper(this.activity);
        }
    }

    /**
     * Remembers the current workbook.
     */
    public final void setDocument(CVWorkbook workbook) {
        this.document = workbook;
    }

    /**
     * Shows the send and find menu items, if present.
     */
    public final void updateMenuItems() {
        // Does nothing until the options menu exists; missing items are skipped.
        Menu menu = activity.optionsMenu;
        if (menu != null) {
            MenuItem item;

            item = menu.findItem(R.id.calc_menu_integrated_send);
            if (item != null) {
                item.setVisible(true); 
            }
            item = menu.findItem(R.id.calc_menu_find);
            if (item != null) {
                item.setVisible(true); 
            }
        }
    }
}
