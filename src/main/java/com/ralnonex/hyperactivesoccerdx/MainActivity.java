/*
 * On creation, loads settings, builds the engine, a sound manager with its started dispatcher, two
 * touch slots, a touch tracker and button state. It then hands them to a GameRenderer shown in a
 * full-screen GameSurfaceView. Pause and resume are passed to both the surface and the renderer,
 * and destroying the activity ends the process.
 */
package com.ralnonex.hyperactivesoccerdx;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity
{
  private GameRenderer gameLoop;
  private GLSurfaceView surfaceView;
  private SettingsManager settings;
  private TouchPointer[] inputSlots;
  private TouchTracker touchTracker;
  private ButtonState buttons;

  public void onBackPressed()
  {
    // Default back handling, which leaves the game, runs only from the title menu. Otherwise the
    // press goes to the engine.
    if (this.gameLoop.isTitleMenuCurrent())
      super.onBackPressed();
    else
      this.gameLoop.onBackKeyPressed();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title bar must be removed before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Both the mask and the value are the fullscreen flag, so only that window flag is turned on.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.settings = new SettingsManager(this);
    this.settings.loadSettings();
    GameEngine engine = new GameEngine();
    SoundManager soundManager = new SoundManager();
    DelayedEventDispatcher dispatcher = new DelayedEventDispatcher(soundManager);
    // The manager gets its dispatcher before start, and the dispatcher was built with the manager,
    // so each holds the other.
    soundManager.init(this, dispatcher);
    dispatcher.start();
    this.inputSlots = new TouchPointer[2];
    for (int i = 0; i < 2; i++)
    {
      this.inputSlots[i] = new TouchPointer();
      this.inputSlots[i].reset();
    }
    this.touchTracker = new TouchTracker();
    this.touchTracker.init();
    this.buttons = new ButtonState();
    this.gameLoop = new GameRenderer(this, engine, soundManager, this.inputSlots, this.touchTracker, this.buttons, this.settings);
    // The view and the renderer get the same tracker object, so touches the view reports are
    // visible to the renderer.
    GameSurfaceView view = new GameSurfaceView(this, this.touchTracker);
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.attachRenderer(this.gameLoop);
    this.surfaceView = view;
    setContentView(this.surfaceView);
  }

  public void onDestroy()
  {
    super.onDestroy();
    System.runFinalizersOnExit(true);
    // Ends the whole process, so the native library is loaded again on the next launch.
    System.exit(0);
  }

  public void onPause()
  {
    super.onPause();
    this.surfaceView.onPause();
    this.gameLoop.pause();
  }

  public void onResume()
  {
    super.onResume();
    this.surfaceView.onResume();
    // Resume asks the renderer for a reset rather than an undo of pause().
    this.gameLoop.requestReset();
  }
}
