package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.CompoundButton;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentHolder;

/**
 * The super class of all actions related on ShowActivity
 */
public abstract class ShowAction extends ActionItem implements
        CompoundButton.OnCheckedChangeListener {

    /*
     * A flag indicating whether this action was effective or not, that is, this action was handled 
     * appropriately.
     */
    protected boolean handled;
    
    /**
     * Constructor
     * @param activity
     */
    public ShowAction(ShowActivity activity, int actionID) {
        // The action ID is handed to the base class unchanged; performAction later treats a
        // negative ID as "start without waiting for a result".
        super(activity, actionID);
    }

    /**
     * Returns the activity of this action.
     * @return ShowActivity
     */
    public final ShowActivity getShowActivity() {
        return (ShowActivity) super.getActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActionData data = new ActionData();
        data.put("thinkdroid.action.checked", isChecked);
        action(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(final ActionData data) {

        // handle the result being passed first
        final Integer extraResultCode = getExtraResultCode(data);

        // if it's not a result from an activity being forwarded
        if (extraResultCode == null) {
            performAction(data);
        } else {
            switch (extraResultCode) {
            // Only an accepted result lets the subclass decide; a cancel falls back to
            // isEnabledByDefault, and every other code leaves the action unhandled.
            case Activity.RESULT_OK:
                handled = onResultAccepted(data);
                break;

            case Activity.RESULT_CANCELED:
                handled = isEnabledByDefault();
                break;

            case 1:
                handled = false;
                break;

            default:
                handled = false;
                break;
            }
        }
        // finished the action
        if (handled) {
            ShowActivity activity = (ShowActivity) super.getActivity();
            Slide slide = activity.getCurrentSlide();
            if (slide != null) {
                int slideNumber = slide.doc.indexOfSlide(slide);
                DocumentHolder mHolder = activity.getPresentationController().getDocumentHolder();
                mHolder.notifyEvent(this, 6, slideNumber, slide);
            }
        }
    }

    /**
     * PerformAction is the very method of the default behaviour.
     * By default, it's always supposed to start another activity.
     * This might be overwritten to perform self-contained action
     * such as deleting an object physically from document 
     * without receiving the result from any other activity.
     * @param data
     */
    protected void performAction(ActionData data) {

        final Intent intent = createIntent();
        // The action type is reset to NOTHING before anything starts, so subclasses that set their
        // own type must do it in onDefaultAction, which runs after this.
        setExtraActionType(data, ShowActionType.NOTHING.toString());

        if (intent != null) {
            try {
                final ShowActivity activity = (ShowActivity) super.getActivity();
                final int actionID = getActionID();
                // The properties screen is started without a request code, so its result never
                // comes back through doIt.
                if(intent.getBooleanExtra("SHOW_PROPERTIES_ACTION", false)) {
                    activity.startActivity(intent);
                } else if (actionID >= 0) {
                    IntentUtils.startActivityForResultIfResolvable(activity, intent, actionID);
                } else {
                    IntentUtils.startActivityIfResolvable(activity, intent);
                }
                // Starting another activity never completes the action here; the outcome arrives
                // later as a forwarded result.
                handled = false;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String appName = e.getLocalizedMessage();
                ((ShowActivity) super.getActivity()).showMessage(appName, false);
                handled = false;
            }
        } else {
            // With no intent, the subclass handles the action itself and its return value decides
            // whether the slide event fires.
            handled = onDefaultAction(data);
        }
    }

    /**
     * Returns an intent when running another acitivty. {@link #getActionID()} returns an ID for the actionID.
     * You should return null, when you implement in {@link #onDefaultAction(ActionData)} what to do. 
     * The default implementation returns {@code null}.
     * @return intent
     */
    protected Intent createIntent() {
        return null;
    }
    
    /**
     * The default values of default action flags
     * @return
     */
    protected boolean isEnabledByDefault() {
        return false;
    }
    
    /**
     * This is invoked when there is an action which 
     * does not return its handled state.
     * Actually, this is invoked only when {@link #createIntent()} returns {@code null}
     * @param data
     * @return
     */
    protected boolean onDefaultAction(ActionData data) {
        return false;
    }
    
    /**
     * When there is the result of success from other activity, invoke this. 
     * @param data
     * @return return true, if it successes to do something.
     */
    protected boolean onResultAccepted(ActionData data){
        return false;
    }

    /** The kind of action an ActionData carries as its extra action type (ActionItem.setExtraActionType). */
    public enum ShowActionType {
        NOTHING, SLIDE_SHOW_NAVIGATION
    }
}
