/*
 * Each create call builds one fresh model; the implementations shown keep nothing but their owner.
 */
package com.lordedor.pansy3d.transitions.models;

import com.lordedor.pansy3d.engine.model.AnimatedModel;

/** Builds the pooled model of one transition effect (ModelTransition.init calls it on the GL thread). */
interface ModelFactory {
    AnimatedModel create();
}
