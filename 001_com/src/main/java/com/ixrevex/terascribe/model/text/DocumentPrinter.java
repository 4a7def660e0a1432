/*
 * Prints a Swing Document by copying its full text into the inherited buffer when constructed, so
 * the base class handles line breaking and pagination. parseLine then builds each wrapped segment
 * by reading that range back from the document itself.
 */
package com.ixrevex.terascribe.model.text;

import com.ixrevex.terascribe.model.tml.TmlDocument;

import java.awt.Color;
import java.awt.font.TextLayout;

import javax.swing.text.Document;

public class DocumentPrinter extends TextPrinter {

  public DocumentPrinter(Document doc,boolean supportColoring) {
    super();
    this.document = doc;
    this.supportColoring = supportColoring;
    // If the document is null or getText throws, data stays null and setBuffer uses an empty
    // buffer, so nothing is drawn.
    String data = null;
    if (document != null) {
      try{
        data = document.getText(0,document.getLength());
      }catch(Exception e){}
    }
    setBuffer(data);
  }

  protected float parseLine(TextLine line,int start,int end,float hPosStart) throws Exception{
    float hPos = hPosStart;

    if (supportColoring && document instanceof TmlDocument) {
      throw new UnsupportedOperationException();
    }

    String str = document.getText(start,end - start);
    TextLayout out = new TextLayout(str,DEFAULT_FONT,DEFAULT_FRC);
    line.addTextElement(new TextElement(out,hPos,Color.black));
    hPos += out.getAdvance();

    return hPos;
  }

  private final Document document;
  private final boolean supportColoring;
}
