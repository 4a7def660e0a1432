/*
 * Registers the four built-in formatters under the prefixes that FormatterRegistry matches against
 * the text before a format's first colon.
 */
package com.ixrevex.core.formatter;

public final class CoreFormatters {

  public static void register(final FormatterRegistry registry) {
    registry.registerFormatter("case", new CaseFormatter());
    registry.registerFormatter("datetime", new DatetimeFormatter());
    registry.registerFormatter("num", new NumFormatter());
    registry.registerFormatter("tel", new TelFormatter());
  }

  private CoreFormatters() {}
}
