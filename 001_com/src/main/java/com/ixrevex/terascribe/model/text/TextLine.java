/*
 * Collects the text runs of one printed row and keeps the largest ascent and the largest
 * descent-plus-leading among them, which set the row's baseline spacing.
 */
package com.ixrevex.terascribe.model.text;

import java.util.ArrayList;

class TextLine {
  void addTextElement(TextElement e ){
    if (elements == null) elements = new ArrayList<TextElement>();
    elements.add(e);
    maxAscent  = Math.max(maxAscent,e.text.getAscent());
    maxDescent = Math.max(maxDescent,e.text.getDescent() + e.text.getLeading());
  }
  void setLinePosition(float pos) {this.pos = pos;}
  public ArrayList<TextElement> elements;
  public float pos;
  public float maxAscent = 0.0f;
  public float maxDescent = 0.0f;
}
