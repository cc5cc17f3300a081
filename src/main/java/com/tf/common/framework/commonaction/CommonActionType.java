/*
 * Pairs each document type with the fully qualified class names of its viewer-open, editor-open
 * and save action delegators, stored as strings. The Android variants name only a save delegator.
 * fromCode maps a numeric type to a constant and picks the Android variant when
 * AutoRecoverySettings reports Android mode.
 */
package com.tf.common.framework.commonaction;

import com.tf.common.util.AutoRecoverySettings;

/**
 * Common action 을 쉽게 선언 해서 사용 하도록 정의된 enum class
 *
 */
public enum CommonActionType {
	Write("com.tf.write.viewer.action.delegator.WriteOpenActionDelegator", "com.tf.write.viewer.action.delegator.WriteOpenActionDelegator", "com.tf.write.editor.action.delegator.WriteSaveActionDelegator"),
	/**
	 * Android entries leave both open delegator names empty and set only the save delegator.
	 */
	Write_Android("", "", "com.tf.thinkdroid.write.editor.action.WriteSaveActionDelegator"),
	Calc("com.tf.cvcalc.view.framework.action.CVCalcOpenActionDelegator", "com.tf.calc.view.framework.action.CalcOpenActionDelegator", "com.tf.calc.view.framework.action.CalcSaveActionDelegator"),
	Calc_Android("", "", "com.tf.thinkdroid.calc.edit.CalcAndroidSaveActionDelegator"),
	Show("com.tf.show.viewer.action.file.ShowOpenActionDelegator", "com.tf.show.viewer.action.file.ShowOpenActionDelegator", "com.tf.show.editor.action.file.ShowSaveActionDelegator"),
	Show_Android("", "", "com.tf.thinkdroid.show.action.AndroidShowSaveActionDelegator"),;	
	
	private String viewerOpenAction;
	private String editorOpenAction;
	/**
	 * Package-private, unlike the two open fields, so classes in this package can read it
	 * directly.
	 */
	String saveAction;
	
	CommonActionType(String viewerOpenAction, String editorOpenAction, String saveAction){
		this.viewerOpenAction = viewerOpenAction;
		this.editorOpenAction = editorOpenAction;
		this.saveAction = saveAction;
	}

	/**
	 * Code 1 maps to Calc, 2 to Write and 3 to Show, each swapped for its _Android constant in
	 * Android mode; e.g. fromCode(2) in Android mode returns Write_Android.
	 */
	public static CommonActionType fromCode(int type){
		switch (type) {
			case 1:
				return AutoRecoverySettings.isAndroidMode() ? Calc_Android : Calc;
			case 2:
				return !AutoRecoverySettings.isAndroidMode() ? Write : Write_Android;
			case 3:
				return !AutoRecoverySettings.isAndroidMode() ? Show : Show_Android;
			default: break;
		}
		// Any other code returns null, so callers must check before using the result.
		return null;
	}
}
