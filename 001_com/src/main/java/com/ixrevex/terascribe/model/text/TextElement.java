/*
 * Holds one laid-out text run, its horizontal start on the row, and its paint colour.
 */
package com.ixrevex.terascribe.model.text;

import java.awt.Color;
import java.awt.font.TextLayout;

class TextElement {
  public TextLayout text;
  public float       pos;
  public Color       c;

  TextElement(TextLayout text,float pos,Color c){
    this.text = text;
    this.pos = pos;
    this.c = c;
  }
}
