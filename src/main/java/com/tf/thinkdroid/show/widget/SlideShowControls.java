/*
 * Builds, in code, a vertical LinearLayout whose child is a horizontal toolbar of platform-icon
 * image buttons, and keeps each button in a public field. The owner wires behaviour through the
 * setOn…ClickListener methods, each of which only hands a listener to one button. The owner shows
 * or hides the whole bar with toggle and close. Both constructors build the toolbar, so every
 * button field is non-null once construction ends and the setters can be called right away.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The controls over the slide show: the note of the slide with its scroll buttons (from the
 * layout) and a bar of buttons to leave the show, go back to its menu, move between slides, use
 * the pen, the eraser and the laser pointer, show the note, and present on a second screen.
 */
public class SlideShowControls extends LinearLayout {

    /**
     * The horizontal row the buttons are added to, in creation order.
     */
    public LinearLayout toolbarView;
    public ImageButton menuBackButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ImageButton exitButton;
    public ImageButton noteButton;
    public ImageButton penButton;
    public ImageButton razerButton;
    public ImageButton presenterButton;
    public ImageButton laserToolbarButton;
    /** When the menu was last opened from these controls (elapsed realtime), to skip double taps. */
    public long unusedId;

    public SlideShowControls(Context context) {
        super(context);
        buildToolbar();
    }

    public SlideShowControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildToolbar();
    }

    private void buildToolbar() {
        setOrientation(VERTICAL);
        toolbarView = new LinearLayout(getContext());
        toolbarView.setOrientation(HORIZONTAL);
        // The buttons appear left to right in the order of these calls, from menuBackButton first
        // to exitButton last.
        menuBackButton = addButton(android.R.drawable.ic_menu_revert);
        prevButton = addButton(android.R.drawable.ic_media_previous);
        nextButton = addButton(android.R.drawable.ic_media_next);
        noteButton = addButton(android.R.drawable.ic_menu_info_details);
        penButton = addButton(android.R.drawable.ic_menu_edit);
        razerButton = addButton(android.R.drawable.ic_menu_delete);
        laserToolbarButton = addButton(android.R.drawable.ic_menu_mylocation);
        presenterButton = addButton(android.R.drawable.ic_menu_slideshow);
        exitButton = addButton(android.R.drawable.ic_menu_close_clear_cancel);
        // The toolbar spans the full width of the controls and is as tall as its buttons.
        addView(toolbarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton addButton(int icon) {
        // Each button wraps its content, so the bar's height follows the icon size.
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        toolbarView.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Enables or disables a button, dimming it when disabled. */
    public static void setButtonEnabled(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            // Disabled buttons are drawn at 30% opacity. A null button is ignored, so callers can
            // pass a field that was never set.
            button.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * Each setter replaces any listener the button already had; passing null clears it.
     */
    public void setOnMenuBackClickListener(View.OnClickListener l) {
        menuBackButton.setOnClickListener(l);
    }

    /**
     * Wires prevButton.
     */
    public void setOnPreviewClickListener(View.OnClickListener l) {
        prevButton.setOnClickListener(l);
    }

    public void setOnNextClickListener(View.OnClickListener l) {
        nextButton.setOnClickListener(l);
    }

    public void setOnExitClickListener(View.OnClickListener l) {
        exitButton.setOnClickListener(l);
    }

    public void setOnNoteClickListener(View.OnClickListener l) {
        noteButton.setOnClickListener(l);
    }

    public void setOnPenClickListener(View.OnClickListener l) {
        penButton.setOnClickListener(l);
    }

    public void setOnRazerClickListener(View.OnClickListener l) {
        razerButton.setOnClickListener(l);
    }

    public void setOnPresenterClickListener(View.OnClickListener l) {
        presenterButton.setOnClickListener(l);
    }

    public void setOnLaserToolbarClickListener(View.OnClickListener l) {
        laserToolbarButton.setOnClickListener(l);
    }

    /** Shows the controls if hidden, hides them if shown. */
    public void toggle() {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE. A visible bar becomes GONE.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void close() {
        // GONE rather than INVISIBLE, so the controls take no space in the layout.
        setVisibility(GONE);
    }

    /** Takes the pen and eraser out of their selected look (the pen was put away). */
    public void hidePen() {
        // Clears both buttons' selected state and color filter, whichever was active; no click
        // listener is called.
        penButton.setSelected(false);
        razerButton.setSelected(false);
        penButton.clearColorFilter();
        razerButton.clearColorFilter();
    }
}
