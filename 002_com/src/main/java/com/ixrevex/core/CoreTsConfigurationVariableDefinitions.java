/*
 * Registers the built-in default configuration variables of the Tera-Script interpreter with a
 * ConfigurationVariableDefinitionRegistry. Each registration builds one
 * TsConfigurationVariableDefinition from a default value, a variable name, a list of scope names
 * and the class the value is declared to have, then hands it to the registry. The single static
 * register method holds no state of its own; the registry it is given receives the definitions in
 * source order. The defaults that are computed rather than written out are the array text
 * attributes, the time zone, the date formatters and the log directory, and each is computed once,
 * during the call.
 */
package com.ixrevex.core;

import static com.ixrevex.core.util.Sensitivity.CASE_AND_TYPE_INSENSITIVE;
import static com.ixrevex.core.util.Sensitivity.CASE_AND_TYPE_SENSITIVE;
import static com.ixrevex.core.util.Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.ConfigurationVariableDefinitionRegistry;
import com.ixrevex.core.interpreter.configuration.TsConfigurationVariableDefinition;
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
import com.ixrevex.core.util.TsArray.ToTextAttributes;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.io.File;

/**
 * A place to initialize Tera-Script's configuration variables.
 */
public final class CoreTsConfigurationVariableDefinitions {

  /**
   * Register all of Tera-Script's initial configuration variables.
   */
  @SuppressWarnings("unchecked")
  public static void register(final ConfigurationVariableDefinitionRegistry registry) {
    // Every call below passes its arguments in the same order: default value, variable name, list
    // of scope names, declared value class. The calls follow case-insensitive alphabetical order
    // of the variable name, so each new one should go in its alphabetical place. Here the comma
    // default is a literal rather than one read from ToTextAttributes.DEFAULT, unlike most of the
    // array variables that follow.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(","),
        TsString.valueOf("arrayColDelim"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The default is read from ToTextAttributes.DEFAULT, which keeps it equal to the library's own
    // array text settings. The getter returns a Guava Optional, and get() throws
    // IllegalStateException when it is absent, which would abort register partway through the
    // list.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getColumnEncoding().get(),
        TsString.valueOf("arrayColEncoding"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // This is read from the same shared defaults object as the line before, so changing
    // ToTextAttributes.DEFAULT changes this default too.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getColumnPrefix().get(),
        TsString.valueOf("arrayColPrefix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getColumnSeparator().get(),
        TsString.valueOf("arrayColSep"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getColumnSuffix().get(),
        TsString.valueOf("arrayColSuffix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The array-level prefix and suffix come from getArrayPrefix and getArraySuffix, which are
    // separate from the per-column and per-row getters used around them.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getArrayPrefix().get(),
        TsString.valueOf("arrayPrefix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The row delimiter is a literal semicolon, and the column delimiter at the top of the method
    // is a literal comma. Neither is read from ToTextAttributes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(";"),
        TsString.valueOf("arrayRowDelim"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The row prefix, separator and suffix mirror the column trio above and take their values from
    // the row getters of the same defaults object.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getRowPrefix().get(),
        TsString.valueOf("arrayRowPrefix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getRowSeparator().get(),
        TsString.valueOf("arrayRowSep"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getRowSuffix().get(),
        TsString.valueOf("arrayRowSuffix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        ToTextAttributes.DEFAULT.getArraySuffix().get(),
        TsString.valueOf("arraySuffix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // This boolean switch defaults to true and lists only the domain and system scope names. Many
    // of the other switches below use the same pair of scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("cacheSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // The default is one semicolon-separated TsString of three TML paths, each starting with the
    // WEBROOT tag. The declared class, however, is TsImmutableOrderedList. The double cast through
    // Class<?> lets that class literal be passed as a Class<? extends TsObject>. The cast is
    // unchecked, and the method-level annotation suppresses the warning.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@WEBROOT><@APPFILEPATH>;<@WEBROOT><@CLASSFILEPATH>;<@WEBROOT>/tcf"),
        TsString.valueOf("classPath"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        (Class<? extends TsObject>)(Class<?>)TsImmutableOrderedList.class));
    // The currency character defaults to a dollar sign and lists only the single entry '*' as its
    // scope, as do the numeric formatting characters.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("$"),
        TsString.valueOf("currencyChar"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // This builds an empty multimap from TsString names to TsDataSourceParameters. The absent
    // Optional passes no initial entries, and both keys and values use CASE_AND_TYPE_SENSITIVE.
    // The local annotation covers the unchecked generic call to of.
    @SuppressWarnings("unchecked")
    final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources =
      TsImmutableMultimap
        .of(
          Optional.<TsImmutableOrderedList<TsDataSourceParameters>>absent(),
          CASE_AND_TYPE_SENSITIVE,
          TsString.class,
          CASE_AND_TYPE_SENSITIVE,
          TsDataSourceParameters.class);
    // The empty multimap built above is the default. Its declared class is the raw
    // TsImmutableMultimap, so the key and value types are fixed only by the of call.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        dataSources,
        TsString.valueOf("dataSources"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsImmutableMultimap.class));
    // The date default is built once from the strptime pattern %m/%d/%Y: two-digit month,
    // two-digit day, four-digit year, separated by slashes. The time and timestamp formatters
    // further down are built separately from their own patterns.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%m/%d/%Y")),
        TsString.valueOf("dateFormat"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsDateTimeFormatter.class));
    // The default is an empty map keyed by TsLogMarker with TsLogLevel values. The builder is
    // typed TsObject to TsObject, so the class arguments carry the real key and value types. The
    // same empty-map construction is repeated for emailLogLevel and logLevel.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsImmutableMap.<TsObject, TsObject>builder(
          CASE_AND_TYPE_SENSITIVE,
          TsLogMarker.class,
          CASE_AND_TYPE_SENSITIVE,
          TsLogLevel.class)
          .build(),
        TsString.valueOf("debugLevel"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
          TsImmutableMap.class));
    // The default is the number 10000, and the scopes are domain and system only.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsNumber.valueOf(10000),
        TsString.valueOf("debugLogMaxLines"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsNumber.class));
    // This switch defaults to false. It lists only the session scope, unlike the other switches,
    // which name domain and system.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.FALSE,
        TsString.valueOf("debugSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("session"))
          .build(),
        TsBoolean.class));
    // The default TML is a DEBUGLOG tag whose format attribute defines a log function. That
    // function writes a horizontal rule and a table with one row per entry: marker, elapsed
    // request milliseconds, the file/class/method location, and the message passed through ENCODE
    // html. The same markup is repeated inside dumpStateTml, so an edit here has to be copied
    // there by hand.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(""+
          "<@DEBUGLOG "+
            "format='" +
              "<@FUNCTION log>" +
                "<hr />" +
                "<table>" +
                  "<@FOREACH entry @@log>" +
                    "<tr>" +
                      "<td>@@entry[marker]</td>" +
                      "<td>@@entry[requestElapsedTimeMillis]</td>" +
                      "<td>@@entry[file]@@entry[className]@@entry[methodName]</td>" +
                      "<td><@ENCODE @@entry[message] html></td>" +
                    "</tr>" +
                  "</@FOREACH>" +
                "</table>" +
              "</@FUNCTION>" +
            "'" +
          ">"),
        TsString.valueOf("debugTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCompiledTmlString.class));
    // The decimal character defaults to a period and the thousands character further down defaults
    // to a comma. With these defaults a number would show as 1,234.5.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("."),
        TsString.valueOf("decimalChar"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The default scope name is the plain string "request". This variable may be set only in the
    // domain and system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("request"),
        TsString.valueOf("defaultScope"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsString.class));
    // TsZoneId.systemDefault() runs when register is called. The default therefore captures the
    // JVM's zone at registration, and a later change to the JVM default does not reach it.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsZoneId.systemDefault(),
        TsString.valueOf("defaultTimeZone"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsZoneId.class));
    // This builds an empty map from TsGlobPattern keys to TsString values, both
    // CASE_AND_TYPE_SENSITIVE. The unchecked suppression covers the generic builder call.
    @SuppressWarnings("unchecked")
    final TsImmutableMap<TsGlobPattern, TsString> domains =
      TsImmutableMap
        .<TsGlobPattern, TsString>builder(
          CASE_AND_TYPE_SENSITIVE,
          TsGlobPattern.class,
          CASE_AND_TYPE_SENSITIVE,
          TsString.class)
          .build();
    // Only the system scope is listed here. The default is the empty glob map built just above.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        domains,
        TsString.valueOf("domains"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("system"))
          .build(),
          TsImmutableMap.class));
    // The default includes every file under the domain init directory below WEBROOT and passes
    // NO_CACHE=true. The session destroy and init and the request init variables further down use
    // the same form with different directories.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/domain' NO_CACHE=true>"),
        TsString.valueOf("domainScopeInitializeTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("system"))
          .build(),
        TsCompiledTmlString.class));
    // This state dump writes HTML sections in a fixed order: meta stack trace, Java stack trace,
    // debug log, variables and configuration variables. The meta stack, variable and
    // configuration-variable tables pass CENCODING=HTML, but the Java stack trace table does not.
    // Each table's header row is given through the APREFIX attribute.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(""+
              "<p>" +
                "<b>Meta Stack Trace:</b>" +
              "</p>" +
              "<p>" +
                "<@METASTACKTRACE " +
                  "APREFIX=" +
                  "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                    "<td align=<@DQ>center<@DQ>>Line</td>" +
                    "<td align=<@DQ>center<@DQ>>Meta Tag</td></tr>" +
                  "'" +
                  " CENCODING=HTML" +
                ">" +
                "<font size=<@DQ>1<@DQ>><i>" +
                  "<sup>*</sup>The meta stack is interpreted top-to-bottom: " +
                  "the top line shows the inner metatag that caused the error." +
                "</i></font>" +
              "</p>" +
              "<p>" +
                "<b>Java Stack Trace:</b>" +
              "</p>" +
              "<p>" +
                "<@JAVASTACKTRACE " +
                  "APREFIX=" +
                  "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                    "<td align=<@DQ>center<@DQ>>Line</td>" +
                    "<td align=<@DQ>center<@DQ>>Java method</td></tr>" +
                  "'" +
                ">" +
              "</p>" +
              "<p>" +
                "<@DEBUGLOG format='" +
                  "<@FUNCTION log>" +
                    "<hr />" +
                    "<table>" +
                      "<@FOREACH entry @@log>" +
                        "<tr>" +
                          "<td>@@entry[marker]</td>" +
                          "<td>@@entry[requestElapsedTimeMillis]</td>" +
                          "<td>@@entry[file]@@entry[className]@@entry[methodName]</td>" +
                          "<td><@ENCODE @@entry[message] html></td>" +
                        "</tr>" +
                      "</@FOREACH>" +
                    "</table>" +
                  "</@FUNCTION>" +
                "'>" +
              "</p>" +
              "<p>" +
                "<b>Variables:</b>" +
              "</p>" +
              "<p>" +
                "<@VARSTATE " +
                  "APREFIX=" +
                  "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                    "<td align=<@DQ>center<@DQ>>Variable scope</td>" +
                    "<td align=<@DQ>center<@DQ>>Variable name</td>" +
                    "<td align=<@DQ>center<@DQ>>Variable value</td></tr>" +
                  "'" +
                  " CENCODING=HTML" +
                ">" +
              "</p>" +
              "<p>" +
                "<b>Configuration variables:</b>" +
              "</p>" +
              "<p>" +
                "<@CONFIGVARSTATE " +
                  "APREFIX=" +
                  "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                    "<td align=<@DQ>center<@DQ>>Configuration variable scope</td>" +
                    "<td align=<@DQ>center<@DQ>>Configuration variable name</td>" +
                    "<td align=<@DQ>center<@DQ>>Configuration variable value</td></tr>" +
                  "'" +
                  " CENCODING=HTML" +
                ">" +
              "</p>" +
            "</body>" +
          "</html>"),
        TsString.valueOf("dumpStateTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCompiledTmlString.class));
    // The default is an empty ordered list of TsString built with CASE_AND_TYPE_INSENSITIVE. It
    // needs the same Class<?> double cast as classPath to declare TsImmutableOrderedList as its
    // class.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsImmutableOrderedList
          .<TsString>builder(
            TsString.class,
            CASE_AND_TYPE_INSENSITIVE)
          .build(),
        TsString.valueOf("emailLogAddresses"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        (Class<? extends TsObject>)(Class<?>)TsImmutableOrderedList.class));
    // This is a fresh empty TsLogMarker-to-TsLogLevel map, identical in construction to
    // debugLevel's but limited to the domain and system scopes, whereas debugLevel lists '*'.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsImmutableMap.<TsObject, TsObject>builder(
          CASE_AND_TYPE_SENSITIVE,
          TsLogMarker.class,
          CASE_AND_TYPE_SENSITIVE,
          TsLogLevel.class)
          .build(),
        TsString.valueOf("emailLogLevel"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
          TsImmutableMap.class));
    // The error page loops over ERRORS and prints file, position, class and the first error
    // number. It shows the second number only when it is not 0. When ErrorMessage is empty it
    // falls back to message1 and then to message2 when that is non-empty. It adds HelpMessage when
    // present, shows the meta stack trace only when ISMETASTACKTRACE holds, and always shows the
    // Java stack trace.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(""+
          "<html>" +
            "<head>" +
              "<title>An error occurred while processing your request</title>" +
            "</head>" +
          "<body>" +
            "\t<h3>Error</h3>" +
            "<p>An error occurred while processing your request:</p>" +
            "<p>" +
              "<@ERRORS>" +
                "File: <b><@ERROR APPFILENAME></b><br />" +
                "Position: <b><@ERROR position></b><br />" +
                "Class: <b><@ERROR class></b><br />" +
                "Main Error Number: <b><@ERROR number1></b><br />" +
                "<@ifequal <@ERROR number2> 0><@else>" +
                  "<br />Secondary Error Number: <b><@ERROR number2></b><br />" +
                "</@ifequal><br />" +
                "<i>" +
                  "<@IFEMPTY <@ERROR ErrorMessage>>" +
                    "<@ERROR message1><br />" +
                    "<@ifequal <@ERROR message2> ''><br /><@else>" +
                      "<@ERROR message2 ENCODING=html><br /><br />" +
                    "</@ifequal>" +
                  "<@ELSE>" +
                    "<br /><@ERROR ErrorMessage ENCODING=html><br />" +
                  "</@IF>" +
                  "<@IFNOTEMPTY <@ERROR HelpMessage>>" +
                    "<br /><@ERROR HelpMessage ENCODING=html><br />" +
                  "</@IF>" +
                "</i>" +
              "</@ERRORS>" +
            "</p>" +
            "<@IF EXPR=<@ISMETASTACKTRACE>>" +
              "<p><b>Meta Stack Trace:</b></p>" +
              "<p>" +
                "<@METASTACKTRACE " +
                  "APREFIX=" +
                  "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                            "<td align=<@DQ>center<@DQ>>Line</td>" +
                    "<td align=<@DQ>center<@DQ>>Meta Tag</td></tr>" +
                  "'" +
                  " CENCODING=HTML" +
                ">" +
                "<font size=<@DQ>1<@DQ>><i>" +
                  "<sup>*</sup>The meta stack is interpreted top-to-bottom: " +
                  "the top line shows the inner metatag that caused the error." +
                "</i></font>" +
              "</p>" +
            "</@IF>" +
            "<p>" +
              "<@JAVASTACKTRACE " +
                "APREFIX=" +
                "'<table border=<@DQ>1<@DQ> cellspacing=<@DQ>0<@DQ>><tr>" +
                  "<td align=<@DQ>center<@DQ>>Line</td>" +
                  "<td align=<@DQ>center<@DQ>>Java method</td></tr>" +
                "'" +
              ">" +
            "</p>" +
          "</body>" +
        "</html>"),
        TsString.valueOf("errorTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCompiledTmlString.class));
    // The exec, file-read and file-write switches all default to true and list the domain and
    // system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("execSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("fileReadSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("fileWriteSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // The footer and header default to TsCompiledTmlString.EMPTY, an already-compiled value,
    // unlike the other TML defaults, which are given as TsString text. Both list only the server
    // scope.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsCompiledTmlString.EMPTY,
        TsString.valueOf("footerTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("server"))
          .build(),
        TsCompiledTmlString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsCompiledTmlString.EMPTY,
        TsString.valueOf("headerTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("server"))
          .build(),
        TsCompiledTmlString.class));
    // The default HTTP header TML writes the status line from the status-code and reason-phrase
    // tags, then a UTF-8 text/html Content-Type. After that come the cookie tags, and it ends with
    // a CRLF tag.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("HTTP/1.1 <@HTTPSTATUSCODE> <@HTTPREASONPHRASE>"+
          "<@CRLF>Content-Type: text/html; charset=utf-8"+
          "<@CRLF><@SETCOOKIES><@USERREFERENCECOOKIE><@CRLF>"),
        TsString.valueOf("httpHeader"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCompiledTmlString.class));
    // This switch defaults to true.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("ignoreArrayOutOfBounds"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsBoolean.class));
    // This switch defaults to false and lists the domain and system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.FALSE,
        TsString.valueOf("logArguments"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // The default log directory is a "logs" directory under the working directory. It is built
    // with java.io.File, so the separator follows the platform: "./logs" on Unix-like systems and
    // ".\logs" on Windows. It is turned into a plain TsString once, at registration.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(new File(new File("."), "logs").toString()),
        TsString.valueOf("logDestination"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsString.class));
    // The log format default is the shared TsLogFormat.DEFAULT instance.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsLogFormat.DEFAULT,
        TsString.valueOf("logFormat"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsLogFormat.class));
    // The log level default is another empty marker-to-level map, built the same way as
    // debugLevel's and emailLogLevel's.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsImmutableMap.<TsObject, TsObject>builder(
          CASE_AND_TYPE_SENSITIVE,
          TsLogMarker.class,
          CASE_AND_TYPE_SENSITIVE,
          TsLogLevel.class)
          .build(),
        TsString.valueOf("logLevel"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
          TsImmutableMap.class));
    // The mail credentials default is built with an absent Optional as the first argument and
    // TsString.EMPTY as the second.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsCredentials.create(
          Optional.absent(),
          TsString.EMPTY),
        TsString.valueOf("mailCredentials"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCredentials.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("IxreVex"),
        TsString.valueOf("mailFrom"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The mail port default is the number 25. The mail server and the backup server below both
    // default to the same host name, "localhost".
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsNumber.valueOf(25),
        TsString.valueOf("mailPort"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsNumber.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("localhost"),
        TsString.valueOf("mailServer"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("localhost"),
        TsString.valueOf("mailServerBackup"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The mail switch defaults to false, so the mail variables around it start with that switch
    // set to false.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
          TsBoolean.FALSE,
        TsString.valueOf("mailSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // pathPrefix defaults to the empty compiled TML value and lists the domain and system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsCompiledTmlString.EMPTY,
        TsString.valueOf("pathPrefix"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsCompiledTmlString.class));
    // This switch defaults to false.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.FALSE,
        TsString.valueOf("profileSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // The request scope's init TML includes its init directory with NO_CACHE=true, like the domain
    // and session forms, and is limited to the system scope.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/request' NO_CACHE=true>"),
        TsString.valueOf("requestScopeInitializeTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("system"))
          .build(),
        TsCompiledTmlString.class));
    // The request timeout defaults to the number 300. The session timeout further down defaults to
    // 30.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsNumber.valueOf(300),
        TsString.valueOf("requestTimeout"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsNumber.class));
    // The script switch and the session-cookie switch both default to true for the domain and
    // system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("scriptSwitch"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.TRUE,
        TsString.valueOf("sessionCookie"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsBoolean.class));
    // This switch defaults to false and lists only the domain scope, not system. It is the only
    // switch here with that single scope.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsBoolean.FALSE,
        TsString.valueOf("sessionExclusivity"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .build(),
        TsBoolean.class));
    // The session destroy TML points at a destroy directory rather than an init directory. It is
    // the only destroy hook registered here.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/destroy/session' NO_CACHE=true>"),
        TsString.valueOf("sessionScopeDestroyTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("system"))
          .build(),
        TsCompiledTmlString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@INCLUDEDIR '<@WEBROOT>/_ixrevex/scopes/init/session' NO_CACHE=true>"),
        TsString.valueOf("sessionScopeInitializeTml"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("system"))
          .build(),
        TsCompiledTmlString.class));
    // The session timeout defaults to the number 30 and lists the domain and system scopes.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsNumber.valueOf(30),
        TsString.valueOf("sessionTimeout"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsNumber.class));
    // The system password defaults to TsString.EMPTY. Its scope list holds only bootstrap, and no
    // other variable here uses that scope name.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
          TsString.EMPTY,
        TsString.valueOf("systemPassword"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("bootstrap"))
          .build(),
        TsString.class));
    // The tcf search path defaults to TsString.EMPTY and, unlike classPath, is declared as a plain
    // TsString.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.EMPTY,
        TsString.valueOf("tcfSearchPath"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("domain"))
          .add(TsString.valueOf("system"))
          .build(),
        TsString.class));
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf(","),
        TsString.valueOf("thousandsChar"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // The time default uses the strptime pattern %H:%M:%S: 24-hour hours, minutes and seconds.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%H:%M:%S")),
        TsString.valueOf("timeFormat"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsDateTimeFormatter.class));
    // The timestamp pattern is the date pattern and the time pattern joined by a space. It is a
    // separate formatter, so changing dateFormat or timeFormat does not change it.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf("%m/%d/%Y %H:%M:%S")),
        TsString.valueOf("timestampFormat"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsDateTimeFormatter.class));
    // The TML charset defaults to UTF-8 and lists only the server scope.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
          TsCharset.UTF_8,
        TsString.valueOf("tmlCharset"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("server"))
          .build(),
        TsCharset.class));
    // The default is the number 512, and the scope list is '*'.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsNumber.valueOf(512),
        TsString.valueOf("toStringLength"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsNumber.class));
    // The user agent default is a fixed literal string with the '*' scope.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("IxreVex Server"),
        TsString.valueOf("userAgent"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsString.class));
    // varDefault is given as the TML text of the UNDEFINED tag and declared as
    // TsCompiledTmlString, like the other TML variables whose defaults are TsString text.
    registry
      .registerConfigurationVariableDefinition(new TsConfigurationVariableDefinition(
        TsString.valueOf("<@UNDEFINED>"),
        TsString.valueOf("varDefault"),
        TsImmutableUnorderedList.<TsString>builder(
          TsString.class,
          CASE_INSENSITIVE_AND_TYPE_SENSITIVE)
          .add(TsString.valueOf("*"))
          .build(),
        TsCompiledTmlString.class));
  }

  /**
   * The private constructor stops the class from being instantiated, so callers can only use the
   * static register method.
   */
  private CoreTsConfigurationVariableDefinitions() {
  }
}
