/*
 * Drives the game through MainActivity under Robolectric, with the test playing the host: it calls
 * the renderer's surface and frame callbacks itself, lets 16 ms of main-looper time pass before
 * each frame, and dispatches key and touch events to the view. Private fields of the activity,
 * renderer, sound manager and touch tracker are read by reflection to check start-up state, the
 * letterboxed viewport, the quads drawn, sound gating on loading, settings saves, pause handling
 * and the mapping of touches and keys.
 */
package com.ralnonex.hyperactivesoccerdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** What the game does, run through MainActivity as the host starts it; the test plays the host. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  /**
   * setup() takes the activity through create, start and resume, so each test begins with the game
   * built and on its title menu.
   */
  private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  private final MainActivity activity = controller.get();
  private final GameRenderer renderer = ReflectionHelpers.getField(activity, "gameLoop");
  private final View view = ReflectionHelpers.getField(activity, "surfaceView");
  private final TouchTracker tracker = ReflectionHelpers.getField(activity, "touchTracker");
  /**
   * The same preference file SettingsManagerTest reads; the settings are stored as strings.
   */
  private final SharedPreferences prefs = activity.getSharedPreferences("HyperactiveSoccerDXData", Context.MODE_PRIVATE);

  /**
   * Surface creation then a 1280x720 size; every drawing test needs both before its first frame.
   */
  private void surface() {
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 1280, 720);
  }

  /**
   * Anything posted to the main looper within the 16 ms runs before the renderer draws that frame.
   */
  private void frames(int count) {
    for (int i = 0; i < count; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      renderer.onDrawFrame(null);
    }
  }

  /**
   * Returns whether the view consumed the key, which the key-mapping test checks.
   */
  private boolean key(int action, int keyCode) {
    return view.dispatchKeyEvent(new KeyEvent(action, keyCode));
  }

  /** Presses and releases a key, a frame each, as a player taps it. */
  private void tap(int keyCode) {
    key(KeyEvent.ACTION_DOWN, keyCode);
    frames(1);
    key(KeyEvent.ACTION_UP, keyCode);
    frames(1);
  }

  /**
   * The tests depend on these private field names staying as they are.
   */
  private static Object field(Object target, String name) {
    return ReflectionHelpers.getField(target, name);
  }

  @Test
  public void startCreatesTheGameFullScreenOnItsTitleMenu() {
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertEquals("1", prefs.getString("onscreencontrols", null));
    // The sound dispatcher thread is already running after activity creation, before any surface
    // exists.
    assertTrue(((Thread) field(field(renderer, "soundManager"), "dispatcher")).isAlive());
    assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, ((GameSurfaceView) view).getRenderMode());
    assertTrue(renderer.isTitleMenuCurrent());
  }

  @Test
  public void surfaceSetUpBuildsProgramsTexturesAndLetterboxedViewport() {
    surface();
    int[] programs = {(int) field(renderer, "programTextured"), (int) field(renderer, "programSolid"),
        (int) field(renderer, "programTintedTextured"), (int) field(renderer, "programRecolor")};
    // All four programs must be nonzero and distinct from one another.
    assertEquals(4, java.util.Arrays.stream(programs).filter(p -> p != 0).distinct().count());
    // The texture table must reach index 24 with a real GL id there.
    assertTrue(((int[]) field(renderer, "textureIds"))[24] != 0);
    Object viewport = field(renderer, "viewport");
    renderer.onSurfaceChanged(null, 1920, 1080);
    // Against the 800x480 design, 1920x1080 gives scale min(1920/800, 1080/480) = min(2.4, 2.25) =
    // 2.25; the scaled width 1800 leaves (1920 - 1800) / 2 = 60 on each side and no vertical
    // offset.
    assertArrayEquals(new Object[] {60, 0, 2.25f},
        new Object[] {field(viewport, "offsetX"), field(viewport, "offsetY"), field(viewport, "scale")});
    renderer.onSurfaceChanged(null, 1280, 800);
    // For 1280x800, 1280/800 = 1.6 is below 800/480 ≈ 1.67, so width sets the scale; 480 × 1.6 =
    // 768 leaves 32 pixels, 16 above and below.
    assertArrayEquals(new Object[] {0, 16, 1.6f},
        new Object[] {field(viewport, "offsetX"), field(viewport, "offsetY"), field(viewport, "scale")});
  }

  @Test
  public void frameSendsHeldKeysToTheEngineAndDrawsItsQuads() {
    surface();
    frames(1);
    // Enter, pressed and released over two frames, takes the game from its title menu into the
    // match.
    tap(KeyEvent.KEYCODE_ENTER);
    assertFalse(renderer.isTitleMenuCurrent());
    FloatBuffer vertices = (FloatBuffer) field(renderer, "vertexData");
    // The pitch's two triangles come first; the player's quad starts at float 30.
    float playerX = vertices.get(30);
    assertEquals(-400f, (float) field(renderer, "scrollX"), 0f);
    // D stays held through all ten frames and is never released.
    key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D);
    frames(10);
    assertTrue(((GameEngine.ControlsState) field(renderer, "controls")).mbRight);
    // Ten frames of 0.016 s at 200 units a second move the player 10 × 0.016 × 200 = 32 units
    // right.
    assertEquals(playerX + 10 * 0.016f * 200, vertices.get(30), 0.01f);
    // One batch a program, in the engine's order: pitch, player, ball, and the one-triangle marker.
    Object[] batches = (Object[]) field(renderer, "batches");
    for (int i = 0; i < 4; i++) {
      // Batches come out in the engine's draw order, each tagged with its program index: 1, 3, 0,
      // then 2.
      assertEquals(new int[] {1, 3, 0, 2}[i], (int) field(batches[i], "program"));
      assertEquals(i == 3 ? 1 : 2, (int) field(batches[i], "vertexCount"));
    }
  }

  @Test
  public void frameDrawsAFullQuadBufferThroughItsLastQuad() {
    surface();
    // The engine reports the full 400 quads; zeroed records are alike, two triangles each.
    ((ByteBuffer) field(field(renderer, "drawItemSource"), "buffer")).putInt(0, 400);
    renderer.drawSprites();
    // Alike records all fall into one batch: 400 quads × 2 triangles = 800.
    assertEquals(800, (int) field(((Object[]) field(renderer, "batches"))[0], "vertexCount"));
  }

  @Test
  public void backLeavesFromTheTitleMenuAndOtherwiseReturnsToIt() {
    surface();
    tap(KeyEvent.KEYCODE_ENTER);
    // In the match, back returns to the title menu without finishing; a second back, on the title
    // menu, finishes the activity.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    assertTrue(renderer.isTitleMenuCurrent());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void soundsPlayOnlyOnceAllHaveLoaded() throws InterruptedException {
    SoundManager sound = (SoundManager) field(renderer, "soundManager");
    ShadowSoundPool pool = shadowOf((SoundPool) field(sound, "soundPool"));
    surface();
    tap(KeyEvent.KEYCODE_ENTER);
    Object dispatcher = field(sound, "dispatcher");
    // Waits until the dispatcher's queue is empty, then checks that the whistle from starting the
    // match did not play while nothing had loaded.
    PlayGame.waitForSounds(dispatcher);
    assertFalse(pool.wasResourcePlayed(R.raw.whistle));
    int[] sounds = (int[]) field(sound, "soundResIds");
    // Reports every sound loaded; only then does the title sound play.
    for (int resId : sounds)
      pool.notifyResourceLoaded(resId, true);
    PlayGame.waitForSounds(dispatcher);
    assertTrue(pool.wasResourcePlayed(R.raw.title));
    // Back to the title and Enter again start a new match, whose whistle now plays.
    activity.onBackPressed();
    tap(KeyEvent.KEYCODE_ENTER);
    PlayGame.waitForSounds(dispatcher);
    assertTrue(pool.wasResourcePlayed(R.raw.whistle));
  }

  @Test
  public void controlsSettingsAreSavedWhenTheEngineAsks() {
    surface();
    // One tap of X has the engine turn on-screen controls off and the setting saved as "0".
    tap(KeyEvent.KEYCODE_X);
    assertEquals("0", prefs.getString("onscreencontrols", null));
    assertFalse(((GameEngine.ControlsState) field(renderer, "controls")).mbOnscreenControls);
  }

  @Test
  public void pauseAndResumeReachTheRenderer() {
    surface();
    frames(1);
    assertFalse((boolean) field(renderer, "resetPending"));
    // A pause and resume after a drawn frame must set resetPending on the renderer.
    controller.pause().resume();
    assertTrue((boolean) field(renderer, "resetPending"));
  }

  /**
   * Pointer ids count up from firstId, and xy holds x, y pairs, one pair per pointer.
   */
  private static MotionEvent touch(int action, int firstId, float... xy) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
    for (int i = 0; i < properties.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = firstId + i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  private static int secondary(int action, int index) {
    // Puts the pointer index into the action's index bits, where ACTION_POINTER_DOWN and UP carry
    // it.
    return action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
  }

  @Test
  public void touchesMapIntoDesignCoordinatesWithYUp() {
    // 1280x720 fits 800x480 at 1.5, 40 pixels in from the left.
    ((GameSurfaceView) view).onSizeChanged(1280, 720, 0, 0);
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 120));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 190, 270));
    view.dispatchTouchEvent(touch(secondary(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 190, 270, 640, 420));
    view.dispatchTouchEvent(touch(secondary(MotionEvent.ACTION_POINTER_DOWN, 2), 0, 190, 270, 640, 420, 700, 700));
    TouchPointer[] pointers = {new TouchPointer(), new TouchPointer()};
    ButtonState buttons = new ButtonState();
    // Three pointers are down, but only as many as the array holds, two, are filled.
    assertEquals(2, tracker.fillPointers(pointers, buttons));
    // Pointer 0 at (190, 270) maps to x = (190 - 40) / 1.5 = 100 and y = 480 - 270 / 1.5 = 300;
    // pointer 1 at (640, 420) gives x = 400 and y = 480 - 280 = 200.
    assertArrayEquals(new float[] {100, 300, 400, 200},
        new float[] {pointers[0].x, pointers[0].y, pointers[1].x, pointers[1].y}, 0.001f);
    // This event lists ids 0 and 1 and lifts the one at index 0; one pointer remains, at x 400, in
    // the first slot.
    view.dispatchTouchEvent(touch(secondary(MotionEvent.ACTION_POINTER_UP, 0), 0, 190, 270, 640, 420));
    assertEquals(1, tracker.fillPointers(pointers, buttons));
    assertEquals(400, pointers[0].x, 0.001f);
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 640, 420));
    assertEquals(0, tracker.fillPointers(pointers, buttons));
  }

  @Test
  public void mappedKeysSetAndClearTheirButtonsAndOthersFallThrough() {
    int[] keys = {KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_D,
        KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_X};
    ButtonState buttons = new ButtonState();
    TouchPointer[] pointers = {new TouchPointer(), new TouchPointer()};
    // All seven mapped keys go down, then all go up; after each pass every button flag must match
    // it.
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      for (int keyCode : keys)
        assertTrue(key(action, keyCode));
      tracker.fillPointers(pointers, buttons);
      boolean down = action == KeyEvent.ACTION_DOWN;
      assertArrayEquals(new boolean[] {down, down, down, down, down, down, down},
          new boolean[] {buttons.up, buttons.down, buttons.left, buttons.right, buttons.shoot, buttons.next, buttons.back});
    }
    // An unmapped key is not consumed, so the view returns false.
    assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
  }
}
