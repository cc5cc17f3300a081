/*
 * Declaration order sets each category's ordinal, and TableStyleIDList gives every built-in style
 * one category.
 */
package com.tf.show.doc.table.style.factory;

/**
 * The groups the built-in table styles are offered in.
 */
public enum TableStyleCategory {
    Theme, Light, Medium, Dark
}
