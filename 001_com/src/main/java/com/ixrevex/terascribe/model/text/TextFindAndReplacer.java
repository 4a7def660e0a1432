package com.ixrevex.terascribe.model.text;

import com.ixrevex.terascribe.util.FindAndReplaceable;

import java.util.regex.Matcher;

/**
 * A basic implementation of the FindAndReplaceable interface that uses
 * a simple string as the data model.  Useful for quick find/replace operations
 * on simple strings, where no position information is necessary.
 */
public class TextFindAndReplacer implements FindAndReplaceable {

  public TextFindAndReplacer() {}
  public TextFindAndReplacer(String text) {
    this.text = text;
  }

  @Override public void clearFoundResult() {}

  @Override public void findEnd() {}

  @Override
  public boolean findNext(Matcher m) {
    // lastFoundEnd of -1 means no search is active or the previous search hit the end; findNext
    // then always returns false until initSearchUnit.
    if (lastFoundEnd == -1)
      return false;
    // Searches a substring starting at the previous end (one past it after an empty match), so
    // m.start() and m.end() are relative to that start and get shifted back to absolute offsets.
    final int from = lastFoundEmpty ? lastFoundEnd + 1 : lastFoundEnd;
    m.reset(text.substring(Math.min(from, text.length())));
    boolean found = from <= text.length() && m.find();
    if (found) {
      lastFoundStart = from + m.start();
      lastFoundEnd = from + m.end();
      lastFoundEmpty = m.start() == m.end();
    } else {
      lastFoundStart = -1;
      lastFoundEnd = -1;
    }
    return found;
  }

  @Override public void findStart() {}

  public String getText() {
    return text;
  }

  @Override
  public void initSearchUnit(final Matcher m) {
    lastFoundEnd = 0;
    lastFoundEmpty = false;
  }

  @Override public boolean isSearchable() {
    return text != null && text.length()>0;
  }

  @Override public void markFoundResult() {}

  @Override
  public void replace(String replaceString) {
    if (lastFoundStart==-1 || lastFoundEnd==-1)
      return;
    // Keeps lastFoundEnd pointing just after the inserted text, e.g. replacing a 3-char match with
    // 5 chars moves it by +2.
    final int diff = replaceString.length() - (lastFoundEnd-lastFoundStart);
    text = text.substring(0, lastFoundStart) + replaceString +
           text.substring(lastFoundEnd);
    lastFoundEnd += diff;
  }

  @Override
  public int replaceAll(Matcher m, final String replaceString) {
    int count = 0;
    if (!isSearchable())
      return count;
    // Works on the whole text independently of findNext state; count is the number of matches
    // replaced, 0 if the text is null or empty.
    m.reset(text);
    boolean result = m.find();
    if (result) {
      final StringBuffer sb = new StringBuffer();
      do {
        count++;
        m.appendReplacement(sb, replaceString);
        result = m.find();
      } while (result);
      m.appendTail(sb);
      text = sb.toString();
    }
    return count;
  }

  public void setText(String setter) {
    text = setter;
  }

  protected int lastFoundStart = -1;
  protected int lastFoundEnd = -1;
  private boolean lastFoundEmpty = false;
  protected String text;

}
