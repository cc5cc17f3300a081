package com.tf.awt.geom;

import com.tf.awt.Shape;

/**
 * The path under its short name: everything is in GeneralPath.
 */
public class h extends GeneralPath {

	public h() {
		super();
	}

	public h(int rule) {
		super(rule);
	}

	public h(int rule, int initialCapacity) {
		super(rule, initialCapacity);
	}

	public h(Shape shape) {
		super(shape);
	}
}
