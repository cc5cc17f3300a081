package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import com.tf.common.i18n.LocaleProvider;
import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action for zoom menu
 */
public final class ZoomDialogAction extends CalcAction implements DialogInterface.OnClickListener {

    /**
     * Zoom ratios built from the resource's percentage values. For example, 150 becomes 1.5.
     */
    private float[] zoomFactors;

    public ZoomDialogAction(TFActivity activity, int actionId) {
        super(activity, actionId);
        int[] zoomValues =
                activity.getResources().getIntArray(R.array.calc_extended_zoom_values);
        int size = zoomValues.length;
        zoomFactors = new float[size];
        for (int i = 0; i < size; i++) {
            // Dividing by 100.0f keeps fractional ratios. For example, 75 becomes 0.75 instead of
            // 0.
            zoomFactors[i] = (float) zoomValues[i] / 100.0f;
        }
    }

    @Override
    protected final void doIt(ActionData data) {
        int size = zoomFactors.length;
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            // For Arabic, Hebrew ("iw") and Persian locales, the percent sign goes before the
            // number, as in "%150". Other locales get "150%".
            if(LocaleProvider.getLocale().getLanguage().equals("ar") || LocaleProvider.getLocale().getLanguage().equals("iw") || LocaleProvider.getLocale().getLanguage().equals("fa"))
            {	
            	items[i] = "%" + (int) (zoomFactors[i] * 100);
            }
            else
            {
            	items[i] = (int) (zoomFactors[i] * 100) + "%";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getCalcActivity());
        builder.setTitle(R.string.zoom);
        builder.setItems(items, this);
        AlertDialog alertDialog = builder.create();
        alertDialog.getListView().setSelector(getCalcActivity().getResources().getDrawable(R.drawable.actionbar_item_bg));
        // The full-screen window flag stops the dialog from bringing back the status bar.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        float zoomRatio;
        try {
            // An index outside the array is logged and ignored. The finally block dismisses the
            // dialog in both cases.
            zoomRatio = zoomFactors[which];
        } catch (RuntimeException e) {
            Log.e("ShowZoomDialog", "unexpected exception", e);
            return;
        } finally {
            dialog.dismiss();
        }
        // Automatic zoom is switched off, so the explicitly chosen ratio stays in effect.
        getCalcActivity().getBookView().autoZoom = (false);
        // Choosing the current ratio only refreshes at that ratio. A different ratio is applied
        // through setZoom.
        if (zoomRatio == getCalcActivity().getCVContext().getActiveSheet().getZoomRatio()) {
            getCalcActivity().refreshZoom(zoomRatio);
        } else {
            getCalcActivity().setZoom(zoomRatio);
        }
    }
}
