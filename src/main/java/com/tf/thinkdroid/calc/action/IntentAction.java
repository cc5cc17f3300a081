/*
 * Switches the calc activity to display mode 2 through DisplayModeUtils when run; the constructor
 * hands CalcAction a null activity and action id 0.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DisplayModeUtils;
import com.tf.thinkdroid.common.util.MediaSizeUtils;

public final class IntentAction extends CalcAction {
   public int requestCode;
   public Intent intent;

   protected IntentAction() {
      super((TFActivity)null, 0);
   }

   @Override
   protected final void doIt(ActionData actionData) {
      CalcViewerActivity activity = this.getCalcActivity();
      MediaSizeUtils.isLegacyMode(activity);
      DisplayModeUtils.applyMode(activity, 2);
   }
}
