package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.ctrl.StateListener;
import com.tf.thinkdroid.calc.ctrl.StatefulControl;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base for Calc actions whose enabled state follows a set of stateful controls.
 */
public abstract class CalcAction extends ActionItem implements StateListener {

    protected StatefulControl[] filters;

    public CalcAction(TFActivity activity, int id) {
        this(activity, id, null);
    }

    /**
     * Registers itself on every non-null control, so their state changes call updateActionState.
     */
    public CalcAction(TFActivity activity, int id, StatefulControl[] statefulControls) {
        super(activity, id);
        this.filters = statefulControls;
        if (this.filters != null) {
            for (int i = 0; i < this.filters.length; i++) {
                StatefulControl control = this.filters[i];
                if (control != null) {
                    control.addListener(this);
                }
            }
        }
    }

    public final CalcViewerActivity getCalcActivity() {
        return (CalcViewerActivity) super.getActivity();
    }

    /**
     * Called when an options item is being prepared. You can do any needed modification to it
     * before it is displayed.
     * 
     * Subclasses may override this method to enable or disable menu items.
     * 
     * @param item The options menu item that is being prepared
     */
    @Override
    public void onPrepareMenuItem(MenuItem item) {
        item.setEnabled(this.isEnabled());
    }

    @Override
    public final void updateActionState() {
        // Enabled only when every non-null control is enabled; a null or empty array leaves the
        // action enabled.
        boolean enabled = true;
        if (this.filters != null) {
            for (int i = 0; i < this.filters.length; i++) {
                StatefulControl filter = this.filters[i];
                if (filter != null) {
                    if (!filter.getEnabled()) {
                        enabled = false;
                        break;
                    }
                }
            }
        }
        ((CalcViewerActivity) super.getActivity()).setActionEnabled(this.getActionID(), enabled);
    }

    /**
     * Menu items stay disabled until the document is ready or while no activity is attached.
     */
    @Override
    public boolean isEnabled() {
        CalcViewerActivity activity = (CalcViewerActivity) super.getActivity();
        return activity != null ? activity.documentReady : false;
    }
}
