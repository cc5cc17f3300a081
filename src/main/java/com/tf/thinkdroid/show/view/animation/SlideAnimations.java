/*
 * Builds the eight slide-change animations once, for one slide size and transition type; the
 * viewer picks an entry by index, and a null entry means the slide changes with no animation. Type
 * 0 leaves the whole array null. Any other type fills all eight entries, and they all share one
 * short platform duration.
 */
package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of a slide change in the viewer, by the transition type of the preferences
 * (ShowPreferences.getTransitionType: 0 none, 1 slide across, any other a fade), for a slide of
 * the given size. animations[0..3] are for a slide that is only laid out again (a fade whatever
 * the type), animations[4..7] for a real change; in each four: entering going forward, leaving
 * going forward, entering going back, leaving going back. A null entry means no animation.
 */
public final class SlideAnimations {

    public final Animation[] animations = new Animation[8];

    private SlideAnimations() {
    }

    public static SlideAnimations create(Context context, int type, int width, int height) {
        SlideAnimations sa = new SlideAnimations();
        if (type == 0) {
            return sa;
        }
        // The platform's short animation time, read once and given to all eight animations.
        long duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        for (int i = 0; i < 4; i++) {
            // Even indexes enter and odd ones leave, so entries 0 and 2 fade in and entries 1 and
            // 3 fade out.
            boolean entering = (i % 2) == 0;
            sa.animations[i] = entering ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        }

        if (type == 1) {
            // forward: the new slide comes in from the right and the old one leaves to the left
            sa.animations[4] = new TranslateAnimation(width, 0, 0, 0);
            // Going back mirrors going forward: entry 6 enters from -width and entry 7 leaves to
            // +width. For example, with a width of 800, entry 5 moves the old slide from 0 to
            // -800.
            sa.animations[5] = new TranslateAnimation(0, -width, 0, 0);
            sa.animations[6] = new TranslateAnimation(-width, 0, 0, 0);
            sa.animations[7] = new TranslateAnimation(0, width, 0, 0);
        } else {
            for (int i = 4; i < 8; i++) {
                boolean entering = (i % 2) == 0;
                sa.animations[i] = entering ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            }
        }

        // No entry can be null here: type 0 returned early, and both branches above fill all eight
        // entries.
        for (Animation anim : sa.animations) {
            anim.setDuration(duration);
        }
        return sa;
    }
}
