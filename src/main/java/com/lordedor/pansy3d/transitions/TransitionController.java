/*
 * Tracks the transition model and passes progress updates to whichever scene activateModel made
 * current.
 */
package com.lordedor.pansy3d.transitions;

import com.lordedor.pansy3d.engine.scene.SceneObject;
import com.lordedor.pansy3d.transitions.models.ModelTransition;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

public final class TransitionController {
	public ModelTransition model;
	public int toIndex;
	public int fromIndex;
	public SceneObject currentScene;
	public SceneObject[] scenes = new SceneObject[3];

	/**
	 * Does nothing until a scene is current. Exceptions thrown by update are logged, not rethrown.
	 */
	public final void updateScene(float progress) {
		try {
			if (currentScene != null) {
				currentScene.update(progress);
			}
		} catch (Exception e) {
			TFLog.d(Category.COMMON, e.getMessage(), e);
		}
	}

	public final ModelTransition activateModel() {
		currentScene = model;
		ModelTransition modelTransition = model;
		return modelTransition;
	}
}
