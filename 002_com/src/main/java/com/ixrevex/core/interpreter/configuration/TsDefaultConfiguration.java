/*
 * Supplies a fixed set of built-in interpreter settings by overriding every getter it defines from
 * TsRequiredConfiguration, with no way to change them afterwards. Plain settings are final fields
 * that are filled in while the object is being built. Template settings are compiled from
 * hard-coded TML source the first time they are asked for, through __compileTml and the
 * TmlCompiler made in the constructor. They are then cached in nullable fields and guarded by the
 * instance lock that all the synchronized getters share. Copying the object as a TsObject is
 * refused.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Optional;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.tml.TmlCompiler;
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
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.NopLogger;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.io.File;

import javax.annotation.Nullable;

/**
 * Final, and no setter changes any field, so callers can share one instance; the only state that
 * changes is the lazy template cache.
 */
public final class TsDefaultConfiguration extends TsRequiredConfiguration {
    /**
     * Java runs the field initializers before this body, so a failing Optional.get() on an array
     * default aborts construction before the compiler exists. The compiler must be set here
     * because every lazy template getter compiles through it.
     */
    public TsDefaultConfiguration(final Registries registries) {
        tmlCompiler = new TmlCompiler(registries);
    }

    /**
     * Always throws UnsupportedOperationException, so interpreter code that copies values on
     * assignment must never assign this object.
     */
    @Override
    public final TsObject copyOnAssignment() {
        throw new UnsupportedOperationException();
    }

    /**
     * Refuses deep copies for the same reason as copyOnAssignment.
     */
    @Override
    public final TsObject deepCopy() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the comma set in the field below, not the library's default column delimiter.
     */
    @Override
    public final TsString getArrayColDelim() {
        return arrayColDelim;
    }

    @Override
    public final TsString getArrayColEncoding() {
        return arrayColEncoding;
    }

    @Override
    public final TsString getArrayColPrefix() {
        return arrayColPrefix;
    }

    @Override
    public final TsString getArrayColSep() {
        return arrayColSep;
    }

    @Override
    public final TsString getArrayColSuffix() {
        return arrayColSuffix;
    }

    @Override
    public final TsString getArrayPrefix() {
        return arrayPrefix;
    }

    @Override
    public final TsString getArrayRowDelim() {
        // Returns the semicolon set in the field below, not the library's default row delimiter.
        return arrayRowDelim;
    }

    @Override
    public final TsString getArrayRowPrefix() {
        return arrayRowPrefix;
    }

    @Override
    public final TsString getArrayRowSep() {
        return arrayRowSep;
    }

    @Override
    public final TsString getArrayRowSuffix() {
        return arrayRowSuffix;
    }

    @Override
    public final TsString getArraySuffix() {
        return arraySuffix;
    }

    @Override
    public final TsBoolean getCacheSwitch() {
        return cacheSwitch;
    }

    /**
     * Lazily builds the class path on first call. The method is synchronized on the same monitor
     * as the other lazy getters, so concurrent first calls build only one list. A slow compile in
     * any of them briefly blocks the rest.
     */
    @Override
    public final synchronized TsImmutableOrderedList<TsCompiledTmlString> getClassPath() {
        if (classPath == null) {
            // Elements are compared case- and type-sensitively, so paths that differ only in
            // letter case count as distinct entries.
            TsImmutableOrderedList.Builder<TsCompiledTmlString> builder = TsImmutableOrderedList.builder(TsCompiledTmlString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
            // Sets the unique-elements flag on the list, which matters if two entries ever compile
            // from identical text.
            builder.setFlags(TsOrderedList.Flags.UNIQUE_ELEMENTS);
            // Entries are only compiled here, not evaluated. Placeholders such as the web root
            // stay unresolved until the interpreter runs the compiled string. The order of the
            // three adds is the order of the resulting list.
            builder.add(__compileTml("<@WEBROOT><@APPFILEPATH>"));
            builder.add(__compileTml("<@WEBROOT><@CLASSFILEPATH>"));
            builder.add(__compileTml("<@WEBROOT>/tcf"));
            // The field is assigned only after build() returns, so a non-null classPath always
            // means a complete list. If a compile throws, the field stays null and the next call
            // tries again.
            classPath = builder.build();
        }
        return classPath;
    }

    @Override
    public final TsString getCurrencyChar() {
        return currencyChar;
    }

    @Override
    public final TsImmutableMultimap<TsString, TsDataSourceParameters> getDataSources() {
        return dataSources;
    }

    @Override
    public final TsDateTimeFormatter getDateFormat() {
        return dateFormat;
    }

    @Override
    public final TsImmutableMap<TsLogMarker, TsLogLevel> getDebugLevel() {
        return debugLevel;
    }

    @Override
    public final TsNumber getDebugLogMaxLines() {
        return debugLogMaxLines;
    }

    @Override
    public final TsBoolean getDebugSwitch() {
        return debugSwitch;
    }

    /**
     * Compiled once and then reused. Its log-table format is the same text that getDumpStateTml
     * embeds in its own template.
     */
    @Override
    public final synchronized TsCompiledTmlString getDebugTml() {
        // A null check under the lock is what makes the compile happen at most once per instance,
        // unless it throws.
        if (debugTml == null) {
            debugTml = __compileTml("<@DEBUGLOG format='<@FUNCTION log><hr /><table><@FOREACH entry @@log><tr><td>@@entry[marker]</td><td>@@entry[requestElapsedTimeMillis]</td><td>@@entry[file]@@entry[className]@@entry[methodName]</td><td><@ENCODE @@entry[message] html></td></tr></@FOREACH></table></@FUNCTION>'>");
        }
        return debugTml;
    }

    @Override
    public final TsString getDecimalChar() {
        return decimalChar;
    }

    @Override
    public final TsString getDefaultScope() {
        return defaultScope;
    }

    @Override
    public final TsZoneId getDefaultTimeZone() {
        return defaultTimeZone;
    }

    @Override
    public final TsImmutableMap<TsGlobPattern, TsString> getDomains() {
        return domains;
    }

    /**
     * Each scope-initialization template includes a directory under the web root with
     * NO_CACHE=true, so the included files are named here but their contents are not fixed at
     * compile time.
     */
    @Override
    public final synchronized TsCompiledTmlString getDomainScopeInitializeTml() {
        if (domainScopeInitializeTml == null) {
            domainScopeInitializeTml = __compileTml("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/domain' NO_CACHE=true>");
        }
        return domainScopeInitializeTml;
    }

    @Override
    public final synchronized TsCompiledTmlString getDumpStateTml() {
        if (dumpStateTml == null) {
            dumpStateTml = __compileTml("<p><b>Meta Stack Trace:</b></p><p><@METASTACKTRACE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Line</td><td align=<@DQ>center<@DQ>>Meta Tag</td></tr>' CENCODING=HTML><font size=<@DQ>1<@DQ>><i><sup>*</sup>The meta stack is interpreted top-to-bottom: the top line shows the inner metatag that caused the error.</i></font></p><p><b>Java Stack Trace:</b></p><p><@JAVASTACKTRACE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Line</td><td align=<@DQ>center<@DQ>>Java method</td></tr>'></p><p><@DEBUGLOG format='<@FUNCTION log><hr /><table><@FOREACH entry @@log><tr><td>@@entry[marker]</td><td>@@entry[requestElapsedTimeMillis]</td><td>@@entry[file]@@entry[className]@@entry[methodName]</td><td><@ENCODE @@entry[message] html></td></tr></@FOREACH></table></@FUNCTION>'></p><p><b>Variables:</b></p><p><@VARSTATE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Variable scope</td><td align=<@DQ>center<@DQ>>Variable name</td><td align=<@DQ>center<@DQ>>Variable value</td></tr>' CENCODING=HTML></p><p><b>Configuration variables:</b></p><p><@CONFIGVARSTATE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Configuration variable scope</td><td align=<@DQ>center<@DQ>>Configuration variable name</td><td align=<@DQ>center<@DQ>>Configuration variable value</td></tr>' CENCODING=HTML></p></body></html>");
        }
        return dumpStateTml;
    }

    @Override
    public final TsImmutableOrderedList<TsString> getEmailLogAddresses() {
        return emailLogAddresses;
    }

    @Override
    public final TsImmutableMap<TsLogMarker, TsLogLevel> getEmailLogLevel() {
        return emailLogLevel;
    }

    /**
     * The error page lists each error's file, position, class and numbers. The secondary number is
     * shown only when it is not 0. A custom ErrorMessage replaces message1 and message2 when
     * present. The meta stack trace block appears only when ISMETASTACKTRACE is true.
     */
    @Override
    public final synchronized TsCompiledTmlString getErrorTml() {
        if (errorTml == null) {
            // Java folds these string literals into one constant at compile time, so the
            // concatenation adds no runtime cost on first call.
            errorTml = __compileTml("<html><head><title>An error occurred while processing your request</title></head><body>" +
            "\t<h3>Error</h3>" +
            "<p>An error occurred while processing your request:</p>" +
            "<p><@ERRORS>File: <b><@ERROR APPFILENAME></b><br />Position: <b><@ERROR position></b><br />Class: <b><@ERROR class></b><br />Main Error Number: <b><@ERROR number1></b><br /><@ifequal <@ERROR number2> 0><@else><br />Secondary Error Number: <b><@ERROR number2></b><br /></@ifequal><br /><i><@IFEMPTY <@ERROR ErrorMessage>><@ERROR message1><br /><@ifequal <@ERROR message2> ''><br /><@else><@ERROR message2 ENCODING=html><br /><br /></@ifequal><@ELSE><br /><@ERROR ErrorMessage ENCODING=html><br /></@IF><@IFNOTEMPTY <@ERROR HelpMessage>><br /><@ERROR HelpMessage ENCODING=html><br /></@IF></i></@ERRORS></p>" +
            "<@IF EXPR=<@ISMETASTACKTRACE>><p><b>Meta Stack Trace:</b></p><p><@METASTACKTRACE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Line</td><td align=<@DQ>center<@DQ>>Meta Tag</td></tr>' CENCODING=HTML><font size=<@DQ>1<@DQ>><i><sup>*</sup>The meta stack is interpreted top-to-bottom: the top line shows the inner metatag that caused the error.</i></font></p></@IF>" +
            "<p><@JAVASTACKTRACE APREFIX='<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr><td align=<@DQ>center<@DQ>>Line</td><td align=<@DQ>center<@DQ>>Java method</td></tr>'></p>" +
            "</body></html>");
        }
        return errorTml;
    }

    @Override
    public final TsBoolean getExecSwitch() {
        return execSwitch;
    }

    @Override
    public final TsBoolean getFileReadSwitch() {
        return fileReadSwitch;
    }

    @Override
    public final TsBoolean getFileWriteSwitch() {
        return fileWriteSwitch;
    }

    @Override
    public final TsCompiledTmlString getFooterTml() {
        return footerTml;
    }

    @Override
    public final TsCompiledTmlString getHeaderTml() {
        return headerTml;
    }

    /**
     * Builds the response head as a status line, a UTF-8 HTML content type, then cookie output,
     * and ends with a final CRLF.
     */
    @Override
    public final synchronized TsCompiledTmlString getHttpHeader() {
        if (httpHeader == null) {
            httpHeader = __compileTml("HTTP/1.1 <@HTTPSTATUSCODE> <@HTTPREASONPHRASE><@CRLF>Content-Type: text/html; charset=utf-8<@CRLF><@SETCOOKIES><@USERREFERENCECOOKIE><@CRLF>");
        }
        return httpHeader;
    }

    @Override
    public final TsBoolean getIgnoreArrayOutOfBounds() {
        return ignoreArrayOutOfBounds;
    }

    @Override
    public final TsBoolean getLogArguments() {
        return logArguments;
    }

    @Override
    public final TsString getLogDestination() {
        return logDestination;
    }

    @Override
    public final TsLogFormat getLogFormat() {
        return logFormat;
    }

    @Override
    public final TsImmutableMap<TsLogMarker, TsLogLevel> getLogLevel() {
        return logLevel;
    }

    @Override
    public final TsCredentials getMailCredentials() {
        return mailCredentials;
    }

    @Override
    public final TsString getMailFrom() {
        return mailFrom;
    }

    @Override
    public final TsNumber getMailPort() {
        return mailPort;
    }

    @Override
    public final TsString getMailServer() {
        return mailServer;
    }

    @Override
    public final TsString getMailServerBackup() {
        return mailServerBackup;
    }

    @Override
    public final TsBoolean getMailSwitch() {
        return mailSwitch;
    }

    @Override
    public final TsCompiledTmlString getPathPrefix() {
        return pathPrefix;
    }

    @Override
    public final TsBoolean getProfileSwitch() {
        return profileSwitch;
    }

    /**
     * Same lazy pattern as the domain scope: compiled on first call under the instance lock.
     */
    @Override
    public final synchronized TsCompiledTmlString getRequestScopeInitializeTml() {
        if (requestScopeInitializeTml == null) {
            requestScopeInitializeTml = __compileTml("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/request' NO_CACHE=true>");
        }
        return requestScopeInitializeTml;
    }

    @Override
    public final TsNumber getRequestTimeout() {
        return requestTimeout;
    }

    @Override
    public final TsBoolean getScriptSwitch() {
        return scriptSwitch;
    }

    @Override
    public final TsBoolean getSessionCookie() {
        return sessionCookie;
    }

    @Override
    public final TsBoolean getSessionExclusivity() {
        return sessionExclusivity;
    }

    /**
     * Session destruction has its own directory, separate from the session init directory used by
     * getSessionScopeInitializeTml.
     */
    @Override
    public final synchronized TsCompiledTmlString getSessionScopeDestroyTml() {
        if (sessionScopeDestroyTml == null) {
            sessionScopeDestroyTml = __compileTml("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/destroy/session' NO_CACHE=true>");
        }
        return sessionScopeDestroyTml;
    }

    @Override
    public final synchronized TsCompiledTmlString getSessionScopeInitializeTml() {
        if (sessionScopeInitializeTml == null) {
            sessionScopeInitializeTml = __compileTml("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/session' NO_CACHE=true>");
        }
        return sessionScopeInitializeTml;
    }

    @Override
    public final TsNumber getSessionTimeout() {
        return sessionTimeout;
    }

    @Override
    public final TsString getSystemPassword() {
        return systemPassword;
    }

    @Override
    public final TsString getThousandsChar() {
        return thousandsChar;
    }

    @Override
    public final TsDateTimeFormatter getTimeFormat() {
        return timeFormat;
    }

    @Override
    public final TsDateTimeFormatter getTimestampFormat() {
        return timestampFormat;
    }

    @Override
    public final TsCharset getTmlCharset() {
        return tmlCharset;
    }

    @Override
    public final TsNumber getToStringLength() {
        return toStringLength;
    }

    @Override
    public final TsString getUserAgent() {
        return userAgent;
    }

    @Override
    public final synchronized TsCompiledTmlString getVarDefault() {
        if (varDefault == null) {
            varDefault = __compileTml("<@UNDEFINED>");
        }
        return varDefault;
    }

    /**
     * Compiles with a no-op logger, so compiler log messages are discarded. Any exception from
     * compile reaches the calling getter, and that getter's cache field is left null. The source
     * text is stored alongside the compiled form in the TsCompiledTmlString.
     */
    private TsCompiledTmlString __compileTml(final String tml) {
        return new TsCompiledTmlString(tmlCompiler.compile(NopLogger.getInstance(), tml), tml);
    }

    /**
     * Set once in the constructor and used only through __compileTml.
     */
    private final TmlCompiler tmlCompiler;
    
    /**
     * Column delimiter is a comma, and the row delimiter further down is a semicolon.
     */
    private final TsString arrayColDelim = TsString.valueOf(",");
    /**
     * These take the library's default array-to-text attributes, which must be present, or the
     * constructor fails. The column and row delimiters above and below are set
     * explicitly instead.
     */
    private final TsString arrayColEncoding = TsArray.ToTextAttributes.DEFAULT.getColumnEncoding().get();
    /**
     * Every DEFAULT attribute here is unwrapped with Guava Optional.get(), which throws
     * IllegalStateException when absent.
     */
    private final TsString arrayColPrefix = TsArray.ToTextAttributes.DEFAULT.getColumnPrefix().get();
    private final TsString arrayColSep = TsArray.ToTextAttributes.DEFAULT.getColumnSeparator().get();
    private final TsString arrayColSuffix = TsArray.ToTextAttributes.DEFAULT.getColumnSuffix().get();
    private final TsString arrayPrefix = TsArray.ToTextAttributes.DEFAULT.getArrayPrefix().get();
    /**
     * Semicolon, so rows and columns use different separators.
     */
    private final TsString arrayRowDelim = TsString.valueOf(";");
    private final TsString arrayRowPrefix = TsArray.ToTextAttributes.DEFAULT.getRowPrefix().get();
    private final TsString arrayRowSep = TsArray.ToTextAttributes.DEFAULT.getRowSeparator().get();
    private final TsString arrayRowSuffix = TsArray.ToTextAttributes.DEFAULT.getRowSuffix().get();
    private final TsString arraySuffix = TsArray.ToTextAttributes.DEFAULT.getArraySuffix().get();
    /**
     * Switches are stored as TsBoolean constants rather than Java booleans, so getters return
     * interpreter values directly.
     */
    private final TsBoolean cacheSwitch = TsBoolean.TRUE;
    /**
     * Stays null until the first getClassPath call. It is read and written only inside that
     * synchronized method.
     */
    @Nullable private TsImmutableOrderedList<TsCompiledTmlString> classPath = null;
    private final TsString currencyChar = TsString.valueOf("$");
    /**
     * An empty multimap, so by default no data source is defined under any name.
     */
    private final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources = TsImmutableMultimap.of(Optional.absent(), Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsDataSourceParameters.class);
    /**
     * Month, day and four-digit year separated by slashes, written in strptime style and parsed
     * into a formatter when the instance is built.
     */
    private final TsDateTimeFormatter dateFormat = TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%m/%d/%Y"));
    /**
     * Empty marker-to-level map. No marker has a debug level of its own unless another
     * configuration supplies one.
     */
    private final TsImmutableMap<TsLogMarker, TsLogLevel> debugLevel = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogMarker.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogLevel.class).build();
    /**
     * Caps the debug log at 10000 lines.
     */
    private final TsNumber debugLogMaxLines = TsNumber.valueOf(10000);
    private final TsBoolean debugSwitch = TsBoolean.FALSE;
    /**
     * Null until getDebugTml compiles it.
     */
    @Nullable private TsCompiledTmlString debugTml = null;
    private final TsString decimalChar = TsString.valueOf(".");
    private final TsString defaultScope = TsString.valueOf("request");
    /**
     * The zone is taken from the system default through TsZoneId.
     */
    private final TsZoneId defaultTimeZone = TsZoneId.systemDefault();
    private final TsImmutableMap<TsGlobPattern, TsString> domains = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsGlobPattern.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class).build();
    @Nullable private TsCompiledTmlString domainScopeInitializeTml = null;
    @Nullable private TsCompiledTmlString dumpStateTml = null;
    /**
     * Unlike the other collections here, this list is case- and type-insensitive, so addresses
     * differing only in letter case compare as equal. It starts empty, so no log mail has a
     * recipient.
     */
    private final TsImmutableOrderedList<TsString> emailLogAddresses = TsImmutableOrderedList.builder(TsString.class, Sensitivity.CASE_AND_TYPE_INSENSITIVE).build();
    /**
     * Empty, like debugLevel, so no marker has its own email log level.
     */
    private final TsImmutableMap<TsLogMarker, TsLogLevel> emailLogLevel = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogMarker.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogLevel.class).build();
    @Nullable private TsCompiledTmlString errorTml = null;
    private final TsBoolean execSwitch = TsBoolean.TRUE;
    private final TsBoolean fileReadSwitch = TsBoolean.TRUE;
    private final TsBoolean fileWriteSwitch = TsBoolean.TRUE;
    /**
     * Header and footer are the shared EMPTY compiled string, built eagerly, unlike the lazily
     * compiled templates.
     */
    private final TsCompiledTmlString footerTml = TsCompiledTmlString.EMPTY;
    private final TsCompiledTmlString headerTml = TsCompiledTmlString.EMPTY;
    @Nullable private TsCompiledTmlString httpHeader = null;
    /**
     * TRUE by default, so out-of-range array access is ignored.
     */
    private final TsBoolean ignoreArrayOutOfBounds = TsBoolean.TRUE;
    private final TsBoolean logArguments = TsBoolean.FALSE;
    /**
     * A directory named logs under the process working directory. For example, File.toString gives
     * ./logs with a forward-slash separator and .\logs on Windows.
     */
    private final TsString logDestination = TsString.valueOf(new File(new File("."), "logs").toString());
    /**
     * Uses the library's default log format.
     */
    private final TsLogFormat logFormat = TsLogFormat.DEFAULT;
    /**
     * Empty map, as with debugLevel and emailLogLevel.
     */
    private final TsImmutableMap<TsLogMarker, TsLogLevel> logLevel = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogMarker.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogLevel.class).build();
    /**
     * Credentials with an absent user name and an empty TsString as the second value.
     */
    private final TsCredentials mailCredentials = TsCredentials.create(Optional.<TsString>absent(), TsString.EMPTY);
    private final TsString mailFrom = TsString.valueOf("IxreVex");
    /**
     * Port 25, the standard SMTP port. The primary and backup servers below both point at
     * localhost.
     */
    private final TsNumber mailPort = TsNumber.valueOf(25);
    private final TsString mailServer = TsString.valueOf("localhost");
    private final TsString mailServerBackup = TsString.valueOf("localhost");
    /**
     * Mail is off by default, so the mail server settings above apply only once another
     * configuration turns it on.
     */
    private final TsBoolean mailSwitch = TsBoolean.FALSE;
    /**
     * No path prefix by default; it is the EMPTY compiled string, not null.
     */
    private final TsCompiledTmlString pathPrefix = TsCompiledTmlString.EMPTY;
    private final TsBoolean profileSwitch = TsBoolean.FALSE;
    @Nullable private TsCompiledTmlString requestScopeInitializeTml = null;
    /**
     * Request timeout value of 300. The unit is decided by the code that reads it.
     */
    private final TsNumber requestTimeout = TsNumber.valueOf(300);
    private final TsBoolean scriptSwitch = TsBoolean.TRUE;
    /**
     * Session cookies are enabled, and sessions are not exclusive by default.
     */
    private final TsBoolean sessionCookie = TsBoolean.TRUE;
    private final TsBoolean sessionExclusivity = TsBoolean.FALSE;
    @Nullable private TsCompiledTmlString sessionScopeDestroyTml = null;
    @Nullable private TsCompiledTmlString sessionScopeInitializeTml = null;
    /**
     * Session timeout value of 30, read by code outside this class.
     */
    private final TsNumber sessionTimeout = TsNumber.valueOf(30);
    private final TsString systemPassword = TsString.EMPTY;
    /**
     * Comma thousands separator, paired with the period decimal character above and the dollar
     * currency character.
     */
    private final TsString thousandsChar = TsString.valueOf(",");
    private final TsDateTimeFormatter timeFormat = TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%H:%M:%S"));
    /**
     * Joins the date and time patterns above with a single space.
     */
    private final TsDateTimeFormatter timestampFormat = TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%m/%d/%Y %H:%M:%S"));
    /**
     * Templates are decoded as UTF-8, matching the charset declared in the HTTP header template.
     */
    private final TsCharset tmlCharset = TsCharset.UTF_8;
    /**
     * Length limit of 512 for string conversion.
     */
    private final TsNumber toStringLength = TsNumber.valueOf(512);
    private final TsString userAgent = TsString.valueOf("IxreVex Server");
    @Nullable private TsCompiledTmlString varDefault = null;
}
