package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.common.widget.ActionbarHost;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Intent-ready action abstraction class.<br>
 * action() runs beforeAction(), doIt() and fireActionPerformed() in that order.
 */
public abstract class ActionItem implements MenuItem.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Sentinel stored under EXTRA_SELECTED when the color picker returns "automatic"; compare it
     * by identity.
     */
    public static final Object SELECTED_AUTOMATIC = new Object();
    
    public static final String EXTRA_INTENT = "thinkdroid.action.intent";
    public static final String EXTRA_RESULT_CODE = "thinkdroid.action.result_code";
    public static final String EXTRA_SELECTED = "thinkdroid.action.selected";
    public static final String EXTRA_RESTART_INPUT = "thinkdroid.action.restart.input";
    public static final String EXTRA_KEYEVENT = "thinkdroid.action.keyevent";
    public static final String EXTRA_OLD_VALUE = "thinkdroid.action.old_value";
    public static final String EXTRA_NEY_VALUE = "thinkdroid.action.new_value";
    public static final String EXTRA_DATA = "thinkdroid.action.data";
    public static final String EXTRA_FILENAME = "thinkdroid.action.filename";
    public static final String EXTRA_STRING = "thinkdroid.action.string";
    public static final String EXTRA_CLOSEPOPUP = "thinkdroid.action.closepopup";
    public static final String EXTRA_PREVPOPUP = "thinkdroid.action.previewpopup";
    
    public static final String EXTRA_PASTE_CLIPDATA = "thinkdroid.action.paste.clipdata";
    public static final String EXTRA_PASTE_CLIPDESCRIPTION = "thinkdroid.action.paste.clipdescription";

    public static final String EXTRA_SAVE_CALLBACK = "thinkdroid.action.savecallback";
    public static final String EXTRA_ACTION_TYPE = "thinkdroid.action.type";
    
    public Object object;
    private int mActionID;
    private ActionListener mActionListener;
    private ActionbarHost mActivity;
    
    protected boolean isSelected;

    /**
     * Creates a new instance
     * 
     * @param activity
     *        The activity
     * @param actionID
     *        The action ID
     */
    public ActionItem(ActionbarHost activity, int actionID) {
        super();
        mActivity = activity;
        mActionID = actionID;
    }

	/**
     * Returns the activity
     * 
     * @return the Activity
     */
    public Activity getActivity() {
        return (Activity)mActivity;
    }

    /**
     * Returns the action ID
     * 
     * @return the action ID
     */
    public int getActionID() {
        return mActionID;
    }

    /**
     * Sets the ActionListener
     * 
     * @param l
     *        The ActionListener
     */
    public void setActionListener(ActionListener l) {
        mActionListener = l;
    }

    public void removeActionListener() {
        mActionListener = null;
    }

    /**
     * Runs the action now if invoked on the UI thread<br>
     * Or posts it to the activity's handler if not
     * 
     * @param data
     *        The ActionData
     */
    public void action(final ActionData data) {
        // Off the UI thread, all three steps are posted together so their order is kept and they
        // run on the host's handler.
        if (!((ActionbarHost) getActivity()).isUiThread()) {
            ((ActionbarHost) getActivity()).getHandler().post(new Runnable() {

                public void run() {
                    // do work in ui later
                    beforeAction(data);
                    doIt(data);
                    fireActionPerformed(data);
                }
            });
        } else {
            // do work now
            beforeAction(data);
            doIt(data);
            fireActionPerformed(data);
        }
    }

    /**
     * Before action(Running Intent, SelectionDialog.)
     * 
     * @param actionData
     */
    final void beforeAction(ActionData actionData) {
        Intent result = getExtraIntent(actionData);
        Integer resultCode = getExtraResultCode(actionData);

        // Only a RESULT_OK result that carries a "color" extra is converted into a selection; the
        // default color is black.
        if (result != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
            try {
                if (result.hasExtra("color")) {
                    // ColorPickerActivity result
                    boolean automatic = result.getBooleanExtra("automatic", false);
                    if (automatic) setExtraSelected(actionData, SELECTED_AUTOMATIC);
                    else setExtraSelected(actionData, result.getIntExtra("color", Color.BLACK));
                }
            } catch (Throwable e) {
            }
        }

        // Input restarts unless the data explicitly sets EXTRA_RESTART_INPUT to false.
        if (isExtraRestartInput(actionData)) {
            restartInput();
        }
    }

    /**
     * Restarts input method which displays a keyboard automatically if the parent visible is true.<br>
     * Override this to work if you use a custom textfield.
     */
    protected void restartInput() {
    }

    protected abstract void doIt(ActionData data);

    protected IActionbarManager getActionbarManager(){
    	return mActivity.getActionbarManager();
    }

    /**
     * Notifies the action listener after the action if the old and new values
     * differ or are both unset.
     * 
     * @param actionData
     */
    final void fireActionPerformed(ActionData actionData) {
        // The listener fires when both values are null or when they differ by equals(); equal
        // non-null values suppress it.
        if (mActionListener != null) {
            // check if we really need to notify
            boolean fire = false;
            Object oldValue = getExtraOldValue(actionData);
            Object newValue = getExtraNewValue(actionData);
            if (newValue == null && oldValue == null) {
                fire = true;
            }
            if (fire == false && newValue != null) {
                fire = !(newValue.equals(oldValue));
            }
            if (fire == false && oldValue != null) {
                fire = !(oldValue.equals(newValue));
            }

            // now fire event
            if (fire) {
                ActionInfo actionInfo = new ActionInfo(mActionID, getExtraActionType(actionData), oldValue, newValue);
                mActionListener.actionPerformed(actionInfo);
            }

        }
    }

    /**
     * Each click starts with empty data, so no result, selection or old and new values apply.
     */
    public void onClick(View v) {
        action(new ActionData());
    }

    public boolean onMenuItemClick(MenuItem item) {
        action(new ActionData());
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    
    /**
     * Called before any MenuItem created. Use isEnable()/isSelected()
     */
    public void onPrepareMenuItem(MenuItem menuItem) {
    }

    /**
     * Returns a URI which indicates target data set for the action item.
     * @param data An ActionData object.
     * @return A URI
     */
    public static Uri getExtraData(ActionData data) {
    	Uri result = null;
		if(data != null){
			result = (Uri)data.get(EXTRA_DATA);
		}
		return result;
	}
    
    /**
     * Sets a URI which indicates target data set for the action item.
     * @param data An ActionData object.
     * @param uri A URI object.
     */
    public static void setExtraData(ActionData data, Uri uri){
		data.put(EXTRA_DATA, uri);
	}

	public static Intent getExtraIntent(ActionData data) {
		Intent result = null;
		if(data != null){
			result = (Intent)data.get(EXTRA_INTENT);
		}
		return result;
	}
	public static void setExtraIntent(ActionData data, Intent intent){
		data.put(EXTRA_INTENT, intent);
	}

	public static String getExtraFileName(ActionData data) {
		String result = null;
		if(data != null){
		    result = (String)data.get(EXTRA_FILENAME);
		}
		return result;
	}
	public static void setExtraFileName(ActionData data, String fileName){
		data.put(EXTRA_FILENAME, fileName);
	}

	public static Integer getExtraResultCode(ActionData data) {
		Integer result = null;
		if(data != null){
			result = (Integer)data.get(EXTRA_RESULT_CODE);
		}
		return result;
	}
	public static void setExtraResultCode(ActionData data, int resultCode){
		data.put(EXTRA_RESULT_CODE, resultCode);
	}

	public static String getExtraString(ActionData data) {
		String result = null;
		if(data != null){
			result = (String)data.get(EXTRA_STRING);
		}
		return result;
	}
	public static void setExtraString(ActionData data, String str){
		data.put(EXTRA_STRING, str);
	}

	public static Object getExtraSelected(ActionData data) {
		Object result = null;
		if(data != null){
			result = data.get(EXTRA_SELECTED);
		}
		return result;
	}
	public static void setExtraSelected(ActionData data, Object selected){
		data.put(EXTRA_SELECTED, selected);
	}

	public static KeyEvent getExtraKeyEvent(ActionData data) {
		KeyEvent result = null;
		if(data != null){
			result = (KeyEvent)data.get(EXTRA_KEYEVENT);
		}
		return result;
	}
	public static void setExtraKeyEvent(ActionData data, KeyEvent keyEvent){
		data.put(EXTRA_KEYEVENT, keyEvent);
	}

	public static Boolean getExtraClosePopup(ActionData data) {
		Boolean result = null;
		if(data != null){
			result = (Boolean)data.get(EXTRA_CLOSEPOPUP);
		}
		return result;
	}
	public static void setExtraClosePopup(ActionData data, Boolean closePopup){
		data.put(EXTRA_CLOSEPOPUP, closePopup);
	}

	public static Boolean getExtraPrevPopup(ActionData data) {
		Boolean result = null;
		if(data != null){
			result = (Boolean)data.get(EXTRA_PREVPOPUP);
		}
		return result;
	}
	public static void setExtraPrevPopup(ActionData data, Boolean prevPopup){
		data.put(EXTRA_PREVPOPUP, prevPopup);
	}
	
	public static boolean isExtraRestartInput(ActionData data) {
		boolean result = true;
		// Defaults to true when the data is null or has no entry. A key present with a null value
		// would fail when unboxed.
		if(data != null && data.hasKey(EXTRA_RESTART_INPUT)){
			result = (Boolean)data.get(EXTRA_RESTART_INPUT);
		}
		return result;
	}
	/**
	 * Unlike the getters, the setters do not check for null data.
	 */
	public static void setExtraRestartInput(ActionData data, boolean restartInput){
		data.put(EXTRA_RESTART_INPUT, restartInput);
	}
	
	/**
	 * Sets a value as new value for {@link ActionListener}
	 * @param data
	 * @param newValue
	 */
	public static void setExtraNewValue(ActionData data, Object newValue){
		// The key constant's spelling must stay as it is, since getExtraNewValue reads the same
		// key.
		data.put(EXTRA_NEY_VALUE, newValue);
	}
	
	/**
	 * Returns a New Value which is set by {@link ActionItem#setExtraNewValue(ActionData, Object)}
	 * @param data
	 * @return
	 */
	public static Object getExtraNewValue(ActionData data) {
		Object result = null;
		if(data != null){
			result = data.get(EXTRA_NEY_VALUE);
		}
		return result;
	}
	
	/**
	 * Sets a value as old value for {@link ActionListener}
	 * @param data
	 * @param oldValue
	 */
	public static void setExtraOldValue(ActionData data, Object oldValue){
		data.put(EXTRA_OLD_VALUE, oldValue);
	}
	
	/**
	 * Returns a old value which is set by {@link ActionItem#setExtraOldValue(ActionData, Object)}
	 * 
	 * @param data
	 * @return
	 */
	public static Object getExtraOldValue(ActionData data) {
		Object result = null;
		if(data != null){
			result = data.get(EXTRA_OLD_VALUE);
		}
		return result;
	}
	
	public static void setExtraActionType(ActionData data, String actionType) {
		data.put(EXTRA_ACTION_TYPE, actionType);
	}
	
	public static String getExtraActionType(ActionData data) {
		String result = null;
		if (data != null) {
			result = (String) data.get(EXTRA_ACTION_TYPE);
		}
		return result;
	}
}
