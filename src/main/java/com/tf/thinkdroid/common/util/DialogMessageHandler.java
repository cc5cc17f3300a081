/*
 * Turns integer message codes into UI actions on the thread whose looper this Handler was built
 * on, so callers on any thread can send messages. Codes 1 and 2 show and cancel a reused toast.
 * Codes 3 and 4 show and dismiss a plain progress dialog. Codes 5, 6 and 7 show, update and
 * dismiss either a titled dialog (arg1 == 11) or a dual-bar dialog (any other arg1). Codes 8, 9
 * and 10 do the same for the titled dialog only. Dialogs are created lazily by the show codes and
 * then reused, so the update codes assume a matching show code came first.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.dialog.DualProgressDialog;
import com.tf.thinkdroid.common.dialog.TitledProgressDialog;
import com.tf.thinkdroid.common.widget.ProgressDialogFix;

public final class DialogMessageHandler extends Handler {

  /**
   * The toast and dialogs below are created on first use and kept for reuse across later messages.
   */
  protected Activity        activity;
  protected Toast        toast;
  protected ProgressDialog  progressDialog;
  protected TitledProgressDialog primaryDialog;
  protected DualProgressDialog secondaryDialog;

  public DialogMessageHandler(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 1: {
      Log.i(
          activity.getPackageName(), 
          "MessageHandler.handleMessage : " + msg.what + " ("+  this.activity.getLocalClassName() +")");
      // Only isFinishing is checked, so a paused but unfinished activity still gets through here.
      if(!isActivityAlive()) {
        //skip
        return;
      }
      //check if the activity is active 
      Window window = activity.getWindow();
      boolean isActive;
      // A window that is not active (for example, one without focus) skips the toast entirely.
      if(null != window && window.isActive()){
        isActive = true;
      } else {
        isActive = false;
      }
      if(!isActive) {
        //skip
        return;
      }
      
      String msgStr = "";
      // arg1 is read as a string resource id only when positive; a non-null obj then overrides it.
      // For example, arg1 = some id and obj = "Saved" shows "Saved".
      if (msg.arg1 > 0) {
        msgStr = activity.getString(msg.arg1);
      }
      if (msg.obj != null) {
        msgStr = (String) msg.obj;
      }

      // Reusing one toast replaces the visible text instead of queueing a new toast per message.
      if (toast == null) {
        toast = Toast.makeText(activity.getApplicationContext(), msgStr, Toast.LENGTH_SHORT);
      } else {
        toast.setText(msgStr);
      }
      toast.show();
    }
      break;

    case 2:
      if (toast != null) {
        toast.cancel();
      }
      break;
    case 3:
    {
      Log.i(
          activity.getPackageName(), 
          "MessageHandler.handleMessage : " + msg.what + " ("+  this.activity.getLocalClassName() +")");
      if(!isActivityAlive()) {
        //skip
        return;
      }
      String message = "";
      if(msg.arg1 > 0) {
        message = activity.getString(msg.arg1);
      }
      
      if (this.progressDialog == null) {
        this.progressDialog = new ProgressDialogFix(activity);
      }
      // obj must be a DialogInterface.OnCancelListener or null, because it is cast directly.
      this.progressDialog.setOnCancelListener((DialogInterface.OnCancelListener)msg.obj);
      this.progressDialog.setMessage(message);
      this.progressDialog.show();
    }
      break;
    case 4:
    {
      Log.i(
          activity.getPackageName(), 
          "MessageHandler.handleMessage : " + msg.what + " ("+  this.activity.getLocalClassName() +")");
      // Dismissal does not check isActivityAlive, so the dialog can still be closed while the
      // activity finishes; any exception from dismiss is logged rather than propagated.
      if (this.progressDialog != null) {
        if (this.progressDialog.isShowing()) {
          try {
            this.progressDialog.dismiss();
          } catch (Exception e) {
            Log.i("PROGRESS", e.getMessage(), e);
          }
        }
      }
    }
      break;
    case 5:
    {
      if(!isActivityAlive()) {
        //skip
        return;
      }
      // obj must be a ProgressDialogData; both branches read it.
      ProgressDialogData data = (ProgressDialogData)msg.obj; 
      // arg1 == 11 selects the application-modal dialog
      if(msg.arg1 == 11) {
        if (primaryDialog == null) {
          primaryDialog = new TitledProgressDialog(activity);
        }
        primaryDialog.setTitle(data.title);
        primaryDialog.setIcon(data.icon);
        primaryDialog.setMessageText(data.message);
        primaryDialog.setOnCancelListener(data.cancelListener);
        primaryDialog.setProgressVisible(true);
        primaryDialog.progressBar.setIndeterminate(true);
        primaryDialog.setDetailText(data.detail);
        primaryDialog.setCancelButtonVisible(data.cancelable);
        primaryDialog.show();
      } else {
        // The dual dialog is shown with only its secondary bar, spinning indeterminately until
        // code 6 supplies real values.
        if (secondaryDialog == null) {
          secondaryDialog = new DualProgressDialog(activity);
        }
        DualProgressDialog dlg = secondaryDialog;
        dlg.messageView.setText(data.message);
        dlg.setOnCancelListener(data.cancelListener);
        dlg.setPrimaryVisible(false);
        dlg.setSecondaryVisible(true);
        dlg.secondaryBar.setIndeterminate(true);
        dlg.setDetailText(data.detail);
        // A cancelable request adds a Cancel button handled by the dialog itself. When
        // data.cancelable is false, no button is added, but the dialog can still be cancelled,
        // including by touching outside it.
        if (data.cancelable) {
          dlg.setButton(DialogInterface.BUTTON_NEGATIVE, dlg.getContext().getString(R.string.cancel), dlg);
          dlg.setCancelable(true);
          dlg.setCanceledOnTouchOutside(false);
        } else {
          dlg.setCancelable(true);
          dlg.setCanceledOnTouchOutside(true);
        }
        dlg.show();
      }
    }
      break;
    case 6:
    {
      if(!isActivityAlive()) {
        //skip
        return;
      }
      // A null payload is ignored. Otherwise the dialog for this arg1 must already exist from a
      // code 5 with the same arg1, since it is used without a null check.
      if(msg.obj == null) {
        return;
      }
      if(msg.arg1 == 11) {
        ProgressData data = (ProgressData)msg.obj; 
        primaryDialog.setProgressVisible(true);
        primaryDialog.setProgressVisible(data.progressVisible);
        primaryDialog.updateProgress(data.progress, data.max);
        primaryDialog.setDetailText(data.text);
      } else {
        DualProgressData data = (DualProgressData)msg.obj; 
        if(data.primaryVisible) {
          secondaryDialog.setPrimaryVisible(true);
          secondaryDialog.primaryBar.setIndeterminate(false);
          // Progress and max are set only when either differs from the bar's current value, which
          // skips redundant bar updates for repeated identical reports.
          if (secondaryDialog.primaryBar.getProgress() != data.primaryProgress
              || secondaryDialog.primaryBar.getMax() != data.primaryMax) {
            secondaryDialog.primaryBar.setProgress(data.primaryProgress);
            secondaryDialog.primaryBar.setMax(data.primaryMax);
          }
          secondaryDialog.primaryText.setText(data.primaryText);

        }else {
          secondaryDialog.setPrimaryVisible(false);
        }
        if(data.secondaryVisible) {
          secondaryDialog.setSecondaryVisible(true);
          secondaryDialog.secondaryBar.setIndeterminate(false);
          if (secondaryDialog.secondaryBar.getProgress() != data.secondaryProgress
              || secondaryDialog.secondaryBar.getMax() != data.secondaryMax) {
            secondaryDialog.secondaryBar.setProgress(data.secondaryProgress);
            secondaryDialog.secondaryBar.setMax(data.secondaryMax);
          }
          secondaryDialog.setDetailText(data.secondaryText);
        }else {
          secondaryDialog.setSecondaryVisible(false);
        }
      }
    }
      break;
    case 7:
    {
      if(msg.arg1 == 11) {
        if (primaryDialog != null) {
          if (primaryDialog.isShowing()) {
            primaryDialog.dismiss();
          }
        }
      } else {
        if (secondaryDialog != null) {
          if (secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
          }
        }
      }
    }
      break;
    case 8:
    {
      if(!isActivityAlive()) {
        //skip
        return;
      }
      // Unlike code 5 with arg1 11, this does not touch the detail text or switch the bar to
      // indeterminate, so values from an earlier use of the reused dialog remain.
      if (primaryDialog == null) {
        primaryDialog = new TitledProgressDialog(activity);
      }
      
      ProgressDialogData data = (ProgressDialogData)msg.obj; 
      primaryDialog.setTitle(data.title);
      primaryDialog.setIcon(data.icon);
      primaryDialog.setMessageText(data.message);
      primaryDialog.setOnCancelListener(data.cancelListener);
      primaryDialog.setProgressVisible(false);
      primaryDialog.setProgressVisible(true);
      primaryDialog.setCancelButtonVisible(data.cancelable);
      primaryDialog.show();
    }
      break;    
    case 9:
    {
      if(!isActivityAlive()) {
        //skip
        return;
      }
      if(msg.obj == null) {
        return;
      }
      
      // Same update as code 6 with arg1 11, but it requires a prior code 8 or 5 to have created
      // primaryDialog.
      ProgressData data = (ProgressData)msg.obj; 
      primaryDialog.setProgressVisible(true);
      primaryDialog.setProgressVisible(data.progressVisible);
      primaryDialog.updateProgress(data.progress, data.max);
      primaryDialog.setDetailText(data.text);
    }
      break;

    case 10:
    {
        if (primaryDialog != null) {
            if (primaryDialog.isShowing()) {
              primaryDialog.dismiss();
            }
          }
      }
      break;

    default:
        break;
    }
  }

  private boolean isActivityAlive() {
  	return !activity.isFinishing();
  };
  
  /**
   * Sends code 1 with arg1 left at 0, so msg itself is the text shown; it is displayed only if the
   * activity's window is active when handled.
   */
  public final void showToast(String msg) {
    Message newmsg = new Message();
    newmsg.what = 1;
    newmsg.obj = msg;
    this.sendMessage(newmsg);
  }

  /**
   * Sends code 6 with arg1 0, which selects the dual-dialog branch; a code 5 with arg1 other than
   * 11 must have created that dialog first.
   */
  public final void updateProgress(DualProgressData progress) {
    Message msg = new Message();
    msg.what = 6;
    msg.obj = progress;
    sendMessage(msg);
  }
}
