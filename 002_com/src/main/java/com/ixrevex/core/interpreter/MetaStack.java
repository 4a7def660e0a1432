/*
 * Builds an immutable list of meta frames from the interpreter's current frame stack, innermost
 * first and with consecutive duplicates removed, and renders it as a script array with one row per
 * frame. Each row fills the gaps in its own frame from outer frames, taking position, action id
 * and method name from the nearest frame, at or beyond it, that has them.
 */
package com.ixrevex.core.interpreter;

import com.google.common.base.Optional;
import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;

import java.util.ArrayList;
import java.util.List;

public final class MetaStack extends ForwardingList<MetaStackFrame> {
  public static final MetaStack EMPTY = new MetaStack();

  public TsArray toTsArray() {
    final TsArray.Builder arrayBuilder =
      TsArray.builder(0, 2).setToTextAttributes(ARRAY_TO_TEXT_ATTRIBUTES);

    for(int frameI = 0; frameI < this.framesInnerToOuter.size(); ++frameI) {
      final MetaStackFrame frame = this.framesInnerToOuter.get(frameI);
      Optional<TsString> actionId = Optional.absent();
      Optional<TsString> file = Optional.absent();
      Optional<TsNumber> column = Optional.absent();
      Optional<TsNumber> line = Optional.absent();
      Optional<TsString> methodName = Optional.absent();
      // Counts pieces found: one each for action id and method name and three for the position, so
      // 5 means everything is filled. For example, with frames A (text only), B (method name) and
      // C (action id and full position), A's row takes B's method name and C's action id and
      // position, and the search stops at C.
      int found = 0;

      // Look from here outwards for the first frames that supply each piece of info.
      for(int frameJ = frameI; frameJ < this.framesInnerToOuter.size(); ++frameJ) {
        final MetaStackFrame outerFrame = this.framesInnerToOuter.get(frameJ);

        if(!actionId.isPresent() && outerFrame.getActionId().isPresent()) {
          actionId = outerFrame.getActionId();
          ++found;
        }

        // The position is taken only as a whole, from a frame with column, file and line all
        // present, so a row never mixes parts from different frames.
        if(
          !file.isPresent() && outerFrame.getColumn().isPresent() &&
          outerFrame.getFile().isPresent() && outerFrame.getLine().isPresent()
        ) {
          column = outerFrame.getColumn();
          file = outerFrame.getFile();
          line = outerFrame.getLine();
          found += 3;
        }

        if(!methodName.isPresent() && outerFrame.getMethodName().isPresent()) {
          methodName = outerFrame.getMethodName();
          ++found;
        }

        if(found == 5) {
          break;
        }
      }

      // Each row has six cells: file, line, column, action id, method name, then the frame's own
      // text; missing pieces become empty strings.
      arrayBuilder
        .addRow()
        .addCell((TsText) file.or(TsString.EMPTY))
        .addCell(line.isPresent() ? (TsText) line.get() : TsString.EMPTY)
        .addCell(column.isPresent() ? (TsText) column.get() : TsString.EMPTY)
        .addCell((TsText) actionId.or(TsString.EMPTY))
        .addCell((TsText) methodName.or(TsString.EMPTY))
        .addCell(frame.getText());
    }

    return arrayBuilder.build();
  }

  @Override
  protected List<MetaStackFrame> delegate() {
    return this.framesInnerToOuter;
  }

  private final ImmutableList<MetaStackFrame> framesInnerToOuter;

  MetaStack(final TsInterpreter interpreter) {
    final List<MetaStackFrame> frames = new ArrayList<>();

    for(final BlockInterpreterFrame blockFrame :interpreter.getCurrentFrameStack()) {
      final MetaStackFrame frame = MetaStackFrame.valueOfNullable(blockFrame);

      // Block frames that yield no meta frame are dropped, and a frame equal to the one just added
      // is skipped, so a run of equal frames collapses to one while equal frames that are not
      // adjacent both stay.
      if(frame != null && (
           frames.isEmpty() || !frames.get(frames.size() - 1).equals(frame)
         )
       ) {
        frames.add(frame);
      }
    }

    this.framesInnerToOuter = ImmutableList.copyOf(frames);
  }

  private MetaStack() {
    this.framesInnerToOuter = ImmutableList.of();
  }

  /**
   * The array's text output uses HTML as its column encoding.
   */
  private static final TsArray.ToTextAttributes ARRAY_TO_TEXT_ATTRIBUTES =
    TsArray.ToTextAttributes.builder()
                            .setColumnEncoding(TsString.valueOf("HTML"))
                            .build();
}
