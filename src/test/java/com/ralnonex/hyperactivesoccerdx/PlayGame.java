package com.ralnonex.hyperactivesoccerdx;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as the app it is: MainActivity under Robolectric, with this class playing only
 * the host: the GL thread (surface set-up, then one frame each 16 ms), SoundPool's load reports,
 * and a player's key presses delivered to the view. It prints what the game did.
 * Run: mvn -B -q test -Dtest=PlayGame -Dframes=300
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
  private static final int[] SOUNDS = {R.raw.shot, R.raw.boundary_hit, R.raw.capture_free_ball,
      R.raw.capture_ball, R.raw.goal_cheering_crowd, R.raw.whistle, R.raw.halftime_score, R.raw.victory,
      R.raw.defeat, R.raw.draw, R.raw.title, R.raw.last_seconds, R.raw.sirene, R.raw.select};

  @Test
  public void play() throws Exception {
    int frames = Integer.getInteger("frames", 300);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    GameRenderer renderer = ReflectionHelpers.getField(activity, "gameLoop");
    View view = ReflectionHelpers.getField(activity, "surfaceView");
    SoundManager sound = ReflectionHelpers.getField(renderer, "soundManager");
    ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
    GameEngine.QuadBuffer quads = ReflectionHelpers.getField(renderer, "drawItemSource");
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 1280, 720);
    for (int resId : SOUNDS)
      pool.notifyResourceLoaded(resId, true);
    int[] played = new int[SOUNDS.length];
    for (int frame = 0; frame < frames; frame++) {
      // The player: Enter starts the match, D runs right to the ball, Space kicks it.
      key(view, frame, 30, 32, KeyEvent.KEYCODE_ENTER);
      key(view, frame, 40, 60, KeyEvent.KEYCODE_D);
      key(view, frame, 60, 62, KeyEvent.KEYCODE_SPACE);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      renderer.onDrawFrame(null);
      waitForSounds(ReflectionHelpers.getField(sound, "dispatcher"));
      StringBuilder sounds = new StringBuilder();
      for (int i = 0; i < SOUNDS.length; i++) {
        int count = pool.getResourcePlaybacks(SOUNDS[i]).size();
        if (count > played[i])
          sounds.append(' ').append(activity.getResources().getResourceEntryName(SOUNDS[i]));
        played[i] = count;
      }
      if (frame % 30 == 0 || sounds.length() > 0)
        System.out.printf("frame %d: %s, %d quads drawn, scroll %.0f, sounds played:%s%n", frame,
            renderer.isTitleMenuCurrent() ? "title menu" : "match", quads.getQuadCount(),
            (float) ReflectionHelpers.getField(renderer, "scrollX"), sounds.length() > 0 ? sounds : " none");
    }
  }

  /** Waits until the sound dispatcher has played (or dropped) every sound queued so far. */
  static void waitForSounds(Object dispatcher) throws InterruptedException {
    while (true) {
      synchronized (dispatcher) {
        if ((int) ReflectionHelpers.getField(dispatcher, "count") == 0)
          return;
      }
      Thread.sleep(5);
    }
  }

  private static void key(View view, int frame, int down, int up, int keyCode) {
    if (frame == down || frame == up)
      view.dispatchKeyEvent(new KeyEvent(frame == down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
  }
}
