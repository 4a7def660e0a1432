/*
 * Reads a whole file, or a byte slice of it, through a FileSystem opened from an optional
 * connection URL, and returns the bytes as a TsByteBuffer without any byte-order mark. The read is
 * refused with TsDisabledFeatureException when the current configuration's fileReadSwitch is off,
 * unless the code is running under JUnit. An optional range text is parsed into an offset and a
 * count, which are handed to readFile.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsDisabledFeatureException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsText;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import java.io.IOException;

import javax.annotation.Nullable;

final class ReadFileAction extends TsNativeMethodTag {

  ReadFileAction() {
    super(SalLogMarkers.READFILE_ACTION, TsVersion.ZERO);
  }

  public TsByteBuffer call(
      final TsInterpreter interpreter,
      final TsString name,
      @Nullable final TsText range,
      @Nullable @KeywordOnly final TsString connection_url) {
    Preconditions.checkNotBlank(name);
    // The switch is read from the configuration stack of the current scope, so a nested scope can
    // turn reads off for just its own body.
    if (!interpreter.getCurrentScopeStack().getConfigurationStack()
        .getFileReadSwitch().asBoolean() && !RuntimeUtils.runningUnderJunit()) {
      throw new TsDisabledFeatureException(interpreter,
          "file reads are disabled with the fileReadSwitch");
    }
    Optional<Long> count = Optional.absent();
    Optional<Long> offset = Optional.absent();
    if (range != null) {
      // The first character is skipped, the rest is "low.high"; "$" means no low, "EOF" means no high
      final TsString rangeString = TsString.valueOf(range);
      // A range shorter than four characters is ignored, and the whole file is read.
      if (rangeString.length() >= 4) {
        // Splitting with limit 2 uses only the first dot. A range with no dot gives one part and
        // is ignored. For example, if the text after the first character is "10.20", the parts are
        // "10" and "20". A part that is not a number, and is not "$" or "EOF", makes
        // Long.parseLong throw NumberFormatException.
        String[] rangeParts = rangeString.asString().substring(1).split("\\.", 2);
        if (rangeParts.length == 2) {
          final Long rangeLow;
          if (rangeParts[0].equals("$")) {
            rangeLow = null;
          } else {
            rangeLow = Long.parseLong(rangeParts[0]);
          }
          final Long rangeHigh;
          if (rangeParts[1].equals("EOF")) {
            rangeHigh = null;
          } else {
            rangeHigh = Long.parseLong(rangeParts[1]);
          }
          // With a low bound, the second number is a byte count, not an end position, so "10.20"
          // reads 20 bytes starting at offset 10, and "10.EOF" reads from offset 10 to the end.
          if (rangeLow != null) {
            offset = Optional.of(rangeLow);
            count = Optional.fromNullable(rangeHigh);
          } else if (rangeHigh != null) {
            offset = Optional.of(rangeHigh);
          }
        }
      }
    }
    final byte[] bytes;
    try (final FileSystem fileSystem =
             FileSystem.open(connection_url != null ? connection_url.asString() : null)) {
      bytes = fileSystem.readFile(interpreter, name.asString(), offset, count);
      // The buffer is returned inside the try block, so the file system is closed only after the
      // bytes are read. An IOException from reading or closing is wrapped as a TsException.
      return TsByteBuffer.wrapExcludingBom(bytes);
    } catch (IOException e) {
      throw TsException.wrap(e);
    }
  }
}
