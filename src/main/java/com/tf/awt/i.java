package com.tf.awt;

/**
 * Shape under its short name; the port's shapes implement it.
 */
public interface i extends Shape {
}
