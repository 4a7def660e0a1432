/*
 * Exposes a fixed set of configuration values through typed abstract getters that subclasses
 * implement, and adds get, which looks up a value by name ignoring case and returns it as a
 * TsObject. Each case in get delegates to exactly one getter, so a new variable needs both a
 * getter and a lowercase case label. The tcfsearchpath value is the only one derived here:
 * getTcfSearchPath builds it from getClassPath rather than from a getter of its own. Unknown names
 * fail with NoSuchConfigurationVariableException instead of yielding a default.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

public abstract class TsRequiredConfiguration
  extends TsConfiguration
{

  /**
   * Resolves a variable by name: the name is checked as non-blank, lowercased, then matched
   * against the case labels below, so 'DebugSwitch' becomes 'debugswitch' and returns
   * getDebugSwitch(). Each getter's typed result comes back as a plain TsObject, so a caller that
   * needs the concrete type must cast it.
   */
  @SuppressWarnings("Duplicates")
  public final TsObject
  get(final TsString name) throws NoSuchConfigurationVariableException {

    Preconditions.checkNotBlank(name);

    // Every case label is written in lowercase because the switch runs on the lowercased name; a
    // label containing an uppercase letter could never be reached.
    switch (name.asString().toLowerCase()) {

      // The eleven array* variables each map to a TsString getter with the matching name.
      case "arraycoldelim":

        return getArrayColDelim();

      case "arraycolencoding":

        return getArrayColEncoding();

      case "arraycolprefix":

        return getArrayColPrefix();

      case "arraycolsep":

        return getArrayColSep();

      case "arraycolsuffix":

        return getArrayColSuffix();

      case "arrayprefix":

        return getArrayPrefix();

      case "arrayrowdelim":

        return getArrayRowDelim();

      case "arrayrowprefix":

        return getArrayRowPrefix();

      case "arrayrowsep":

        return getArrayRowSep();

      case "arrayrowsuffix":

        return getArrayRowSuffix();

      case "arraysuffix":

        return getArraySuffix();

      case "cacheswitch":

        return getCacheSwitch();

      // classpath returns the ordered list of TsCompiledTmlString entries as is, whereas
      // tcfsearchpath below returns the same entries joined into one string.
      case "classpath":

        return getClassPath();

      case "currencychar":

        return getCurrencyChar();

      // The data source multimap is returned whole, so one name may carry several
      // TsDataSourceParameters.
      case "datasources":

        return getDataSources();

      case "dateformat":

        return getDateFormat();

      // debuglevel, emailloglevel and loglevel each return a map from TsLogMarker to TsLogLevel
      // rather than a single level.
      case "debuglevel":

        return getDebugLevel();

      case "debuglogmaxlines":

        return getDebugLogMaxLines();

      case "debugswitch":

        return getDebugSwitch();

      case "debugtml":

        return getDebugTml();

      case "decimalchar":

        return getDecimalChar();

      case "defaultscope":

        return getDefaultScope();

      case "defaulttimezone":

        return getDefaultTimeZone();

      case "domains":

        return getDomains();

      case "domainscopeinitializetml":

        return getDomainScopeInitializeTml();

      case "dumpstatetml":

        return getDumpStateTml();

      case "emaillogaddresses":

        return getEmailLogAddresses();

      case "emailloglevel":

        return getEmailLogLevel();

      case "errortml":

        return getErrorTml();

      case "execswitch":

        return getExecSwitch();

      case "filereadswitch":

        return getFileReadSwitch();

      case "filewriteswitch":

        return getFileWriteSwitch();

      case "footertml":

        return getFooterTml();

      case "headertml":

        return getHeaderTml();

      case "httpheader":

        return getHttpHeader();

      case "ignorearrayoutofbounds":

        return getIgnoreArrayOutOfBounds();

      case "logarguments":

        return getLogArguments();

      case "logdestination":

        return getLogDestination();

      case "logformat":

        return getLogFormat();

      case "loglevel":

        return getLogLevel();

      case "mailcredentials":

        return getMailCredentials();

      case "mailfrom":

        return getMailFrom();

      case "mailport":

        return getMailPort();

      case "mailserver":

        return getMailServer();

      case "mailserverbackup":

        return getMailServerBackup();

      case "mailswitch":

        return getMailSwitch();

      case "pathprefix":

        return getPathPrefix();

      case "profileswitch":

        return getProfileSwitch();

      case "requestscopeinitializetml":

        return getRequestScopeInitializeTml();

      case "requesttimeout":

        return getRequestTimeout();

      case "scriptswitch":

        return getScriptSwitch();

      case "sessioncookie":

        return getSessionCookie();

      case "sessionexclusivity":

        return getSessionExclusivity();

      case "sessionscopedestroytml":

        return getSessionScopeDestroyTml();

      case "sessionscopeinitializetml":

        return getSessionScopeInitializeTml();

      case "sessiontimeout":

        return getSessionTimeout();

      case "systempassword":

        return getSystemPassword();

      // tcfsearchpath has no abstract getter; the final getTcfSearchPath derives it, so a subclass
      // can change it only through getClassPath.
      case "tcfsearchpath":

        return getTcfSearchPath();

      case "thousandschar":

        return getThousandsChar();

      case "timeformat":

        return getTimeFormat();

      case "timestampformat":

        return getTimestampFormat();

      case "tmlcharset":

        return getTmlCharset();

      case "tostringlength":

        return getToStringLength();

      case "useragent":

        return getUserAgent();

      case "vardefault":

        return getVarDefault();

      default:

        // Any other name ends here, including one that differs from a label only by an extra
        // character or space; the message repeats the name in its original case.
        throw new NoSuchConfigurationVariableException(
          String.format("no such configuration variable '%s'",
            name.asString()));
    }
  }

  /**
   * Each abstract getter below supplies one variable to get, and none has a default here, so a
   * concrete subclass must implement all of them.
   */
  public abstract TsString
  getArrayColDelim();

  public abstract TsString
  getArrayColEncoding();

  public abstract TsString
  getArrayColPrefix();

  public abstract TsString
  getArrayColSep();

  public abstract TsString
  getArrayColSuffix();

  public abstract TsString
  getArrayPrefix();

  public abstract TsString
  getArrayRowDelim();

  public abstract TsString
  getArrayRowPrefix();

  public abstract TsString
  getArrayRowSep();

  public abstract TsString
  getArrayRowSuffix();

  public abstract TsString
  getArraySuffix();

  public abstract TsBoolean
  getCacheSwitch();

  /**
   * This ordered list also feeds getTcfSearchPath, so its order becomes the order of the joined
   * search path.
   */
  public abstract TsImmutableOrderedList<TsCompiledTmlString>
  getClassPath();

  public abstract TsString
  getCurrencyChar();

  /**
   * One TsString key may hold several TsDataSourceParameters entries.
   */
  public abstract TsImmutableMultimap<TsString, TsDataSourceParameters>
  getDataSources();

  public abstract TsDateTimeFormatter
  getDateFormat();

  public abstract TsImmutableMap<TsLogMarker, TsLogLevel>
  getDebugLevel();

  public abstract TsNumber
  getDebugLogMaxLines();

  public abstract TsBoolean
  getDebugSwitch();

  public abstract TsCompiledTmlString
  getDebugTml();

  public abstract TsString
  getDecimalChar();

  public abstract TsString
  getDefaultScope();

  public abstract TsZoneId
  getDefaultTimeZone();

  /**
   * Keyed by TsGlobPattern, with one TsString value for each pattern.
   */
  public abstract TsImmutableMap<TsGlobPattern, TsString>
  getDomains();

  public abstract TsCompiledTmlString
  getDomainScopeInitializeTml();

  public abstract TsCompiledTmlString
  getDumpStateTml();

  public abstract TsImmutableOrderedList<TsString>
  getEmailLogAddresses();

  public abstract TsImmutableMap<TsLogMarker, TsLogLevel>
  getEmailLogLevel();

  public abstract TsCompiledTmlString
  getErrorTml();

  public abstract TsBoolean
  getExecSwitch();

  public abstract TsBoolean
  getFileReadSwitch();

  public abstract TsBoolean
  getFileWriteSwitch();

  public abstract TsCompiledTmlString
  getFooterTml();

  public abstract TsCompiledTmlString
  getHeaderTml();

  public abstract TsCompiledTmlString
  getHttpHeader();

  public abstract TsBoolean
  getIgnoreArrayOutOfBounds();

  public abstract TsBoolean
  getLogArguments();

  public abstract TsString
  getLogDestination();

  public abstract TsLogFormat
  getLogFormat();

  public abstract TsImmutableMap<TsLogMarker, TsLogLevel>
  getLogLevel();

  public abstract TsCredentials
  getMailCredentials();

  public abstract TsString
  getMailFrom();

  public abstract TsNumber
  getMailPort();

  public abstract TsString
  getMailServer();

  public abstract TsString
  getMailServerBackup();

  public abstract TsBoolean
  getMailSwitch();

  public abstract TsCompiledTmlString
  getPathPrefix();

  public abstract TsBoolean
  getProfileSwitch();

  public abstract TsCompiledTmlString
  getRequestScopeInitializeTml();

  public abstract TsNumber
  getRequestTimeout();

  public abstract TsBoolean
  getScriptSwitch();

  public abstract TsBoolean
  getSessionCookie();

  public abstract TsBoolean
  getSessionExclusivity();

  public abstract TsCompiledTmlString
  getSessionScopeDestroyTml();

  public abstract TsCompiledTmlString
  getSessionScopeInitializeTml();

  public abstract TsNumber
  getSessionTimeout();

  public abstract TsString
  getSystemPassword();

  /**
   * Joins the class path entries with ';' into one TsString. An empty list gives TsString.EMPTY, a
   * single entry is returned itself, and entries a, b, c give 'a;b;c'. getClassPath is called
   * once, and its result is reused for the size check and for every element.
   */
  public final TsString
  getTcfSearchPath() {

    final TsImmutableOrderedList<TsCompiledTmlString> classPath = getClassPath();

    switch (classPath.size()) {

      case 0:

        return TsString.EMPTY;

      case 1:

        // A lone entry is the list element itself, still typed as TsCompiledTmlString; a new
        // TsString is built only for two or more entries.
        return classPath.get(0);

      default: {

        final StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < classPath.size(); i++) {

          // The separator goes before every entry except the first, so the result has no leading
          // or trailing ';'. An entry that itself contains ';' is not escaped.
          if (i > 0) {

            stringBuilder.append(';');
          }

          stringBuilder.append(classPath.get(i).asString());
        }

        return TsString.valueOf(stringBuilder.toString());
      }
    }
  }

  public abstract TsString
  getThousandsChar();

  public abstract TsDateTimeFormatter
  getTimeFormat();

  public abstract TsDateTimeFormatter
  getTimestampFormat();

  public abstract TsCharset
  getTmlCharset();

  public abstract TsNumber
  getToStringLength();

  public abstract TsString
  getUserAgent();

  public abstract TsCompiledTmlString
  getVarDefault();
}
