/*
 * Resolves interpreter configuration settings from a stack of scopes, falling back to a fixed
 * default configuration when no scope sets a value. Most settings take the first present value met
 * while walking configurationScopeIterator, and a matching ...Scoped method repeats that walk and
 * also reports which scope supplied the value. The boolean switches read through
 * reverseConfigurationScopeIterator instead combine every scope, so one explicit false outweighs
 * any number of trues; getDataSources merges entries from all scopes, and getMailConfiguration
 * resolves its five mail fields one at a time. getScoped maps a case-insensitive setting name onto
 * the matching ...Scoped method. Nothing is cached, so each call reads the scope stack as it is at
 * that moment.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsScope;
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
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.util.Iterator;
import java.util.Map;

/**
 * Implements the TsRequiredConfiguration getters, which return plain values rather than Optionals,
 * by reading each scope's optional configuration and then the default configuration. It stores no
 * setting values of its own, only references to those two sources.
 */
public final class TsConfigurationStack extends TsRequiredConfiguration
{   
    /**
     * Pairs a resolved setting with the scope that supplied it. An absent scope means one of three
     * things: the value came from the default configuration, it was combined from several scopes
     * (switches, data sources), or it was taken straight from a getter. In each case no single
     * scope owns it.
     */
    public static final class ScopedConfigurationValue<TsObjectT extends TsObject>
    {
        /**
         * The scope whose configuration held the value. It is an absent Optional rather than null
         * when no single scope applies.
         */
        private final Optional<TsScope>
                            scope;
        
        /**
         * The resolved value itself. The type parameter lets callers of the typed ...Scoped
         * methods read it without a cast.
         */
        private final TsObjectT
                            value;
        
        /**
         * Private, so only the resolution methods of the outer class create instances; getScoped
         * hands them out under a wildcard type.
         */
        private ScopedConfigurationValue(final Optional<TsScope> scope,
                                         final TsObjectT         value)
        {
            // Both arguments are checked, so a pair can never hold a null scope or value;
            // checkNotNull throws NullPointerException instead. A default getter that returned
            // null would therefore fail here in a ...Scoped call, yet pass through unchanged from
            // the matching plain getter.
            this.scope = Preconditions.checkNotNull(scope);
            this.value = Preconditions.checkNotNull(value);
        }
        
        public final Optional<TsScope> getScope()
        {
            return this.scope;
        }
        
        public final TsObjectT getValue()
        {
            return this.value;
        }
    }
    
    /**
     * Source of every value that no scope sets. It is consulted only after a scope walk finds
     * nothing, and getDataSources never consults it.
     */
    private final TsDefaultConfiguration
                        defaultConfiguration;
    
    /**
     * Supplies the scopes to walk. Each getter asks it for a fresh iterator, so scopes pushed or
     * popped between two calls change the next result without any invalidation here.
     */
    private final ScopeStack
                        scopeStack;
    
    /**
     * Both collaborators are required. A null for either fails at construction with
     * NullPointerException rather than at the first lookup.
     */
    public TsConfigurationStack(final TsDefaultConfiguration defaultConfiguration,
                                final ScopeStack             scopeStack)
    {
        this.defaultConfiguration = Preconditions.checkNotNull(defaultConfiguration);
        this.scopeStack           = Preconditions.checkNotNull(scopeStack);
    }

    /**
     * Every getter reads the current scope stack instead of holding values, so the object cannot
     * be copied when assigned as a language value; any attempt throws
     * UnsupportedOperationException.
     */
    @Override
    public final TsObject copyOnAssignment()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Deep copying is refused in the same way and also throws UnsupportedOperationException.
     */
    @Override
    public final TsObject deepCopy()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Exposes the fallback layer directly, for callers that want the default value whatever the
     * scopes set.
     */
    public final TsDefaultConfiguration getDefaultConfiguration()
    {
        return this.defaultConfiguration;
    }
    
    /**
     * Looks up a setting by name and returns it together with its owning scope. The name is
     * matched case-insensitively, so "DateFormat" and "dateformat" both reach getDateFormatScoped.
     * The result uses a wildcard type because settings differ in value type, so callers must check
     * or cast the value themselves. An unknown name throws NoSuchConfigurationVariableException,
     * whose message quotes the name as given, before lowercasing.
     */
    public final ScopedConfigurationValue<?> getScoped(final TsString name)
    throws NoSuchConfigurationVariableException
    {
        // Lowercasing once here is why every case label below is written entirely in lower case; a
        // label containing an upper-case letter could never match.
        switch (name.asString().toLowerCase())
        {
            // Names for ordinary settings map to first-wins ...Scoped methods, whose pair names
            // the scope that set the value, or no scope when the default was used.
            case "arraycoldelim":
                return getArrayColDelimScoped();

            case "arraycolencoding":
                return getArrayColEncodingScoped();

            case "arraycolprefix":
                return getArrayColPrefixScoped();

            case "arraycolsep":
                return getArrayColSepScoped();

            case "arraycolsuffix":
                return getArrayColSuffixScoped();

            case "arrayprefix":
                return getArrayPrefixScoped();

            case "arrayrowdelim":
                return getArrayRowDelimScoped();

            case "arrayrowprefix":
                return getArrayRowPrefixScoped();

            case "arrayrowsep":
                return getArrayRowSepScoped();

            case "arrayrowsuffix":
                return getArrayRowSuffixScoped();

            case "arraysuffix":
                return getArraySuffixScoped();
                
            // Switch settings such as this one are combined across all scopes, so their Scoped
            // results always carry an absent scope.
            case "cacheswitch":
                return getCacheSwitchScoped();
                
            case "classpath":
                return getClassPathScoped();
                
            case "currencychar":
                return getCurrencyCharScoped();
                
            // Data sources are merged from every scope, so the result names no scope even when
            // only one scope contributed entries.
            case "datasources":
                return getDataSourcesScoped();
                
            case "dateformat":
                return getDateFormatScoped();
                
            case "debuglevel":
                return getDebugLevelScoped();
                
            case "debuglogmaxlines":
                return getDebugLogMaxLinesScoped();
                
            case "debugswitch":
                return getDebugSwitchScoped();
                
            case "debugtml":
                return getDebugTmlScoped();
                
            case "decimalchar":
                return getDecimalCharScoped();
                
            case "defaultscope":
                return getDefaultScopeScoped();

            case "defaulttimezone":
                return getDefaultTimeZoneScoped();

            case "domains":
                return getDomainsScoped();

            case "domainscopeinitializetml":
                return getDomainScopeInitializeTmlScoped();

            case "dumpstatetml":
                return getDumpStateTmlScoped();

            case "emaillogaddresses":
                return getEmailLogAddressesScoped();

            case "emailloglevel":
                return getEmailLogLevelScoped();
                
            case "errortml":
                return getErrorTmlScoped();
                
            case "execswitch":
                return getExecSwitchScoped();
                
            case "filereadswitch":
                return getFileReadSwitchScoped();
                
            case "filewriteswitch":
                return getFileWriteSwitchScoped();
                
            case "footertml":
                return getFooterTmlScoped();

            case "headertml":
                return getHeaderTmlScoped();

            case "httpheader":
                return getHttpHeaderScoped();

            case "ignorearrayoutofbounds":
                return getIgnoreArrayOutOfBoundsScoped();

            case "logarguments":
                return getLogArgumentsScoped();
                
            case "logdestination":
                return getLogDestinationScoped();
                
            case "logformat":
                return getLogFormatScoped();
                
            case "loglevel":
                return getLogLevelScoped();
                
            // Each mail field resolves on its own here; getMailConfiguration, which gathers all
            // five at once, is not reachable through this switch.
            case "mailcredentials":
                return getMailCredentialsScoped();

            case "mailfrom":
                return getMailFromScoped();

            case "mailport":
                return getMailPortScoped();

            case "mailserver":
                return getMailServerScoped();

            case "mailserverbackup":
                return getMailServerBackupScoped();

            case "mailswitch":
                return getMailSwitchScoped();
                
            case "pathprefix":
                return getPathPrefixScoped();
                
            case "profileswitch":
                return getProfileSwitchScoped();

            case "requestscopeinitializetml":
                return getRequestScopeInitializeTmlScoped();

            case "requesttimeout":
                return getRequestTimeoutScoped();

            case "scriptswitch":
                return getScriptSwitchScoped();
                
            case "sessioncookie":
                return getSessionCookieScoped();
                
            case "sessionexclusivity":
                return getSessionExclusivityScoped();
                
            case "sessionscopedestroytml":
                return getSessionScopeDestroyTmlScoped();

            case "sessionscopeinitializetml":
                return getSessionScopeInitializeTmlScoped();

            case "sessiontimeout":
                return getSessionTimeoutScoped();
                
            case "systempassword":
                return getSystemPasswordScoped();

            // The search path comes from getTcfSearchPath without a scope walk written in this
            // class, so the pair has no scope.
            case "tcfsearchpath":
                return getTcfSearchPathScoped();

            case "thousandschar":
                return getThousandsCharScoped();

            case "timeformat":
                return getTimeFormatScoped();

            case "timestampformat":
                return getTimestampFormatScoped();
                
            case "tmlcharset":
                return getTmlCharsetScoped();
                
            case "tostringlength":
                return getToStringLengthScoped();
                
            case "useragent":
                return getUserAgentScoped();
                
            case "vardefault":
                return getVarDefaultScoped();
                
            // Any name not listed lands here, including a name with surrounding whitespace,
            // because the name is lowercased but never trimmed.
            default:
                throw new NoSuchConfigurationVariableException(String.format("no such configuration variable '%s'", name.asString()));
        }
    }
    
    /**
     * Returns the value from the first scope, in configurationScopeIterator order, whose
     * configuration sets it; later scopes are not examined once one matches. For example, if
     * scopes A, B and C are yielded in that order, A leaves the setting unset, and B and C both
     * set it, then B's value is returned and C's is ignored. The default configuration answers
     * only when no scope sets the setting. Each first-wins getter below follows this same walk.
     */
    @Override
    public TsString getArrayColDelim()
    {
        // A new iterator for every call means nested lookups never share iteration state.
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            // getConfiguration() returns a Guava Optional, and get() throws IllegalStateException
            // when it is absent, so every scope the iterator yields must carry a configuration.
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColDelim();
            
            // An absent value means this scope leaves the setting unset. The loop then moves on to
            // the next scope rather than treating the setting as empty.
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        // Reached only when the iterator is exhausted, which includes an iterator that yields no
        // scopes at all.
        return this.defaultConfiguration.getArrayColDelim();
    }
    
    /**
     * Does the same walk as getArrayColDelim, but the result also names the scope that set the
     * value. The two methods walk independently, so a change to the scope stack between a call to
     * one and a call to the other can make them disagree.
     */
    public ScopedConfigurationValue<TsString> getArrayColDelimScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColDelim();
            
            if (value.isPresent())
            {
                // The scope from the iterator is recorded as the owner of the value; Optional.of
                // requires it to be non-null.
                return new ScopedConfigurationValue<TsString>(Optional.of(scope), value.get());
            }
        }
        
        // The absent scope marks the value as coming from the default configuration, not from any
        // scope on the stack.
        return new ScopedConfigurationValue<TsString>(Optional.<TsScope>absent(), this.defaultConfiguration.getArrayColDelim());
    }
    
    /**
     * Returns the array column encoding from the first scope that sets it, otherwise the default
     * configuration's getArrayColEncoding.
     */
    @Override
    public TsString getArrayColEncoding()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColEncoding();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayColEncoding();
    }
    
    /**
     * Pairs the array column encoding with the scope that set it. The scope is absent when the
     * walk ran out and the default supplied the value.
     */
    public ScopedConfigurationValue<TsString> getArrayColEncodingScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColEncoding();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayColEncoding());
    }
    
    /**
     * Returns the array column prefix: the first setting scope wins, and the default configuration
     * answers only after every scope has been checked.
     */
    @Override
    public TsString getArrayColPrefix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColPrefix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayColPrefix();
    }
    
    /**
     * Same walk as getArrayColPrefix. A scope that sets an empty string still counts as setting
     * the value, because only Optional presence is tested.
     */
    public ScopedConfigurationValue<TsString> getArrayColPrefixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColPrefix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayColPrefix());
    }
    
    /**
     * Returns the array column separator by the first-wins walk, falling back to getArrayColSep of
     * the defaults.
     */
    @Override
    public TsString getArrayColSep()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColSep();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayColSep();
    }
    
    /**
     * Reports which scope supplied the array column separator, or an absent scope for the default,
     * so callers can tell an override from the fallback.
     */
    public ScopedConfigurationValue<TsString> getArrayColSepScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColSep();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayColSep());
    }
    
    /**
     * Returns the array column suffix from the earliest scope that sets it, otherwise from the
     * default configuration.
     */
    @Override
    public TsString getArrayColSuffix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColSuffix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayColSuffix();
    }
    
    /**
     * Scoped form of getArrayColSuffix. It stops at the same scope the plain getter would,
     * provided the stack is unchanged between the two calls.
     */
    public ScopedConfigurationValue<TsString> getArrayColSuffixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayColSuffix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayColSuffix());
    }
    
    /**
     * Returns the array prefix by the first-wins walk, with the default configuration's
     * getArrayPrefix as the fallback.
     */
    @Override
    public TsString getArrayPrefix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayPrefix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayPrefix();
    }
    
    /**
     * Pairs the array prefix with its owning scope. For example, if only the second scope sets it,
     * the pair holds that second scope.
     */
    public ScopedConfigurationValue<TsString> getArrayPrefixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayPrefix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayPrefix());
    }
    
    /**
     * Returns the array row delimiter from the first scope that sets it, otherwise from the
     * default configuration.
     */
    @Override
    public TsString getArrayRowDelim()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowDelim();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayRowDelim();
    }
    
    /**
     * Scoped form of getArrayRowDelim. Its scope is absent exactly when the plain getter would
     * have fallen back to the default.
     */
    public ScopedConfigurationValue<TsString> getArrayRowDelimScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowDelim();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayRowDelim());
    }
    
    /**
     * Returns the array row prefix: the first setting scope wins, and getArrayRowPrefix of the
     * defaults covers the rest.
     */
    @Override
    public TsString getArrayRowPrefix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowPrefix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayRowPrefix();
    }
    
    /**
     * Reports the scope that set the array row prefix, or an absent scope for the default value.
     */
    public ScopedConfigurationValue<TsString> getArrayRowPrefixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowPrefix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayRowPrefix());
    }
    
    /**
     * Returns the array row separator by the first-wins walk, with the defaults answering only
     * when no scope sets it.
     */
    @Override
    public TsString getArrayRowSep()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowSep();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayRowSep();
    }
    
    /**
     * Pairs the array row separator with the scope that supplied it, walking the same order as
     * getArrayRowSep.
     */
    public ScopedConfigurationValue<TsString> getArrayRowSepScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowSep();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayRowSep());
    }
    
    /**
     * Returns the array row suffix from the earliest scope that sets it, otherwise from the
     * default configuration.
     */
    @Override
    public TsString getArrayRowSuffix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowSuffix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArrayRowSuffix();
    }
    
    /**
     * Scoped form of getArrayRowSuffix; the default is used with an absent scope when every scope
     * leaves it unset.
     */
    public ScopedConfigurationValue<TsString> getArrayRowSuffixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArrayRowSuffix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArrayRowSuffix());
    }
    
    /**
     * Returns the array suffix by the first-wins walk, falling back to the default configuration's
     * getArraySuffix.
     */
    @Override
    public TsString getArraySuffix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArraySuffix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getArraySuffix();
    }
    
    /**
     * Pairs the array suffix with its owning scope, or with an absent scope when the default
     * supplied it.
     */
    public ScopedConfigurationValue<TsString> getArraySuffixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getArraySuffix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getArraySuffix());
    }
    
    /**
     * Combines this switch across all scopes instead of taking the first value. Any scope that
     * sets it to false makes the result FALSE; at least one true and no false gives TRUE; only
     * when no scope sets it does the default decide. For example, scopes yielding true, unset,
     * false give FALSE; true, unset give TRUE; all unset give the default's value. Because a false
     * anywhere wins, the direction of the walk only decides how early the loop can stop, never the
     * result.
     */
    @Override
    public TsBoolean getCacheSwitch()
    {
        // Records that some scope said true. It cannot be returned at once, because a scope later
        // in the walk may still say false.
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getCacheSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    // An explicit false ends the walk immediately, since nothing later can turn
                    // the switch back on.
                    return TsBoolean.FALSE;
                }
            }
        }
        
        // TRUE is returned without consulting the default, so a default of false is overridden by
        // any scope that sets true and none that sets false.
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        // Reached only when no scope set the switch at all.
        return this.defaultConfiguration.getCacheSwitch();
    }
    
    /**
     * A combined result has no single owning scope, so the pair always carries an absent scope,
     * even when a single scope decided the outcome.
     */
    public ScopedConfigurationValue<TsBoolean> getCacheSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getCacheSwitch());
    }
    
    /**
     * The first scope that sets a class path supplies the whole list. Lists from different scopes
     * are not concatenated, unlike the entries merged by getDataSources.
     */
    @Override
    public TsImmutableOrderedList<TsCompiledTmlString> getClassPath()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableOrderedList<TsCompiledTmlString>> value = scope.getConfiguration().get().getClassPath();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getClassPath();
    }
    
    /**
     * Pairs the class path list with the scope that set it. Only that one scope's list is
     * returned, so the scope identifies every entry's origin.
     */
    public ScopedConfigurationValue<TsImmutableOrderedList<TsCompiledTmlString>> getClassPathScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableOrderedList<TsCompiledTmlString>> value = scope.getConfiguration().get().getClassPath();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getClassPath());
    }
    
    /**
     * Returns the currency character from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsString getCurrencyChar()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getCurrencyChar();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getCurrencyChar();
    }
    
    /**
     * Reports which scope supplied the currency character, or an absent scope when the default was
     * used.
     */
    public ScopedConfigurationValue<TsString> getCurrencyCharScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getCurrencyChar();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getCurrencyChar());
    }
    
    /**
     * Unlike the other getters, merges data sources from every scope into one multimap instead of
     * stopping at the first scope that sets them. Entries are put into the builder in iterator
     * order. The default configuration is never consulted, so when no scope sets data sources the
     * result is an empty multimap.
     */
    @Override
    public TsImmutableMultimap<TsString, TsDataSourceParameters> getDataSources()
    {
        // The builder is created empty on every call, so the result reflects only the scopes on
        // the stack now.
        final TsImmutableMultimap.Builder<TsString, TsDataSourceParameters> dataSourcesBuilder = TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsDataSourceParameters.class);
        
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            // A scope that leaves data sources unset contributes nothing and is skipped.
            if (!scope.getConfiguration().get().getDataSources().isPresent())
            {
                continue;
            }
            
            // Every entry of the scope's multimap is copied, so a key holding several parameter
            // sets contributes all of them. The same key found in another scope is put again
            // rather than skipped.
            for (final Map.Entry<TsString, TsDataSourceParameters> scopeDataSourceEntry : scope.getConfiguration().get().getDataSources().get().entries())
            {
                dataSourcesBuilder.put(scopeDataSourceEntry.getKey(), scopeDataSourceEntry.getValue());
            }
        }
        
        // When no scope contributed, the empty builder produces an empty multimap rather than the
        // default configuration's value.
        return dataSourcesBuilder.build();
    }
    
    /**
     * Because the result merges scopes, the pair always names no scope. Callers cannot learn from
     * it which scope contributed which entry.
     */
    public ScopedConfigurationValue<TsImmutableMultimap<TsString, TsDataSourceParameters>> getDataSourcesScoped()
    {
        return new ScopedConfigurationValue<>(Optional.<TsScope>absent(), getDataSources());
    }
    
    /**
     * Returns the date formatter from the first scope that sets it, otherwise the default
     * configuration's getDateFormat.
     */
    @Override
    public TsDateTimeFormatter getDateFormat()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getDateFormat();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDateFormat();
    }
    
    /**
     * Pairs the date formatter with its owning scope, or with an absent scope when the defaults
     * supplied it.
     */
    public ScopedConfigurationValue<TsDateTimeFormatter> getDateFormatScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getDateFormat();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDateFormat());
    }
    
    /**
     * The first scope that sets the debug level map supplies the entire map; maps are not merged
     * per marker. For example, if scope A maps marker X and scope B maps marker Y, only A's map is
     * returned and Y has no entry.
     */
    @Override
    public TsImmutableMap<TsLogMarker, TsLogLevel> getDebugLevel()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getDebugLevel();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDebugLevel();
    }
    
    /**
     * Scoped form of getDebugLevel. The returned scope owns the whole map, since no entries from
     * other scopes are mixed in.
     */
    public ScopedConfigurationValue<TsImmutableMap<TsLogMarker, TsLogLevel>> getDebugLevelScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getDebugLevel();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDebugLevel());
    }
    
    /**
     * Returns the maximum debug log line count from the first scope that sets it. For example, if
     * the first scope sets 200 and a later one sets 50, the result is 200.
     */
    @Override
    public TsNumber getDebugLogMaxLines()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getDebugLogMaxLines();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDebugLogMaxLines();
    }
    
    /**
     * Pairs the debug log line limit with the scope that set it, or with an absent scope when the
     * default number was used.
     */
    public ScopedConfigurationValue<TsNumber> getDebugLogMaxLinesScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getDebugLogMaxLines();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDebugLogMaxLines());
    }
    
    /**
     * Applies the same false-wins combination as getCacheSwitch to the debug switch. The defaults'
     * getDebugSwitch decides only when every scope leaves it unset.
     */
    @Override
    public TsBoolean getDebugSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getDebugSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getDebugSwitch();
    }
    
    /**
     * Combined across scopes, so the pair always has an absent scope.
     */
    public ScopedConfigurationValue<TsBoolean> getDebugSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getDebugSwitch());
    }
    
    /**
     * Returns the debug TML from the first scope that sets it; the compiled TML string is returned
     * as stored and is not evaluated here.
     */
    @Override
    public TsCompiledTmlString getDebugTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDebugTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDebugTml();
    }
    
    /**
     * Pairs the debug TML with the scope that supplied it, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getDebugTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDebugTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDebugTml());
    }
    
    /**
     * Returns the decimal character by the first-wins walk, falling back to the default
     * configuration.
     */
    @Override
    public TsString getDecimalChar()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getDecimalChar();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDecimalChar();
    }
    
    /**
     * Reports which scope supplied the decimal character; getDecimalChar would return the same
     * value if the stack is unchanged.
     */
    public ScopedConfigurationValue<TsString> getDecimalCharScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getDecimalChar();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDecimalChar());
    }

    /**
     * Returns the default scope setting from the earliest scope that sets it, otherwise from the
     * default configuration.
     */
    @Override
    public TsString getDefaultScope()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getDefaultScope();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDefaultScope();
    }
    
    /**
     * Pairs the default scope setting with the scope on the stack that set it, or with an absent
     * scope for the fallback.
     */
    public ScopedConfigurationValue<TsString> getDefaultScopeScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getDefaultScope();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDefaultScope());
    }

    /**
     * Returns the default time zone from the first scope that sets it, otherwise the default
     * configuration's getDefaultTimeZone.
     */
    @Override
    public TsZoneId getDefaultTimeZone()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsZoneId> value = scope.getConfiguration().get().getDefaultTimeZone();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDefaultTimeZone();
    }
    
    /**
     * Pairs the time zone with its owning scope, or with an absent scope when the defaults
     * supplied it.
     */
    public ScopedConfigurationValue<TsZoneId> getDefaultTimeZoneScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsZoneId> value = scope.getConfiguration().get().getDefaultTimeZone();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDefaultTimeZone());
    }
    
    /**
     * Returns the domain scope initialization TML from the first scope that sets it, otherwise
     * from the defaults.
     */
    @Override
    public TsCompiledTmlString getDomainScopeInitializeTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDomainScopeInitializeTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDomainScopeInitializeTml();
    }
    
    /**
     * Scoped form of getDomainScopeInitializeTml, walking the stack in the same order.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getDomainScopeInitializeTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDomainScopeInitializeTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDomainScopeInitializeTml());
    }

    /**
     * The first scope that sets the domains map supplies all of it; glob-pattern entries from
     * later scopes or from the defaults are not added.
     */
    @Override
    public TsImmutableMap<TsGlobPattern, TsString> getDomains()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsGlobPattern, TsString>> value = scope.getConfiguration().get().getDomains();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDomains();
    }
    
    /**
     * Pairs the domains map with the single scope that set it, or with an absent scope when the
     * default map is returned.
     */
    public ScopedConfigurationValue<TsImmutableMap<TsGlobPattern, TsString>> getDomainsScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsGlobPattern, TsString>> value = scope.getConfiguration().get().getDomains();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDomains());
    }

    /**
     * Returns the dump state TML from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsCompiledTmlString getDumpStateTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDumpStateTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getDumpStateTml();
    }
    
    /**
     * Reports which scope supplied the dump state TML, or an absent scope when the default was
     * used.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getDumpStateTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getDumpStateTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getDumpStateTml());
    }

    /**
     * The first scope that sets the email log address list supplies the whole list; addresses from
     * other scopes are not appended.
     */
    @Override
    public TsImmutableOrderedList<TsString> getEmailLogAddresses()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsImmutableOrderedList<TsString>> value = scope.getConfiguration().get().getEmailLogAddresses();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getEmailLogAddresses();
    }

    /**
     * Pairs the email log address list with the scope that set it; an absent scope means the
     * default list.
     */
    public ScopedConfigurationValue<TsImmutableOrderedList<TsString>> getEmailLogAddressesScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsImmutableOrderedList<TsString>> value = scope.getConfiguration().get().getEmailLogAddresses();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getEmailLogAddresses());
    }
    
    /**
     * Returns the email log level map from the first scope that sets it. As with getDebugLevel,
     * the map is taken whole, not merged per marker.
     */
    @Override
    public TsImmutableMap<TsLogMarker, TsLogLevel> getEmailLogLevel()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getEmailLogLevel();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getEmailLogLevel();
    }
    
    /**
     * Scoped form of getEmailLogLevel; the scope owns every entry of the returned map.
     */
    public ScopedConfigurationValue<TsImmutableMap<TsLogMarker, TsLogLevel>> getEmailLogLevelScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getEmailLogLevel();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getEmailLogLevel());
    }
    
    /**
     * Returns the error TML from the first scope that sets it, otherwise the default
     * configuration's getErrorTml.
     */
    @Override
    public TsCompiledTmlString getErrorTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getErrorTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getErrorTml();
    }
    
    /**
     * Pairs the error TML with its owning scope, or with an absent scope for the default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getErrorTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getErrorTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getErrorTml());
    }
    
    /**
     * Resolves the exec switch with the false-wins combination: a single false in any scope yields
     * FALSE, even when every other scope says true.
     */
    @Override
    public TsBoolean getExecSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getExecSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getExecSwitch();
    }
    
    /**
     * The combined exec switch has no owning scope, so the scope here is always absent.
     */
    public ScopedConfigurationValue<TsBoolean> getExecSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getExecSwitch());
    }
    
    /**
     * Resolves the file read switch across all scopes. One true and no false gives TRUE; no
     * setting at all defers to the default configuration.
     */
    @Override
    public TsBoolean getFileReadSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getFileReadSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getFileReadSwitch();
    }
    
    /**
     * Combined across scopes, so the pair never names a scope.
     */
    public ScopedConfigurationValue<TsBoolean> getFileReadSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getFileReadSwitch());
    }
    
    /**
     * Resolves the file write switch with the same false-wins combination. For example, scopes
     * yielding unset, true give TRUE regardless of the default.
     */
    @Override
    public TsBoolean getFileWriteSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getFileWriteSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getFileWriteSwitch();
    }
    
    /**
     * Always reports an absent scope, because the switch value is combined rather than owned.
     */
    public ScopedConfigurationValue<TsBoolean> getFileWriteSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getFileWriteSwitch());
    }
    
    /**
     * Returns the footer TML from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsCompiledTmlString getFooterTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getFooterTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getFooterTml();
    }
    
    /**
     * Pairs the footer TML with the scope that supplied it, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getFooterTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getFooterTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getFooterTml());
    }
    
    /**
     * Returns the header TML from the earliest scope that sets it, otherwise the default
     * configuration's getHeaderTml.
     */
    @Override
    public TsCompiledTmlString getHeaderTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getHeaderTml();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getHeaderTml();
    }
    
    /**
     * Scoped form of getHeaderTml, stopping at the same scope the plain getter would.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getHeaderTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getHeaderTml();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getHeaderTml());
    }
    
    /**
     * Returns the HTTP header TML from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsCompiledTmlString getHttpHeader()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getHttpHeader();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getHttpHeader();
    }

    /**
     * Reports which scope supplied the HTTP header TML, or an absent scope for the default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getHttpHeaderScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getHttpHeader();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getHttpHeader());
    }

    /**
     * Although boolean, this setting uses the first-wins rule, not the switch combination. An
     * earlier scope's true therefore beats a later scope's false; for example, true, false gives
     * TRUE here but would give FALSE for a switch.
     */
    @Override
    public TsBoolean getIgnoreArrayOutOfBounds()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsBoolean> value = scope.getConfiguration().get().getIgnoreArrayOutOfBounds();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getIgnoreArrayOutOfBounds();
    }

    /**
     * Pairs the value with the scope that set it. Unlike the switches, a single scope does own
     * this boolean.
     */
    public ScopedConfigurationValue<TsBoolean> getIgnoreArrayOutOfBoundsScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsBoolean> value = scope.getConfiguration().get().getIgnoreArrayOutOfBounds();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getIgnoreArrayOutOfBounds());
    }
    
    /**
     * Boolean, but resolved first-wins: the first scope that sets the flag decides it, whatever
     * later scopes say.
     */
    @Override
    public TsBoolean getLogArguments()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getLogArguments();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getLogArguments();
    }
    
    /**
     * Pairs the log arguments flag with its owning scope, or with an absent scope when the default
     * decided.
     */
    public ScopedConfigurationValue<TsBoolean> getLogArgumentsScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getLogArguments();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getLogArguments());
    }
    
    /**
     * Returns the log destination from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsString getLogDestination()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getLogDestination();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getLogDestination();
    }
    
    /**
     * Pairs the log destination with the scope that supplied it, or with an absent scope for the
     * fallback.
     */
    public ScopedConfigurationValue<TsString> getLogDestinationScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getLogDestination();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getLogDestination());
    }
    
    /**
     * Returns the log format from the first scope that sets it, otherwise the default
     * configuration's getLogFormat.
     */
    @Override
    public TsLogFormat getLogFormat()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsLogFormat> value = scope.getConfiguration().get().getLogFormat();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getLogFormat();
    }
    
    /**
     * Reports which scope supplied the log format, or an absent scope when the default was used.
     */
    public ScopedConfigurationValue<TsLogFormat> getLogFormatScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsLogFormat> value = scope.getConfiguration().get().getLogFormat();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getLogFormat());
    }
    
    /**
     * Returns the log level map from the first scope that sets it, taken whole; markers mapped
     * only in later scopes have no entry in the result.
     */
    @Override
    public TsImmutableMap<TsLogMarker, TsLogLevel> getLogLevel()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getLogLevel();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getLogLevel();
    }
    
    /**
     * Scoped form of getLogLevel; the returned scope owns the entire map.
     */
    public ScopedConfigurationValue<TsImmutableMap<TsLogMarker, TsLogLevel>> getLogLevelScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> value = scope.getConfiguration().get().getLogLevel();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getLogLevel());
    }
    
    /**
     * Builds the five mail settings together, resolving each one independently by the first-wins
     * rule, so the credentials may come from one scope and the server from another. For example,
     * if scope A sets only mailFrom and scope B sets mailFrom and mailPort, mailFrom comes from A,
     * mailPort from B, and the other three from the default configuration. The loop visits every
     * scope, even once all five fields are filled.
     */
    public TsMailConfiguration getMailConfiguration()
    {
        // null stands for "not found yet"; each field stays open until some scope sets it.
        TsCredentials mailCredentials = null;
        TsString      mailFrom        = null;
        TsString      mailServer      = null;
        TsString      mailServerBackup= null;
        TsNumber      mailPort        = null;
        
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            // Fetched once per scope, so all five fields read the same configuration object; get()
            // requires it to be present.
            final TsOptionalConfiguration scopeConfiguration = scope.getConfiguration().get();
            
            // The null check keeps the first scope's value. Without it a later scope would
            // overwrite the value and reverse the precedence that getMailCredentials uses.
            if (mailCredentials == null)
            {
                // orNull turns an unset Optional into null, which leaves the field open for the
                // next scope.
                mailCredentials = scopeConfiguration.getMailCredentials().orNull();
            }
            
            if (mailFrom == null)
            {
                mailFrom = scopeConfiguration.getMailFrom().orNull();
            }
            
            if (mailPort == null)
            {
                mailPort = scopeConfiguration.getMailPort().orNull();
            }
            
            if (mailServer == null)
            {
                mailServer = scopeConfiguration.getMailServer().orNull();
            }

            if (mailServerBackup == null)
            {
                mailServerBackup = scopeConfiguration.getMailServerBackup().orNull();
            }
        }

        // Any field no scope set is filled from the default configuration, matching what the
        // single-field getter would return.
        if (mailCredentials == null)
        {
            mailCredentials = this.defaultConfiguration.getMailCredentials();
        }

        if (mailFrom == null)
        {
            mailFrom = this.defaultConfiguration.getMailFrom();
        }

        if (mailPort == null)
        {
            mailPort = this.defaultConfiguration.getMailPort();
        }
        
        if (mailServer == null)
        {
            mailServer = this.defaultConfiguration.getMailServer();
        }

        if (mailServerBackup == null)
        {
            mailServerBackup = this.defaultConfiguration.getMailServerBackup();
        }

        // The argument order (credentials, from, port, server, backup) must match the
        // TsMailConfiguration constructor. mailFrom, mailServer and mailServerBackup are all
        // TsString, so swapping any two of them would still compile.
        return new TsMailConfiguration(mailCredentials, mailFrom, mailPort, mailServer, mailServerBackup);
    }


    /**
     * Returns the mail credentials from the first scope that sets them, otherwise from the default
     * configuration.
     */
    @Override
    public TsCredentials getMailCredentials()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCredentials> value = scope.getConfiguration().get().getMailCredentials();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getMailCredentials();
    }

    /**
     * Pairs the mail credentials with the scope that set them, or with an absent scope when the
     * defaults supplied them.
     */
    public ScopedConfigurationValue<TsCredentials> getMailCredentialsScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCredentials> value = scope.getConfiguration().get().getMailCredentials();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getMailCredentials());
    }

    /**
     * Returns the mail sender address from the first scope that sets it, otherwise the default
     * configuration's getMailFrom.
     */
    @Override
    public TsString getMailFrom()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsString> value = scope.getConfiguration().get().getMailFrom();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getMailFrom();
    }

    /**
     * Reports which scope supplied the mail sender, or an absent scope for the default.
     */
    public ScopedConfigurationValue<TsString> getMailFromScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsString> value = scope.getConfiguration().get().getMailFrom();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getMailFrom());
    }

    /**
     * Returns the mail port number from the first scope that sets it. For example, if the first
     * scope sets 587 and a later one sets 25, the result is 587.
     */
    @Override
    public TsNumber getMailPort()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsNumber> value = scope.getConfiguration().get().getMailPort();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getMailPort();
    }

    /**
     * Pairs the mail port with its owning scope, or with an absent scope when the default number
     * was used.
     */
    public ScopedConfigurationValue<TsNumber> getMailPortScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsNumber> value = scope.getConfiguration().get().getMailPort();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getMailPort());
    }

    /**
     * Returns the mail server from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsString getMailServer()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getMailServer();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getMailServer();
    }
    
    /**
     * Scoped form of getMailServer, walking the same order as the plain getter.
     */
    public ScopedConfigurationValue<TsString> getMailServerScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getMailServer();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getMailServer());
    }

    /**
     * Returns the backup mail server from the first scope that sets it. It is resolved
     * independently of getMailServer, so the two may come from different scopes.
     */
    @Override
    public TsString getMailServerBackup()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsString> value = scope.getConfiguration().get().getMailServerBackup();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getMailServerBackup();
    }

    /**
     * Pairs the backup mail server with the scope that set it, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsString> getMailServerBackupScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsString> value = scope.getConfiguration().get().getMailServerBackup();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getMailServerBackup());
    }

    /**
     * Resolves the mail switch with the false-wins combination across every scope, deferring to
     * the defaults only when no scope sets it.
     */
    @Override
    public TsBoolean getMailSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getMailSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getMailSwitch();
    }
    
    /**
     * The combined mail switch is not owned by any scope, so the pair's scope is always absent.
     */
    public ScopedConfigurationValue<TsBoolean> getMailSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getMailSwitch());
    }
    
    /**
     * Returns the path prefix TML from the first scope that sets it, otherwise the default
     * configuration's getPathPrefix.
     */
    @Override
    public TsCompiledTmlString getPathPrefix()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getPathPrefix();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getPathPrefix();
    }
    
    /**
     * Pairs the path prefix with its owning scope, or with an absent scope for the default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getPathPrefixScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getPathPrefix();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getPathPrefix());
    }
    
    /**
     * Resolves the profile switch with the false-wins combination. For example, scopes yielding
     * true, true, false give FALSE.
     */
    @Override
    public TsBoolean getProfileSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getProfileSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getProfileSwitch();
    }
    
    /**
     * Combined across scopes, so the scope here is always absent.
     */
    public ScopedConfigurationValue<TsBoolean> getProfileSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getProfileSwitch());
    }

    /**
     * Returns the request scope initialization TML from the first scope that sets it, otherwise
     * from the defaults.
     */
    @Override
    public TsCompiledTmlString getRequestScopeInitializeTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getRequestScopeInitializeTml();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getRequestScopeInitializeTml();
    }

    /**
     * Pairs the request scope initialization TML with the scope that supplied it.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getRequestScopeInitializeTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getRequestScopeInitializeTml();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getRequestScopeInitializeTml());
    }

    /**
     * Returns the request timeout number from the first scope that sets it, otherwise the default
     * configuration's getRequestTimeout.
     */
    @Override
    public TsNumber getRequestTimeout()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsNumber> value = scope.getConfiguration().get().getRequestTimeout();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getRequestTimeout();
    }

    /**
     * Reports which scope set the request timeout, or an absent scope when the default number
     * applies.
     */
    public ScopedConfigurationValue<TsNumber> getRequestTimeoutScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsNumber> value = scope.getConfiguration().get().getRequestTimeout();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getRequestTimeout());
    }
    
    /**
     * Resolves the script switch with the false-wins combination; an unset scope neither enables
     * nor disables it.
     */
    @Override
    public TsBoolean getScriptSwitch()
    {
        boolean foundTrueValue = false;
        
        final Iterator<TsScope> scopeI = this.scopeStack.reverseConfigurationScopeIterator();
        
        // a switch turned off in any scope stays off
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getScriptSwitch();
            
            if (value.isPresent())
            {
                if (value.get().asBoolean())
                {
                    foundTrueValue = true;
                }
                else
                {
                    return TsBoolean.FALSE;
                }
            }
        }
        
        if (foundTrueValue)
        {
            return TsBoolean.TRUE;
        }
        
        return this.defaultConfiguration.getScriptSwitch();
    }
    
    /**
     * Always reports an absent scope, because the script switch is combined across scopes.
     */
    public ScopedConfigurationValue<TsBoolean> getScriptSwitchScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getScriptSwitch());
    }
    
    /**
     * Boolean but resolved first-wins: the first scope that sets the session cookie flag decides
     * it, and a later false cannot override an earlier true.
     */
    @Override
    public TsBoolean getSessionCookie()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getSessionCookie();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getSessionCookie();
    }
    
    /**
     * Pairs the session cookie flag with the scope that set it, or with an absent scope when the
     * default decided.
     */
    public ScopedConfigurationValue<TsBoolean> getSessionCookieScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getSessionCookie();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSessionCookie());
    }
    
    /**
     * Returns the session exclusivity flag from the first scope that sets it; like
     * getSessionCookie, it is not combined the way the switches are.
     */
    @Override
    public TsBoolean getSessionExclusivity()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getSessionExclusivity();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getSessionExclusivity();
    }

    /**
     * Scoped form of getSessionExclusivity; the scope is absent only when the default supplied the
     * flag.
     */
    public ScopedConfigurationValue<TsBoolean> getSessionExclusivityScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsBoolean> value = scope.getConfiguration().get().getSessionExclusivity();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSessionExclusivity());
    }

    /**
     * Returns the session scope destroy TML from the first scope that sets it, otherwise from the
     * default configuration.
     */
    @Override
    public TsCompiledTmlString getSessionScopeDestroyTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getSessionScopeDestroyTml();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getSessionScopeDestroyTml();
    }
    
    /**
     * Pairs the session scope destroy TML with its owning scope, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getSessionScopeDestroyTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getSessionScopeDestroyTml();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSessionScopeDestroyTml());
    }

    /**
     * Returns the session scope initialization TML from the first scope that sets it, otherwise
     * from the defaults.
     */
    @Override
    public TsCompiledTmlString getSessionScopeInitializeTml()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getSessionScopeInitializeTml();

            if (value.isPresent())
            {
                return value.get();
            }
        }

        return this.defaultConfiguration.getSessionScopeInitializeTml();
    }

    /**
     * Reports which scope supplied the session scope initialization TML.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getSessionScopeInitializeTmlScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();

        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();

            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getSessionScopeInitializeTml();

            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }

        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSessionScopeInitializeTml());
    }

    /**
     * Returns the session timeout number from the first scope that sets it. For example, if the
     * first scope leaves it unset and the second sets 30, the result is 30.
     */
    @Override
    public TsNumber getSessionTimeout()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getSessionTimeout();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getSessionTimeout();
    }

    /**
     * Pairs the session timeout with the scope that set it, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsNumber> getSessionTimeoutScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getSessionTimeout();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSessionTimeout());
    }
    
    /**
     * Returns the system password string as stored by the first scope that sets it, otherwise by
     * the default configuration.
     */
    @Override
    public TsString getSystemPassword()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getSystemPassword();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getSystemPassword();
    }
    
    /**
     * Pairs the system password with the scope that set it; getScoped exposes this pair under the
     * name "systempassword".
     */
    public ScopedConfigurationValue<TsString> getSystemPasswordScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getSystemPassword();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getSystemPassword());
    }

    /**
     * The only ...Scoped method here that gets its value from a getter without a scope walk
     * written in this class, so the pair always has an absent scope. It is also declared final,
     * unlike the other ...Scoped methods.
     */
    public final ScopedConfigurationValue<TsString> getTcfSearchPathScoped()
    {
        return new ScopedConfigurationValue<>(Optional.absent(), getTcfSearchPath());
    }

    /**
     * Returns the thousands separator character from the first scope that sets it, otherwise from
     * the default configuration.
     */
    @Override
    public TsString getThousandsChar()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getThousandsChar();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getThousandsChar();
    }
    
    /**
     * Pairs the thousands character with its owning scope, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsString> getThousandsCharScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getThousandsChar();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getThousandsChar());
    }
    
    /**
     * Returns the time formatter from the first scope that sets it, otherwise the default
     * configuration's getTimeFormat.
     */
    @Override
    public TsDateTimeFormatter getTimeFormat()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getTimeFormat();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getTimeFormat();
    }
    
    /**
     * Reports which scope supplied the time formatter, or an absent scope when the default was
     * used.
     */
    public ScopedConfigurationValue<TsDateTimeFormatter> getTimeFormatScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getTimeFormat();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getTimeFormat());
    }
    
    /**
     * Returns the timestamp formatter from the first scope that sets it. It is resolved separately
     * from getDateFormat and getTimeFormat, so the three may come from different scopes.
     */
    @Override
    public TsDateTimeFormatter getTimestampFormat()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getTimestampFormat();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getTimestampFormat();
    }
    
    /**
     * Pairs the timestamp formatter with the scope that set it.
     */
    public ScopedConfigurationValue<TsDateTimeFormatter> getTimestampFormatScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsDateTimeFormatter> value = scope.getConfiguration().get().getTimestampFormat();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getTimestampFormat());
    }
    
    /**
     * Returns the TML charset from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsCharset getTmlCharset()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCharset> value = scope.getConfiguration().get().getTmlCharset();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getTmlCharset();
    }
    
    /**
     * Pairs the TML charset with its owning scope, or with an absent scope for the default.
     */
    public ScopedConfigurationValue<TsCharset> getTmlCharsetScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCharset> value = scope.getConfiguration().get().getTmlCharset();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getTmlCharset());
    }
    
    /**
     * Returns the toString length number from the first scope that sets it, otherwise the default
     * configuration's getToStringLength.
     */
    @Override
    public TsNumber getToStringLength()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getToStringLength();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getToStringLength();
    }
    
    /**
     * Reports which scope set the toString length, or an absent scope when the default number
     * applies.
     */
    public ScopedConfigurationValue<TsNumber> getToStringLengthScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsNumber> value = scope.getConfiguration().get().getToStringLength();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getToStringLength());
    }
    
    /**
     * Returns the user agent string from the first scope that sets it, otherwise from the default
     * configuration.
     */
    @Override
    public TsString getUserAgent()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getUserAgent();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getUserAgent();
    }
    
    /**
     * Pairs the user agent with the scope that supplied it, or with an absent scope for the
     * default.
     */
    public ScopedConfigurationValue<TsString> getUserAgentScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsString> value = scope.getConfiguration().get().getUserAgent();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getUserAgent());
    }
    
    /**
     * Returns the variable default TML from the first scope that sets it; the compiled value is
     * returned as stored, with no evaluation here.
     */
    @Override
    public TsCompiledTmlString getVarDefault()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getVarDefault();
            
            if (value.isPresent())
            {
                return value.get();
            }
        }
        
        return this.defaultConfiguration.getVarDefault();
    }
    
    /**
     * Pairs the variable default TML with its owning scope. The scope is absent exactly when
     * getVarDefault would fall back to the default configuration.
     */
    public ScopedConfigurationValue<TsCompiledTmlString> getVarDefaultScoped()
    {
        final Iterator<TsScope> scopeI = this.scopeStack.configurationScopeIterator();
        
        while (scopeI.hasNext())
        {
            final TsScope scope = scopeI.next();
            
            final Optional<TsCompiledTmlString> value = scope.getConfiguration().get().getVarDefault();
            
            if (value.isPresent())
            {
                return new ScopedConfigurationValue<>(Optional.of(scope), value.get());
            }
        }
        
        return new ScopedConfigurationValue<>(Optional.absent(), this.defaultConfiguration.getVarDefault());
    }
}
