package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * 메뉴 아이템 및 버튼 등을 클릭할 경우 구체적으로 어떤 일을 할 지 정의한 클래스. 이 클래스에서 Write가 해당 이벤트를 소모하게 된다.
 * 
 */
public class WriteActionPerformer implements ActionPerformer {

	/**
	 * Content View등을 클릭할 경우, 해당 액션을 실행한다.
	 */
	@Override
	public void performAction(Activity activity, int actionId) {
        // Actions are passed on only for write activities; any other activity ignores them.
        if (activity instanceof AbstractWriteActivity) {
        	((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId);
        }
	}

    /**
     * The extras object is passed through unchanged to the action manager.
     */
    @Override
    public void performActionWithExtras(Activity activity, Object extras, int actionId) {
        if (activity instanceof AbstractWriteActivity) {
            ((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId, extras);
        }
    }
	
	/**
	 * The Intent overload is used for results that come back from another activity.
	 */
	public void performActionWithExtras(Activity activity, int actionId, Intent data) {
        if (activity instanceof AbstractWriteActivity) {
            ((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId, data);
        }
	}
	
	/**
	 * The int array is handed to the action manager as the table input values.
	 */
	public void performTableInputAction(Activity activity, int actionId, int[] data) {
		if (activity instanceof AbstractWriteActivity) {
			((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId, data);
		}
	}

	/**
	 * 항상 선택되지 않은 것으로 처리한다.
	 */
	public boolean isItemSelected(View v, Activity activity) {
		// Write never shows items as selected, so selection state is always false.
		return false;
	}

	/**
	 * Selected and enabled state are never updated by this performer.
	 */
	public void updateSelectedItem(View v, Activity activity) {}

	public void updateEnabledItem(View v, Activity activity) {}

}
