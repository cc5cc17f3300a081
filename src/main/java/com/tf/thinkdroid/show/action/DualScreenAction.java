/*
 * Toggles dual-screen presentation. Reflection looks up the DUAL constant of the screen-cast mode
 * enum, and the local dual SurfaceView is shown only when that lookup fails. The constant is
 * handed to the activity's screen-cast manager through a reflective setMode call. The action then
 * flips both dual-screen flags on the activity and resets the slide-show animator's handlers.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

import java.lang.reflect.Field;

public final class DualScreenAction extends ShowAction {

    /**
     * Binary name of the nested type, hence the '$'; it is compared with Class.getName below.
     */
    private static final String MODE_CLASS = "com.sec.android.allshare.screen.ScreenCastManager$ScreenMode";
    private static final String MODE_DUAL = "DUAL";

    public DualScreenAction(ShowActivity activity, int actionType) {
        super(activity, actionType);

    }

    @Override
    protected final boolean onDefaultAction(ActionData actionData) {
        ShowActivity activity = getShowActivity();

        // Read before any state changes, so the new state is the opposite of the current one.
        boolean dual = !activity.isDualScreen();

        Log.i("ShowActivity", "startDualScreen:" + null);
        SurfaceView dualview = (SurfaceView) activity
                .findViewById(R.id.show_drawable_dualview);
        Object ObjectM = findScreenModeField(MODE_DUAL);
        // The field is null when the cast library or the constant is not present, and in that case
        // the local surface stands in as the second screen.
        if (ObjectM == null) {
            dualview.setVisibility(View.VISIBLE);

        } else {
            dualview.setVisibility(View.GONE);
        }

        if (activity.screenCastManager != null) {
            try {
                Field modeField = (Field) ObjectM;
                // setMode is looked up with the field's type as its parameter type. get(null)
                // reads the static enum constant. Any failure is printed and the flags below are
                // still updated.
                activity.screenCastManager.getClass()
                        .getDeclaredMethod("setMode", modeField.getType())
                        .invoke(activity.screenCastManager, modeField.get(null));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Both setters get the same toggled value.
        activity.setDualScreen2(dual);
        activity.setDualScreen(dual);

        // reset the current handlers
        activity.getSlideShowAnimator().resetHandlers();

        return super.onDefaultAction(actionData);
    }

    /**
     * Returns the Field object, not its value, for the named constant of the nested mode type. It
     * returns null when the class, the nested type or the field is not found. Lookup exceptions
     * are printed, logged and turned into null.
     */
    public static Object findScreenModeField(String field) {
        Field ObjectM = null;

        try {
            Class<?> classManager = Class.forName("com.sec.android.allshare.screen.ScreenCastManager");
            Class<?>[] infos = classManager.getDeclaredClasses();
            for (int i = 0; i < infos.length; i++) {

                if (infos[i].getName().equals(MODE_CLASS)) {

                    Field[] ModeDualInfo = infos[i].getDeclaredFields();
                    for (int j = 0; j < ModeDualInfo.length; j++) {
                        if (ModeDualInfo[j].getName().equals(field)) {
                            ObjectM = ModeDualInfo[j];
                            break;
                        }
                    }
                    // Stops after the first nested type with a matching name, whether or not a
                    // field matched.
                    break;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }

        return ObjectM;
    }
}
