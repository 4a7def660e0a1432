/*
 * Stores a fixed set of optional settings (array text delimiters and affixes, number-format
 * characters, date and time formatters, mail settings, data sources, log levels and compiled
 * template strings), each in a Guava Optional that is absent until set. Callers either use the
 * typed setters or pass a name and a loosely typed value to set, which matches the name
 * case-insensitively, converts the value and hands it to the matching setter. unset clears a
 * setting the same way. Names this class does not know are passed to the superclass. deepCopy
 * rebuilds values through the setters, while copyOnAssignment shares them; equals, hashCode and
 * the string helper extend the superclass versions with all of this class's fields.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

/**
 * Adds 33 optional settings on top of TsMutableConfiguration, and routes name-based set and unset
 * calls to them before falling back to the superclass.
 */
public class TsAllScopeMutableConfiguration extends TsMutableConfiguration
{
    /**
     * Each getter returns the stored Optional itself, so an absent result means the setting was
     * never set or was unset. The getters are final, so the copy and string methods that read
     * through them see the same values as direct field access.
     */
    @Override public final Optional<TsString> getArrayColDelim()
    {
        return arrayColDelim;
    }

    @Override public final Optional<TsString> getArrayColEncoding()
    {
        return arrayColEncoding;
    }

    @Override public final Optional<TsString> getArrayColPrefix()
    {
        return arrayColPrefix;
    }

    @Override public final Optional<TsString> getArrayColSep()
    {
        return arrayColSep;
    }

    @Override public final Optional<TsString> getArrayColSuffix()
    {
        return arrayColSuffix;
    }

    @Override public final Optional<TsString> getArrayPrefix()
    {
        return arrayPrefix;
    }

    @Override public final Optional<TsString> getArrayRowDelim()
    {
        return arrayRowDelim;
    }

    @Override public final Optional<TsString> getArrayRowPrefix()
    {
        return arrayRowPrefix;
    }

    @Override public final Optional<TsString> getArrayRowSep()
    {
        return arrayRowSep;
    }

    @Override public final Optional<TsString> getArrayRowSuffix()
    {
        return arrayRowSuffix;
    }

    @Override public final Optional<TsString> getArraySuffix()
    {
        return arraySuffix;
    }

    @Override public final Optional<TsString> getCurrencyChar()
    {
        return currencyChar;
    }

    /**
     * The multimap can hold more than one parameter set under the same TsString key, because set
     * builds it by converting a loose multimap value.
     */
    @Override public final Optional<TsImmutableMultimap<TsString,TsDataSourceParameters>> getDataSources()
    {
        return dataSources;
    }

    @Override public final Optional<TsDateTimeFormatter> getDateFormat()
    {
        return dateFormat;
    }

    /**
     * Maps each log marker to the level configured for it; an absent Optional and a present but
     * empty map are different states under equals.
     */
    @Override public final Optional<TsImmutableMap<TsLogMarker,TsLogLevel>> getDebugLevel()
    {
        return debugLevel;
    }

    /**
     * The four template settings below share this type and are filled by set either directly, when
     * the value is already compiled, or through value.to.
     */
    @Override public final Optional<TsCompiledTmlString> getDebugTml()
    {
        return debugTml;
    }

    @Override public final Optional<TsString> getDecimalChar()
    {
        return decimalChar;
    }

    @Override public final Optional<TsZoneId> getDefaultTimeZone()
    {
        return defaultTimeZone;
    }

    @Override public final Optional<TsCompiledTmlString> getDumpStateTml()
    {
        return dumpStateTml;
    }

    @Override public final Optional<TsCompiledTmlString> getErrorTml()
    {
        return errorTml;
    }

    @Override public final Optional<TsCompiledTmlString> getHttpHeader()
    {
        return httpHeader;
    }

    /**
     * Wraps a TsBoolean rather than a Java boolean, so "not set" (absent) is kept apart from an
     * explicit false.
     */
    @Override public final Optional<TsBoolean> getIgnoreArrayOutOfBounds()
    {
        return ignoreArrayOutOfBounds;
    }

    @Override public final Optional<TsCredentials> getMailCredentials()
    {
        return mailCredentials;
    }

    @Override public final Optional<TsString> getMailFrom()
    {
        return mailFrom;
    }

    @Override public final Optional<TsNumber> getMailPort()
    {
        return mailPort;
    }

    @Override public final Optional<TsString> getMailServer()
    {
        return mailServer;
    }

    @Override public final Optional<TsString> getMailServerBackup()
    {
        return mailServerBackup;
    }

    @Override public final Optional<TsString> getThousandsChar()
    {
        return thousandsChar;
    }

    @Override public final Optional<TsDateTimeFormatter> getTimeFormat()
    {
        return timeFormat;
    }

    @Override public final Optional<TsDateTimeFormatter> getTimestampFormat()
    {
        return timestampFormat;
    }

    @Override public final Optional<TsNumber> getToStringLength()
    {
        return toStringLength;
    }

    @Override public final Optional<TsString> getUserAgent()
    {
        return userAgent;
    }

    @Override public final Optional<TsCompiledTmlString> getVarDefault()
    {
        return varDefault;
    }

    /**
     * Handles the general Object case, then hands a matching object to the typed overload, so the
     * field comparison lives in one place.
     */
    @Override
    public boolean equals(final Object other)
    {
        // A reference to the same instance is equal without comparing the 33 fields or calling the
        // superclass.
        if(other == this)
        {
            return true;
        }
        // Null fails this instanceof test as well, so equals(null) returns false rather than
        // throwing.
        if(!(other instanceof TsAllScopeMutableConfiguration))
        {
            return false;
        }
        // The cast makes Java select the typed overload below instead of calling this method
        // again.
        return this.equals((TsAllScopeMutableConfiguration) other);
    }

    /**
     * Produces an independent copy: the returned object holds deep copies of every present value,
     * so changing a value reached from the copy does not affect this object.
     */
    @Override
    public TsAllScopeMutableConfiguration deepCopy()
    {
        // A new instance starts with every field of this class absent, so fields that are absent
        // here need no work in _deepCopyInto.
        TsAllScopeMutableConfiguration copy = new TsAllScopeMutableConfiguration();
        // Copies this class's fields into the fresh instance; a subclass can call the same
        // protected method from its own copy method.
        this._deepCopyInto(copy);
        return copy;
    }

    /**
     * Copies each present value by calling its deepCopy and passing the result to the public
     * setter, so the setter checks run again on the copy. For example, a currencyChar of "$" is
     * copied and checked by setCurrencyChar, while an absent mailPort is skipped and stays absent
     * in the copy.
     */
    protected void _deepCopyInto(final TsAllScopeMutableConfiguration copy)
    {
        // Checking isPresent first is needed because get on an absent Guava Optional throws
        // IllegalStateException.
        if(this.getArrayColDelim().isPresent())
        {
            copy.setArrayColDelim(this.getArrayColDelim().get().deepCopy());
        }
        if(this.getArrayColEncoding().isPresent())
        {
            copy.setArrayColEncoding(this.getArrayColEncoding().get().deepCopy());
        }
        if(this.getArrayColPrefix().isPresent())
        {
            copy.setArrayColPrefix(this.getArrayColPrefix().get().deepCopy());
        }
        if(this.getArrayColSep().isPresent())
        {
            copy.setArrayColSep(this.getArrayColSep().get().deepCopy());
        }
        if(this.getArrayColSuffix().isPresent())
        {
            copy.setArrayColSuffix(this.getArrayColSuffix().get().deepCopy());
        }
        if(this.getArrayPrefix().isPresent())
        {
            copy.setArrayPrefix(this.getArrayPrefix().get().deepCopy());
        }
        if(this.getArrayRowDelim().isPresent())
        {
            copy.setArrayRowDelim(this.getArrayRowDelim().get().deepCopy());
        }
        if(this.getArrayRowPrefix().isPresent())
        {
            copy.setArrayRowPrefix(this.getArrayRowPrefix().get().deepCopy());
        }
        if(this.getArrayRowSep().isPresent())
        {
            copy.setArrayRowSep(this.getArrayRowSep().get().deepCopy());
        }
        if(this.getArrayRowSuffix().isPresent())
        {
            copy.setArrayRowSuffix(this.getArrayRowSuffix().get().deepCopy());
        }
        if(this.getArraySuffix().isPresent())
        {
            copy.setArraySuffix(this.getArraySuffix().get().deepCopy());
        }
        if(this.getCurrencyChar().isPresent())
        {
            copy.setCurrencyChar(this.getCurrencyChar().get().deepCopy());
        }
        if(this.getDataSources().isPresent())
        {
            // The data-source multimap is deep-copied as a whole through its own deepCopy, so the
            // copy does not share the multimap with this object.
            copy.setDataSources(this.getDataSources().get().deepCopy());
        }
        if(this.getDateFormat().isPresent())
        {
            copy.setDateFormat(this.getDateFormat().get().deepCopy());
        }
        if(this.getDebugLevel().isPresent())
        {
            // The marker-to-level map is copied the same way, so changing the original's map after
            // copying does not change the copy's map.
            copy.setDebugLevel(this.getDebugLevel().get().deepCopy());
        }
        if(this.getDebugTml().isPresent())
        {
            copy.setDebugTml(this.getDebugTml().get().deepCopy());
        }
        if(this.getDecimalChar().isPresent())
        {
            copy.setDecimalChar(this.getDecimalChar().get().deepCopy());
        }
        if(this.getDefaultTimeZone().isPresent())
        {
            copy.setDefaultTimeZone(this.getDefaultTimeZone().get().deepCopy());
        }
        if(this.getDumpStateTml().isPresent())
        {
            copy.setDumpStateTml(this.getDumpStateTml().get().deepCopy());
        }
        if(this.getErrorTml().isPresent())
        {
            copy.setErrorTml(this.getErrorTml().get().deepCopy());
        }
        if(this.getHttpHeader().isPresent())
        {
            copy.setHttpHeader(this.getHttpHeader().get().deepCopy());
        }
        if(this.getIgnoreArrayOutOfBounds().isPresent())
        {
            // Even the boolean flag is deep-copied rather than shared, which keeps this method
            // consistent with the other settings.
            copy.setIgnoreArrayOutOfBounds(this.getIgnoreArrayOutOfBounds().get().deepCopy());
        }
        if(this.getMailCredentials().isPresent())
        {
            copy.setMailCredentials(this.getMailCredentials().get().deepCopy());
        }
        if(this.getMailFrom().isPresent())
        {
            copy.setMailFrom(this.getMailFrom().get().deepCopy());
        }
        if(this.getMailPort().isPresent())
        {
            copy.setMailPort(this.getMailPort().get().deepCopy());
        }
        if(this.getMailServer().isPresent())
        {
            copy.setMailServer(this.getMailServer().get().deepCopy());
        }
        if(this.getMailServerBackup().isPresent())
        {
            copy.setMailServerBackup(this.getMailServerBackup().get().deepCopy());
        }
        if(this.getThousandsChar().isPresent())
        {
            copy.setThousandsChar(this.getThousandsChar().get().deepCopy());
        }
        if(this.getTimeFormat().isPresent())
        {
            copy.setTimeFormat(this.getTimeFormat().get().deepCopy());
        }
        if(this.getTimestampFormat().isPresent())
        {
            copy.setTimestampFormat(this.getTimestampFormat().get().deepCopy());
        }
        if(this.getToStringLength().isPresent())
        {
            copy.setToStringLength(this.getToStringLength().get().deepCopy());
        }
        if(this.getUserAgent().isPresent())
        {
            copy.setUserAgent(this.getUserAgent().get().deepCopy());
        }
        if(this.getVarDefault().isPresent())
        {
            copy.setVarDefault(this.getVarDefault().get().deepCopy());
        }
    }

    /**
     * Compares the superclass state first, then the 33 fields of this class in declaration order,
     * and returns false at the first difference.
     */
    public boolean equals(final TsAllScopeMutableConfiguration other)
    {
        // Checking the superclass first means two objects with identical settings here still
        // differ when the inherited state differs.
        if(!super.equals(other))
        {
            return false;
        }
        // Guava's Optional.equals treats two absent values as equal and compares two present
        // values by their contents, so an absent field equals only another absent field.
        if(!this.arrayColDelim.equals(other.arrayColDelim))
        {
            return false;
        }
        if(!this.arrayColEncoding.equals(other.arrayColEncoding))
        {
            return false;
        }
        if(!this.arrayColPrefix.equals(other.arrayColPrefix))
        {
            return false;
        }
        if(!this.arrayColSep.equals(other.arrayColSep))
        {
            return false;
        }
        if(!this.arrayColSuffix.equals(other.arrayColSuffix))
        {
            return false;
        }
        if(!this.arrayPrefix.equals(other.arrayPrefix))
        {
            return false;
        }
        if(!this.arrayRowDelim.equals(other.arrayRowDelim))
        {
            return false;
        }
        if(!this.arrayRowPrefix.equals(other.arrayRowPrefix))
        {
            return false;
        }
        if(!this.arrayRowSep.equals(other.arrayRowSep))
        {
            return false;
        }
        if(!this.arrayRowSuffix.equals(other.arrayRowSuffix))
        {
            return false;
        }
        if(!this.arraySuffix.equals(other.arraySuffix))
        {
            return false;
        }
        if(!this.currencyChar.equals(other.currencyChar))
        {
            return false;
        }
        if(!this.dataSources.equals(other.dataSources))
        {
            return false;
        }
        if(!this.dateFormat.equals(other.dateFormat))
        {
            return false;
        }
        if(!this.debugLevel.equals(other.debugLevel))
        {
            return false;
        }
        if(!this.debugTml.equals(other.debugTml))
        {
            return false;
        }
        if(!this.decimalChar.equals(other.decimalChar))
        {
            return false;
        }
        if(!this.defaultTimeZone.equals(other.defaultTimeZone))
        {
            return false;
        }
        if(!this.dumpStateTml.equals(other.dumpStateTml))
        {
            return false;
        }
        if(!this.errorTml.equals(other.errorTml))
        {
            return false;
        }
        if(!this.httpHeader.equals(other.httpHeader))
        {
            return false;
        }
        if(!this.ignoreArrayOutOfBounds.equals(other.ignoreArrayOutOfBounds))
        {
            return false;
        }
        if(!this.mailCredentials.equals(other.mailCredentials))
        {
            return false;
        }
        if(!this.mailFrom.equals(other.mailFrom))
        {
            return false;
        }
        if(!this.mailPort.equals(other.mailPort))
        {
            return false;
        }
        if(!this.mailServer.equals(other.mailServer))
        {
            return false;
        }
        if(!this.mailServerBackup.equals(other.mailServerBackup))
        {
            return false;
        }
        if(!this.thousandsChar.equals(other.thousandsChar))
        {
            return false;
        }
        if(!this.timeFormat.equals(other.timeFormat))
        {
            return false;
        }
        if(!this.timestampFormat.equals(other.timestampFormat))
        {
            return false;
        }
        if(!this.toStringLength.equals(other.toStringLength))
        {
            return false;
        }
        if(!this.userAgent.equals(other.userAgent))
        {
            return false;
        }
        if(!this.varDefault.equals(other.varDefault))
        {
            return false;
        }
        // Reaching this line means the superclass check and all 33 field checks passed.
        return true;
    }

    /**
     * Combines the same fields that equals compares, so two objects that equals accepts also get
     * the same hash code.
     */
    @Override
    public int hashCode()
    {
        // 31 is the usual multiplier for chaining hashes; each step computes result = 31 * result
        // + fieldHash.
        final int prime = 31;
        // Starting from the superclass hash makes the inherited state part of the result, just as
        // super.equals is part of equals.
        int result = super.hashCode();
        // Worked step: if the superclass hash is 1 and this field's Optional hashes to 5, result
        // becomes 31 * 1 + 5 = 36. The next field then multiplies 36 by 31. Overflow wraps
        // silently in int arithmetic, which is acceptable for a hash.
        result = prime * result + this.arrayColDelim.hashCode();
        result = prime * result + this.arrayColEncoding.hashCode();
        result = prime * result + this.arrayColPrefix.hashCode();
        result = prime * result + this.arrayColSep.hashCode();
        result = prime * result + this.arrayColSuffix.hashCode();
        result = prime * result + this.arrayPrefix.hashCode();
        result = prime * result + this.arrayRowDelim.hashCode();
        result = prime * result + this.arrayRowPrefix.hashCode();
        result = prime * result + this.arrayRowSep.hashCode();
        result = prime * result + this.arrayRowSuffix.hashCode();
        result = prime * result + this.arraySuffix.hashCode();
        result = prime * result + this.currencyChar.hashCode();
        result = prime * result + this.dataSources.hashCode();
        result = prime * result + this.dateFormat.hashCode();
        result = prime * result + this.debugLevel.hashCode();
        result = prime * result + this.debugTml.hashCode();
        result = prime * result + this.decimalChar.hashCode();
        result = prime * result + this.defaultTimeZone.hashCode();
        result = prime * result + this.dumpStateTml.hashCode();
        result = prime * result + this.errorTml.hashCode();
        result = prime * result + this.httpHeader.hashCode();
        result = prime * result + this.ignoreArrayOutOfBounds.hashCode();
        result = prime * result + this.mailCredentials.hashCode();
        result = prime * result + this.mailFrom.hashCode();
        result = prime * result + this.mailPort.hashCode();
        result = prime * result + this.mailServer.hashCode();
        result = prime * result + this.mailServerBackup.hashCode();
        result = prime * result + this.thousandsChar.hashCode();
        result = prime * result + this.timeFormat.hashCode();
        result = prime * result + this.timestampFormat.hashCode();
        result = prime * result + this.toStringLength.hashCode();
        result = prime * result + this.userAgent.hashCode();
        result = prime * result + this.varDefault.hashCode();
        // The order of the lines above matters: swapping two fields changes the hash of every
        // object, though equals is unaffected.
        return result;
    }

    /**
     * Sets a setting by name from a loosely typed value. The name is matched without regard to
     * case, the value is converted to the setting's own type, and the matching typed setter stores
     * it and applies its checks.
     */
    @Override public void set(final TsString name, final TsObject value)
            throws NoSuchConfigurationVariableException
    {
        // Lowercasing makes the match case-insensitive. For example, "DateFormat", "DATEFORMAT"
        // and "dateformat" all reach the "dateformat" case.
        switch(name.asString().toLowerCase())
        {
            // Worked path: set("arrayColDelim", v) lowercases the name to "arraycoldelim",
            // converts v with TsString.valueOf and calls setArrayColDelim. If that string is
            // empty, a TsIllegalArgumentException is thrown and the earlier value stays in place.
            case "arraycoldelim":
                this.setArrayColDelim(TsString.valueOf(value));
                break;
            case "arraycolencoding":
                this.setArrayColEncoding(TsString.valueOf(value));
                break;
            case "arraycolprefix":
                this.setArrayColPrefix(TsString.valueOf(value));
                break;
            case "arraycolsep":
                this.setArrayColSep(TsString.valueOf(value));
                break;
            case "arraycolsuffix":
                this.setArrayColSuffix(TsString.valueOf(value));
                break;
            case "arrayprefix":
                this.setArrayPrefix(TsString.valueOf(value));
                break;
            case "arrayrowdelim":
                this.setArrayRowDelim(TsString.valueOf(value));
                break;
            case "arrayrowprefix":
                this.setArrayRowPrefix(TsString.valueOf(value));
                break;
            case "arrayrowsep":
                this.setArrayRowSep(TsString.valueOf(value));
                break;
            case "arrayrowsuffix":
                this.setArrayRowSuffix(TsString.valueOf(value));
                break;
            case "arraysuffix":
                this.setArraySuffix(TsString.valueOf(value));
                break;
            case "currencychar":
                this.setCurrencyChar(TsString.valueOf(value));
                break;
            // The value is first turned into a TsImmutableMultimap, then copyAndConvert builds a
            // new multimap whose keys are TsString and whose values are TsDataSourceParameters.
            case "datasources":
                this.setDataSources(value.to(TsImmutableMultimap.class)
                        .copyAndConvert(TsString.class, TsDataSourceParameters.class));
                break;
            // A value that is already a formatter is stored as it is; any other value goes through
            // value.to. Whether that conversion can fail depends on TsObject.to.
            case "dateformat":
                this.setDateFormat(
                        value instanceof TsDateTimeFormatter
                        ? (TsDateTimeFormatter) value
                        : value.to(TsDateTimeFormatter.class));
                break;
            case "debuglevel":
                // Works like the data-source case but with a single-valued map, converting keys to
                // log markers and values to log levels.
                this.setDebugLevel(value.to(TsImmutableMap.class).copyAndConvert(TsLogMarker.class, TsLogLevel.class));
                break;
            case "debugtml":
                this.setDebugTml(
                        value instanceof TsCompiledTmlString
                        ? (TsCompiledTmlString) value
                        : value.to(TsCompiledTmlString.class));
                break;
            case "decimalchar":
                this.setDecimalChar(TsString.valueOf(value));
                break;
            case "defaulttimezone":
                this.setDefaultTimeZone(value instanceof TsZoneId ? (TsZoneId) value : value.to(TsZoneId.class));
                break;
            case "dumpstatetml":
                this.setDumpStateTml(
                        value instanceof TsCompiledTmlString
                        ? (TsCompiledTmlString) value
                        : value.to(TsCompiledTmlString.class));
                break;
            case "errortml":
                this.setErrorTml(
                        value instanceof TsCompiledTmlString
                        ? (TsCompiledTmlString) value
                        : value.to(TsCompiledTmlString.class));
                break;
            case "httpheader":
                this.setHttpHeader(
                        value instanceof TsCompiledTmlString
                        ? (TsCompiledTmlString) value
                        : value.to(TsCompiledTmlString.class));
                break;
            case "ignorearrayoutofbounds":
                // TsBoolean.valueOf performs the conversion here, so the value need not already be
                // a TsBoolean.
                this.setIgnoreArrayOutOfBounds(TsBoolean.valueOf(value));
                break;
            case "mailcredentials":
                this.setMailCredentials(
                        value instanceof TsCredentials ? (TsCredentials) value : value.to(TsCredentials.class));
                break;
            case "mailfrom":
                this.setMailFrom(TsString.valueOf(value));
                break;
            case "mailport":
                // The port is kept as a TsNumber from TsNumber.valueOf; no range check on it
                // happens here or in setMailPort.
                this.setMailPort(TsNumber.valueOf(value));
                break;
            case "mailserver":
                this.setMailServer(TsString.valueOf(value));
                break;
            case "mailserverbackup":
                this.setMailServerBackup(TsString.valueOf(value));
                break;
            case "thousandschar":
                this.setThousandsChar(TsString.valueOf(value));
                break;
            case "timeformat":
                this.setTimeFormat(
                        value instanceof TsDateTimeFormatter
                        ? (TsDateTimeFormatter) value
                        : value.to(TsDateTimeFormatter.class));
                break;
            case "timestampformat":
                this.setTimestampFormat(
                        value instanceof TsDateTimeFormatter
                        ? (TsDateTimeFormatter) value
                        : value.to(TsDateTimeFormatter.class));
                break;
            case "tostringlength":
                this.setToStringLength(TsNumber.valueOf(value));
                break;
            case "useragent":
                this.setUserAgent(TsString.valueOf(value));
                break;
            case "vardefault":
                this.setVarDefault(
                        value instanceof TsCompiledTmlString
                        ? (TsCompiledTmlString) value
                        : value.to(TsCompiledTmlString.class));
                break;
            // Names not matched above are passed to the superclass. Its set is declared to throw
            // NoSuchConfigurationVariableException, so this method forwards that exception for an
            // unknown name.
            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Stores the column delimiter after rejecting an empty string. Along with setArrayRowDelim, it
     * is one of the two array-text setters that check their input.
     */
    public final void setArrayColDelim(final TsString arrayColDelim)
    {
        // The check runs before the assignment, so a rejected call leaves the previous value, or
        // the absent state, unchanged.
        if(arrayColDelim.isEmpty())
        {
            throw new TsIllegalArgumentException("arrayColDelim is empty");
        }
        // Guava's Optional.of rejects null with a NullPointerException. Here, though, a null
        // argument already fails at the isEmpty call above.
        this.arrayColDelim = Optional.of(arrayColDelim);
    }

    /**
     * Unlike the two delimiter setters, this setter and the other prefix, suffix and separator
     * setters accept an empty string.
     */
    public final void setArrayColEncoding(final TsString arrayColEncoding)
    {
        this.arrayColEncoding = Optional.of(arrayColEncoding);
    }

    public final void setArrayColPrefix(final TsString arrayColPrefix)
    {
        this.arrayColPrefix = Optional.of(arrayColPrefix);
    }

    public final void setArrayColSep(final TsString arrayColSep)
    {
        this.arrayColSep = Optional.of(arrayColSep);
    }

    public final void setArrayColSuffix(final TsString arrayColSuffix)
    {
        this.arrayColSuffix = Optional.of(arrayColSuffix);
    }

    public final void setArrayPrefix(final TsString arrayPrefix)
    {
        this.arrayPrefix = Optional.of(arrayPrefix);
    }

    /**
     * Keeps the same rule as setArrayColDelim: the row delimiter must not be empty.
     */
    public final void setArrayRowDelim(final TsString arrayRowDelim)
    {
        if(arrayRowDelim.isEmpty())
        {
            throw new TsIllegalArgumentException("arrayRowDelim is empty");
        }
        this.arrayRowDelim = Optional.of(arrayRowDelim);
    }

    public final void setArrayRowPrefix(final TsString arrayRowPrefix)
    {
        this.arrayRowPrefix = Optional.of(arrayRowPrefix);
    }

    public final void setArrayRowSep(final TsString arrayRowSep)
    {
        this.arrayRowSep = Optional.of(arrayRowSep);
    }

    public final void setArrayRowSuffix(final TsString arrayRowSuffix)
    {
        this.arrayRowSuffix = Optional.of(arrayRowSuffix);
    }

    public final void setArraySuffix(final TsString arraySuffix)
    {
        this.arraySuffix = Optional.of(arraySuffix);
    }

    /**
     * Stores the currency symbol only if it is non-empty and none of its characters is a digit,
     * whitespace, 'e', 'E', '+' or '-'. These are characters that can appear in a number's own
     * text.
     */
    public final void setCurrencyChar(final TsString currencyChar)
    {
        // An empty string is rejected before the loop, so the loop never has to handle that case.
        if(currencyChar.isEmpty())
        {
            throw new TsIllegalArgumentException("currencyChar is empty");
        }
        // The first offending character decides which message is thrown. For example, "1$" fails
        // on the digit, "$ " on the whitespace, and "Eur" on 'E'. "US$" passes, because only e and
        // E among letters are checked.
        for(final char c : currencyChar.asString().toCharArray())
        {
            // Character.isDigit accepts Unicode decimal digits, not just 0 to 9, so digits from
            // other scripts are rejected too.
            if(Character.isDigit(c))
            {
                throw new TsIllegalArgumentException("currencyChar cannot contain a digit");
            }
            if(Character.isWhitespace(c))
            {
                throw new TsIllegalArgumentException("currencyChar cannot contain whitespace");
            }
            // This switch has no default branch: any character not listed falls through and the
            // loop moves on to the next character.
            switch(c)
            {
                case 'e':
                case 'E':
                    throw new TsIllegalArgumentException("currencyChar cannot contain the letter e/E");
                case '+':
                case '-':
                    throw new TsIllegalArgumentException("currencyChar cannot contain + or -");
            }
        }
        // The assignment happens only after every character has passed, so a failed call never
        // leaves a partly checked value stored.
        this.currencyChar = Optional.of(currencyChar);
    }

    /**
     * Stores the multimap without copying it; set supplies a freshly converted one, but a direct
     * caller's instance is kept as it is.
     */
    public final void setDataSources(final TsImmutableMultimap<TsString,TsDataSourceParameters> dataSources)
    {
        this.dataSources = Optional.of(dataSources);
    }

    public final void setDateFormat(final TsDateTimeFormatter dateFormat)
    {
        this.dateFormat = Optional.of(dateFormat);
    }

    /**
     * Stores the level map as given; set supplies a converted copy, while direct callers hand over
     * their own map.
     */
    public final void setDebugLevel(final TsImmutableMap<TsLogMarker,TsLogLevel> debugLevel)
    {
        this.debugLevel = Optional.of(debugLevel);
    }

    public final void setDebugTml(final TsCompiledTmlString debugTml)
    {
        this.debugTml = Optional.of(debugTml);
    }

    /**
     * Applies the same character rules as setCurrencyChar to the decimal separator: non-empty, no
     * digits, no whitespace, no e or E, no sign characters.
     */
    public final void setDecimalChar(final TsString decimalChar)
    {
        if(decimalChar.isEmpty())
        {
            throw new TsIllegalArgumentException("decimalChar is empty");
        }
        // Example: "," and "." pass, "e" fails on the exponent-letter rule, and "-" fails on the
        // sign rule.
        for(final char c : decimalChar.asString().toCharArray())
        {
            if(Character.isDigit(c))
            {
                throw new TsIllegalArgumentException("decimalChar cannot contain a digit");
            }
            if(Character.isWhitespace(c))
            {
                throw new TsIllegalArgumentException("decimalChar cannot contain whitespace");
            }
            switch(c)
            {
                case 'e':
                case 'E':
                    throw new TsIllegalArgumentException("decimalChar cannot contain the letter e/E");
                case '+':
                case '-':
                    throw new TsIllegalArgumentException("decimalChar cannot contain + or -");
            }
        }
        this.decimalChar = Optional.of(decimalChar);
    }

    public final void setDefaultTimeZone(final TsZoneId defaultTimeZone)
    {
        this.defaultTimeZone = Optional.of(defaultTimeZone);
    }

    public final void setDumpStateTml(final TsCompiledTmlString dumpStateTml)
    {
        this.dumpStateTml = Optional.of(dumpStateTml);
    }

    public final void setErrorTml(final TsCompiledTmlString errorTml)
    {
        this.errorTml = Optional.of(errorTml);
    }

    public final void setHttpHeader(final TsCompiledTmlString httpHeader)
    {
        this.httpHeader = Optional.of(httpHeader);
    }

    public final void setIgnoreArrayOutOfBounds(final TsBoolean ignoreArrayOutOfBounds)
    {
        this.ignoreArrayOutOfBounds = Optional.of(ignoreArrayOutOfBounds);
    }

    public final void setMailCredentials(final TsCredentials mailCredentials)
    {
        this.mailCredentials = Optional.of(mailCredentials);
    }

    public final void setMailFrom(final TsString mailFrom)
    {
        this.mailFrom = Optional.of(mailFrom);
    }

    public final void setMailPort(final TsNumber mailPort)
    {
        this.mailPort = Optional.of(mailPort);
    }

    public final void setMailServer(final TsString mailServer)
    {
        this.mailServer = Optional.of(mailServer);
    }

    public final void setMailServerBackup(final TsString mailServerBackup)
    {
        this.mailServerBackup = Optional.of(mailServerBackup);
    }

    /**
     * Applies the same rules again to the grouping separator. An ordinary space is rejected by
     * Character.isWhitespace, but a no-break space (U+00A0) is not counted as whitespace by that
     * method and so passes.
     */
    public final void setThousandsChar(final TsString thousandsChar)
    {
        if(thousandsChar.isEmpty())
        {
            throw new TsIllegalArgumentException("thousandsChar is empty");
        }
        // No check compares the three number characters with each other, so this setter accepts a
        // value equal to the current decimalChar.
        for(final char c : thousandsChar.asString().toCharArray())
        {
            if(Character.isDigit(c))
            {
                throw new TsIllegalArgumentException("thousandsChar cannot contain a digit");
            }
            if(Character.isWhitespace(c))
            {
                throw new TsIllegalArgumentException("thousandsChar cannot contain whitespace");
            }
            switch(c)
            {
                case 'e':
                case 'E':
                    throw new TsIllegalArgumentException("thousandsChar cannot contain the letter e/E");
                case '+':
                case '-':
                    throw new TsIllegalArgumentException("thousandsChar cannot contain + or -");
            }
        }
        this.thousandsChar = Optional.of(thousandsChar);
    }

    public final void setTimeFormat(final TsDateTimeFormatter timeFormat)
    {
        this.timeFormat = Optional.of(timeFormat);
    }

    public final void setTimestampFormat(final TsDateTimeFormatter timestampFormat)
    {
        this.timestampFormat = Optional.of(timestampFormat);
    }

    /**
     * Stored as a TsNumber without any range or sign check.
     */
    public final void setToStringLength(final TsNumber toStringLength)
    {
        this.toStringLength = Optional.of(toStringLength);
    }

    public final void setUserAgent(final TsString userAgent)
    {
        this.userAgent = Optional.of(userAgent);
    }

    /**
     * Like the other template setters, this takes an already compiled TsCompiledTmlString;
     * compiling from text happens only through value.to in set.
     */
    public final void setVarDefault(final TsCompiledTmlString varDefault)
    {
        this.varDefault = Optional.of(varDefault);
    }

    /**
     * Unlike deepCopy, this shares the stored values with the new object. Assigning the copy is
     * cheap, and later set or unset calls on either object do not change the other's field.
     */
    @Override
    public TsAllScopeMutableConfiguration copyOnAssignment()
    {
        // The new instance's absent defaults are overwritten in full by the shallow copy below.
        TsAllScopeMutableConfiguration copy = new TsAllScopeMutableConfiguration();
        // Fields are assigned directly rather than through the setters, so no checks run again and
        // absent fields stay absent.
        this._shallowCopyInto(copy);
        return copy;
    }

    /**
     * Copies the 33 Optional references. Guava Optionals cannot be changed, so sharing them is
     * harmless. The values inside them are shared too, however, so a change made inside a mutable
     * value is seen by both objects.
     */
    protected void _shallowCopyInto(final TsAllScopeMutableConfiguration copy)
    {
        // Reading through the final getters gives the same result as reading the fields directly.
        copy.arrayColDelim = this.getArrayColDelim();
        copy.arrayColEncoding = this.getArrayColEncoding();
        copy.arrayColPrefix = this.getArrayColPrefix();
        copy.arrayColSep = this.getArrayColSep();
        copy.arrayColSuffix = this.getArrayColSuffix();
        copy.arrayPrefix = this.getArrayPrefix();
        copy.arrayRowDelim = this.getArrayRowDelim();
        copy.arrayRowPrefix = this.getArrayRowPrefix();
        copy.arrayRowSep = this.getArrayRowSep();
        copy.arrayRowSuffix = this.getArrayRowSuffix();
        copy.arraySuffix = this.getArraySuffix();
        copy.currencyChar = this.getCurrencyChar();
        copy.dataSources = this.getDataSources();
        copy.dateFormat = this.getDateFormat();
        copy.debugLevel = this.getDebugLevel();
        copy.debugTml = this.getDebugTml();
        copy.decimalChar = this.getDecimalChar();
        copy.defaultTimeZone = this.getDefaultTimeZone();
        copy.dumpStateTml = this.getDumpStateTml();
        copy.errorTml = this.getErrorTml();
        copy.httpHeader = this.getHttpHeader();
        copy.ignoreArrayOutOfBounds = this.getIgnoreArrayOutOfBounds();
        copy.mailCredentials = this.getMailCredentials();
        copy.mailFrom = this.getMailFrom();
        copy.mailPort = this.getMailPort();
        copy.mailServer = this.getMailServer();
        copy.mailServerBackup = this.getMailServerBackup();
        copy.thousandsChar = this.getThousandsChar();
        copy.timeFormat = this.getTimeFormat();
        copy.timestampFormat = this.getTimestampFormat();
        copy.toStringLength = this.getToStringLength();
        copy.userAgent = this.getUserAgent();
        copy.varDefault = this.getVarDefault();
    }

    /**
     * Extends the superclass's string helper, so inherited fields are listed first and this
     * class's 33 settings follow in declaration order.
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        // orNull turns an absent setting into null, which the helper prints as null rather than as
        // the Optional wrapper's own text.
        return super._toStringHelper().add("arrayColDelim", this.getArrayColDelim().orNull()).add("arrayColEncoding", this.getArrayColEncoding().orNull())
                       .add("arrayColPrefix", this.getArrayColPrefix().orNull()).add("arrayColSep", this.getArrayColSep().orNull())
                       .add("arrayColSuffix", this.getArrayColSuffix().orNull()).add("arrayPrefix", this.getArrayPrefix().orNull())
                       .add("arrayRowDelim", this.getArrayRowDelim().orNull()).add("arrayRowPrefix", this.getArrayRowPrefix().orNull())
                       .add("arrayRowSep", this.getArrayRowSep().orNull()).add("arrayRowSuffix", this.getArrayRowSuffix().orNull())
                       .add("arraySuffix", this.getArraySuffix().orNull()).add("currencyChar", this.getCurrencyChar().orNull())
                       .add("dataSources", this.getDataSources().orNull()).add("dateFormat", this.getDateFormat().orNull())
                       .add("debugLevel", this.getDebugLevel().orNull()).add("debugTml", this.getDebugTml().orNull())
                       .add("decimalChar", this.getDecimalChar().orNull()).add("defaultTimeZone", this.getDefaultTimeZone().orNull())
                       .add("dumpStateTml", this.getDumpStateTml().orNull()).add("errorTml", this.getErrorTml().orNull())
                       .add("httpHeader", this.getHttpHeader().orNull()).add("ignoreArrayOutOfBounds", this.getIgnoreArrayOutOfBounds().orNull())
                       .add("mailCredentials", this.getMailCredentials().orNull()).add("mailFrom", this.getMailFrom().orNull())
                       .add("mailPort", this.getMailPort().orNull()).add("mailServer", this.getMailServer().orNull())
                       .add("mailServerBackup", this.getMailServerBackup().orNull()).add("thousandsChar", this.getThousandsChar().orNull())
                       .add("timeFormat", this.getTimeFormat().orNull()).add("timestampFormat", this.getTimestampFormat().orNull())
                       .add("toStringLength", this.getToStringLength().orNull()).add("userAgent", this.getUserAgent().orNull())
                       .add("varDefault", this.getVarDefault().orNull());
    }

    /**
     * Clears a setting by name, using the same case-insensitive matching as set, so any spelling
     * that set accepts is also accepted here.
     */
    @Override public void unset(final TsString name) throws NoSuchConfigurationVariableException
    {
        // The case labels match the ones in set one for one, so each setting that can be set by
        // name can also be cleared by name.
        switch(name.asString().toLowerCase())
        {
            case "arraycoldelim":
                this.unsetArrayColDelim();
                break;
            case "arraycolencoding":
                this.unsetArrayColEncoding();
                break;
            case "arraycolprefix":
                this.unsetArrayColPrefix();
                break;
            case "arraycolsep":
                this.unsetArrayColSep();
                break;
            case "arraycolsuffix":
                this.unsetArrayColSuffix();
                break;
            case "arrayprefix":
                this.unsetArrayPrefix();
                break;
            case "arrayrowdelim":
                this.unsetArrayRowDelim();
                break;
            case "arrayrowprefix":
                this.unsetArrayRowPrefix();
                break;
            case "arrayrowsep":
                this.unsetArrayRowSep();
                break;
            case "arrayrowsuffix":
                this.unsetArrayRowSuffix();
                break;
            case "arraysuffix":
                this.unsetArraySuffix();
                break;
            case "currencychar":
                this.unsetCurrencyChar();
                break;
            case "datasources":
                this.unsetDataSources();
                break;
            case "dateformat":
                this.unsetDateFormat();
                break;
            case "debuglevel":
                this.unsetDebugLevel();
                break;
            case "debugtml":
                this.unsetDebugTml();
                break;
            case "decimalchar":
                this.unsetDecimalChar();
                break;
            case "defaulttimezone":
                this.unsetDefaultTimeZone();
                break;
            case "dumpstatetml":
                this.unsetDumpStateTml();
                break;
            case "errortml":
                this.unsetErrorTml();
                break;
            case "httpheader":
                this.unsetHttpHeader();
                break;
            case "ignorearrayoutofbounds":
                this.unsetIgnoreArrayOutOfBounds();
                break;
            case "mailcredentials":
                this.unsetMailCredentials();
                break;
            case "mailfrom":
                this.unsetMailFrom();
                break;
            case "mailport":
                this.unsetMailPort();
                break;
            case "mailserver":
                this.unsetMailServer();
                break;
            case "mailserverbackup":
                this.unsetMailServerBackup();
                break;
            case "thousandschar":
                this.unsetThousandsChar();
                break;
            case "timeformat":
                this.unsetTimeFormat();
                break;
            case "timestampformat":
                this.unsetTimestampFormat();
                break;
            case "tostringlength":
                this.unsetToStringLength();
                break;
            case "useragent":
                this.unsetUserAgent();
                break;
            case "vardefault":
                this.unsetVarDefault();
                break;
            // Unknown names go to the superclass's unset, which is declared to throw
            // NoSuchConfigurationVariableException.
            default:
                super.unset(name);
                break;
        }
    }

    /**
     * Clearing never fails: calling it on a setting that is already absent leaves that setting
     * absent.
     */
    public final void unsetArrayColDelim()
    {
        this.arrayColDelim = Optional.absent();
    }

    public final void unsetArrayColEncoding()
    {
        this.arrayColEncoding = Optional.absent();
    }

    public final void unsetArrayColPrefix()
    {
        this.arrayColPrefix = Optional.absent();
    }

    public final void unsetArrayColSep()
    {
        this.arrayColSep = Optional.absent();
    }

    public final void unsetArrayColSuffix()
    {
        this.arrayColSuffix = Optional.absent();
    }

    public final void unsetArrayPrefix()
    {
        this.arrayPrefix = Optional.absent();
    }

    public final void unsetArrayRowDelim()
    {
        this.arrayRowDelim = Optional.absent();
    }

    public final void unsetArrayRowPrefix()
    {
        this.arrayRowPrefix = Optional.absent();
    }

    public final void unsetArrayRowSep()
    {
        this.arrayRowSep = Optional.absent();
    }

    public final void unsetArrayRowSuffix()
    {
        this.arrayRowSuffix = Optional.absent();
    }

    public final void unsetArraySuffix()
    {
        this.arraySuffix = Optional.absent();
    }

    /**
     * After this call, getCurrencyChar returns absent and the character checks in setCurrencyChar
     * are not involved.
     */
    public final void unsetCurrencyChar()
    {
        this.currencyChar = Optional.absent();
    }

    public final void unsetDataSources()
    {
        this.dataSources = Optional.absent();
    }

    public final void unsetDateFormat()
    {
        this.dateFormat = Optional.absent();
    }

    public final void unsetDebugLevel()
    {
        this.debugLevel = Optional.absent();
    }

    public final void unsetDebugTml()
    {
        this.debugTml = Optional.absent();
    }

    public final void unsetDecimalChar()
    {
        this.decimalChar = Optional.absent();
    }

    public final void unsetDefaultTimeZone()
    {
        this.defaultTimeZone = Optional.absent();
    }

    public final void unsetDumpStateTml()
    {
        this.dumpStateTml = Optional.absent();
    }

    public final void unsetErrorTml()
    {
        this.errorTml = Optional.absent();
    }

    public final void unsetHttpHeader()
    {
        this.httpHeader = Optional.absent();
    }

    public final void unsetIgnoreArrayOutOfBounds()
    {
        this.ignoreArrayOutOfBounds = Optional.absent();
    }

    public final void unsetMailCredentials()
    {
        this.mailCredentials = Optional.absent();
    }

    public final void unsetMailFrom()
    {
        this.mailFrom = Optional.absent();
    }

    public final void unsetMailPort()
    {
        this.mailPort = Optional.absent();
    }

    public final void unsetMailServer()
    {
        this.mailServer = Optional.absent();
    }

    public final void unsetMailServerBackup()
    {
        this.mailServerBackup = Optional.absent();
    }

    public final void unsetThousandsChar()
    {
        this.thousandsChar = Optional.absent();
    }

    public final void unsetTimeFormat()
    {
        this.timeFormat = Optional.absent();
    }

    public final void unsetTimestampFormat()
    {
        this.timestampFormat = Optional.absent();
    }

    public final void unsetToStringLength()
    {
        this.toStringLength = Optional.absent();
    }

    public final void unsetUserAgent()
    {
        this.userAgent = Optional.absent();
    }

    /**
     * With this last clear, every setting that set can store has a matching unset method.
     */
    public final void unsetVarDefault()
    {
        this.varDefault = Optional.absent();
    }

    /**
     * Each field starts absent, which _deepCopyInto relies on to skip settings that are not set.
     * The setters only ever store present values, and the unset methods only ever store absent
     * ones.
     */
    private Optional<TsString> arrayColDelim = Optional.absent();
    private Optional<TsString> arrayColEncoding = Optional.absent();
    private Optional<TsString> arrayColPrefix = Optional.absent();
    private Optional<TsString> arrayColSep = Optional.absent();
    private Optional<TsString> arrayColSuffix = Optional.absent();
    private Optional<TsString> arrayPrefix = Optional.absent();
    private Optional<TsString> arrayRowDelim = Optional.absent();
    private Optional<TsString> arrayRowPrefix = Optional.absent();
    private Optional<TsString> arrayRowSep = Optional.absent();
    private Optional<TsString> arrayRowSuffix = Optional.absent();
    private Optional<TsString> arraySuffix = Optional.absent();
    /**
     * Once present, this field and the decimalChar and thousandsChar fields below hold only values
     * that passed their setter's character checks or were copied in by _shallowCopyInto.
     */
    private Optional<TsString> currencyChar = Optional.absent();
    /**
     * Holds the converted multimap that equals, hashCode and deepCopy all treat as a single value.
     */
    private Optional<TsImmutableMultimap<TsString,TsDataSourceParameters>> dataSources = Optional.absent();
    private Optional<TsDateTimeFormatter> dateFormat = Optional.absent();
    /**
     * When present, holds the marker-to-level map built by set or passed to setDebugLevel.
     */
    private Optional<TsImmutableMap<TsLogMarker,TsLogLevel>> debugLevel = Optional.absent();
    private Optional<TsCompiledTmlString> debugTml = Optional.absent();
    private Optional<TsString> decimalChar = Optional.absent();
    private Optional<TsZoneId> defaultTimeZone = Optional.absent();
    private Optional<TsCompiledTmlString> dumpStateTml = Optional.absent();
    private Optional<TsCompiledTmlString> errorTml = Optional.absent();
    private Optional<TsCompiledTmlString> httpHeader = Optional.absent();
    private Optional<TsBoolean> ignoreArrayOutOfBounds = Optional.absent();
    private Optional<TsCredentials> mailCredentials = Optional.absent();
    private Optional<TsString> mailFrom = Optional.absent();
    /**
     * Holds the port exactly as converted by TsNumber.valueOf, with no bounds applied.
     */
    private Optional<TsNumber> mailPort = Optional.absent();
    private Optional<TsString> mailServer = Optional.absent();
    private Optional<TsString> mailServerBackup = Optional.absent();
    private Optional<TsString> thousandsChar = Optional.absent();
    private Optional<TsDateTimeFormatter> timeFormat = Optional.absent();
    private Optional<TsDateTimeFormatter> timestampFormat = Optional.absent();
    private Optional<TsNumber> toStringLength = Optional.absent();
    private Optional<TsString> userAgent = Optional.absent();
    /**
     * The last of the 33 settings; equals, hashCode, both copy methods and the string helper all
     * list it last as well.
     */
    private Optional<TsCompiledTmlString> varDefault = Optional.absent();
}
