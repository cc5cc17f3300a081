/*
 * Decides whether a canvas draws for print, into a page cache, or straight to the screen, and
 * starts printing through the activity's print action. Two weak, synchronized maps hold the
 * canvases marked by setPrinting and setCache. Every query reduces to isPrintCanvas, and
 * isPrintOrCache widens it with the cache map. A mark must be set before the renderers draw on the
 * canvas, and it need not be removed, because the weak keys let a canvas that nobody holds drop
 * out of the map.
 */
package com.tf.thinkdroid.print;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;

import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the renderers whether they draw for print or for the screen, and starts printing.
 * A canvas draws for print when it is a ColorComponents or PrintCanvas (the print paths wrap their page canvas
 * in one) or was marked with setPrinting; a cache canvas (a picture of the page kept for the screen)
 * is marked with setCache.
 */
public final class PrintUtils {

    /**
     * Weak keys let a marked canvas that nobody holds any more leave the map without being
     * unmarked. The synchronized wrapper lets marking and querying happen from more than one
     * thread.
     */
    private static final Map<Canvas, Boolean> PRINT_CANVASES =
            Collections.synchronizedMap(new WeakHashMap<Canvas, Boolean>());
    /**
     * Same shape as PRINT_CANVASES. A canvas may sit in both maps, and isPrintOrCache is true if
     * either map holds it.
     */
    private static final Map<Canvas, Boolean> CACHE_CANVASES =
            Collections.synchronizedMap(new WeakHashMap<Canvas, Boolean>());

    private PrintUtils() {
    }

    /** Marks (or unmarks) a canvas as one that draws for print. */
    public static void setPrinting(Canvas canvas, boolean printing) {
        // A null canvas is ignored, so callers need not check for it first.
        if (canvas == null) {
            return;
        }
        if (printing) {
            PRINT_CANVASES.put(canvas, Boolean.TRUE);
        } else {
            // Unmarking only removes the map entry. A ColorComponents canvas still counts as
            // printing, because isPrintCanvas tests the type first.
            PRINT_CANVASES.remove(canvas);
        }
    }

    /** Marks (or unmarks) a canvas as one that draws a cached picture of a page. */
    public static void setCache(Canvas canvas, boolean cache) {
        if (canvas == null) {
            return;
        }
        if (cache) {
            CACHE_CANVASES.put(canvas, Boolean.TRUE);
        } else {
            CACHE_CANVASES.remove(canvas);
        }
    }

    /** @return true when the canvas draws for print (a PDF or printer page) */
    public static boolean isPrintCanvas(Canvas canvas) {
        // The type test comes first, so a ColorComponents counts as printing without ever being
        // marked; null is never a print canvas.
        return canvas != null && (canvas instanceof ColorComponents || PRINT_CANVASES.containsKey(canvas));
    }

    /** isPrintCanvas for a graphics object given untyped */
    public static boolean isPrinting(Object graphics) {
        // Anything that is not a Canvas, null included, counts as not printing.
        return graphics instanceof Canvas && isPrintCanvas((Canvas) graphics);
    }

    public static boolean isPrint(Canvas canvas) {
        return isPrintCanvas(canvas);
    }

    /** @return true when the canvas draws for print or into a page cache (not straight to the screen) */
    public static boolean isPrintOrCache(Canvas canvas) {
        // A null canvas gives false on both sides of the or.
        return isPrintCanvas(canvas) || (canvas != null && CACHE_CANVASES.containsKey(canvas));
    }

    /**
     * @return true when the canvas shows the document (the screen or a print preview) rather than
     * printing it
     */
    public static boolean isPrintPreview(Canvas canvas) {
        // A null canvas gives true here, because it is not a print canvas.
        return !isPrintCanvas(canvas);
    }

    /** @return true when the PDF page of the canvas can take the drawing directly */
    public static boolean canDrawCanvas(Canvas canvas) {
        return isPrintCanvas(canvas);
    }

    /** @return true when text the PDF fonts lack may be drawn with a fallback font */
    public static boolean canDrawFallback(Canvas canvas) {
        return isPrintCanvas(canvas);
    }

    /** @return true when the text renderer may use the loaded document fonts on this canvas */
    public static boolean areFontsLoaded(Canvas canvas) {
        // Answers true for every canvas, null included, without looking at it.
        return true;
    }

    /**
     * Starts printing the document of the activity: runs its registered print action (the Android
     * print dialog comes up). The type says what is printed (2: the document's pages).
     */
    public static boolean showPrintDialog(Activity activity, int type) {
        // Only an ActionFrameWorkActivity has actions to look up. Any other activity, or null,
        // falls through to the warning and false.
        if (activity instanceof ActionFrameWorkActivity) {
            PrintAction action = ((ActionFrameWorkActivity) activity).findAction(PrintAction.class);
            if (action != null) {
                // The type travels boxed under the print_type key. A return of true means the
                // action was handed the request, not that anything was printed.
                action.action(new ActionData("print_type", Integer.valueOf(type)));
                return true;
            }
        }
        Log.w("PrintUtils", "no print action registered in " + activity);
        return false;
    }

    /** showPrintDialog under the write viewer's name */
    public static boolean print(Activity activity, int type) {
        return showPrintDialog(activity, type);
    }
}
