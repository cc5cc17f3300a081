/*
 * Opens the CalcPreferences screen for a result, passing it two flags read from the viewer
 * activity.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

public final class PreferencesAction extends CalcAction {
   public PreferencesAction(TFActivity activity, int actionId) {
      super(activity, actionId);
   }

   @Override
   protected final void doIt(ActionData actionData) {
      CalcViewerActivity activity = this.getCalcActivity();
      Intent intent = new Intent(activity, CalcPreferences.class);
      // The screen receives whether backup is enabled, the negation of isBackupDisabled, and
      // whether the activity runs in SDK mode.
      intent.putExtra("BackupEnable", !activity.isBackupDisabled());
      intent.putExtra("SDKMode", activity.isSDKMode());
      // Launched with calc_act_update_preferences as request code, so the result comes back to the
      // activity under that id.
      IntentUtils.startActivityForResultIfResolvable(this.getCalcActivity(), intent, R.id.calc_act_update_preferences);
   }
}
