package com.tf.thinkdroid.pdf.app;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
SurfaceHolder.Callback {

    RenderState viewState;


    // Misc
    private boolean initialized;
    private boolean surfaceReady;
    private SurfaceHolder surfaceHolder;

    public ToolMarker drawState2;
    private int drawMode2 = 0;

    // Find
    private SearchController findManager;
    public PageInteraction annotController;


    // History
    private Stack<PageState> pageHistory = new Stack<PageState>();


    // Orientation change
    private int savedOrientation;

    private AnnotationRef findRange;

    // Text to Speech
    int ttsState = 0;
    PopupBar popupBar;
    PopupBar annotPopup;

    // Toolbar
    ToolBar toolBar;

    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    private boolean blankPageFlag = false;

    protected boolean dialogShowing = false;

    Context context;
    Resources resources;

    Thread backgroundThread;
    Thread calcThread;

    public void calcView(boolean newDirtyState, int newZoomState, PagePoint curPos, int posType, boolean resetLayout) {
        try {
            boolean oldDirtyState = viewState.dirty;

            // Set dirty flag
            viewState.dirty = newDirtyState;
            // A change between the dirty and non-dirty layout kinds always invalidates the scale
            // cache. A zoom change can invalidate it as well, further down.
            boolean resetCache = oldDirtyState != viewState.dirty;

            // Set zoom flag
            if (viewState.dirty) {
                // In the dirty layout the zoom argument is kept as the default zoom index.
                // Otherwise it replaces mode, and any change of mode forces a cache reset.
                viewState.defaultZoomIndex = newZoomState;
            } else {
                if (newZoomState != viewState.mode)
                    resetCache = true;
                viewState.mode = newZoomState;
            }

            if (resetLayout) {
                viewState.layout.resetLayout(true);
            }

            PointF pageRel = null;
            Integer idealX = null;
            Integer idealY = null;
            // Store the scroll position relative to the current page.
            if (viewState.dirty && oldDirtyState && curPos == null) {
                XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
                if (isFacingMode()) {
                    if (isDocumentReady()) {
                        idealX = Integer.valueOf(cur.x - viewState.scrollPosition.x);
                    } else {
                        idealY = Integer.valueOf(cur.y - viewState.scrollPosition.y);
                    }
                } else {
                    int top = cur.y - viewState.scrollPosition.y;
                    int bottom = cur.y + cur.height - viewState.scrollPosition.y;
                    int height = getVisibleHeight();
                    if (top >= 0 && top < height) {
                        idealY = Integer.valueOf(top);
                    } else if (bottom >= 0 && bottom < height)
                        idealY = Integer.valueOf(-(height - bottom));
                }
            } else if (!viewState.dirty && !oldDirtyState && viewState.layout.zoomPercent != 0 && curPos != null) // page layout, old zoomPercent exists, curPos exist
            {
                XYRect rect = viewState.layout.getPageRect(viewState.pageNumber, false);
                // Store the point as a fraction of the old page size, so it maps onto the resized
                // page. For example, a point 300px into a 600px-wide page gives 0.5.
                pageRel = new PointF((float) (curPos.x + viewState.scrollPosition.x - rect.x) / rect.width,
                        (float) (curPos.y + viewState.scrollPosition.y - rect.y) / rect.height);
            }

            int w = getWidth();
            int h = getHeight();

            // Update layout
            viewState.layout.setViewSize(w, h);
            if (viewState.dirty) {
                viewState.layout.layoutPages(viewState.defaultZoomIndex, viewState.pageNumber, w, h, viewState.printing, false);
            } else {
                // Non-dirty path: recompute zoom from the mode directly instead of running a full
                // page layout. The margins and content size depend on the new zoom, so they are
                // refreshed after it.
                viewState.layout.singlePage = false;
                viewState.layout.currentPage = viewState.pageNumber;
                viewState.layout.zoomPercent = viewState.layout.getZoomForMode(newZoomState);
                viewState.layout.zoomHeight = viewState.layout.zoomPercent;
                viewState.layout.updateMargins();
                viewState.layout.resetContentSize();
            }

            // Update scalecache
            if (resetCache) {
                // The scale cache is sized against the physical display metrics, not the view
                // size. The context must be an Activity here.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                viewState.document.updateScaleCache(viewState.pageNumber, viewState.layout.unitY, viewState.layout.unitX, viewState.layout.zoomPercent, viewState.layout.zoomHeight,
                        metrics.widthPixels, metrics.heightPixels, viewState.dirty);
            }

            PagePoint pp = viewState.layout.getContentSize();

            // Update scrollbar flags
            viewState.showGrid = pp.x > w;
            // When only one dimension overflows, that scrollbar takes up room in the other
            // dimension. Content that fits by less than the scrollbar size may then overflow as
            // well, so the second flag is set too.
            viewState.showComments = pp.y > h;
            if (viewState.showGrid != viewState.showComments) {
                if (viewState.showGrid && pp.y > h - getScrollbarWH()) {
                    viewState.showComments = true;

                } else if (viewState.showComments && pp.x > w - getScrollbarWH()) {
                    viewState.showGrid = true;
                }
            }

            // Restore scroll offset
            XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
            // posType 2 treats curPos as an offset inside the current page rather than a screen
            // point.
            if (curPos != null && posType == 2) {
                // Scroll to specific location
                viewState.scrollPosition.x = cur.x + curPos.x;
                viewState.scrollPosition.y = cur.y + curPos.y;
            } else if (viewState.dirty) {
                if (viewState.blockerState.pendingLocation != 0 && viewState.printing) {
                    // Scroll to current page
                    scrollToLocation();
                } else if (idealX != null) {
                    // Use the scroll offset we calculated above
                    viewState.scrollPosition.x = cur.x - idealX.intValue();
                } else if (idealY != null) {
                    if (idealY.intValue() >= 0) {
                        viewState.scrollPosition.y = cur.y - idealY.intValue();
                    } else {
                        // A negative idealY means the page's bottom edge was the visible anchor.
                        // Keep that edge the same distance from the bottom of the visible area.
                        // For example, with cur.y=1000, cur.height=800, idealY=-50 and a visible
                        // height of 600, y becomes 1000+800+50-600=1250.
                        viewState.scrollPosition.y = cur.y + cur.height - idealY.intValue() - getVisibleHeight();
                    }
                } else if (!oldDirtyState) {
                    // Scroll to current page
                    viewState.scrollPosition.x = cur.x - viewState.layout.marginX;
                    viewState.scrollPosition.y = cur.y - viewState.layout.marginY;
                }
            } else {
                if (viewState.blockerState.pendingLocation != 0 && viewState.printing) {
                    // Scroll to current page
                    scrollToLocation();
                } else if (pageRel != null) {
                    // Reposition relative to the previous page size.
                    switch (posType) {
                        // posType 1 centres the stored relative point in the visible area. posType
                        // 3 keeps it under the touch point curPos. Any other posType leaves the
                        // scroll unchanged.
                        case 1:
                            // Center the stored point in the view
                            viewState.scrollPosition.x = (int) (cur.x + pageRel.x * cur.width - getWidth() / 2);
                            viewState.scrollPosition.y = (int) (cur.y + pageRel.y * cur.height - getVisibleHeight() / 2);
                            break;

                        case 3:
                            // Keep the stored point under curPos
                            viewState.scrollPosition.x = (int) (cur.x + pageRel.x * cur.width - curPos.x);
                            viewState.scrollPosition.y = (int) (cur.y + pageRel.y * cur.height - curPos.y);
                            break;
                    }
                } else if (oldDirtyState) {
                    // Scroll to current page
                    viewState.scrollPosition.x = cur.x - viewState.layout.marginX;
                    viewState.scrollPosition.y = cur.y - viewState.layout.marginY;
                }
            }

            // Search options changed?
            if (findManager.searching && findManager.getMatchCount() > 0 && (viewState.dirty || oldDirtyState != viewState.dirty)) {
                if (findManager.searchText != null && findManager.searchText.length() > 0) {
                    findManager.countMatches(findManager.searchText);
                    ensureVisible(findManager.getMatch(findManager.currentMatch), false);
                }
            }

            if (viewState.locked) {
                if (viewState.dirty || oldDirtyState != viewState.dirty) {
                    viewState.locked = false;
                }
            }

            // Update links
            calcLinks();

            // Clamp scroll
            clampScroll(null, false);

            // Update position
            PdfPageView pgView = viewState.layout;
            PagePoint newPos = viewState.scrollPosition;
            // Mirror the final scroll into the layout object, which tracks its own copy.
            pgView.scrollPos.x = newPos.x;
            pgView.scrollPos.y = newPos.y;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dismiss popupBar
        hidePopupBar();

        if (toolBar != null) {
            // The buttons are enabled only when a further zoom step exists in that direction.
            toolBar.zoomControls.setIsZoomInEnabled(findNextZoomStop(-1, true) != -1);
            toolBar.zoomControls.setIsZoomOutEnabled(findNextZoomStop(-1, false) != -1);
        }

        continueTTS();
    }

    public void calcViewForSearch(boolean dirty, boolean resetLayout) {
        try {
            // Set dirty flag
            boolean oldDirtyState = viewState.dirty;
            viewState.dirty = dirty;

            // Update layout
            if (resetLayout) {
                viewState.layout.resetLayout(false);
            }

            if (findManager.searching && findManager.getMatchCount() > 0 && (viewState.dirty || oldDirtyState != viewState.dirty)) {
                if (findManager.searchText != null && findManager.searchText.length() > 0) {
                    findManager.countMatches(findManager.searchText);
                    ensureVisible(findManager.getMatch(findManager.currentMatch), false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean closeDocWithSave(final boolean disposeDocument, final Runnable onClose) {
        return closeDocWithSave(disposeDocument, onClose, true, null);
    }

    /**
     * With no modified annotations to ask about, the document is closed at once and true is
     * returned.
     */
    public boolean closeDocWithSave(final boolean disposeDocument, final Runnable onClose, final boolean isWorkSpace, final Intent intent) {
        if (AnnotationManager.isEnabled() && viewState != null && viewState.document != null) {
            if (viewState.touchZoom && viewState.document.annotations != null && viewState.document.annotations.isModified()) {
                AlertDialog.Builder mWarning = new AlertDialog.Builder(context);
                mWarning.setTitle(R.string.exit);
                mWarning.setMessage(resources.getString(R.string.msg_ask_to_save, viewState.title));
                mWarning.setPositiveButton(R.string.tfp_misc_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Save the annotations, then close the document.
                        viewState.document.annotations.save();
                        saveThumbnail();
                        closeDoc(disposeDocument);
                        if (!isWorkSpace && intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                mWarning.setNeutralButton(R.string.tfp_misc_no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int i) {
                        saveThumbnail();
                        // Free up memory.
                        closeDoc(disposeDocument);
                        if (!isWorkSpace && intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                mWarning.setNegativeButton(R.string.tfp_misc_cancel, null);
                mWarning.show();
                // False means the close is deferred to the dialog's buttons. Cancel leaves the
                // document open.
                return false;
            }
        }

        saveThumbnail();
        closeDoc(disposeDocument);
        return true;
    }

    public void closeDoc(boolean disposeDocument) {
        // Stop any animation that may be running.
        gestureHandler.stopAnimation();

        // Stop any find thread that may be running.
        SearchManager.getInstance().stopSearch();

        // Dismiss any popupups that may be showing.
        if (popupBar != null) {
            popupBar.dismiss();
            popupBar = null;
        }

        // Wait for the thread to terminate (otherwise we may be accessing native code that's already been deleted)
        if (calcThread != null) {
            viewState.showToolbar = true;
            try {
                calcThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            }
        }
        if (backgroundThread != null) {
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            }
        }

        // Store the current document's position
        saveRecent();

        // Clear history
        pageHistory.clear();
        // Close the dialog box if it's displayed.
        dismissEditTextBoxDialog();

        if (disposeDocument) {

            if (viewState != null) {
                if (viewState.layout != null) {
                    // Dispose of the layout thread.
                    PdfPageView pageView = viewState.layout;
                    // Set cancelled and renderState 2 under the page view's monitor, then notify,
                    // so a render thread waiting on it wakes and can exit. Only then is it joined.
                    pageView.cancelled = true;
                    synchronized (pageView) {
                        pageView.renderState = 2;
                        pageView.notify();
                    }
                    if (pageView.renderThread != null) {
                        try {
                            pageView.renderThread.join();
                        } catch (InterruptedException evt) {
                        }

                        pageView.renderThread = null;
                    }

                    // Free the page bitmap and canvas.
                    if (pageView.pageBitmap != null) {
                        pageView.pageBitmap.recycle();
                        pageView.pageBitmap = null;
                    }
                    pageView.bitmapCanvas = null;

                    // Don't let the layout object reference the document anymore.
                    pageView.document = null;
                    pageView.callback = null;

                    // Dispose of the background image
                    if (pageView.backgroundDrawable != null) {
                        pageView.backgroundDrawable.setCallback(null);
                        pageView.backgroundDrawable = null;
                    }

                }

                if (viewState.document != null) {
                    viewState.document.close();
                    viewState.document = null;
                }

                if (viewState.file != null) {
                    try {
                        viewState.file.delete();
                        viewState.file = null;
                    } catch (SecurityException evt) {
                    }
                }

                if (viewState.viewSettings != null) {
                    PdfRenderHandler settings = viewState.viewSettings;
                    // Drop pending message 1 and break the handler's links to the state and view,
                    // so late messages find nothing to act on.
                    settings.removeMessages(1);
                    settings.renderState = null;
                    settings.view = null;
                    viewState.viewSettings = null;
                }
                viewState.autoScroll = false;
            }
        }
        if (disposeDocument) {
            // Delete cached directories older than three days
            final long TOO_OLD = 1000 * 60 * 60 * 24 * 3;
            Context context = this.context;
            long time = System.currentTimeMillis();
            File cacheBaseDirectory = new File(FileUtils.getSendDirectory(context, null));
            if (cacheBaseDirectory.exists()) {
                File[] subDirs = cacheBaseDirectory.listFiles();
                // listFiles can return null on an I/O error, so this check is required.
                if (subDirs != null) {
                    for (int i = 0; i < subDirs.length; i++) {
                        File subDir = subDirs[i];
                        if (subDir.isDirectory() && (time - subDir.lastModified()) > TOO_OLD) {
                            FileUtils.deleteRecursively(subDir);
                        }
                    }
                }
            }
        }


        if (disposeDocument) {
            ((RenderScreen) context).searchMenuShown = true;
        }

        if (disposeDocument) {
            // Return from the render activity
            Activity app = (Activity) this.context;
            app.setResult(Activity.RESULT_OK);
            app.finish();
        }
    }

    public void continueTTS() {
        // Speech continues only in state 3, and only when printing is set.
        if (ttsState == 3 && viewState.printing) {
            speakText(getPageText(false));
        }

    }


    public int getOrientationZoomLevel() {

        if (viewState.layout != null) {

            return viewState.layout.getFitPagePercent();
        }
        return 0;
    }

    public AnnotationRef getFindRange() {
        return findRange;
    }

    // Annotation Editing Popup

    public boolean isEditBarVisible() {
        return annotPopup != null;
    }

    public void showEditBar(View parent, boolean visible) {
        if (!visible) {
            if (annotPopup != null)
                annotPopup.dismiss();
            return;
        }
        if (!viewState.printing) {
            // Until printing is set the edit bar is not built. A wait toast is shown instead.
            DialogUtils.showWaitToast(context);
            return;
        }
        int[] itemIds = new int[]{
                R.string.tfp_menu_select_text,
                R.string.tfp_misc_select_all,
                R.string.tfp_misc_add_sticky_note,
                R.string.tfp_misc_draw_rectangle,
                R.string.tfp_misc_draw_oval,
                R.string.tfp_misc_draw_line,
                R.string.tfp_misc_draw_arrow,
                R.string.tfp_misc_draw_freehand,
                R.string.tfp_misc_draw_text_box
        };
        annotPopup = new PopupBar(parent, itemIds, null, true, 2, new PopupBar.Callback() {

            public void onCommand(int idx) {
                if (idx == 0) {
                    annotController.setTextSelectMode();
                } else if (idx == 1) {
                    selectAll();
                } else {
                    // Items 2 and above map to draw modes by idx-1, so the sticky note becomes
                    // mode 1. Reordering itemIds shifts these modes.
                    annotController.setDrawMode(idx - 1);
                }
                annotPopup.dismiss();
            }
        });
        annotPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                // Clearing the field on dismiss keeps isEditBarVisible accurate, whatever caused
                // the dismissal.
                annotPopup = null;
            }
        });

        Point center = new Point(parent.getWidth() / 2, parent.getHeight() - (annotPopup.style != null ? annotPopup.style.offset : 0));
        annotPopup.show(center, center);
    }
    private void drawHighlight(Canvas canvas, Segment segment, int color, boolean drawFill) {
        Region region = new Region();
        if (segment != null && viewState != null) {
            Rect line = null;
            for (Enumeration<XYRect> en = segment.rects.elements(); en.hasMoreElements(); ) {
                Rect temp = getScreenRect(drawMode2, en.nextElement());
                Rect merged;
                // Rects that overlap horizontally with the previous one are stretched vertically
                // to close the gap between lines. The union then forms one outline instead of
                // separate boxes.
                if (line != null && temp.right >= line.left && temp.left <= line.right) {
                    // Expand line to avoid generating extra steps
                    final int top = Math.min(temp.top, line.bottom);
                    final int bottom = Math.max(temp.bottom, line.top);
                    merged = new Rect(temp.left, top, temp.right, bottom);
                } else
                    merged = temp;
                region.union(merged);
                line = temp;
            }
        }

        Paint highlight = new Paint();
        // MULTIPLY darkens the page content under the outline without hiding it. The fill pass
        // below switches back to normal blending at half alpha.
        highlight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        highlight.setColor(color);
        highlight.setAlpha(255);

        // The same 3dp value serves as both the corner rounding and the stroke width.
        int radius = DialogUtils.dpToPixels(context, 3);
        highlight.setPathEffect(new CornerPathEffect(radius));
        highlight.setStyle(Paint.Style.STROKE);
        highlight.setStrokeWidth(radius);
        highlight.setAntiAlias(true);
        Path path = region.getBoundaryPath();
        canvas.drawPath(path, highlight);

        if (drawFill) {
            highlight.setXfermode(null);
            highlight.setAlpha(128);
            highlight.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, highlight);
        }
    }

    public void ensureVisible(Segment match, boolean updateNow) {
        gestureHandler.stopAnimation();

        if (match != null && match.rects.size() > 0) {
            XYRect firstChar = match.rects.elementAt(0);
            final Rect rect = getScreenRect(viewState.pageNumber, firstChar);

            // Facing mode scrolls so the match's first rect lands at the top-left, instead of
            // centring it.
            if (isFacingMode()) {
                viewState.scrollPosition.x += rect.left;
                viewState.scrollPosition.y += rect.top;
                clampScroll(null, false);
                return;
            }

            int w = getWidth();
            int h = getVisibleHeight();
            // dX and dY are the shifts that would centre the first rect of the match in the
            // visible area.
            int dX = w / 2 - rect.centerX();
            int dY = h / 2 - rect.centerY();
            if (isFixedLayoutMode()) {
                XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
                boolean scrollY = !isDocumentReady();
                if (scrollY) {
                    // In fixed layout the shift is limited so the page never leaves empty space at
                    // its edges. A page that already fits gets no shift on that axis.
                    if (cur.height <= h)
                        dY = 0;
                    else
                        // Clamp the offset so it can't scroll
                        // too far on the page.
                        if (cur.y + dY - viewState.scrollPosition.y > 0)
                            dY = viewState.scrollPosition.y - cur.y;
                        else if (cur.y + cur.height + dY - viewState.scrollPosition.y < h)
                            dY = h - (cur.y + cur.height - viewState.scrollPosition.y);
                } else {
                    if (cur.width <= w)
                        dX = 0;
                    else
                        // Clamp the offset so it can't scroll
                        // too far on the page.
                        if (cur.x + dX - viewState.scrollPosition.x > 0)
                            dX = viewState.scrollPosition.x - cur.x;
                        else if (cur.x + cur.width + dX - viewState.scrollPosition.x < w)
                            dX = w - (cur.x + cur.width - viewState.scrollPosition.x);
                }
            }
            // The view moves opposite to the content shift.
            viewState.scrollPosition.x -= dX;
            viewState.scrollPosition.y -= dY;

            clampScroll(null, false);

            if (updateNow) {
                viewState.layout.resetLayout(true);
            }
            viewState.layout.scrollTo(null, viewState.scrollPosition, getPageMsg(), true, false);
        }
    }


    public int getBackgroundColor() {
        return getResources().getColor(R.color.render_view_background);
    }

    public Drawable getBackgroundDrawable() {
        boolean useBackgroundDrawable = getResources().getBoolean(R.bool.drawable_background_render_view);
        int resourceId = R.drawable.tfp_render_background;

        // When the background image is disabled by the resource flag, null is returned.
        if (useBackgroundDrawable && resourceId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
            Drawable backgroundDrawable = new BitmapDrawable(resources, bitmap);
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            return backgroundDrawable;
        }
        return null;
    }

    // Get totoal number of pages in the current opened doc.
    public int getNumPages() {
        RenderState state = this.viewState;
        // Before a document is set, the page count is 0.
        if (state.document != null)
            return state.document.pageCount;
        return 0;
    }

    final int getVisibleHeight() {
        // The visible height excludes the part reported by annotController.getState().
        return getHeight() - annotController.getState();
    }

    final int getTopInset() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // The top inset adds the action bar height to the window's visible top, so the context
        // must be a RenderScreen.
        return r.top + ((RenderScreen) context).getActionBarHeight();
    }

    final int getBottomInset() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private Matrix getPageMatrix(int index) {
        XYRect pageRect = viewState.layout.getPageRect(index, false);

        Matrix matrix = new Matrix();
        if (viewState.dirty) {
            // The dirty layout only translates, because pages are already laid out at screen
            // scale.
            matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
        } else {
            // Scale first, then rotate about the origin. The rotated page then lies in a negative
            // quadrant, so the translation adds the page width and/or height to bring it back onto
            // the page rect. Only rotations of 0, 90, 180 and 270 are translated.
            matrix.postScale((float) viewState.layout.zoomPercent / viewState.layout.unitY, (float) viewState.layout.zoomHeight / viewState.layout.unitX);
            matrix.postRotate(viewState.rotationIndex);
            if (viewState.rotationIndex == 0) {
                matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 90) {
                matrix.postTranslate(pageRect.x + pageRect.width - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 180) {
                matrix.postTranslate(pageRect.x + pageRect.width - viewState.scrollPosition.x, pageRect.y + pageRect.height - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 270) {
                matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y + pageRect.height - viewState.scrollPosition.y);
            }
        }

        return matrix;
    }

    private int findNextZoomStop(int dir, boolean zoomIn) {
        int[] zoomLevels;
        int zoomValue;

        if (viewState.dirty) {
            zoomValue = viewState.defaultZoomIndex;
            zoomLevels = viewState.zoomLevels;
        } else {
            Vector<Integer> zoomLevels2 = new Vector<Integer>();
            int fitPageZoom = viewState.layout.getFitPagePercent();
            int fitWidthZoom = viewState.layout.getFitWidthPercent();
            zoomLevels2.addElement(fitPageZoom);
            // Fit-width is offered only if it exceeds fit-page by more than 200. Fixed levels must
            // exceed fit-width+200 to be added, so no two stops sit too close together. Index 0 of
            // zoomLevelsWithFit is skipped.
            if (fitWidthZoom > fitPageZoom + 200)
                zoomLevels2.addElement(fitWidthZoom);
            int lastValue = fitWidthZoom + 200;
            for (int i = 1; i < viewState.zoomLevelsWithFit.length; i++)
                if (viewState.zoomLevelsWithFit[i] > lastValue)
                    zoomLevels2.addElement(viewState.zoomLevelsWithFit[i]);
            zoomLevels = new int[zoomLevels2.size()];
            for (int i = 0; i < zoomLevels.length; i++)
                zoomLevels[i] = (zoomLevels2.elementAt(i)).intValue();
            zoomValue = viewState.mode;
        }

        if (zoomIn) {
            // Increase zoom
            int z = Math.min(zoomValue + 3000, zoomLevels[zoomLevels.length - 1]);
            return z > zoomValue ? z : -1;
        } else {
            // Decrease zoom
            int z = Math.max(zoomValue - 3000, zoomLevels[0]);
            return z < zoomValue ? z : -1;
        }
    }

    // Returns the page loading message if appropriate
    public String getPageMsg() {
        int id = -1;
        if (viewState.autoScroll) {
            // The blank-page message shows only when blankPageFlag is set. Messages apply only
            // while autoScroll is on.
            if (viewState.document.isPageBlank(viewState.pageNumber) && blankPageFlag)
                id = R.string.tfp_msg_blank_page;
            else if (viewState.document.hasPageError(viewState.pageNumber))
                id = R.string.tfp_msg_err_loading_page;
            else if (viewState.dirty && viewState.document.isReadModeUnavailable(viewState.pageNumber))
                id = R.string.tfp_msg_no_read_mode;
        }
        if (id != -1)
            return resources.getString(id);
        return null;
    }

}
