/*
 * Loads fourteen sound effects into a SoundPool and plays them by flag bit. requestSoundFlags
 * splits a flags word into one request per set bit among the low fourteen, each handed to the
 * DelayedEventDispatcher. playSound maps a single-bit flag to its table slot and plays it once
 * loaded is true and sound is not muted.
 */
package com.ralnonex.hyperactivesoccerdx;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager
{
  /**
   * This is package-private like loadedCount, so the SoundLoadCounter given this manager can reach
   * it. playSound stays silent while it is false.
   */
  boolean loaded;
  private AudioManager audioManager;
  private DelayedEventDispatcher dispatcher;
  private float masterVolume;
  private boolean muted;
  private Context context;
  int loadedCount;
  private float effectVolume;
  private SoundPool soundPool;
  private int[] soundResIds;
  private int[] soundIds;

  // Maps a single sound flag bit to its slot in the sound tables
  private int flagToIndex(long flag)
  {
    // An input that is not one of the fourteen single bits, such as 0, 3 or 16384, falls through
    // to slot 0.
    int index = 0;
    if (flag == 1L)
      index = 0;
    else if (flag == 2L)
      index = 1;
    else if (flag == 4L)
      index = 2;
    else if (flag == 8L)
      index = 3;
    else if (flag == 16L)
      index = 4;
    else if (flag == 32L)
      index = 5;
    else if (flag == 64L)
      index = 6;
    else if (flag == 128L)
      index = 7;
    else if (flag == 256L)
      index = 8;
    else if (flag == 512L)
      index = 9;
    else if (flag == 1024L)
      index = 10;
    else if (flag == 2048L)
      index = 11;
    else if (flag == 4096L)
      index = 12;
    else if (flag == 8192L)
      index = 13;
    return index;
  }

  public void init(Context context, DelayedEventDispatcher dispatcher)
  {
    this.context = context;
    this.dispatcher = dispatcher;
    this.masterVolume = 1.0F;
    this.effectVolume = 1.0F;
    this.muted = false;
    this.loadedCount = 0;
    this.loaded = false;
    // Allows at most 4 simultaneous streams, with quality 0.
    this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
    this.soundResIds = new int[14];
    // The order here must match flagToIndex: bit 1 plays slot 0, and bit 8192 plays slot 13.
    this.soundResIds[0] = R.raw.shot;
    this.soundResIds[1] = R.raw.boundary_hit;
    this.soundResIds[2] = R.raw.capture_free_ball;
    this.soundResIds[3] = R.raw.capture_ball;
    this.soundResIds[4] = R.raw.goal_cheering_crowd;
    this.soundResIds[5] = R.raw.whistle;
    this.soundResIds[6] = R.raw.halftime_score;
    this.soundResIds[7] = R.raw.victory;
    this.soundResIds[8] = R.raw.defeat;
    this.soundResIds[9] = R.raw.draw;
    this.soundResIds[10] = R.raw.title;
    this.soundResIds[11] = R.raw.last_seconds;
    this.soundResIds[12] = R.raw.sirene;
    this.soundResIds[13] = R.raw.select;
    this.soundIds = new int[14];
    // The listener is set before any load starts, so no completion can arrive before it is in
    // place.
    this.soundPool.setOnLoadCompleteListener(new SoundLoadCounter(this));
    // load returns a pool sound id at once while decoding runs in the background. The ids are kept
    // by slot for playSound.
    for (int i = 0; i < 14; i++)
      this.soundIds[i] = this.soundPool.load(context, this.soundResIds[i], 1);
  }

  public void playSound(long flag)
  {
    if ((this.loaded) && (!this.muted))
    {
      float volume = this.effectVolume;
      // Plays once, with equal left and right volume, priority 0, no loop and normal rate.
      this.soundPool.play(this.soundIds[flagToIndex(flag)], volume, volume, 0, 0, 1.0F);
    }
  }

  public void requestSound(long flag)
  {
    // Hands the flag to the dispatcher instead of playing it here.
    this.dispatcher.enqueue(flag);
  }

  public void requestSoundFlags(long flags)
  {
    // Bits are requested from lowest to highest. For example, flags 33 queues 1 and then 32, and
    // bits above 8192 are ignored.
    if ((flags & 1L) > 0L)
      requestSound(1L);
    if ((flags & 2L) > 0L)
      requestSound(2L);
    if ((flags & 4L) > 0L)
      requestSound(4L);
    if ((flags & 8L) > 0L)
      requestSound(8L);
    if ((flags & 16L) > 0L)
      requestSound(16L);
    if ((flags & 32L) > 0L)
      requestSound(32L);
    if ((flags & 64L) > 0L)
      requestSound(64L);
    if ((flags & 128L) > 0L)
      requestSound(128L);
    if ((flags & 256L) > 0L)
      requestSound(256L);
    if ((flags & 512L) > 0L)
      requestSound(512L);
    if ((flags & 1024L) > 0L)
      requestSound(1024L);
    if ((flags & 2048L) > 0L)
      requestSound(2048L);
    if ((flags & 4096L) > 0L)
      requestSound(4096L);
    if ((flags & 8192L) > 0L)
      requestSound(8192L);
  }
}
