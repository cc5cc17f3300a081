package com.tf.thinkdroid.pdf.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Extends SurfaceView to render a page. 
 * 
 */
public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {

    /**
     * Write the final comments.
     */
    private boolean initialized;

    /**
     * controller for handling annotation's
     */
    public PageInteraction annotController;

    Resources resources;
    Context context;

    RenderState viewState;

    boolean selectionActive;

    private GestureDetector gestureDetector;

    /**
     * handle for managing and animation the scrolling during finger gestures
     */
    ScrollAnimator gestureHandler = new ScrollAnimator(this);

    private boolean isZoomEnabled = true;

    /**
     * Reports load progress to the hosting screen. -1 and 100 mean finished and hide the
     * indicators, 0 means started, and 1..99 are percentages.
     */
    public void updateProgress(int progress) {
        if (viewState != null) {
            Activity activity = (Activity) context;
            if (activity == null)
                return;
            if (viewState.embedded) {
                if (viewState.showProgressBar) {
                    // In embedded mode the activity's own progress widgets are not used, so a
                    // ProgressBar in the layout is looked up instead.
                    ProgressBar pb = (ProgressBar) activity.findViewById(-1);
                    if (progress == -1 || progress == 100) {
                        pb.setVisibility(View.GONE);
                    } else if (progress > 0) {
                        pb.setVisibility(View.VISIBLE);
                        // Scales percent to the 0..10000 range that window progress uses, so 50
                        // becomes 5000.
                        pb.setProgress(progress * 100);
                    }
                }
                if (viewState.showBusyIndicator) {
                    ProgressBar pb = (ProgressBar) activity.findViewById(-1);
                    if (progress == 0) {
                        pb.setVisibility(View.VISIBLE);
                    } else if (progress == -1 || progress == 100) {
                        pb.setVisibility(View.GONE);
                    }
                }
                // Embedded mode returns here, so keep-screen-on is only toggled when not embedded.
                return;
            } else {
                if (viewState.showProgressBar) {
                    if (progress == -1) {
                        activity.setProgressBarVisibility(false);
                    } else if (progress > 0) {
                        // Activity.setProgress also expects 0..10000. Note that 100 is not handled
                        // here and only -1 hides the bar.
                        activity.setProgress(progress * 100);
                    }
                }
                if (viewState.showBusyIndicator) {
                    if (progress == 0) {
                        activity.setProgressBarIndeterminateVisibility(true);
                    } else if (progress == -1 || progress == 100) {
                        activity.setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
            // The screen stays on from start (0) until finish (-1 or 100), so a load must always
            // end with one of those values.
            if (progress == 0) {
                setKeepScreenOn(true);
            } else if (progress == -1 || progress == 100) {
                setKeepScreenOn(false);
            }
        }
    }

    /**
     * Moves the last character to the front in Arabic locales, so "150%" becomes "%150". The input
     * must not be empty, or substring(len - 1) throws.
     */
    protected String getArabicZoomString(String input) {
        if (ActivityUtils.isArabicLocale(getContext())) {
            int len = input.length();
            String afterPercent = input.substring(len - 1);
            String beforePercent = input.substring(0, len - 1);
            input = afterPercent + beforePercent;
        }
        return input;
    }

    /**
     * displays a toast indicating the current zoom level
     */
    @SuppressLint("ShowToast")
    final void showZoomToast() {
        // A system property set to "disabled" turns the toast off for the whole process.
        if (System.getProperty("com.seltatec.zoomtoastpolicy", "enabled").equalsIgnoreCase("disabled"))
            return;
        if (!isZoomEnabled)
            return;
        if (viewState.reflowMode) {
            boolean hasText = checkHasText(viewState.currentPage);
            // Reflow of a page without text has nothing to zoom, so no toast is shown.
            if (!hasText)
                return;
        }
        int zoom = viewState.reflowMode ? viewState.reflowZoom : getZoomForMode();
        float t = zoom / 100 * 0.01f;
        // A US percent format keeps Western digits under Arabic locales. The sign is then moved by
        // getArabicZoomString.
        NumberFormat nf = ActivityUtils.isArabicLocale(getContext()) ? NumberFormat.getPercentInstance(Locale.US) : NumberFormat.getPercentInstance();
        String textToDisplay = getArabicZoomString(nf.format(t));
        // shown by the hosting screen for 1000 ms
        ((RenderScreen) getContext()).showMessage(textToDisplay, 1000);
    }

    /**
     * Move the view to front and setup the thumbnail gallery to layer over it
     */
    @Override
    public void bringToFront() {
        // Each bringChildToFront call places that child above all the others, so the order below
        // is the final stacking order. The annotation tools end on top, then the arrows, and the
        // galleries sit just over this view.
        ViewGroup parent = (ViewGroup) this.getParent();

        requestFocus();
        parent.bringChildToFront(this);
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_gallery_port));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_gallery_land));
        View landShadow = findViewById(R.id.tfp_land_thumb_background_shadow);
        // The shadows are optional in some layouts, hence the null checks.
        if (landShadow != null)
            parent.bringChildToFront(landShadow);
        View portShadow = findViewById(R.id.tfp_port_thumb_background_shadow);
        if (portShadow != null)
            parent.bringChildToFront(portShadow);
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_left));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_right));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_up));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_down));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_annot_tools));
    }

    /**
     * Confines the scroll bounds to the current page boundaries.
     */
    private void clampScroll(PagePoint markerPoint, boolean forceRender) {
        if (viewState == null && viewState.pageLayout == null && markerPoint == null) {
            return;
        }
        // Starts from the whole content area: 0..(content - viewport), never negative.
        int vw = getWidth(), vh = getVisibleHeight(), minx, miny, maxx, maxy;
        PagePoint scroll = viewState.pageLayout.getContentSize();
        maxx = Math.max(0, scroll.x - vw);
        maxy = Math.max(0, scroll.y - vh);
        minx = miny = 0;
        if (isFacingMode()) {
            PagePoint firstPoint = viewState.pageLayout.getFirstAnchor();
            if (forceRender) {
                PagePoint lastPoint = viewState.pageLayout.getLastAnchor();
                minx = firstPoint.x;
                miny = firstPoint.y;
                maxx = lastPoint.x;
                maxy = lastPoint.y;
            } else if (isPageTextAvailable()) {
                // Locks vertical scrolling to the last anchor at or above the current scroll y, so
                // the spread snaps to one row.
                miny = firstPoint.y;
                for (PagePoint nextPoint = viewState.pageLayout.getNextAnchor(firstPoint); nextPoint != null; nextPoint = viewState.pageLayout.getNextAnchor(nextPoint)) {
                    if (nextPoint.y <= viewState.scrollPos.y)
                        miny = nextPoint.y;
                }
                maxy = miny;
            } else {
                // Same as above, but horizontally: the position snaps to the last anchor at or
                // left of scroll x, and min and max are made equal.
                maxx = firstPoint.x;
                for (PagePoint nextPoint = viewState.pageLayout.getNextAnchor(firstPoint); nextPoint != null; nextPoint = viewState.pageLayout.getNextAnchor(nextPoint)) {
                    if (nextPoint.x <= viewState.scrollPos.x)
                        maxx = nextPoint.x;
                }
                minx = maxx;
            }
        } else if (isFixedLayoutMode()) {

            if (!forceRender) {
                XYRect rc = viewState.pageLayout.getPageRect(viewState.currentPage, false);
                if (isDocumentReady()) {
                    // A page narrower than the view is centered and cannot pan. For example,
                    // rc.x=100, width 600 and vw 800 give 100 - 100 = 0.
                    if (rc.width <= vw) {
                        maxx = minx = rc.x - (vw - rc.width) / 2;
                    } else {
                        // A wider page is held with a 5 px margin on whichever edge would
                        // otherwise scroll past the page.
                        if (rc.x - 5 > viewState.scrollPos.x) {
                            maxx = minx = rc.x - 5;
                        } else if (rc.x + rc.width + 5 >= viewState.scrollPos.x + vw) {
                            minx = 0;
                        } else {
                            maxx = minx = rc.x + rc.width + 5 - vw;
                        }
                    }
                    // Vertical range keeps the page inside the view plus half the slack, and never
                    // less than 5 px.
                    miny = rc.y - Math.max((vh - rc.height) / 2, 5);
                    maxy = rc.y + rc.height + Math.max((vh - rc.height) / 2, 5) - vh;
                } else {
                    minx = rc.x - Math.max((vw - rc.width) / 2, 5);
                    maxx = rc.x + rc.width + Math.max((vw - rc.width) / 2, 5) - vw;
                    if (rc.height <= vh) {
                        miny = maxy = rc.y - (vh - rc.height) / 2;
                    } else {
                        if (rc.y - 5 > viewState.scrollPos.y) {
                            miny = maxy = rc.y - 5;
                        } else if (rc.y + rc.height + 5 >= viewState.scrollPos.y + vh) {
                            miny = 0;
                        } else {
                            miny = maxy = rc.y + rc.height + 5 - vh;
                        }
                    }
                }

            } else if (!selectionActive) {
                XYRect rc1 = viewState.pageLayout.getPageRect(viewState.pageLayout.getPageAt(viewState.scrollPos), false);
                // Page numbers here start at 1. rc2 is the first page and rc3 is the last, so this
                // range spans the whole document along the scroll axis.
                XYRect rc2 = viewState.pageLayout.getPageRect(1, false);
                XYRect rc3 = viewState.pageLayout.getPageRect(getNumPages(), false);

                if (isDocumentReady()) {

                    minx = rc2.x - Math.max((vw - rc2.width) / 2, 5);
                    maxx = Math.max(0, rc3.x + rc3.width + Math.max((vw - rc3.width) / 2, 5) - vw);
                    miny = rc1.y - Math.max((vh - rc1.height) / 2, 5);
                    maxy = Math.max(0, rc1.y + rc1.height + Math.max((vh - rc1.height) / 2, 5) - vh);
                } else {
                    minx = rc1.x - Math.max((vw - rc1.width) / 2, 5);
                    maxx = Math.max(0, rc1.x + rc1.width + Math.max((vw - rc1.width) / 2, 5) - vw);
                    miny = rc2.y - Math.max((vh - rc2.height) / 2, 5);
                    maxy = Math.max(0, rc3.y + rc3.height + Math.max((vh - rc3.height) / 2, 5) - vh);
                }
            }
        }
        if (markerPoint != null) {
            int count = annotController.getAnnotationCount();
            if (count > 0 && isDocumentReady()) {
                XYRect rc = viewState.pageLayout.getPageRect(viewState.currentPage, false);
                // With annotations present, vertical scroll is limited to the current page plus
                // page spacing.
                if (rc.height < vh) {
                    // If the page is smaller than the view, then don't allow any scrolling
                    miny = (getHeight() - vh) / 2;
                    maxy = (getHeight() - vh) / 2;
                } else {
                    miny = rc.y - viewState.pageLayout.pageSpacing;
                    maxy = rc.y + rc.height + viewState.pageLayout.pageSpacing + 4 - vh;
                }
                // While a gesture animation runs, the range is widened to include the marker, so
                // it is not snapped back mid-fling.
                if (gestureHandler.active) {
                    miny = Math.min(markerPoint.y, miny);
                    maxy = Math.max(markerPoint.y, maxy);
                }
            } else if (count == 0 && isPageTextAvailable())
                maxy = Math.max(markerPoint.y, maxy);
        }
        // Min is tested before max, so if a range is inverted, min wins only when the position is
        // below it.
        if (viewState.scrollPos.x < minx)
            viewState.scrollPos.x = minx;
        else if (viewState.scrollPos.x > maxx)
            viewState.scrollPos.x = maxx;

        if (viewState.scrollPos.y < miny)
            viewState.scrollPos.y = miny;
        else if (viewState.scrollPos.y > maxy)
            viewState.scrollPos.y = maxy;

    }

    /*
     * Convenience function uses next zoom stop.
     */
    public void zoomIn() {
        // -1 asks for the stop relative to the current zoom. A result of -1 means there is no
        // further stop, and then nothing happens.
        int zoom = findNextZoomStop(-1, true);
        if (zoom != -1) {
            performZoom(zoom);
        }
    }

    public void zoomOut() {
        int zoom = findNextZoomStop(-1, false);
        if (zoom != -1) {
            performZoom(zoom);
        }
    }

}
