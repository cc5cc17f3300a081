/*
 * A viewer variant whose action bar shows the document name and a single attach button. That
 * button is registered to a FinishAction, and onReady does nothing.
 */
package com.tf.thinkdroid.calc;

import android.content.res.Resources;
import android.os.Bundle;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.action.FinishAction;
import com.tf.thinkdroid.common.util.CommonInitializer;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;

/**
 * Calc preview activity.
 */
public class CalcPreviewActivity extends CalcViewerActivity {

    /**
     * Skips the superclass onCreate and initialises through initActivity with false instead
     * (after the fonts and toolkit, as TFActivity.onCreate does).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonInitializer.init(this);
        initActivity(savedInstanceState, false);
    }

    @Override
    public final void onReady() {
        // empty
    }

    @Override
    protected final void setupActionbar() {
        IActionbarManager actionbarManager = ActionbarManager.create(this);
        setActionbarManager(actionbarManager);

        actionbarManager.setUISet(3);
        actionbarManager.setViewerMode(true);
        actionbarManager.setOnPrepareOptionsMenuListener(this);

        // The title comes from the document context, so getDocument must already return the loaded
        // workbook when this runs.
        DocumentContext documentContext = DocumentContext.get(getDocument());
        String documentName = documentContext.getDocumentName();
        actionbarManager.setActionbarTitle(documentName);
        actionbarManager.setActionbarTitleVisibility(orientation);

        // Attach button
        Resources res = getResources();
        // The button uses the same ID that registerActions maps to FinishAction, which links a tap
        // to closing the activity.
        actionbarManager.addIconButton(R.id.common_action_preview_attach, 
            res.getString(R.string.btn_email_attach_preview), res.getDrawable(R.drawable.btn_attach), true);
        actionbarManager.setEnabled(R.id.common_action_preview_attach, true);
        actionbarManager.showActionbarItems();
    }

    /**
     * Overrides without calling super, so the attach action is the only one this method registers.
     */
    @Override
    protected final void registerActions() {
        // Attachment
        putAction(R.id.common_action_preview_attach, new FinishAction(this, R.id.common_action_preview_attach));
    }

}
