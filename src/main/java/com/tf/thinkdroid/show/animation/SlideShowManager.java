/*
 * Owns the slide show handlers and moves the show between slides. The handlers are stored by
 * integer key: 0 transition animator, 1 hyperlinks, 2 media, 3 notepad, 4 panel. Every fan-out
 * walks the SparseArray in ascending key order. start finds or inflates the screen, sends
 * onSlideChanged to all handlers and only then onShow. nextSlide and previousSlide hide the
 * hyperlink and media handlers, set currentSlide, call onSlideSelected followed by onPause or
 * onResume on each handler, and nextSlide also preloads nearby slides. An UnsatisfiedLinkError
 * during start tears the handlers down and turns native mode off.
 */
package com.tf.thinkdroid.show.animation;

import android.os.Build;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * This class manages the slide show handlers and moves between the slides.
 */
public final class SlideShowManager  {

    private ShowActivity activity;
    /**
     * Index of the slide the handlers were last told about; the navigation guards compare against
     * it.
     */
    public int currentSlide;
    protected SparseArray<SlideAnimation> handlers = new SparseArray<SlideAnimation>();
    private SlideShowPanel presenter;
    private View screenView;
    /**
     * When false, each navigation step redraws the panel at once.
     */
    public boolean autoAdvance = true;
    /**
     * Cleared after an UnsatisfiedLinkError in start, after which start only hides the title view.
     */
    protected boolean nativeEnabled = true;

    public SlideShowManager(ShowActivity act) {
        this.activity = act;
        initHandlers();
    }

    private void initHandlers() {
        // Handlers are built only while the array is empty, so repeated start calls reuse the same
        // instances.
        if (handlers == null || handlers.size() == 0) {
            presenter = new SlideShowPanel(activity);
            handlers.put(4, presenter);

            SlideTransitionAnimator transitionAnimator = new SlideTransitionAnimator(activity);
            handlers.put(0, transitionAnimator);

            // The listener ties the transition animator to the panel that draws the slides.
            transitionAnimator.addListener(new PanelListener(transitionAnimator, presenter));

            handlers.put(1, new HyperlinkHandler(activity));

            handlers.put(2, new ExternalMediaController(activity));
            handlers.put(3, new NotepadController(activity));
        }
    }

    /**
     * Runs onStart, onFinish and onHide on each handler; a failure in one handler is printed and
     * the loop continues with the rest.
     */
    public void refreshHandlers() {
        int length = handlers.size();
        for (int i = 0; i < length; i++) {
            try {
                int objectType = handlers.keyAt(i);

                SlideAnimation animation = handlers.get(objectType);
                animation.onStart();
                animation.onFinish();
                animation.onHide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Activates the next slide.
     */
    public void nextSlide() {
        // On the last slide this block is skipped and only the notepad mode check below runs.
        if (this.currentSlide < activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.getSlideCount() - 1) {

            Slide previousSlide = activity.getCurrentSlide();
            int slideIndex = previousSlide.getIndex();
            // The slide is looked up by the current slide's getIndex() value, which also becomes
            // currentSlide; it is loaded ahead only if it is empty and has a transition.
            Slide nextSlide = activity.getPresentationController().getDocumentHolder().pageInfo.getSlide(slideIndex);
            if (nextSlide.empty && nextSlide.hasTransition()) {
                nextSlide.load();
            }

            // Hides the hyperlink icons and the media overlay before the index changes.
            stopTimedHandlers();

            currentSlide = slideIndex;

            // update the slide note for the dual view
            if (activity.isDualScreen()) {
                activity.updateSlideNote();
            }

            for (int i = 0; i < handlers.size(); i++) {
                SlideAnimation animation = handlers.get(handlers.keyAt(i));

                // onSlideSelected must come before onPause: HyperlinkHandler's onPause re-shows
                // the overlay and lays out icons for the index it was just given.
                animation.onSlideSelected(currentSlide);
                animation.onPause();
            }

            if (!this.autoAdvance) {
                redraw();
            }

            // Preload upcoming slides.

            DocPageInfo pageInfo = activity.getPresentationController().getDocumentHolder().pageInfo;

            int index = previousSlide.getIndex();
            int i;
            Slide slide;

            // preload previous slide
            int prevSlide = index - 1;
            // The slide before the current index is loaded too, if it is still empty.
            if (prevSlide >= 0) {
                slide = pageInfo.getSlide(prevSlide);
                if (slide.empty) {
                    slide.load();
                }
            }

            // preload upcoming slides until a slide with a transition is found
            int last = pageInfo.showDoc.getSlideCount();
            // Loads forward until the first slide with a transition, which is also handed to the
            // slide view manager. For example, from index 3 with a transition only on slide 6,
            // slides 4, 5 and 6 are loaded and slide 6's id is passed on.
            for (i = index + 1; i < last; i++) {
                slide = pageInfo.getSlide(i);
                if (slide.empty) {
                    slide.load();
                }

                if (slide.hasTransition()) {
                    activity.getSlideViewManager().loadSlide(slide.slideId, false);
                    break;
                }
            }

            // When you increase the current slide, activate and deactivate the buttons.
            activity.updateNavigationButtons();
        }

        // in mode 4, hide the slide show controls after moving the slide
        if (activity.getSlideShowAnimator().getNotepad().getMode() == 4) {
            activity.scheduleHideControls();
        }
    }

    /**
     * Activates the previous slide.
     */
    public void previousSlide() {

        // Unlike nextSlide, the target is loaded whenever it is empty, handlers get onResume, and
        // no neighbors are preloaded.
        if (this.currentSlide > 0) {

            Slide previousSlide = activity.getCurrentSlide();
            int slideIndex = previousSlide.getIndex();
            Slide slide = activity.getPresentationController().getDocumentHolder().pageInfo.getSlide(slideIndex);

            if (slide.empty) {
                slide.load();
            }

            stopTimedHandlers();

            currentSlide = slideIndex;

            if (activity.isDualScreen()) {
                activity.updateSlideNote();
            }
            for (int i = 0; i < handlers.size(); i++) {
                SlideAnimation animation = handlers.get(handlers.keyAt(i));
                animation.onSlideSelected(currentSlide);
                animation.onResume();
            }
            if (!this.autoAdvance) {
                redraw();
            }
            activity.updateNavigationButtons();
        }

        // in mode 4, hide the slide show controls after moving the slide
        if (activity.getSlideShowAnimator().getNotepad().getMode() == 4) {
            activity.scheduleHideControls();
        }
    }

    /**
     * Only the hyperlink and media handlers receive onHide here; the panel and the others keep
     * running.
     */
    private void stopTimedHandlers() {
        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            if (animation instanceof HyperlinkHandler
                || animation instanceof ExternalMediaController) {

                animation.onHide();
            }
        }
    }

    public void resetHandlers() {
        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            // The media controller's resumed flag is cleared before its onShow, the same as in
            // start.
            if (animation instanceof ExternalMediaController) {
                ((ExternalMediaController) animation).resumed = false;
            }
            animation.onShow();
        }
    }

    public void startHandlers() {
        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            animation.onFinish();
        }
    }

    /**
     * Pauses the view first, then sends onStart to every handler.
     */
    public void pauseSlideShow() {
        getSlideShowView().setPause(true);

        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            animation.onStart();
        }
    }

    public void resumeSlideShow() {
        // From KitKat on, the system UI is hidden again unless full screen mode 2 is on.
        if (!activity.isFullScreenMode2() && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            View decorView = activity.getWindow().getDecorView();
            activity.hideSystemUI(decorView);
        }

        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
        }

        getSlideShowView().setPause(false);
    }

    /**
     * Told by the transition animator that its GL engine has started; the slides keep being drawn
     * by the panel, which the animator drives, so the manager has nothing more to do.
     */
    public void onTransitionEngineReady() {
    }

    /**
     * Told by the transition animator that a slide is shown without a transition; the animator
     * then updates the panel itself (postUpdate), so the manager has nothing more to do.
     */
    public void onTransitionSkipped() {
    }

    /**
     * Key 0 always holds the transition animator (see initHandlers), so the cast holds.
     */
    private SlideTransitionAnimator getFirstHandler() {
        return (SlideTransitionAnimator) handlers.get(0);
    }

    public SlideTransitionAnimator getAnimator() {
        return getFirstHandler();
    }

    public NotepadController getNotepad() {
        return (NotepadController) handlers.get(3);
    }

    public ExternalMediaController getMediaHandler() {
        return (ExternalMediaController) handlers.get(2);
    }

    /**
     * Reports the transition animator's suspended flag, or false when there is no animator.
     */
    public boolean isNotesVisible() {
        if (this.getFirstHandler() != null) {
            return this.getFirstHandler().suspended;
        } else {
            return false;
        }
    }

    /**
     * Pauses the view, then sends onPrepare to every handler; HyperlinkHandler clears its icons on
     * that call.
     */
    public void suspendHandlers(int x) {
        getSlideShowView().pause();
        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            animation.onPrepare();
        }
    }

    /**
     * Prepares the handlers and shows the slide show screen.
     */
    public void start() {
        if (nativeEnabled) {
            try {
                initHandlers();
                this.activity.scheduleHideControls();

                // The starting slide comes from the presentation controller, not from earlier
                // navigation.
                currentSlide = activity.getPresentationController().slideIndex;

                int length = handlers.size();

                screenView = activity.findViewById(R.id.show_ui_slideshow_screen);
                // On first use the screen exists only as a ViewStub; inflating it replaces the
                // stub, so later calls find the real view by id.
                if (screenView == null) {
                    screenView = activity.findViewById(R.id.show_ui_slideshow_screen_stub);
                    screenView = ((ViewStub) screenView).inflate();
                }
                screenView.setVisibility(View.VISIBLE);

                // Every handler receives onSlideChanged before any receives onShow, because
                // HyperlinkHandler's onShow needs the overlay that onSlideChanged looks up.
                for (int i = 0; i < length; i++) {
                    SlideAnimation animation = handlers.get(handlers.keyAt(i));
                    animation.onSlideChanged(currentSlide);
                }

                for (int i = 0; i < length; i++) {
                    SlideAnimation animation = handlers.get(handlers.keyAt(i));
                    if (animation instanceof ExternalMediaController) {
                        ((ExternalMediaController) animation).resumed = false;
                    }
                    animation.onShow();
                }

            } catch (UnsatisfiedLinkError e) {
                try {
                    SlideShowControls slideShowControls = (SlideShowControls) activity
                        .findViewById(R.id.show_ui_slideshow_controls);
                    if (slideShowControls != null) {
                        slideShowControls.hidePen();
                    }
                    refreshHandlers();
                    activity.hideTitleView();
                    nativeEnabled = false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        } else {
            activity.hideTitleView();
        }
    }

    /**
     * Redraws the slide.
     */
    public void redraw() {
        if (presenter != null) {
            // Mode 0 redraws without the extra resume that mode 1 adds.
            presenter.advance(0);
        }
    }

    /**
     * Gets the slide show view.
     * 
     * @return the slide show view, or null if there is no presenter
     */
    public SlideShowView getSlideShowView() {
        if (presenter != null) {
            return presenter.getSlideShowView();
        }
        return null;
    }

    public void dismissHyperlink() {
        SlideTransitionAnimator trans = this.getFirstHandler();
        // An update is posted only once the animator has reached its midpoint; before that the
        // call does nothing.
        if (trans.midpointReached) {
            trans.postUpdate(false);
        }
    }

    public void preloadMedia() {
        for (int i = 0; i < handlers.size(); i++) {
            SlideAnimation animation = handlers.get(handlers.keyAt(i));
            // Only the first media controller found is used; the method returns after it.
            if (animation instanceof ExternalMediaController) {
                ExternalMediaController mediaController = (ExternalMediaController) animation;
                ShowDoc showDoc = mediaController.activity.getPresentationController().getDocumentHolder().pageInfo.showDoc;
                for (int slideIndex = 0; slideIndex < showDoc.getSlideCount(); slideIndex++) {
                    Slide slide = showDoc.getSlideAt(slideIndex);
                    // Stops at the first missing slide, so later slides are not scanned.
                    if (slide == null) {
                        break;
                    }
                    ShapeCollection shapes = slide.getChildContainer();
                    for (int shapeIndex = 0; shapeIndex < shapes.getShapeCount(); shapeIndex++) {
                        IShape shape = shapes.getShape(shapeIndex);
                        // hand every media shape without the preloaded property to the media handler
                        if (shape instanceof ShowMediaShape
                            && !((ShowMediaShape) shape).getBooleanProperty(ShowMediaShape.PRELOADED)) {
                            // Each media shape without the PRELOADED property is posted to the
                            // controller's handler as message 4 carrying the shape.
                            Message message = new Message();
                            message.what = 4;
                            message.obj = shape;
                            mediaController.handler.sendMessage(message);
                        }
                    }
                }
                return;
            }
        }
    }
}
