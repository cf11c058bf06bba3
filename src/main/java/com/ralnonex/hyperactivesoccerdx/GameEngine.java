/*
 * Java side of the native game library. Static native calls do the work, and the instance methods
 * forward to them without passing the instance, so every GameEngine object drives the same native
 * calls. Nested holders carry data across the boundary: AdditionalDisplayItems is filled natively,
 * ControlsState is passed in, and a QuadBuffer is read by calling fetchQuads, then getQuadCount,
 * then readQuad for each index below that count.
 */
package com.ralnonex.hyperactivesoccerdx;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GameEngine
{
  static boolean libraryLoaded;

  static
  {
    // Runs on first use of the class, before any native method can be reached. If the library is
    // missing, class initialisation fails with UnsatisfiedLinkError.
    System.loadLibrary("GameEngine");
    libraryLoaded = false;
  }

  public static native void getAdditionalDisplayItemsN(AdditionalDisplayItems items);

  public static native void getAllQuadsN(ByteBuffer buffer);

  public static native long getSoundsPlayingN();

  public static native void initN();

  public static native boolean isTitleMenuCurrentN();

  public static native void setBackKeyPressedN();

  public static native void setControlsStateN(ControlsState state);

  public static native void updateN(double deltaTime);

  public void fillAdditionalDisplayItems(AdditionalDisplayItems items)
  {
    getAdditionalDisplayItemsN(items);
  }

  public long getSoundsPlaying()
  {
    return getSoundsPlayingN();
  }

  public void init()
  {
    initN();
  }

  public boolean isTitleMenuCurrent()
  {
    return isTitleMenuCurrentN();
  }

  public void onBackKeyPressed()
  {
    setBackKeyPressedN();
  }

  public void pushControlsState(ControlsState state)
  {
    setControlsStateN(state);
  }

  public void update(double deltaTime)
  {
    updateN(deltaTime);
  }

  /**
   * Filled by getAdditionalDisplayItemsN. As an inner class, it can only be created through a
   * GameEngine instance. Its defaults are: no scroll displacement, on-screen controls on and no
   * shrinking.
   */
  public class AdditionalDisplayItems
  {
    public float mScrollDisplacementX;
    public float mScrollDisplacementY;
    public int mTouchSensitivityLevel;
    public boolean mbOnscreenControls;
    public boolean mbScrollDisplacement;
    public boolean mbShrinkControls;
    public boolean mbUpdateControlsPreferences;

    AdditionalDisplayItems()
    {
      reset();
    }

    void reset()
    {
      this.mbScrollDisplacement = false;
      this.mScrollDisplacementX = 0.0F;
      this.mScrollDisplacementY = 0.0F;
      this.mbUpdateControlsPreferences = false;
      this.mbOnscreenControls = true;
      this.mbShrinkControls = false;
      // Level 2 matches SettingsManager's default and lies inside its accepted range of 0 to 4.
      this.mTouchSensitivityLevel = 2;
    }
  }

  public class LevelDimensions
  {
    public int mHeight;
    public int mWidth;

    public LevelDimensions()
    {
    }
  }

  /**
   * Each read method sets the buffer position itself, so after a fetch the count and the records
   * can be read in any order.
   */
  public class QuadBuffer
  {
    /**
     * A direct buffer lets native code write into it without a copy. 81604 is the 4-byte count
     * plus 400 times the 204-byte record stride.
     */
    private ByteBuffer buffer = ByteBuffer.allocateDirect(81604);

    QuadBuffer()
    {
      // The reads below decode little-endian values, so this must be set before the first getInt
      // or getFloat. A new ByteBuffer is big-endian.
      this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    void fetchQuads()
    {
      GameEngine.getAllQuadsN(this.buffer);
    }

    /**
     * Reads the count at offset 0. It is only meaningful after fetchQuads has filled the buffer.
     */
    int getQuadCount()
    {
      ((Buffer)this.buffer).position(0);
      return this.buffer.getInt();
    }

    // Quad records follow a 4-byte count and are 204 bytes apart
    void readQuad(int index, Quad quad)
    {
      ((Buffer)this.buffer).position(index * 204 + 4);
      // The record is read as two ints, seven colors of four floats, 12 position floats, 8 texture
      // floats and one flag byte: 8+112+48+32+1 = 201 bytes of the 204-byte stride. For example,
      // index 2 starts at 2*204+4 = 412. An index of 400 or more fails at the position call or the
      // first read.
      quad.textureId = this.buffer.getInt();
      quad.program = this.buffer.getInt();
      quad.baseColor.red = this.buffer.getFloat();
      quad.baseColor.green = this.buffer.getFloat();
      quad.baseColor.blue = this.buffer.getFloat();
      quad.baseColor.alpha = this.buffer.getFloat();
      quad.sourceColor1.red = this.buffer.getFloat();
      quad.sourceColor1.green = this.buffer.getFloat();
      quad.sourceColor1.blue = this.buffer.getFloat();
      quad.sourceColor1.alpha = this.buffer.getFloat();
      quad.sourceColor2.red = this.buffer.getFloat();
      quad.sourceColor2.green = this.buffer.getFloat();
      quad.sourceColor2.blue = this.buffer.getFloat();
      quad.sourceColor2.alpha = this.buffer.getFloat();
      quad.sourceColor3.red = this.buffer.getFloat();
      quad.sourceColor3.green = this.buffer.getFloat();
      quad.sourceColor3.blue = this.buffer.getFloat();
      quad.sourceColor3.alpha = this.buffer.getFloat();
      quad.replaceColor1.red = this.buffer.getFloat();
      quad.replaceColor1.green = this.buffer.getFloat();
      quad.replaceColor1.blue = this.buffer.getFloat();
      quad.replaceColor1.alpha = this.buffer.getFloat();
      quad.replaceColor2.red = this.buffer.getFloat();
      quad.replaceColor2.green = this.buffer.getFloat();
      quad.replaceColor2.blue = this.buffer.getFloat();
      quad.replaceColor2.alpha = this.buffer.getFloat();
      quad.replaceColor3.red = this.buffer.getFloat();
      quad.replaceColor3.green = this.buffer.getFloat();
      quad.replaceColor3.blue = this.buffer.getFloat();
      quad.replaceColor3.alpha = this.buffer.getFloat();
      // These counts must not exceed Quad's array sizes of 12 and 8, or the copy throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < 12; i++)
        quad.positions[i] = this.buffer.getFloat();
      for (int j = 0; j < 8; j++)
        quad.texCoords[j] = this.buffer.getFloat();
      // Only the quad's first triangle is drawn when the byte is exactly 1. Any other value draws
      // both.
      quad.singleTriangle = this.buffer.get() == 1;
    }
  }

  /**
   * Passed to native code by pushControlsState. It holds the direction and action buttons, the
   * touch count and up to two touch positions.
   */
  public class ControlsState
  {
    public boolean mbBack;
    public boolean mbDown;
    public boolean mbLeft;
    public boolean mbNext;
    public boolean mbOnscreenControls;
    public boolean mbRight;
    public boolean mbShoot;
    public boolean mbShrinkControls;
    public boolean mbUp;
    public int mNumTouches;
    public float mTouch1X;
    public float mTouch1Y;
    public float mTouch2X;
    public float mTouch2Y;
    public int mTouchSensitivityLevel;

    public ControlsState()
    {
    }
  }

  public class VersionInfo
  {
    public boolean mFullVersion;
    public int mMajor;
    public int mMinor;

    public VersionInfo()
    {
    }
  }
}
