/*
 * Turns a TsOptionalConfiguration into an immutable map from setting name to value, holding only
 * the settings that are present. The nested Keys holder builds one TsString key per setting when
 * the class loads, and every conversion shares those keys. convert makes a map builder, then for
 * each setting checks its Optional getter and puts the value under the matching key, and finally
 * builds the map. A setting that is absent adds no entry, so callers see it as a missing key
 * rather than a null or default value.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

/**
 * Converter for {@link TsOptionalConfiguration}-to-{@link TsImmutableMap}&lt;{@link TsString},{@link
 * TsObject}&gt;.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsOptionalConfigurationToTsImmutableMapConverter
    extends Object
    implements ObjectConverter<TsOptionalConfiguration, TsImmutableMap> {

  /**
   * Convenience holder for frequently-used values.
   */
  private static final class Keys
      extends Object {

    /**
     * Each key's text is spelled exactly like its constant's name, and the builder below compares
     * keys by case, so a caller must look up "ArrayColDelim" with this exact case. Changing the
     * string changes the map's contract; renaming only the constant does not.
     */
    static final TsString ArrayColDelim = TsString.valueOf("ArrayColDelim");
    static final TsString ArrayColEncoding = TsString.valueOf("ArrayColEncoding");
    static final TsString ArrayColPrefix = TsString.valueOf("ArrayColPrefix");
    static final TsString ArrayColSep = TsString.valueOf("ArrayColSep");
    static final TsString ArrayColSuffix = TsString.valueOf("ArrayColSuffix");
    /**
     * The constants are listed in case-insensitive alphabetical order, and the put blocks in
     * convert follow the same order. Keeping a new setting in that position makes it easy to check
     * that each constant has a matching block.
     */
    static final TsString ArrayPrefix = TsString.valueOf("ArrayPrefix");
    static final TsString ArrayRowDelim = TsString.valueOf("ArrayRowDelim");
    static final TsString ArrayRowPrefix = TsString.valueOf("ArrayRowPrefix");
    static final TsString ArrayRowSep = TsString.valueOf("ArrayRowSep");
    static final TsString ArrayRowSuffix = TsString.valueOf("ArrayRowSuffix");
    static final TsString ArraySuffix = TsString.valueOf("ArraySuffix");
    /**
     * Keys ending in Switch are copied like any other setting. The converter does not read or
     * interpret the value; whatever object the getter holds goes into the map unchanged.
     */
    static final TsString CacheSwitch = TsString.valueOf("CacheSwitch");
    static final TsString ClassPath = TsString.valueOf("ClassPath");
    static final TsString CurrencyChar = TsString.valueOf("CurrencyChar");
    static final TsString DataSources = TsString.valueOf("DataSources");
    static final TsString DateFormat = TsString.valueOf("DateFormat");
    static final TsString DebugLevel = TsString.valueOf("DebugLevel");
    static final TsString DebugLogMaxLines = TsString.valueOf("DebugLogMaxLines");
    static final TsString DebugSwitch = TsString.valueOf("DebugSwitch");
    static final TsString DebugTml = TsString.valueOf("DebugTml");
    static final TsString DecimalChar = TsString.valueOf("DecimalChar");
    static final TsString DefaultScope = TsString.valueOf("DefaultScope");
    static final TsString DefaultTimeZone = TsString.valueOf("DefaultTimeZone");
    /**
     * "Domains" sits before "DomainScopeInitializeTml" because the ordering ignores case.
     * Lowercase, "domains" is a prefix of "domainscopeinitializetml", so it sorts first. Under a
     * case-sensitive order, 'S' (83) sorts before 's' (115), which would put the other key first.
     */
    static final TsString Domains = TsString.valueOf("Domains");
    /**
     * Longer names are wrapped onto a second line only to fit the line width. The key text is
     * still the full name in one piece.
     */
    static final TsString DomainScopeInitializeTml =
        TsString.valueOf("DomainScopeInitializeTml");
    static final TsString DumpStateTml = TsString.valueOf("DumpStateTml");
    static final TsString EmailLogAddresses = TsString.valueOf("EmailLogAddresses");
    static final TsString EmailLogLevel = TsString.valueOf("EmailLogLevel");
    static final TsString ErrorTml = TsString.valueOf("ErrorTml");
    static final TsString ExecSwitch = TsString.valueOf("ExecSwitch");
    static final TsString FileReadSwitch = TsString.valueOf("FileReadSwitch");
    static final TsString FileWriteSwitch = TsString.valueOf("FileWriteSwitch");
    static final TsString FooterTml = TsString.valueOf("FooterTml");
    static final TsString HeaderTml = TsString.valueOf("HeaderTml");
    static final TsString HttpHeader = TsString.valueOf("HttpHeader");
    static final TsString IgnoreArrayOutOfBounds =
        TsString.valueOf("IgnoreArrayOutOfBounds");
    /**
     * The Log keys run in the same alphabetical order as in convert: Arguments, Destination,
     * Format, Level.
     */
    static final TsString LogArguments = TsString.valueOf("LogArguments");
    static final TsString LogDestination = TsString.valueOf("LogDestination");
    static final TsString LogFormat = TsString.valueOf("LogFormat");
    static final TsString LogLevel = TsString.valueOf("LogLevel");
    static final TsString MailCredentials = TsString.valueOf("MailCredentials");
    static final TsString MailFrom = TsString.valueOf("MailFrom");
    static final TsString MailPort = TsString.valueOf("MailPort");
    static final TsString MailServer = TsString.valueOf("MailServer");
    static final TsString MailServerBackup = TsString.valueOf("MailServerBackup");
    static final TsString MailSwitch = TsString.valueOf("MailSwitch");
    static final TsString PathPrefix = TsString.valueOf("PathPrefix");
    static final TsString ProfileSwitch = TsString.valueOf("ProfileSwitch");
    static final TsString RequestScopeInitializeTml =
        TsString.valueOf("RequestScopeInitializeTml");
    static final TsString RequestTimeout = TsString.valueOf("RequestTimeout");
    static final TsString ScriptSwitch = TsString.valueOf("ScriptSwitch");
    static final TsString SessionCookie = TsString.valueOf("SessionCookie");
    static final TsString SessionExclusivity = TsString.valueOf("SessionExclusivity");
    static final TsString SessionScopeDestroyTml =
        TsString.valueOf("SessionScopeDestroyTml");
    static final TsString SessionScopeInitializeTml =
        TsString.valueOf("SessionScopeInitializeTml");
    static final TsString SessionTimeout = TsString.valueOf("SessionTimeout");
    /**
     * The value under this key is copied into the result just as it is held in the configuration,
     * so anything that can read the returned map can read it too.
     */
    static final TsString SystemPassword = TsString.valueOf("SystemPassword");
    static final TsString TcfSearchPath = TsString.valueOf("TcfSearchPath");
    static final TsString ThousandsChar = TsString.valueOf("ThousandsChar");
    static final TsString TimeFormat = TsString.valueOf("TimeFormat");
    static final TsString TimestampFormat = TsString.valueOf("TimestampFormat");
    static final TsString TmlCharset = TsString.valueOf("TmlCharset");
    static final TsString ToStringLength = TsString.valueOf("ToStringLength");
    static final TsString UserAgent = TsString.valueOf("UserAgent");
    static final TsString VarDefault = TsString.valueOf("VarDefault");

    /**
     * Constructs a new {@code Keys}.
     */
    private Keys() {
      // The private constructor stops anyone from making a Keys object, since the class only
      // exists to hold the shared static key constants.
      super();
    }

  }

  /**
   * Constructs a {@code TsOptionalConfigurationToTsImmutableMapConverter}.
   */
  TsOptionalConfigurationToTsImmutableMapConverter() {
    super();
  }

  /**
   * Converts a {@code TsOptionalConfiguration} to a {@link TsImmutableMap}&lt;{@link
   * TsString},{@link TsObject}&gt;.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsOptionalConfiguration}.
   *
   * @return
   *   a {@code TsImmutableMap}&lt;{@link TsString},{@link TsObject}&gt;.
   */
  @Override
  public TsImmutableMap<TsString, TsObject> convert(
      final TsInterpreter interpreter,
      final TsOptionalConfiguration source) {

    // Both the keys and the values use CASE_AND_TYPE_SENSITIVE, and TsString.class and
    // TsObject.class give the builder its key and value types. Each map therefore comes from a new
    // builder, and nothing is shared between calls except the Keys constants.
    TsImmutableMap.Builder<TsString, TsObject> mapBuilder =
        TsImmutableMap.builder(
            Sensitivity.CASE_AND_TYPE_SENSITIVE,
            TsString.class,
            Sensitivity.CASE_AND_TYPE_SENSITIVE,
            TsObject.class);

    // Each setting's getter is called twice, once to test isPresent and once to fetch the value.
    // The second call must return the same present value as the first, or get would find nothing
    // to return.
    if (source.getArrayColDelim().isPresent()) {
      // The value goes in as TsObject whatever the setting's concrete type is, so a caller that
      // reads it back must cast or convert it to the type it expects.
      mapBuilder.put(Keys.ArrayColDelim, source.getArrayColDelim().get());
    }
    if (source.getArrayColEncoding().isPresent()) {
      mapBuilder.put(Keys.ArrayColEncoding, source.getArrayColEncoding().get());
    }
    if (source.getArrayColPrefix().isPresent()) {
      mapBuilder.put(Keys.ArrayColPrefix, source.getArrayColPrefix().get());
    }
    if (source.getArrayColSep().isPresent()) {
      mapBuilder.put(Keys.ArrayColSep, source.getArrayColSep().get());
    }
    if (source.getArrayColSuffix().isPresent()) {
      mapBuilder.put(Keys.ArrayColSuffix, source.getArrayColSuffix().get());
    }
    if (source.getArrayPrefix().isPresent()) {
      mapBuilder.put(Keys.ArrayPrefix, source.getArrayPrefix().get());
    }
    // The array row settings are handled the same way as the column settings above. Each one is
    // checked on its own, so a configuration can give a row separator and leave the row prefix and
    // suffix out of the map.
    if (source.getArrayRowDelim().isPresent()) {
      mapBuilder.put(Keys.ArrayRowDelim, source.getArrayRowDelim().get());
    }
    if (source.getArrayRowPrefix().isPresent()) {
      mapBuilder.put(Keys.ArrayRowPrefix, source.getArrayRowPrefix().get());
    }
    if (source.getArrayRowSep().isPresent()) {
      mapBuilder.put(Keys.ArrayRowSep, source.getArrayRowSep().get());
    }
    if (source.getArrayRowSuffix().isPresent()) {
      mapBuilder.put(Keys.ArrayRowSuffix, source.getArrayRowSuffix().get());
    }
    if (source.getArraySuffix().isPresent()) {
      mapBuilder.put(Keys.ArraySuffix, source.getArraySuffix().get());
    }
    if (source.getCacheSwitch().isPresent()) {
      mapBuilder.put(Keys.CacheSwitch, source.getCacheSwitch().get());
    }
    if (source.getClassPath().isPresent()) {
      mapBuilder.put(Keys.ClassPath, source.getClassPath().get());
    }
    if (source.getCurrencyChar().isPresent()) {
      mapBuilder.put(Keys.CurrencyChar, source.getCurrencyChar().get());
    }
    // DataSources is stored as a single value under one key. Whatever structure the getter returns
    // is not split into separate entries.
    if (source.getDataSources().isPresent()) {
      mapBuilder.put(Keys.DataSources, source.getDataSources().get());
    }
    if (source.getDateFormat().isPresent()) {
      mapBuilder.put(Keys.DateFormat, source.getDateFormat().get());
    }
    if (source.getDebugLevel().isPresent()) {
      mapBuilder.put(Keys.DebugLevel, source.getDebugLevel().get());
    }
    if (source.getDebugLogMaxLines().isPresent()) {
      mapBuilder.put(Keys.DebugLogMaxLines, source.getDebugLogMaxLines().get());
    }
    if (source.getDebugSwitch().isPresent()) {
      mapBuilder.put(Keys.DebugSwitch, source.getDebugSwitch().get());
    }
    if (source.getDebugTml().isPresent()) {
      mapBuilder.put(Keys.DebugTml, source.getDebugTml().get());
    }
    if (source.getDecimalChar().isPresent()) {
      mapBuilder.put(Keys.DecimalChar, source.getDecimalChar().get());
    }
    if (source.getDefaultScope().isPresent()) {
      mapBuilder.put(Keys.DefaultScope, source.getDefaultScope().get());
    }
    if (source.getDefaultTimeZone().isPresent()) {
      mapBuilder.put(Keys.DefaultTimeZone, source.getDefaultTimeZone().get());
    }
    // Domains and DomainScopeInitializeTml stay in the same order here as in Keys. Adding a
    // setting needs both a constant there and a block here, or the value will never reach the map.
    if (source.getDomains().isPresent()) {
      mapBuilder.put(Keys.Domains, source.getDomains().get());
    }
    if (source.getDomainScopeInitializeTml().isPresent()) {
      mapBuilder.put(
          Keys.DomainScopeInitializeTml,
          source.getDomainScopeInitializeTml().get());
    }
    if (source.getDumpStateTml().isPresent()) {
      mapBuilder.put(Keys.DumpStateTml, source.getDumpStateTml().get());
    }
    if (source.getEmailLogAddresses().isPresent()) {
      mapBuilder.put(Keys.EmailLogAddresses, source.getEmailLogAddresses().get());
    }
    if (source.getEmailLogLevel().isPresent()) {
      mapBuilder.put(Keys.EmailLogLevel, source.getEmailLogLevel().get());
    }
    if (source.getErrorTml().isPresent()) {
      mapBuilder.put(Keys.ErrorTml, source.getErrorTml().get());
    }
    if (source.getExecSwitch().isPresent()) {
      mapBuilder.put(Keys.ExecSwitch, source.getExecSwitch().get());
    }
    if (source.getFileReadSwitch().isPresent()) {
      mapBuilder.put(Keys.FileReadSwitch, source.getFileReadSwitch().get());
    }
    if (source.getFileWriteSwitch().isPresent()) {
      mapBuilder.put(Keys.FileWriteSwitch, source.getFileWriteSwitch().get());
    }
    if (source.getFooterTml().isPresent()) {
      mapBuilder.put(Keys.FooterTml, source.getFooterTml().get());
    }
    if (source.getHeaderTml().isPresent()) {
      mapBuilder.put(Keys.HeaderTml, source.getHeaderTml().get());
    }
    if (source.getHttpHeader().isPresent()) {
      mapBuilder.put(Keys.HttpHeader, source.getHttpHeader().get());
    }
    // Multi-line put calls work the same as the one-line ones and differ only in wrapping.
    if (source.getIgnoreArrayOutOfBounds().isPresent()) {
      mapBuilder.put(
          Keys.IgnoreArrayOutOfBounds,
          source.getIgnoreArrayOutOfBounds().get());
    }
    if (source.getLogArguments().isPresent()) {
      mapBuilder.put(Keys.LogArguments, source.getLogArguments().get());
    }
    if (source.getLogDestination().isPresent()) {
      mapBuilder.put(Keys.LogDestination, source.getLogDestination().get());
    }
    if (source.getLogFormat().isPresent()) {
      mapBuilder.put(Keys.LogFormat, source.getLogFormat().get());
    }
    if (source.getLogLevel().isPresent()) {
      mapBuilder.put(Keys.LogLevel, source.getLogLevel().get());
    }
    if (source.getMailCredentials().isPresent()) {
      mapBuilder.put(Keys.MailCredentials, source.getMailCredentials().get());
    }
    if (source.getMailFrom().isPresent()) {
      mapBuilder.put(Keys.MailFrom, source.getMailFrom().get());
    }
    // MailPort is copied as whatever object the getter returns. This converter does not check
    // ports or timeouts against any range.
    if (source.getMailPort().isPresent()) {
      mapBuilder.put(Keys.MailPort, source.getMailPort().get());
    }
    if (source.getMailServer().isPresent()) {
      mapBuilder.put(Keys.MailServer, source.getMailServer().get());
    }
    if (source.getMailServerBackup().isPresent()) {
      mapBuilder.put(Keys.MailServerBackup, source.getMailServerBackup().get());
    }
    if (source.getMailSwitch().isPresent()) {
      mapBuilder.put(Keys.MailSwitch, source.getMailSwitch().get());
    }
    if (source.getPathPrefix().isPresent()) {
      mapBuilder.put(Keys.PathPrefix, source.getPathPrefix().get());
    }
    if (source.getProfileSwitch().isPresent()) {
      mapBuilder.put(Keys.ProfileSwitch, source.getProfileSwitch().get());
    }
    // The three ScopeInitializeTml settings and SessionScopeDestroyTml each have their own key, so
    // one can be present while the others are absent.
    if (source.getRequestScopeInitializeTml().isPresent()) {
      mapBuilder.put(
          Keys.RequestScopeInitializeTml,
          source.getRequestScopeInitializeTml().get());
    }
    if (source.getRequestTimeout().isPresent()) {
      mapBuilder.put(Keys.RequestTimeout, source.getRequestTimeout().get());
    }
    if (source.getScriptSwitch().isPresent()) {
      mapBuilder.put(Keys.ScriptSwitch, source.getScriptSwitch().get());
    }
    if (source.getSessionCookie().isPresent()) {
      mapBuilder.put(Keys.SessionCookie, source.getSessionCookie().get());
    }
    if (source.getSessionExclusivity().isPresent()) {
      mapBuilder.put(Keys.SessionExclusivity, source.getSessionExclusivity().get());
    }
    if (source.getSessionScopeDestroyTml().isPresent()) {
      mapBuilder.put(
          Keys.SessionScopeDestroyTml,
          source.getSessionScopeDestroyTml().get());
    }
    if (source.getSessionScopeInitializeTml().isPresent()) {
      mapBuilder.put(
          Keys.SessionScopeInitializeTml,
          source.getSessionScopeInitializeTml().get());
    }
    if (source.getSessionTimeout().isPresent()) {
      mapBuilder.put(Keys.SessionTimeout, source.getSessionTimeout().get());
    }
    // Like every other block, this one adds an entry only when the setting is present. With no
    // password set, the map has no SystemPassword key at all.
    if (source.getSystemPassword().isPresent()) {
      mapBuilder.put(Keys.SystemPassword, source.getSystemPassword().get());
    }
    if (source.getTcfSearchPath().isPresent()) {
      mapBuilder.put(Keys.TcfSearchPath, source.getTcfSearchPath().get());
    }
    if (source.getThousandsChar().isPresent()) {
      mapBuilder.put(Keys.ThousandsChar, source.getThousandsChar().get());
    }
    if (source.getTimeFormat().isPresent()) {
      mapBuilder.put(Keys.TimeFormat, source.getTimeFormat().get());
    }
    if (source.getTimestampFormat().isPresent()) {
      mapBuilder.put(Keys.TimestampFormat, source.getTimestampFormat().get());
    }
    if (source.getTmlCharset().isPresent()) {
      mapBuilder.put(Keys.TmlCharset, source.getTmlCharset().get());
    }
    if (source.getToStringLength().isPresent()) {
      mapBuilder.put(Keys.ToStringLength, source.getToStringLength().get());
    }
    if (source.getUserAgent().isPresent()) {
      mapBuilder.put(Keys.UserAgent, source.getUserAgent().get());
    }
    // This is the last setting in alphabetical order. For example, a configuration with only
    // DateFormat and VarDefault present passes these two checks and skips all the others, giving a
    // map with exactly two entries.
    if (source.getVarDefault().isPresent()) {
      mapBuilder.put(Keys.VarDefault, source.getVarDefault().get());
    }

    // build gives the finished map. If no setting is present the result is an empty map, not null,
    // so callers can always look up keys in it.
    return mapBuilder.build();

  }

}

/* TsOptionalConfigurationToTsImmutableMapConverter.java */
