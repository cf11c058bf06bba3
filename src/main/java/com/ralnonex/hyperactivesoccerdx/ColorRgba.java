/*
 * Mutable RGBA color of four floats that is set, copied or compared field by field.
 */
package com.ralnonex.hyperactivesoccerdx;

public class ColorRgba
{
  float red;
  float green;
  float blue;
  float alpha;

  public void copyFrom(ColorRgba other)
  {
    this.red = other.red;
    this.green = other.green;
    this.blue = other.blue;
    this.alpha = other.alpha;
  }

  boolean isEqualTo(ColorRgba other)
  {
    // Uses exact float comparison, so a NaN component never matches and 0.0 equals -0.0.
    return (this.red == other.red) && (this.green == other.green) && (this.blue == other.blue) && (this.alpha == other.alpha);
  }

  public void set(float red, float green, float blue, float alpha)
  {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }
}
