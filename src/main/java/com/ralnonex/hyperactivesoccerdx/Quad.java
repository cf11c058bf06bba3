package com.ralnonex.hyperactivesoccerdx;

public class Quad
{
  ColorRgba baseColor;
  boolean visible;
  ColorRgba vertexColor1;
  ColorRgba vertexColor2;
  ColorRgba vertexColor3;
  ColorRgba vertexColor4;
  ColorRgba vertexColor5;
  ColorRgba vertexColor6;
  float[] positions;
  float[] texCoords;
  /**
   * Both start at -1 until readQuad fills them.
   */
  int layer = -1;
  int textureId = -1;

  Quad()
  {
    this.baseColor = new ColorRgba();
    // The base color starts as opaque black.
    this.baseColor.set(0.0F, 0.0F, 0.0F, 1.0F);
    this.vertexColor1 = new ColorRgba();
    this.vertexColor2 = new ColorRgba();
    this.vertexColor3 = new ColorRgba();
    this.vertexColor4 = new ColorRgba();
    this.vertexColor5 = new ColorRgba();
    this.vertexColor6 = new ColorRgba();
    this.visible = false;
    // The array lengths must match the 12 and 8 floats readQuad writes, or it throws
    // ArrayIndexOutOfBoundsException.
    this.positions = new float[12];
    this.texCoords = new float[8];
  }
}
