/*
 * Prints a plain character buffer through the AWT Printable interface, wrapping each newline-ended
 * paragraph to the imageable width and splitting the result across pages. The first print call
 * lays out the whole buffer once in initData. It builds tab stops from the font's metrics, then
 * readParagraph uses a LineBreakMeasurer to cut each paragraph into TextLine rows of TextElement
 * segments. It also records in pageIndex the index of each page's first line. Later print calls
 * only look up the line range for the requested page and draw the stored layouts.
 */
package com.ixrevex.terascribe.model.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.ListIterator;

public class TextPrinter implements Printable {
  public TextPrinter(){}
  public TextPrinter(String text) {
    setBuffer(text);
  }

  @Override
  public int print(Graphics g, PageFormat pageFormat, int page) {
    // Layout depends on the font metrics and page format of the first call, so it is built once
    // and reused for every later page. A later call with another page format still gets the first
    // layout.
    if (!dataInit) {
      try {
        initData(g, pageFormat);
        dataInit = true;
      } catch (Exception e) {
      }
    }

    // pageIndex has one entry per page, so any page number at or past its size ends the print job.
    if (page >= pageIndex.size()) {
      return Printable.NO_SUCH_PAGE;
    }

    Graphics2D g2d = (Graphics2D) g;

    g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    boolean finalPage = (page == pageIndex.size() - 1);
    int startLine = pageIndex.get(page).intValue();
    int endLine = finalPage ? (lineList.size() - 1) : pageIndex.get(page + 1).intValue() - 1;

    for (int i = startLine; i <= endLine; i++) {
      TextLine line = lineList.get(i);
      if (line.elements == null) continue;
      ListIterator<TextElement> iter = line.elements.listIterator();
      while(iter.hasNext()){
        TextElement e = iter.next();
        g2d.setPaint(e.c);
        // e.pos is the segment's x offset within its row and line.pos is the row's baseline y,
        // both relative to the imageable origin set by the translate above.
        e.text.draw(g2d, e.pos, line.pos);
      }
    }

    return Printable.PAGE_EXISTS;
  }

  /**
   * Lays out the buffer range [start, end) as one black TextLayout at hPosStart, adds it to the
   * line and returns the x position just past its advance.
   */
  protected float parseLine(TextLine line,int start,int end,float hPosStart) throws Exception{
    float hPos = hPosStart;

    String str = new String(buffer,start,end - start);
    TextLayout out = new TextLayout(str,DEFAULT_FONT,DEFAULT_FRC);
    line.addTextElement(new TextElement(out,hPos,Color.black));
    hPos += out.getAdvance();

    return hPos;
  }

  protected void setBuffer(String str) {
    if (str == null)
      buffer = new char[0];
    else
      buffer = str.toCharArray();
  }

  /**
   * Stops fall every four widths of 'w'. Example: with 'w' 7 points wide on a 468-point page,
   * tabWidth is 28, and 468 / 28 - 1 gives 15 stops at 28, 56, ..., 420.
   */
  private void initTabStops(FontMetrics fm,int pageWidth) {
    int charWidth = fm.charWidth('w');
    int tabWidth = charWidth * 4;
    int numStop = pageWidth / tabWidth - 1;
    tabStops = new float[numStop];

    for (int j = 0; j < tabStops.length; j++) {
      int tab = j + 1;
      tabStops[j] = tab * tabWidth;
    }

  }

  private void initData(Graphics g, PageFormat pageFormat)
      throws Exception {

    // initialize tabstops
    initTabStops(g.getFontMetrics(DEFAULT_FONT), (int) pageFormat
        .getImageableWidth());

    // initialize lineList and pageIndex for the buffered text
    lineList = new ArrayList<TextLine>();
    pageIndex = new ArrayList<Integer>();
    if (buffer == null)
      return;

    float verticalPos = topMargin;
    int n = buffer.length;
    int lastOffset = 0;

    pageIndex.add(new Integer(lineList.size()));
    // Each '\n' closes a paragraph that keeps its newline. lastOffset is passed along so
    // readParagraph can map paragraph positions back into buffer offsets.
    for (int i = 0; i < n; i++) {
      if (buffer[i] != '\n')
        continue;
      int breakOffset = i + 1;
      String line = new String(buffer, lastOffset, breakOffset - lastOffset);

      verticalPos = readParagraph(line, lastOffset, pageFormat
              .getImageableWidth(), pageFormat.getImageableHeight(), verticalPos);
      lastOffset = breakOffset;
    }

    // Text after the last newline, if any, forms one more paragraph.
    if (lastOffset < n) {
      String line = new String(buffer, lastOffset, n - lastOffset);
      verticalPos = readParagraph(line, lastOffset, pageFormat
          .getImageableWidth(), pageFormat.getImageableHeight(), verticalPos);
    }

  }

  private float readParagraph(String text, final int startOffset
      , final double pageWidth, final double pageHeight, final float vPos ) throws Exception {
    float verticalPos = vPos;

    AttributedString styledText = new AttributedString(text);

    styledText.addAttribute(TextAttribute.FONT, DEFAULT_FONT);
    AttributedCharacterIterator styledTextIter = styledText.getIterator();

    // Locate tab stops and save in array. Used by LineBreakMeasurer
    int tabCount = 0;

    for (char c = styledTextIter.first(); c != CharacterIterator.DONE; c = styledTextIter.next()) {
      if (c == '\t')
        tabCount++;
    }

    // The extra last slot is filled below with the paragraph's final index. Once every tab has
    // been passed, that slot's limit becomes the paragraph end.
    int[] tabLocations = new int[tabCount + 1];

    int i = 0;

    for (char c = styledTextIter.first(); c != CharacterIterator.DONE; c = styledTextIter.next()) {
      if (c == '\t') {
        tabLocations[i++] = styledTextIter.getIndex();
      }
    }

    // Example: for "a\tb\n" the tab is at 1 and the end index is 4, so tabLocations is [1, 3], and
    // segments are limited to offsets 2 and then 4.
    tabLocations[tabCount] = styledTextIter.getEndIndex() - 1;

    // Construct LineBreakMeasurer to handle word wrapping
    LineBreakMeasurer measurer = new LineBreakMeasurer(styledTextIter,
        DEFAULT_FRC);
    int currentTab = 0;

    // Layout paragraph one line at a time.
    while (measurer.getPosition() < styledTextIter.getEndIndex()) {
      boolean lineContainsText = false;
      boolean lineComplete = false;
      float horizontalPos = 0;

      TextLine line = new TextLine();

      // A single String line may contain more than one Horizontal row.
      while (!lineComplete) {
        float wrappingWidth = (float) pageWidth - horizontalPos;
        // The limit stops each segment just past the next tab, so the text after it can start at a
        // tab stop. The flag is false only for a row's first segment, which forces at least some
        // text onto a row even when it does not fit.
        int layoutLimit = measurer.nextOffset(wrappingWidth,
            tabLocations[currentTab] + 1, lineContainsText);
        int oldPos = measurer.getPosition();

        // An unchanged position means nothing more fits on this row, so the row ends and the rest
        // wraps into a new TextLine.
        if (layoutLimit != measurer.getPosition()) {
          measurer.setPosition(layoutLimit);
          int newPos = measurer.getPosition();
          // Measurer positions count from the paragraph start, and adding startOffset turns them
          // into buffer indices for parseLine.
          int start = oldPos + startOffset;
          int end = newPos + startOffset;

          horizontalPos = parseLine(line, start, end, horizontalPos);

        } else {
          lineComplete = true;
        }

        lineContainsText = true;

        // After a segment ends just past the current tab, later segments are limited by the next
        // tab.
        if (measurer.getPosition() == tabLocations[currentTab] + 1)
          currentTab++;

        // A row also ends at the paragraph end, or once x reaches the last tab stop, since no
        // later stop exists to move to.
        if (measurer.getPosition() == styledTextIter.getEndIndex())
          lineComplete = true;
        else if (horizontalPos >= tabStops[tabStops.length - 1])
          lineComplete = true;

        if (!lineComplete) {
          int j = 0;
          // Moves x to the first stop strictly beyond it, which exists because x is below the last
          // stop. Example: with stops 28 and 56, x = 30 moves to 56.
          while (horizontalPos >= tabStops[j])
            j++;

          horizontalPos = tabStops[j];
        }
      } // End row loop

      // check over pageHeight
      if (verticalPos + line.maxAscent
          + line.maxDescent + 15 > pageHeight) {
        // When the row's ascent plus descent plus 15 points would pass the imageable height, a new
        // page starts at the top margin. The row about to be added becomes that page's first line.
        verticalPos = topMargin;
        pageIndex.add(new Integer(lineList.size()));
      }

      // The baseline sits one ascent below the current y, and the next row starts one descent
      // below the baseline, with no leading added.
      verticalPos += line.maxAscent;
      line.setLinePosition(verticalPos);
      lineList.add(line);

      verticalPos += line.maxDescent;
    } // end paragraph

    return verticalPos;
  }

  protected boolean supportColoring = false;

  private boolean dataInit = false;
  private char[] buffer = null;
  protected ArrayList<TextLine> lineList;
  protected ArrayList<Integer> pageIndex;
  protected float[] tabStops;

  /**
   * Measuring and drawing share this identity-transform context with anti-aliasing and fractional
   * metrics, so printed advances match the computed layout.
   */
  protected static final FontRenderContext DEFAULT_FRC = new FontRenderContext(
      null, true, true);

  protected static Font DEFAULT_FONT = new Font("monospaced", Font.PLAIN, 12);
  protected static int DEFAULT_FONT_SIZE = 12;

  private final static int bottomMargin = 15;
  private final static int topMargin = 10;

}
