package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.mime.TsMultipartMimeBody;

/**
 * Converter for {@link TsMultipartMimeBody}-to-{@link TsString}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsMultipartMimeBodyToTsStringConverter
    extends Object
    implements ObjectConverter<TsMultipartMimeBody, TsString> {

  /**
   * Constructs a {@code TsMultipartMimeBodyToTsStringConverter}.
   */
  TsMultipartMimeBodyToTsStringConverter() {
    super();
  }

  /**
   * Creates a string representation of a {@link TsMultipartMimeBody}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsMultipartMimeBody}.
   *
   * @return
   *   a {@code TsString}.
   */
  @Override
  public TsString convert(
      final TsInterpreter interpreter,
      final TsMultipartMimeBody source) {

    // Only the number of parts is shown, not their headers or content. For example, a body with 2
    // parts yields "[MULTIPART BODY:2]", and a body with no parts yields "[MULTIPART BODY:0]".
    return TsString.valueOf(String.format("[MULTIPART BODY:%d]", source.getParts().size()));

  }

}

/* TsMultipartMimeBodyToTsStringConverter.java */
