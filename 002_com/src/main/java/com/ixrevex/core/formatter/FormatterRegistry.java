/*
 * Maps format prefixes to formatters registered as services, and dispatches a format string to the
 * formatter named by the text before its first colon. Registrations go through the service base
 * class. Lookups read a prefix map that is built on first use, and _clearCaches drops it so the
 * next lookup rebuilds it from the current registrations. Both cache methods synchronize on the
 * registry.
 */
package com.ixrevex.core.formatter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.lang.TsIllegalArgumentException;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class FormatterRegistry extends ServiceRegistry<FormatterRegistry.FormatterRegistration> {

  public static final class FormatterRegistration {

    private final String formatPrefix;
    private final Formatter formatter;

    private FormatterRegistration(final String formatPrefix, final Formatter formatter) {
      // Prefixes are lower-cased here and again in getFormatter, so matching ignores case.
      this.formatPrefix = Preconditions.checkNotNull(formatPrefix).toLowerCase();
      this.formatter = Preconditions.checkNotNull(formatter);
    }

    public String getFormatPrefix() {
      return formatPrefix;
    }

    public Formatter getFormatter() {
      return formatter;
    }

  }

  public FormatterRegistry(final BundleContext bundleContext) {
    super(FormatterRegistration.class, bundleContext);
  }

  public Formatter getFormatter(final String format) {
    final int colonI = format.indexOf(':');

    // A colon at index 0, or no colon at all, means there is no prefix, so "num:x" resolves to
    // "num" while ":x" or "num" falls through to the exception.
    if (colonI > 0) {
      final String formatPrefix = format.substring(0, colonI).toLowerCase();
      final Formatter formatter = __getCache().get(formatPrefix);

      if (formatter != null) {
        return formatter;
      }
    }

    throw new TsIllegalArgumentException(String.format("unknown format '%s'", format));
  }

  public void registerFormatter(final String formatPrefix, final Formatter formatter) {
    _registerService(new FormatterRegistration(formatPrefix, formatter));
  }

  @Override
  protected synchronized void _clearCaches() {
    cache = null;
  }

  private synchronized ImmutableMap<String, Formatter> __getCache() {
    if (cache != null) {
      return cache;
    }

    final ImmutableList<FormatterRegistration> formatterRegistrations =
        _getRegisteredServices();

    if (formatterRegistrations.isEmpty()) {
      cache = ImmutableMap.of();
    } else {
      final ImmutableMap.Builder<String, Formatter> cacheBuilder =
          ImmutableMap.builder();

      // Guava's builder throws on build if two registrations share a prefix.
      for (final FormatterRegistration formatterRegistration : formatterRegistrations) {
        cacheBuilder.put(
            formatterRegistration.getFormatPrefix(), formatterRegistration.getFormatter());
      }

      cache = cacheBuilder.build();
    }

    return cache;
  }

  /**
   * Null until the first lookup and again after each clear.
   */
  @Nullable
  private ImmutableMap<String, Formatter> cache = null;

}
