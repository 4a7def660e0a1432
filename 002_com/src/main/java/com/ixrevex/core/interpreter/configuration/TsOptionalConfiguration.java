/*
 * Defines the full set of named configuration variables as Optional getters that all return absent
 * here, so a subclass overrides only the settings it actually holds. get maps a variable name to
 * its getter through one switch. Because get is final, a new variable needs both a getter and a
 * case there. At this level equals and hashCode treat all instances as alike: the typed equals
 * overload returns true and hashCode returns a constant. Subclasses that add state must therefore
 * override both together.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Optional;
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
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

public abstract class TsOptionalConfiguration extends TsConfiguration {

	/**
	 * An object that is not a TsOptionalConfiguration is unequal; otherwise the typed overload
	 * decides, and subclasses can override it to compare their own values.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof TsOptionalConfiguration)) {
			return false;
		} else {
			return this.equals((TsOptionalConfiguration) other);
		}
	}

	/**
	 * Returns true, so two instances whose classes do not override this compare equal; hashCode's
	 * constant 1 keeps that consistent.
	 */
	public boolean equals(final TsOptionalConfiguration other) {
		return true;
	}

	public final Optional<? extends TsObject> get(final TsString name) throws NoSuchConfigurationVariableException {
		// The name is lowercased before matching, so lookup ignores case: "MailPort" becomes
		// "mailport" and returns getMailPort(). Each case returns the getter's Optional unchanged,
		// so a known but unset variable yields absent rather than an exception.
		switch (name.asString().toLowerCase()) {
		case "arraycoldelim":
			return this.getArrayColDelim();
		case "arraycolencoding":
			return this.getArrayColEncoding();
		case "arraycolprefix":
			return this.getArrayColPrefix();
		case "arraycolsep":
			return this.getArrayColSep();
		case "arraycolsuffix":
			return this.getArrayColSuffix();
		case "arrayprefix":
			return this.getArrayPrefix();
		case "arrayrowdelim":
			return this.getArrayRowDelim();
		case "arrayrowprefix":
			return this.getArrayRowPrefix();
		case "arrayrowsep":
			return this.getArrayRowSep();
		case "arrayrowsuffix":
			return this.getArrayRowSuffix();
		case "arraysuffix":
			return this.getArraySuffix();
		case "cacheswitch":
			return this.getCacheSwitch();
		case "classpath":
			return this.getClassPath();
		case "currencychar":
			return this.getCurrencyChar();
		case "datasources":
			return this.getDataSources();
		case "dateformat":
			return this.getDateFormat();
		case "debuglevel":
			return this.getDebugLevel();
		case "debuglogmaxlines":
			return this.getDebugLogMaxLines();
		case "debugswitch":
			return this.getDebugSwitch();
		case "debugtml":
			return this.getDebugTml();
		case "decimalchar":
			return this.getDecimalChar();
		case "defaultscope":
			return this.getDefaultScope();
		case "defaulttimezone":
			return this.getDefaultTimeZone();
		case "domains":
			return this.getDomains();
		case "domainscopeinitializetml":
			return this.getDomainScopeInitializeTml();
		case "dumpstatetml":
			return this.getDumpStateTml();
		case "emaillogaddresses":
			return this.getEmailLogAddresses();
		case "emailloglevel":
			return this.getEmailLogLevel();
		case "errortml":
			return this.getErrorTml();
		case "execswitch":
			return this.getExecSwitch();
		case "filereadswitch":
			return this.getFileReadSwitch();
		case "filewriteswitch":
			return this.getFileWriteSwitch();
		case "footertml":
			return this.getFooterTml();
		case "headertml":
			return this.getHeaderTml();
		case "httpheader":
			return this.getHttpHeader();
		case "ignorearrayoutofbounds":
			return this.getIgnoreArrayOutOfBounds();
		case "logarguments":
			return this.getLogArguments();
		case "logdestination":
			return this.getLogDestination();
		case "logformat":
			return this.getLogFormat();
		case "loglevel":
			return this.getLogLevel();
		case "mailcredentials":
			return this.getMailCredentials();
		case "mailfrom":
			return this.getMailFrom();
		case "mailport":
			return this.getMailPort();
		case "mailserver":
			return this.getMailServer();
		case "mailserverbackup":
			return this.getMailServerBackup();
		case "mailswitch":
			return this.getMailSwitch();
		case "pathprefix":
			return this.getPathPrefix();
		case "profileswitch":
			return this.getProfileSwitch();
		case "requestscopeinitializetml":
			return this.getRequestScopeInitializeTml();
		case "requesttimeout":
			return this.getRequestTimeout();
		case "scriptswitch":
			return this.getScriptSwitch();
		case "sessioncookie":
			return this.getSessionCookie();
		case "sessionexclusivity":
			return this.getSessionExclusivity();
		case "sessionscopedestroytml":
			return this.getSessionScopeDestroyTml();
		case "sessionscopeinitializetml":
			return this.getSessionScopeInitializeTml();
		case "sessiontimeout":
			return this.getSessionTimeout();
		case "systempassword":
			return this.getSystemPassword();
		case "tcfsearchpath":
			return this.getTcfSearchPath();
		case "thousandschar":
			return this.getThousandsChar();
		case "timeformat":
			return this.getTimeFormat();
		case "timestampformat":
			return this.getTimestampFormat();
		case "tmlcharset":
			return this.getTmlCharset();
		case "tostringlength":
			return this.getToStringLength();
		case "useragent":
			return this.getUserAgent();
		case "vardefault":
			return this.getVarDefault();
		// Only a name with no case here throws; an empty or misspelled name gets the same message,
		// quoting the name as it was given.
		default:
			throw new NoSuchConfigurationVariableException(String.format("no such configuration variable '%s'", name.asString()));
		}
	}

	/**
	 * This default applies to every getter below: absent means this configuration does not set the
	 * variable, and an override returns its value wrapped in an Optional, which get passes through
	 * unchanged.
	 */
	public Optional<TsString> getArrayColDelim() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayColEncoding() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayColPrefix() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayColSep() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayColSuffix() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayPrefix() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayRowDelim() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayRowPrefix() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayRowSep() {
		return Optional.absent();
	}

	public Optional<TsString> getArrayRowSuffix() {
		return Optional.absent();
	}

	public Optional<TsString> getArraySuffix() {
		return Optional.absent();
	}

	/**
	 * Settings named as switches are TsBoolean Optionals, so absent and false stay distinct
	 * states.
	 */
	public Optional<TsBoolean> getCacheSwitch() {
		return Optional.absent();
	}

	/**
	 * Held as an ordered list of compiled TML strings, so the order of entries is kept.
	 */
	public Optional<TsImmutableOrderedList<TsCompiledTmlString>> getClassPath() {
		return Optional.absent();
	}

	public Optional<TsString> getCurrencyChar() {
		return Optional.absent();
	}

	/**
	 * A multimap lets one name map to several TsDataSourceParameters entries.
	 */
	public Optional<TsImmutableMultimap<TsString, TsDataSourceParameters>> getDataSources() {
		return Optional.absent();
	}

	/**
	 * The date, time and timestamp formats share the TsDateTimeFormatter type.
	 */
	public Optional<TsDateTimeFormatter> getDateFormat() {
		return Optional.absent();
	}

	/**
	 * Levels are given per TsLogMarker as a map; the email log level and log level getters use the
	 * same map type.
	 */
	public Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getDebugLevel() {
		return Optional.absent();
	}

	public Optional<TsNumber> getDebugLogMaxLines() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getDebugSwitch() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getDebugTml() {
		return Optional.absent();
	}

	public Optional<TsString> getDecimalChar() {
		return Optional.absent();
	}

	public Optional<TsString> getDefaultScope() {
		return Optional.absent();
	}

	public Optional<TsZoneId> getDefaultTimeZone() {
		return Optional.absent();
	}

	/**
	 * Maps glob patterns to strings.
	 */
	public Optional<TsImmutableMap<TsGlobPattern, TsString>> getDomains() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getDomainScopeInitializeTml() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getDumpStateTml() {
		return Optional.absent();
	}

	/**
	 * Addresses are kept as an ordered list of plain strings.
	 */
	public Optional<TsImmutableOrderedList<TsString>> getEmailLogAddresses() {
		return Optional.absent();
	}

	public Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getEmailLogLevel() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getErrorTml() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getExecSwitch() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getFileReadSwitch() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getFileWriteSwitch() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getFooterTml() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getHeaderTml() {
		return Optional.absent();
	}

	/**
	 * Typed as a compiled TML string like the template getters, not as a plain string.
	 */
	public Optional<TsCompiledTmlString> getHttpHeader() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getIgnoreArrayOutOfBounds() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getLogArguments() {
		return Optional.absent();
	}

	public Optional<TsString> getLogDestination() {
		return Optional.absent();
	}

	public Optional<TsLogFormat> getLogFormat() {
		return Optional.absent();
	}

	public Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getLogLevel() {
		return Optional.absent();
	}

	/**
	 * The five mail getters match the field types of TsMailConfiguration: credentials, string,
	 * number, string, string.
	 */
	public Optional<TsCredentials> getMailCredentials() {
		return Optional.absent();
	}

	public Optional<TsString> getMailFrom() {
		return Optional.absent();
	}

	public Optional<TsNumber> getMailPort() {
		return Optional.absent();
	}

	public Optional<TsString> getMailServer() {
		return Optional.absent();
	}

	public Optional<TsString> getMailServerBackup() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getMailSwitch() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getPathPrefix() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getProfileSwitch() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getRequestScopeInitializeTml() {
		return Optional.absent();
	}

	public Optional<TsNumber> getRequestTimeout() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getScriptSwitch() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getSessionCookie() {
		return Optional.absent();
	}

	public Optional<TsBoolean> getSessionExclusivity() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getSessionScopeDestroyTml() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getSessionScopeInitializeTml() {
		return Optional.absent();
	}

	public Optional<TsNumber> getSessionTimeout() {
		return Optional.absent();
	}

	/**
	 * A plain TsString Optional, reachable by name through get like any other variable.
	 */
	public Optional<TsString> getSystemPassword() {
		return Optional.absent();
	}

	public Optional<TsString> getTcfSearchPath() {
		return Optional.absent();
	}

	public Optional<TsString> getThousandsChar() {
		return Optional.absent();
	}

	public Optional<TsDateTimeFormatter> getTimeFormat() {
		return Optional.absent();
	}

	public Optional<TsDateTimeFormatter> getTimestampFormat() {
		return Optional.absent();
	}

	public Optional<TsCharset> getTmlCharset() {
		return Optional.absent();
	}

	public Optional<TsNumber> getToStringLength() {
		return Optional.absent();
	}

	public Optional<TsString> getUserAgent() {
		return Optional.absent();
	}

	public Optional<TsCompiledTmlString> getVarDefault() {
		return Optional.absent();
	}

	/**
	 * The constant hash keeps instances that compare equal by default hashing equally; a subclass
	 * that narrows equals needs a matching hashCode.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

}
