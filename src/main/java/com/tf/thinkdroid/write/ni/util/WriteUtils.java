/*
 * Static helpers shared by the writer screens. They create temporary files under a per-document
 * transient directory, show toasts with gravity-based offsets, and tag text with a zero-width
 * internal annotation that can be detected later. They also measure a view's on-screen bounds,
 * classify shapes and mouse or key events, and zoom the document while keeping the view's center
 * point fixed. The remaining helpers do pure string and number work: angle normalization, trimming
 * and URL normalization.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Annotation;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.common.util.FloatUtil;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * some utility methods.
 * 
 * 
 */
public class WriteUtils {

    private static final String SPAN_KEY_INTERNAL = "write.native.internal.key";

    /**
     * Creates an empty file in the document's attachment cave directory and
     * returns the reference to the file instance.
     * 
     * 
     * @return the reference to the created file.
     */
    public static File createTempFile(Activity activity) {
        return createTempFile(activity, null);
    }

    /**
     * Creates an empty file in the document's attachment cave directory and
     * returns the reference to the file instance.
     * 
     * 
     * @param extension
     *            the extension of the desired file
     * @return the reference to the created file.
     */
    public static File createTempFile(Activity activity, String extension) {
        // Uses a fixed prefix, so only the extension varies between callers.
        return createTempFile(activity, "seltatec", extension);
    }

    /**
     * Creates an empty file in the document's attachment cave directory and
     * returns the reference to the file instance.
     * 
     * 
     * @param prefix
     *            prefix for the new temporary file.
     * @param extension
     *            the extension of the desired file
     * @return the reference to the created file.
     */
    public static File createTempFile(Activity activity, String prefix, String extension) {
        try {
            // A null extension becomes "bin". File.createTempFile puts generated characters
            // between prefix and suffix and rejects prefixes shorter than three characters.
            String ext = extension == null ? "bin" : extension;

            File targetDir = getInternalTransientDir(activity);
            File outfile = File.createTempFile(prefix, "." + ext, targetDir);

            if (DebugLog.getDebugEnabled()) {
                DebugLog.print("[DocumentSession.createTempFile] create file: " + outfile);
            }

            return outfile;

        } catch (IOException ex) {
            // Wraps the checked IOException so callers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * returns the internal transient cache directory for the document. If the
     * directory does not exists, this method creates one.
     * 
     */
    private static File getInternalTransientDir(Activity activity) {
        File dir = new File(getSessionDir(activity) + File.separatorChar + "transient");
        // The exists check comes first because mkdirs returns false for a directory that is
        // already there; the method fails only when the directory is absent and cannot be made.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Failed to create directory : " + dir.getPath());
        }

        return dir;
    }

    /**
     * returns the session directory of the document opened by the given
     * activity.
     */
    public static String getSessionDir(Activity activity) {
        // The directory is keyed by the data URI of the activity's launching intent.
        return FileUtils.getAttachmentCacheDir(activity, activity.getIntent().getData());
    }

    public static void printActionName(String tag, String message, int action) {
        try {
            // Looks up the static MotionEvent.actionToString by reflection, so it is invoked with
            // a null receiver; any failure only logs a fallback line.
            Method m = Class.forName("android.view.MotionEvent").getMethod("actionToString",
                    int.class);
            Log.d(tag, message + " - " + action + " - " + (String) m.invoke(null, action));
        } catch (Exception e) {
            Log.d(tag, "oops..., method not found. - " + "\"android.view.MotionEvent.actionToString\"");
        }
    }

    public static void showPageToastMessage(int pageCount, int pageNumber, Toast toast) {
        String message;

        // A zero count shows just the one-based page number; otherwise, e.g., pageNumber 4 with
        // pageCount 10 shows "5 / 10".
        if (pageCount == 0) {
            message = "" + (pageNumber + 1);
        } else {
            message = (pageNumber + 1) + " / " + pageCount;
        }

        toast.setText(message);
        toast.show();
    }

    public static void showToastMessage(Toast toast, String message, int duration, int gravity) {
        int yOffset = 0;

        // Bit tests, not equality, so combined gravities also match; START and END contain the
        // LEFT and RIGHT bits, so they get the 2dp horizontal offset too. Top-aligned toasts are
        // pushed 10dp down.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            yOffset = (int) DensityUtils.dpToPx(10.0F);
        }

        if ((gravity & Gravity.LEFT) == Gravity.LEFT || (gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            showToastMessage(toast, message, duration, gravity, (int) DensityUtils.dpToPx(2.0F),
                    yOffset);
        } else {
            showToastMessage(toast, message, duration, gravity, 0, yOffset);
        }
    }

    public static void showToastMessage(Toast toast, String message, int duration, int gravity,
            int xOffset, int yOffset) {
        showToast(toast, message, duration, gravity, xOffset, yOffset);
    }

    private static void showToast(Toast toast, String message, int duration, int gravity,
            int xOffset, int yOffset) {
        View toastView = toast.getView();

        // Centers the children when the toast's view is a LinearLayout; a null view fails the
        // instanceof and is skipped.
        if (toastView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) toastView;
            layout.setGravity(Gravity.CENTER);
        }

        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setText(message);
        toast.show();
    }

    /**
     * Set the annotation to the given Spannable.
     * 
     * @param span
     * @param value
     */
    public static void setInternalAnnotation(Spannable span, String value) {
        // A zero-length span at offset 0 with MARK_MARK stays at the start, which is exactly where
        // hasInternalAnnotation looks.
        span.setSpan(new Annotation(SPAN_KEY_INTERNAL, value), 0, 0, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Whether the given chars has an internal annotation.
     * 
     * @param chars
     * @param value
     * @return
     */
    public static boolean hasInternalAnnotation(CharSequence chars, String value) {
        boolean result = false;

        if (chars instanceof Spanned) {
            // Only the first annotation touching offset 0 is compared. value is dereferenced only
            // once the key matches, and then it must not be null.
            Annotation[] annotates = ((Spanned) chars).getSpans(0, 0, Annotation.class);
            if (annotates != null && annotates.length > 0) {
                if (SPAN_KEY_INTERNAL.equals(annotates[0].getKey())
                        && value.equals(annotates[0].getValue())) {
                    result = true;
                }
            }
        }

        return result;
    }

    public static Rect getVisibleBounds(AbstractWriteActivity activity) {
        return getVisibleBounds(activity.getWriteView(), null);
    }

    public static Rect getVisibleBounds(View view) {
        return getVisibleBounds(view, null);
    }

    /**
     * Fills result in screen coordinates, allocating only when none is passed; e.g. a 300x400 view
     * at (100, 200) gives (100, 200, 400, 600).
     */
    public static Rect getVisibleBounds(View view, Rect result) {
        if (result == null) {
            result = new Rect();
        }

        int[] outLocation = new int[2];

        view.getLocationOnScreen(outLocation);
        result.set(outLocation[0], outLocation[1], outLocation[0] + view.getWidth(),
                outLocation[1] + view.getHeight());

        return result;
    }

    public static boolean hasTextbox(ShapeInfo shapeInfo) {
        // True only for a non-embedded, non-group shape of a fillable type that already has a text
        // box.
        return !shapeInfo.mIsEmbeddedObject && shapeInfo.mHasTextbox && !shapeInfo.mIsGrpSp
                && ShapeTypeUtil.isFillableType(shapeInfo.mType);
    }

    public static boolean canHasTextbox(ShapeInfo shapeInfo) {
        // True when a text box could be added: the shape has none yet, is neither embedded nor a
        // group, and is a fillable, non-extended type other than 201.
        return !(shapeInfo.mIsEmbeddedObject ||
                shapeInfo.mHasTextbox || // normal text box
                shapeInfo.mIsGrpSp || // group shape
        !ShapeTypeUtil.isFillableType(shapeInfo.mType) ||
        ShapeTypeUtil.isExtendedType(shapeInfo.mType) || // extend shape
        shapeInfo.mType == 201
        );
    }

    public static boolean checkMouseEvent(MotionEvent event) {
        return event != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }

    public static boolean checkMouseEvent(KeyEvent event) {
        return event != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }

    public static boolean checkMouseLeftButton(MotionEvent event) {
        // Equality means exactly the primary button is held; primary plus secondary fails.
        return checkMouseEvent(event) && event.getButtonState() == MotionEvent.BUTTON_PRIMARY;
    }

    public static boolean checkMouseRightButton(MotionEvent event) {

        // Besides the secondary button, mouse events whose action equals either fixed code also
        // count as a right click.
        return checkMouseEvent(event)
                && (event.getButtonState() == MotionEvent.BUTTON_SECONDARY
                        || event.getAction() == 2147483646
                        || event.getAction() == Integer.MAX_VALUE);
    }

    public static void setShowSoftInputOnFocus(TextView view, boolean show) {
        try {
            // Called by reflection so the helper runs even where the method is absent; failures
            // are only logged.
            Method method = TextView.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.invoke(view, show);
        } catch (Exception e) {
            Log.d("", "", e);
        }
    }

    public static int getPointerIndex(MotionEvent event) {
        // Extracts the pointer index from the action's pointer bits; e.g. action 0x0105 gives
        // (0x0105 & 0xff00) >> 8 = 1.
        return ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
    }

    public static boolean shiftPressed(MotionEvent event) {
        return (event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0;
    }

    public static boolean ctrlPressed(MotionEvent event) {
        return (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
    }

    public static void changeZoomOnCenter(AbstractWriteActivity context, float changedZoomFactor) {
        // Clamps to the resource limits, which are percentages divided by 100. Values at or below
        // zero skip the lower clamp, so -1 passes through to the branch at the x assignment.
        if (changedZoomFactor > 0.0f
                && changedZoomFactor < (context.getResources().getInteger(
                        R.integer.write_zoom_min) / 100f)) {
            changedZoomFactor = context.getResources().getInteger(R.integer.write_zoom_min) / 100f;
        } else if (changedZoomFactor > (context.getResources()
                .getInteger(R.integer.write_zoom_max) / 100f)) {
            changedZoomFactor = context.getResources().getInteger(R.integer.write_zoom_max) / 100f;
        }

        float lastZoomFactor = context.getWriteInterface().getZoom(context);
        Rect visibleBounds = new Rect();
        Position position = new Position();

        context.getWriteInterface().getPosition(context, position);
        WriteUtils.getVisibleBounds(context.getWriteView(), visibleBounds);

        // Converts the view center to unzoomed document units with the old zoom; e.g. x 1000,
        // width 800, zoom 2 gives (1000 + 400) / 2 = 700.
        float docCenterXInTwips = FloatUtil
                .toFloat(position.x + (context.getWriteView().getWidth() / 2)) / lastZoomFactor;
        float docCenterYInTwips = FloatUtil
                .toFloat(position.y + (context.getWriteView().getHeight() / 2)) / lastZoomFactor;

        context.getWriteInterface().changeZoom(context, changedZoomFactor);

        // Re-read after changeZoom, which may not apply the requested factor exactly.
        float newZoomFactor = context.getWriteInterface().getZoom(context);
        float newHelfWidth = FloatUtil.toFloat(context.getWriteView().getWidth() / 2)
                / newZoomFactor;
        float newHelfHeight = FloatUtil.toFloat(context.getWriteView().getHeight() / 2)
                / newZoomFactor;

        // Places the same document point back at the center. Continuing the example at zoom 1, x
        // is snapToGrid(700 - 400) * 1. A factor of -1 resets x to 0 instead.
        position.x = changedZoomFactor != -1f ? FloatUtil
                .snapToGrid(docCenterXInTwips - newHelfWidth) * newZoomFactor : 0;
        position.y = FloatUtil.snapToGrid(docCenterYInTwips - newHelfHeight) * newZoomFactor;

        context.getWriteInterface().moveTo(context, position);
    }

    /**
     * @param angle
     * @return 0-360
     */
    public static double normalizeAngle(double angle) {
        // The int cast truncates toward zero, so 725 gives a = 2 and returns 5, while -30 gives a
        // = 0 and returns 330.
        int a = ((int) angle) / 360;

        if (a == 0) {
            if (angle < 0) {
                return angle + 360;
            } else {
                return angle;
            }

        } else {
            return angle - (360 * a);
        }
    }

    /**
     * Removes leading and trailing characters that are not greater than
     * {@code trimchar}.
     */
    public static String trim(String value, char trimchar) {
        int index = 0;
        int length = value.length();

        // Each loop stops at the first character above trimchar, e.g. trim("  ab ", ' ') returns
        // "ab". value must not be null, and the same instance is returned when nothing is cut.
        for (index = 0; index < length && value.charAt(index) <= trimchar; ++index);
        for (; index < length && value.charAt(length - 1) <= trimchar; --length);

        return index > 0 || length < value.length() ? value.substring(index, length) : value;
    }

    public static String convertToURLString(String uri) {
        if (uri == null) {
            return null;
        }

        // 0. replace escape sequence (\\) with "/".
        if (uri.indexOf("\\\\") >= 0) {
            uri = uri.replaceAll("\\\\", "/");
        }

        // 1. insert a protocol string if there is no.
        if (uri.indexOf("://") == -1) {

            if (!uri.startsWith("mailto:")) {
                uri = "http://" + uri;
            } else if (uri.indexOf("@", 6) < 0) {
                uri = "http://" + uri;
            }
        }

        return uri;
    }
}
