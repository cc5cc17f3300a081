package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>This is basic setup util to support OpenGl context</p>
 */
public final class OffscreenGlContext {
  public int width;
  public int height;

  public int glVersion = 2;
  public String threadName;
  public EGLContext eglContext;
  public EGLSurface eglSurface;
  public EGL10 egl;
  public EGLDisplay eglDisplay;
  public EGLConfig eglConfig;
  /// Display driver
  public GL10 gl;
  /// Renderer
  public GLSurfaceView.Renderer renderer;

  public OffscreenGlContext(int width, int height) {
    // Always uses the glVersion field, which defaults to 2.
    this(width, height, 2);
  }
  
  /**
   * Creates the EGL context and an offscreen pbuffer surface,
   * shrunk to the maximum pbuffer size of the chosen config.
   *
   * @param width the requested width of the surface
   * @param height the requested height of the surface
   * @param glVersion not used; the glVersion field decides the version
   */
  private OffscreenGlContext(int width, int height, int glVersion) {
    // Initialize EGL to have OpenGL API support
    this.egl = (EGL10) EGLContext.getEGL();
    this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    EGLDisplay noDisplay = EGL10.EGL_NO_DISPLAY;
    
    // Initialize EGL display
    int[] version = new int[2];
    this.egl.eglInitialize(this.eglDisplay, version);
    
    // Choose suitable config
    EglConfigChooser configChooser = new EglConfigChooser(this.glVersion);
    this.eglConfig = configChooser.chooseConfig(this.egl, this.eglDisplay);
    
    // Create and initialize additional info for OpenGl
    int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    int[] attribList = new int[] {
        EGL_CONTEXT_CLIENT_VERSION, this.glVersion,
        EGL10.EGL_NONE
    };
    
    // Maximum drawable dimension
    int maxWidth = this.queryConfigAttrib(this.eglDisplay, this.eglConfig, EGL10.EGL_MAX_PBUFFER_WIDTH);
    int maxHeight = this.queryConfigAttrib(this.eglDisplay, this.eglConfig, EGL10.EGL_MAX_PBUFFER_HEIGHT);
    
    // Shrink displayable area
    float w = width, h = height;
    // Scales down to fit the pbuffer limits, keeping the aspect ratio; for example 4000x2000 with
    // a max width of 2048 becomes 2048x1024.
    if (maxWidth < w) {
      // When maximum width is less than required width
      h = Math.round(h * (maxWidth / (float) width));
      w = maxWidth;
    }
    // Checked after the width step, so both limits hold in the end.
    if (maxHeight < h) {
      // When maximum height is less than required height
      w = Math.round(w * (maxHeight / h));
      h = maxHeight;
    }
    this.width = Math.round(w);
    this.height = Math.round(h);
    
    // Create rendering context
    this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
    
    // Create surface to store drawable widget
    EGLContext noContext = EGL10.EGL_NO_CONTEXT;
    int attributes[] = {
        EGL10.EGL_WIDTH, this.width,
        EGL10.EGL_HEIGHT, this.height,
        EGL10.EGL_NONE
    };
    this.eglSurface = this.egl.eglCreatePbufferSurface(this.eglDisplay, this.eglConfig, attributes);
    
    // Make current
    EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
    this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
    
    this.gl = (GL10) this.eglContext.getGL();
    
    // Records the creating thread, because the context is current only on this thread.
    this.threadName = Thread.currentThread().getName();
  }
  
  private int queryConfigAttrib(final EGLDisplay eglDisplay, final EGLConfig eglConfig, final int property) {
    final int[] bestProperty = new int[1];
    if (this.egl.eglGetConfigAttrib(eglDisplay, eglConfig, property, bestProperty)) {
        return bestProperty[0];
    }
    // A failed attribute query returns 0.
    return 0;
  }
}
