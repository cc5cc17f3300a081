/*
 * Every method has an empty default, so an implementation overrides only the steps it needs.
 * onStart, onFinish, onPause, onResume and onSlideSelected forward to start, stop, pause, resume
 * and setSlideIndex. Overriding the plain method is enough; overriding an on* hook drops the
 * forwarding unless the override calls the plain method itself.
 */
package com.tf.thinkdroid.show.animation;

/**
 * One part of the slide show that SlideShowManager drives through the show's life: the panel
 * that draws the slide, the transition animator, hyperlinks, media and the notepad. The manager
 * calls the on* steps; the parts of the other version implement the same steps under the plain
 * names (start, pause, resume, stop, setSlideIndex), which the on* steps hand on to here.
 */
public interface SlideAnimation {

    /** The show is about to start. */
    default void onPrepare() {
    }

    default void onStart() {
        start();
    }

    default void start() {
    }

    /** The show ended. */
    default void onFinish() {
        stop();
    }

    default void stop() {
    }

    default void onPause() {
        pause();
    }

    default void pause() {
    }

    default void onResume() {
        resume();
    }

    default void resume() {
    }

    /**
     * onShow, onHide, onSlideChanged and the attach, navigation and release methods forward
     * nothing and do nothing by default.
     */
    default void onShow() {
    }

    default void onHide() {
    }

    /** The slide with this index becomes the show's slide. */
    default void onSlideSelected(int slideIndex) {
        setSlideIndex(slideIndex);
    }

    default void setSlideIndex(int slideIndex) {
    }

    /** The slide on the screen changed (after its transition). */
    default void onSlideChanged(int slideIndex) {
    }

    default void attachView(int slideIndex) {
    }

    default void detachView() {
    }

    default void attach(int slideIndex) {
    }

    default void detach() {
    }

    default void nextSlide() {
    }

    default void previousSlide() {
    }

    default void layoutSlide() {
    }

    default void release() {
    }
}
