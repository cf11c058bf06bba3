/*
 * Mutable drawing record that readQuad fills from the quad buffer. It holds a texture and program
 * id, seven colors, 12 position floats, 8 texture coordinates and a single-triangle flag.
 */
package com.ralnonex.hyperactivesoccerdx;

public class Quad
{
  ColorRgba baseColor;
  boolean singleTriangle;
  ColorRgba sourceColor1;
  ColorRgba sourceColor2;
  ColorRgba sourceColor3;
  ColorRgba replaceColor1;
  ColorRgba replaceColor2;
  ColorRgba replaceColor3;
  float[] positions;
  float[] texCoords;
  int program = -1;
  int textureId = -1;

  Quad()
  {
    this.baseColor = new ColorRgba();
    // The base color starts as opaque black. The other six colors start with all four components
    // zero.
    this.baseColor.set(0.0F, 0.0F, 0.0F, 1.0F);
    this.sourceColor1 = new ColorRgba();
    this.sourceColor2 = new ColorRgba();
    this.sourceColor3 = new ColorRgba();
    this.replaceColor1 = new ColorRgba();
    this.replaceColor2 = new ColorRgba();
    this.replaceColor3 = new ColorRgba();
    this.singleTriangle = false;
    this.positions = new float[12];
    this.texCoords = new float[8];
  }
}
