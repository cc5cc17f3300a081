package com.tf.drawing;

import static org.junit.Assert.assertEquals;

import com.tf.awt.Rectangle;

import org.junit.Test;

/** A shape in a group keeps its place as a share of the group's rectangle, and follows the group. */
public class GroupBoundsTest {

	@Test
	public void childBoundsFollowTheGroup() {
		GroupShape group = new GroupShape();
		group.setBounds(new RectangularBounds(new Rectangle(100, 100, 200, 100)));
		AutoShape child = new AutoShape();
		group.addChild(child);
		child.setContainer(group);
		child.setBounds(group.getBoundsWithin(new Rectangle(150, 125, 100, 50)));
		assertEquals(new Rectangle(150, 125, 100, 50), child.getBounds().getBounds(child));

		group.setBounds(new RectangularBounds(new Rectangle(0, 0, 400, 200)));
		assertEquals(new Rectangle(100, 50, 200, 100), child.getBounds().getBounds(child));
	}
}
