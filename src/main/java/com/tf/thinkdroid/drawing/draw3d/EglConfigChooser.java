package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Utility class to create and initiate suitable EGL configuration for
 * choosing.
 *
 */
final class EglConfigChooser
implements GLSurfaceView.EGLConfigChooser {
  /// Version of OpenGL, it's required to choose suitable config for given version.
  private int glVersion;

  /**
   * Prepare chooser for suitable config
   *
   * @param version Version of OpenGL ES
   */
  EglConfigChooser(int version) {
    this.glVersion = version;
  }

  /**
   * This method choose the suitable one, not the best.
   * The implementation of OpenGl can provide it's best config
   * in array of configuration.
   *
   * @param egl10 EGL API wrapper to get access to rendering engine
   * @param display Display engine to render 3D objects
   * @return EGLConfig Suitable config for given engine
   */
  @Override
  public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display) {
    // Build configuration script
    final int[][] configSpecs;
    // Only a version of 2 adds the renderable-type entry; any other value asks for a config with
    // no renderable-type request.
    if (this.glVersion == 2) {
      // Requests an OpenGL ES 2 renderable config
      configSpecs = new int[][] {
          new int[] {
              EGL10.EGL_DEPTH_SIZE, 16,
              EGL10.EGL_STENCIL_SIZE, 0,
              EGL10.EGL_RED_SIZE, 8,
              EGL10.EGL_GREEN_SIZE, 8,
              EGL10.EGL_BLUE_SIZE, 8,
              EGL10.EGL_ALPHA_SIZE, 8,
              EGL10.EGL_RENDERABLE_TYPE, // GLES-specification
                  4, // EGL_OPENGL_ES2_BIT
                  EGL10.EGL_NONE
          }

      };
    } else {
      configSpecs = new int[][] {
          new int[] {
              EGL10.EGL_DEPTH_SIZE, 16,
              EGL10.EGL_STENCIL_SIZE, 0,
              EGL10.EGL_RED_SIZE, 8,
              EGL10.EGL_GREEN_SIZE, 8,
              EGL10.EGL_BLUE_SIZE, 8,
              EGL10.EGL_ALPHA_SIZE, 8,
              EGL10.EGL_NONE
          }
      };
    }

    // Prepare memory to store possible configs
    final int[] possibleCount = new int[1];

    // Determine the count of matching configs; no array is set to hold
    // them here (see next step for this)
    int configCount = -1;
    // This loop runs exactly once; the first call passes a null array just to count the matches.
    for (int count = 0; count <= 0; count++) {
      if (!egl10.eglChooseConfig(display, configSpecs[0], null, 0,
          possibleCount)) {
        throw new IllegalArgumentException("eglChooseConfig failed");
      }
      if (possibleCount[0] > 0) {
        configCount = possibleCount[0];
        break;
      }
    }

    // Fails here when no config has a 16 bit depth buffer and 8 bits per channel.
    if (configCount <= 0) {
      throw new IllegalArgumentException("No configs match configSpec");
    }

    // Get actual configs with possible range
    EGLConfig[] possibleConfigs = new EGLConfig[configCount];
    if (!egl10.eglChooseConfig(display, configSpecs[0],
        possibleConfigs, configCount, possibleCount)) {
      throw new IllegalArgumentException("data eglChooseConfig failed");
    }

    // First matching config
    return possibleConfigs[0];
  }
}
