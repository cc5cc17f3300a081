/*
 * Abstract Fragment for paged home screens; subclasses implement removeAllItems to drop their
 * pages.
 */
package com.tf.thinkdroid.manager.view;

import android.app.Fragment;

/**
 * A tablet home screen that pages through items; its items are dropped before another screen
 * takes its place.
 */
public abstract class ViewPagerFragment extends Fragment {
    public abstract void removeAllItems();
}
