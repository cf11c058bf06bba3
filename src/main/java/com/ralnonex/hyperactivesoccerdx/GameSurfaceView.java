/*
 * OpenGL ES 2 surface that passes key presses and touches to a TouchTracker. Touch positions are
 * converted from screen pixels to an 800 by 480 design space. onSizeChanged picks the largest
 * uniform scale at which that design fits and centres it, then stores the inverse scale and the
 * margins that every touch conversion applies. The renderer attached through attachRenderer draws
 * continuously.
 */
package com.ralnonex.hyperactivesoccerdx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView
{
  private int designHeight;
  private int designWidth;
  private TouchTracker inputHandler;
  private GameRenderer renderer;
  /**
   * Design units per screen pixel, the inverse of the fit scale. It stays 1 until the first size
   * change.
   */
  private float scale;
  private int surfaceHeight;
  private int surfaceWidth;
  /**
   * Horizontal margin in pixels between the surface edge and the centred design area. yOffset is
   * its vertical counterpart.
   */
  private float xOffset;
  private float yOffset;

  public GameSurfaceView(Context context, TouchTracker tracker)
  {
    super(context);
    // This must come before setRenderer, which attachRenderer calls, so the GL context is created
    // for OpenGL ES 2.
    setEGLContextClientVersion(2);
    this.inputHandler = tracker;
    this.surfaceWidth = 0;
    this.surfaceHeight = 0;
    this.designWidth = 800;
    this.designHeight = 480;
    this.xOffset = 0.0F;
    this.yOffset = 0.0F;
    this.scale = 1.0F;
  }

  public void attachRenderer(GameRenderer gameRenderer)
  {
    this.renderer = gameRenderer;
    setRenderer(this.renderer);
    // setRenderMode is only valid after setRenderer.
    setRenderMode(RENDERMODE_CONTINUOUSLY);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A key the tracker claims stops here. Any other key goes to the default view handling.
    if (this.inputHandler.handleKey(keyCode, true))
      return true;
    return super.onKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (this.inputHandler.handleKey(keyCode, false))
      return true;
    return super.onKeyUp(keyCode, event);
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    this.surfaceWidth = width;
    this.surfaceHeight = height;
    float fitScale = (float)this.surfaceWidth / this.designWidth;
    float heightScale = (float)this.surfaceHeight / this.designHeight;
    // Keeps the smaller of the two scales so the whole design fits. For example, 1280 by 720 gives
    // 1.6 and 1.5, so 1.5 is kept: xOffset = (1280-1200)/2 = 40, yOffset = 0, and scale = 1/1.5.
    if (!(fitScale < heightScale))
      fitScale = heightScale;
    this.xOffset = (this.surfaceWidth - this.designWidth * fitScale) * 0.5F;
    this.yOffset = (this.surfaceHeight - this.designHeight * fitScale) * 0.5F;
    this.scale = (1.0F / fitScale);
  }

  // Touch positions are mapped to design coordinates with the y axis pointing up
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = true;
    // The mask drops the pointer index bits, so secondary pointer actions match their own cases.
    switch (MotionEvent.ACTION_MASK & event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      {
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        float x = (event.getX(actionIndex) - this.xOffset) * this.scale;
        // Screen y grows downward, so y is flipped against the surface height before the margin is
        // removed. On the 1280 by 720 example, a touch at 640,360 maps to (640-40)/1.5 = 400 and
        // (720-360)/1.5 = 240, the design centre.
        float y = (this.surfaceHeight - event.getY(actionIndex) - this.yOffset) * this.scale;
        this.inputHandler.touchDown(pointerId, x, y);
        break;
      }
    case MotionEvent.ACTION_UP:
      {
        // Only the pointer that lifted is released.
        int pointerId = event.getPointerId(event.getActionIndex());
        this.inputHandler.release(pointerId);
        break;
      }
    case MotionEvent.ACTION_MOVE:
      // A move event reports every pointer still down, so each one is sent again through touchDown
      // with its new position.
      for (int index = 0; index < event.getPointerCount(); index++)
      {
        int pointerId = event.getPointerId(index);
        float x = (event.getX(index) - this.xOffset) * this.scale;
        float y = (this.surfaceHeight - event.getY(index) - this.yOffset) * this.scale;
        this.inputHandler.touchDown(pointerId, x, y);
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      // A cancel ends the whole gesture, so every pointer it carries is released.
      for (int index = 0; index < event.getPointerCount(); index++)
        this.inputHandler.release(event.getPointerId(index));
      break;
    case MotionEvent.ACTION_POINTER_DOWN:
      {
        // Uses the same mapping as ACTION_DOWN, applied to the finger that joined.
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        float x = (event.getX(actionIndex) - this.xOffset) * this.scale;
        float y = (this.surfaceHeight - event.getY(actionIndex) - this.yOffset) * this.scale;
        this.inputHandler.touchDown(pointerId, x, y);
        break;
      }
    case MotionEvent.ACTION_POINTER_UP:
      {
        int pointerId = event.getPointerId(event.getActionIndex());
        this.inputHandler.release(pointerId);
        break;
      }
    default:
      // Any other action type falls through to the default view handling.
      handled = false;
      break;
    }
    if (handled)
      return true;
    return super.onTouchEvent(event);
  }
}
