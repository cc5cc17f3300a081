/*
 * Robolectric tests that make an icon button and an image item on a calc viewer, give each a
 * colour drawable as its icon, and check that this same drawable object is what the image view
 * showing it holds.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tf.thinkdroid.calc.CalcViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An icon button of a viewer's bar is made on the viewer and shows the icon it is given. */
@RunWith(RobolectricTestRunner.class)
public class TouchIconButtonTest {

	@Test
	public void anIconButtonIsMadeAndShowsItsIcon() {
		// get() without setup() returns the activity without running its lifecycle, so it serves
		// only as the view context.
		CalcViewerActivity viewer = Robolectric.buildActivity(CalcViewerActivity.class).get();
		TouchIconButton button = new TouchIconButton(viewer, 7, "zoom");
		Drawable icon = new ColorDrawable(Color.RED);
		button.setIcon(icon);
		// The button's icon is read from its first child, which must be an ImageView, and
		// assertSame compares identity rather than colour.
		assertSame(icon, ((ImageView) button.getChildAt(0)).getDrawable());
	}

	@Test
	public void anImageItemIsMadeAndShowsItsIcon() {
		CalcViewerActivity viewer = Robolectric.buildActivity(CalcViewerActivity.class).get();
		TouchImageItem item = new TouchImageItem(viewer, 8, "font");
		// The test assigns the item's image view itself before setIcon, and the assertion reads
		// the drawable back from that view.
		item.iconView = new ImageView(viewer);
		Drawable icon = new ColorDrawable(Color.BLUE);
		item.setIcon(icon);
		assertSame(icon, item.iconView.getDrawable());
	}
}
