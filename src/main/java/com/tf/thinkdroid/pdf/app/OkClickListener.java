/*
 * Handles the confirm button of a go-to-page dialog by parsing the typed page number and acting on
 * it against the render view. A number from 1 to the page count either jumps to that page, hiding
 * the soft keyboard first, or, if it is already the current page, only refreshes the page toast.
 * Text that is not a number, or a number out of range, sets the dialog's suppressDismiss flag so
 * the dialog stays open, and shows an error toast.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class OkClickListener implements DialogInterface.OnClickListener
{
    final GoToPageDialog   dialog;
    final RenderView       renderView;
    final Context          context;
    
    OkClickListener(GoToPageDialog dialog, RenderView renderView, Context context)
    {
        this.dialog = dialog;
        this.renderView = renderView;
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int id)
    {
        boolean hasError = false;
        
        try
        {
            boolean jumpSuccess = false;
            // parseInt throws NumberFormatException on empty text or stray characters such as
            // "12a", which the catch below turns into an error.
            int pageIndex = Integer.parseInt(this.dialog.pageEdit.getText().toString());
            
            // Page numbers are 1-based: with 10 pages, 1 through 10 pass, while 0 and 11 skip this
            // block and leave jumpSuccess false.
            if (pageIndex > 0 && pageIndex <= this.renderView.getNumPages())
            {
                if(pageIndex != this.renderView.getPageNum())
                {
                    // The keyboard is hidden only when the page actually changes.
                    InputMethodManager keyboard = (InputMethodManager) this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(this.dialog.pageEdit.getWindowToken(), 0);

                    this.renderView.gotoPage(pageIndex, null, true, true);
                    this.renderView.updatePageToast(pageIndex);
                    
                    jumpSuccess = true;
                }
                else if(pageIndex == this.renderView.getPageNum())
                {
                    this.renderView.updatePageToast(this.renderView.getPageNum());
                    jumpSuccess = true;
                }
            }

            // Reached with jumpSuccess still false only for out-of-range numbers.
            if (!jumpSuccess)
            {
                hasError = true;
            }
        }
        catch (NumberFormatException nfe)
        {
            // If not number
            hasError = true;
        }

        if (hasError)
        {
            // keep the dialog open after the error
            this.dialog.suppressDismiss = true;
            Toast.makeText(context, R.string.go_to_error, Toast.LENGTH_LONG).show();
        }
    }
}
