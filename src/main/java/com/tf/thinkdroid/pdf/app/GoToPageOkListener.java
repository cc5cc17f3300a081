/*
 * Handles OK in GoToPageDialog: it parses the typed page number and checks it against the
 * RenderView's page count. A valid number moves the view there, hiding the keyboard first, unless
 * it is already the current page; either way the page toast is updated. An invalid one shows an
 * error toast and sets the dialog's suppressDismiss flag, so the dismiss that follows the click is
 * skipped and the user can retry.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * This class is used to go to view as position of pressed ok button of {@link GoToPageDialog}
 */
final class GoToPageOkListener implements DialogInterface.OnClickListener
{
    /** a reference of GoToPageDialog */
    final GoToPageDialog owner;
    /** a reference of RenderView */
    final RenderView renderView;
    /** context */
    final Context context;

    GoToPageOkListener(GoToPageDialog ownerDialog, RenderView renderView, Context context)
    {
        this.owner = ownerDialog;
        this.renderView = renderView;
        this.context = context;
    }

    /* (non-Javadoc) @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int) */
    public final void onClick(DialogInterface dialog, int which)
    {
        boolean bad;
        int pageNum = 0;
        try
        {
            pageNum = Integer.parseInt(owner.pageEdit.getText().toString());
            // Pages are 1-based: with 12 pages, 1 to 12 pass while 0, -3 or 13 set bad.
            bad = ((pageNum <= 0) || (pageNum > renderView.getNumPages()));
        }
        catch(NumberFormatException e)
        {
            // Empty text, non-digits or a number beyond int range end up here.
            bad = true;
        }

        if(!bad)
        {
            if (pageNum != renderView.getPageNum()) {
                InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.pageEdit.getWindowToken(), 0);
    
                renderView.gotoPage(pageNum, null, true, true);
                
                renderView.updatePageToast(pageNum);
                
            } else if (pageNum == renderView.getPageNum()) {
                renderView.updatePageToast(renderView.getPageNum());
            }
        }
        else
        {
            // suppress the default dismissing here
            owner.suppressDismiss = true;
            Toast.makeText(context, R.string.tfp_err_invalid_page_num, Toast.LENGTH_LONG).show();
        }
    }
}
