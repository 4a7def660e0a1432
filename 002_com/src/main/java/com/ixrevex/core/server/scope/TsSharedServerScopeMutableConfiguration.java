/*
 * Holds a set of server-scope configuration variables as Guava Optional fields that all start
 * absent, and lets callers set, clear, read, compare, copy and print them. Name-based access goes
 * through set, unset and _load. These match the variable name case-insensitively, convert the
 * generic TsObject value to the field's type and call the typed setter, and pass unknown names up
 * to the superclass. The tcfSearchPath variable has no field of its own: writing it replaces the
 * classPath list, and reading it joins that list with semicolons. Subclasses copy state with
 * _shallowCopyInto, which shares the wrapped values, or with _deepCopyInto, which deep-copies each
 * present value through the setters.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

import org.apache.commons.lang3.StringUtils;

/**
 * Configuration variables shared between server scopes.
 *
 * <p/>
 * Every variable is held as an {@link Optional}; an absent value means the variable is unset.
 */

public abstract class TsSharedServerScopeMutableConfiguration extends TsServerScopeMutableConfiguration
{
    /**
     * Each getter below is final and returns the stored Optional itself. Absent means the variable
     * was never set or was cleared by its unset method, and callers must check isPresent before
     * calling get.
     */
    @Override
    public final Optional<TsBoolean> getCacheSwitch()
    {
        return cacheSwitch;
    }

    @Override
    public final Optional<TsImmutableOrderedList<TsCompiledTmlString>> getClassPath()
    {
        return classPath;
    }

    @Override
    public final Optional<TsNumber> getDebugLogMaxLines()
    {
        return debugLogMaxLines;
    }

    @Override
    public final Optional<TsString> getDefaultScope()
    {
        return defaultScope;
    }

    @Override
    public final Optional<TsImmutableOrderedList<TsString>> getEmailLogAddresses()
    {
        return emailLogAddresses;
    }

    @Override
    public final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getEmailLogLevel()
    {
        return emailLogLevel;
    }

    @Override
    public final Optional<TsBoolean> getExecSwitch()
    {
        return execSwitch;
    }

    @Override
    public final Optional<TsBoolean> getFileReadSwitch()
    {
        return fileReadSwitch;
    }

    @Override
    public final Optional<TsBoolean> getFileWriteSwitch()
    {
        return fileWriteSwitch;
    }

    @Override
    public final Optional<TsBoolean> getLogArguments()
    {
        return logArguments;
    }

    @Override
    public final Optional<TsString> getLogDestination()
    {
        return logDestination;
    }

    @Override
    public final Optional<TsLogFormat> getLogFormat()
    {
        return logFormat;
    }

    @Override
    public final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getLogLevel()
    {
        return logLevel;
    }

    @Override
    public final Optional<TsBoolean> getMailSwitch()
    {
        return mailSwitch;
    }

    @Override
    public final Optional<TsCompiledTmlString> getPathPrefix()
    {
        return pathPrefix;
    }

    @Override
    public final Optional<TsBoolean> getProfileSwitch()
    {
        return profileSwitch;
    }

    @Override
    public final Optional<TsNumber> getRequestTimeout()
    {
        return requestTimeout;
    }

    @Override
    public final Optional<TsBoolean> getScriptSwitch()
    {
        return scriptSwitch;
    }

    @Override
    public final Optional<TsBoolean> getSessionCookie()
    {
        return sessionCookie;
    }

    @Override
    public final Optional<TsNumber> getSessionTimeout()
    {
        return sessionTimeout;
    }

    /**
     * Derives the search path from classPath on every call instead of storing it, so it always
     * reflects the latest classPath or tcfSearchPath write. It reports the stored entries, not the
     * text that was passed in. After the relative setter, each entry was built from the prefixed
     * text, so setting a;b and reading it back does not give a;b.
     */
    @Override
    public final Optional<TsString> getTcfSearchPath()
    {
        final Optional<TsImmutableOrderedList<TsCompiledTmlString>> classPathOpt = getClassPath();

        // With no class path there is no search path either, rather than an empty string.
        if (!classPathOpt.isPresent())
            return Optional.absent();

        // Sizes 0 and 1 are answered directly, without building a string.
        switch (classPathOpt.get().size())
        {
            case 0:
                // A present but empty list, such as the one produced by setting an empty or
                // all-semicolon search path, reads back as the empty string.
                return Optional.of(TsString.EMPTY);

            case 1:
                // The single entry is returned as it is. It can be returned where a TsString is
                // expected because TsCompiledTmlString is a TsString.
                return Optional.of(classPathOpt.get().get(0));

            default:
                final StringBuilder builder = new StringBuilder();

                for (int i = 0; i < classPathOpt.get().size(); i++)
                {
                    // The separator goes before every entry but the first, so entries A, B and C
                    // give A;B;C with no trailing semicolon.
                    if (i > 0)
                        builder.append(';');

                    // asString supplies each entry's text, and the joined text is wrapped as a new
                    // TsString below.
                    builder.append(classPathOpt.get().get(i).asString());
                }

                return Optional.of(TsString.valueOf(builder.toString()));
        }
    }

    /**
     * Returns true at once for the same instance, and false for any other type (including null,
     * since instanceof is false for null). Otherwise it compares fields through the typed overload
     * below.
     */
    @Override
    public boolean equals(final Object other)
    {
        if (other == this)
            return true;
        else if (!(other instanceof TsSharedServerScopeMutableConfiguration))
            return false;
        else
            return equals((TsSharedServerScopeMutableConfiguration) other);
    }

    /**
     * Deep-copies each present variable into copy through its public setter, after the superclass
     * has copied its own state. Absent variables are skipped rather than cleared, so copy keeps
     * whatever value it already had for them. Passing a freshly made instance gives an exact
     * mirror. _shallowCopyInto, by contrast, overwrites every field of copy, including with
     * absent.
     */
    protected void _deepCopyInto(final TsSharedServerScopeMutableConfiguration copy)
    {
        super._deepCopyInto(copy);

        if (getCacheSwitch().isPresent())
            copy.setCacheSwitch(getCacheSwitch().get().deepCopy());

        // classPath also carries tcfSearchPath, so copying it copies the search path as well. No
        // separate step is needed for that derived variable.
        if (getClassPath().isPresent())
            copy.setClassPath(getClassPath().get().deepCopy());

        if (getDebugLogMaxLines().isPresent())
            copy.setDebugLogMaxLines(getDebugLogMaxLines().get().deepCopy());

        if (getDefaultScope().isPresent())
            copy.setDefaultScope(getDefaultScope().get().deepCopy());

        if (getEmailLogAddresses().isPresent())
            copy.setEmailLogAddresses(getEmailLogAddresses().get().deepCopy());

        if (getEmailLogLevel().isPresent())
            copy.setEmailLogLevel(getEmailLogLevel().get().deepCopy());

        if (getExecSwitch().isPresent())
            copy.setExecSwitch(getExecSwitch().get().deepCopy());

        if (getFileReadSwitch().isPresent())
            copy.setFileReadSwitch(getFileReadSwitch().get().deepCopy());

        if (getFileWriteSwitch().isPresent())
            copy.setFileWriteSwitch(getFileWriteSwitch().get().deepCopy());

        if (getLogArguments().isPresent())
            copy.setLogArguments(getLogArguments().get().deepCopy());

        if (getLogDestination().isPresent())
            copy.setLogDestination(getLogDestination().get().deepCopy());

        if (getLogFormat().isPresent())
            copy.setLogFormat(getLogFormat().get().deepCopy());

        if (getLogLevel().isPresent())
            copy.setLogLevel(getLogLevel().get().deepCopy());

        if (getMailSwitch().isPresent())
            copy.setMailSwitch(getMailSwitch().get().deepCopy());

        if (getPathPrefix().isPresent())
            copy.setPathPrefix(getPathPrefix().get().deepCopy());

        if (getProfileSwitch().isPresent())
            copy.setProfileSwitch(getProfileSwitch().get().deepCopy());

        if (getRequestTimeout().isPresent())
            copy.setRequestTimeout(getRequestTimeout().get().deepCopy());

        if (getScriptSwitch().isPresent())
            copy.setScriptSwitch(getScriptSwitch().get().deepCopy());

        if (getSessionCookie().isPresent())
            copy.setSessionCookie(getSessionCookie().get().deepCopy());

        if (getSessionTimeout().isPresent())
            copy.setSessionTimeout(getSessionTimeout().get().deepCopy());
    }

    /**
     * Two configurations are equal when the superclass comparison holds and each of the twenty
     * variables matches as an Optional: both absent, or both present with equal wrapped values.
     * tcfSearchPath needs no check of its own because it is derived from classPath. A field added
     * to the class must also be added here, in hashCode, and in both copy methods.
     */
    public boolean equals(final TsSharedServerScopeMutableConfiguration other)
    {
        return super.equals(other) &&
                cacheSwitch.equals(other.cacheSwitch) &&
                classPath.equals(other.classPath) &&
                debugLogMaxLines.equals(other.debugLogMaxLines) &&
                defaultScope.equals(other.defaultScope) &&
                emailLogAddresses.equals(other.emailLogAddresses) &&
                emailLogLevel.equals(other.emailLogLevel) &&
                execSwitch.equals(other.execSwitch) &&
                fileReadSwitch.equals(other.fileReadSwitch) &&
                fileWriteSwitch.equals(other.fileWriteSwitch) &&
                logArguments.equals(other.logArguments) &&
                logDestination.equals(other.logDestination) &&
                logFormat.equals(other.logFormat) &&
                logLevel.equals(other.logLevel) &&
                mailSwitch.equals(other.mailSwitch) &&
                pathPrefix.equals(other.pathPrefix) &&
                profileSwitch.equals(other.profileSwitch) &&
                requestTimeout.equals(other.requestTimeout) &&
                scriptSwitch.equals(other.scriptSwitch) &&
                sessionCookie.equals(other.sessionCookie) &&
                sessionTimeout.equals(other.sessionTimeout);
    }

    /**
     * Folds the same twenty fields that equals compares, in the same order, as result = 31 *
     * result + field hash, starting from the superclass hash. For example, a superclass hash of 1
     * followed by a first field hash of 5 gives 36 before the next field. An absent field still
     * contributes the fixed hash of the shared absent instance. Int overflow simply wraps, which
     * is harmless for a hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + cacheSwitch.hashCode();
        result = prime * result + classPath.hashCode();
        result = prime * result + debugLogMaxLines.hashCode();
        result = prime * result + defaultScope.hashCode();
        result = prime * result + emailLogAddresses.hashCode();
        result = prime * result + emailLogLevel.hashCode();
        result = prime * result + execSwitch.hashCode();
        result = prime * result + fileReadSwitch.hashCode();
        result = prime * result + fileWriteSwitch.hashCode();
        result = prime * result + logArguments.hashCode();
        result = prime * result + logDestination.hashCode();
        result = prime * result + logFormat.hashCode();
        result = prime * result + logLevel.hashCode();
        result = prime * result + mailSwitch.hashCode();
        result = prime * result + pathPrefix.hashCode();
        result = prime * result + profileSwitch.hashCode();
        result = prime * result + requestTimeout.hashCode();
        result = prime * result + scriptSwitch.hashCode();
        result = prime * result + sessionCookie.hashCode();
        result = prime * result + sessionTimeout.hashCode();
        return result;
    }

    @Override
    protected final void _load(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException
    {
        // A loaded tcfSearchPath is taken as a list of absolute paths
        if (name.equalsIgnoreCase("tcfSearchPath"))
        {
            setAbsoluteTcfSearchPath(TsString.valueOf(value));
        }
        else
            super._load(name, value);
    }

    /**
     * Dispatches a variable by name after lowercasing it, so CacheSwitch and CACHESWITCH both
     * reach setCacheSwitch. Each case converts the generic value to the field's type before
     * storing it. Names not listed here go to the superclass, and the method is declared to throw
     * NoSuchConfigurationVariableException. The case list mirrors unset's entry for entry, and the
     * two must be kept in step.
     */
    @Override
    public void set(final TsString name, final TsObject value)
            throws NoSuchConfigurationVariableException
    {
        switch (name.asString().toLowerCase())
        {
            case "cacheswitch":
                setCacheSwitch(TsBoolean.valueOf(value));
                break;

            case "classpath":
                // The value must convert to an ordered list. copyAndConvert then builds a new list
                // whose elements are each converted to a compiled template string, so the stored
                // list holds only that type.
                setClassPath(value.to(TsImmutableOrderedList.class)
                             .copyAndConvert(TsCompiledTmlString.class));
                break;

            case "debuglogmaxlines":
                setDebugLogMaxLines(TsNumber.valueOf(value));
                break;

            case "defaultscope":
                setDefaultScope(TsString.valueOf(value));
                break;

            case "emaillogaddresses":
                // Each address element is converted to TsString in a new list. A value that is not
                // a list fails in the to conversion before anything is stored.
                setEmailLogAddresses(value.to(TsImmutableOrderedList.class)
                                     .copyAndConvert(TsString.class));
                break;

            case "emailloglevel":
                // Keys become log markers and values become log levels, converted pair by pair
                // into a new map. The previous map is replaced whole, not merged.
                setEmailLogLevel(value.to(TsImmutableMap.class)
                                 .copyAndConvert(TsLogMarker.class, TsLogLevel.class));
                break;

            case "execswitch":
                setExecSwitch(TsBoolean.valueOf(value));
                break;

            case "filereadswitch":
                setFileReadSwitch(TsBoolean.valueOf(value));
                break;

            case "filewriteswitch":
                setFileWriteSwitch(TsBoolean.valueOf(value));
                break;

            case "logarguments":
                setLogArguments(TsBoolean.valueOf(value));
                break;

            case "logdestination":
                setLogDestination(TsString.valueOf(value));
                break;

            case "logformat":
                setLogFormat(TsLogFormat.valueOf(value));
                break;

            case "loglevel":
                // Uses the same conversion as emailloglevel but stores into the general logLevel
                // variable.
                setLogLevel(value.to(TsImmutableMap.class)
                            .copyAndConvert(TsLogMarker.class, TsLogLevel.class));
                break;

            case "mailswitch":
                setMailSwitch(TsBoolean.valueOf(value));
                break;

            case "pathprefix":
                // Optimize for value=TsCompiledTmlString
                setPathPrefix(value instanceof TsCompiledTmlString ? (TsCompiledTmlString)value :
                              value.to(TsCompiledTmlString.class));
                break;

            case "profileswitch":
                setProfileSwitch(TsBoolean.valueOf(value));
                break;

            case "requesttimeout":
                setRequestTimeout(TsNumber.valueOf(value));
                break;

            case "scriptswitch":
                setScriptSwitch(TsBoolean.valueOf(value));
                break;

            case "sessioncookie":
                setSessionCookie(TsBoolean.valueOf(value));
                break;

            case "sessiontimeout":
                setSessionTimeout(TsNumber.valueOf(value));
                break;

            // Goes through the relative setter, so it replaces classPath with <@WEBROOT>-prefixed
            // entries. For unprefixed entries, use setAbsoluteTcfSearchPath or the _load path.
            case "tcfsearchpath":
                setTcfSearchPath(TsString.valueOf(value));
                break;

            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Each setter wraps its argument with Optional.of, which rejects null with a
     * NullPointerException, so a variable is cleared with its unset method instead. The argument
     * is stored by reference, not copied.
     */
    public final void setCacheSwitch(final TsBoolean cacheSwitch)
    {
        this.cacheSwitch = Optional.of(cacheSwitch);
    }

    /**
     * Replacing this list also changes what getTcfSearchPath reports, since that value is derived
     * from it.
     */
    public final void setClassPath(final TsImmutableOrderedList<TsCompiledTmlString> classPath)
    {
        this.classPath = Optional.of(classPath);
    }

    public final void setDebugLogMaxLines(final TsNumber debugLogMaxLines)
    {
        this.debugLogMaxLines = Optional.of(debugLogMaxLines);
    }

    public final void setDefaultScope(final TsString defaultScope)
    {
        this.defaultScope = Optional.of(defaultScope);
    }

    public final void setEmailLogAddresses(final TsImmutableOrderedList<TsString> emailLogAddresses)
    {
        this.emailLogAddresses = Optional.of(emailLogAddresses);
    }

    public final void setEmailLogLevel(final TsImmutableMap<TsLogMarker, TsLogLevel> emailLogLevel)
    {
        this.emailLogLevel = Optional.of(emailLogLevel);
    }

    public final void setExecSwitch(final TsBoolean execSwitch)
    {
        this.execSwitch = Optional.of(execSwitch);
    }

    public final void setFileReadSwitch(final TsBoolean fileReadSwitch)
    {
        this.fileReadSwitch = Optional.of(fileReadSwitch);
    }

    public final void setFileWriteSwitch(final TsBoolean fileWriteSwitch)
    {
        this.fileWriteSwitch = Optional.of(fileWriteSwitch);
    }

    public final void setLogArguments(final TsBoolean logArguments)
    {
        this.logArguments = Optional.of(logArguments);
    }

    public final void setLogDestination(final TsString logDestination)
    {
        this.logDestination = Optional.of(logDestination);
    }

    public final void setLogFormat(final TsLogFormat logFormat)
    {
        this.logFormat = Optional.of(logFormat);
    }

    public final void setLogLevel(final TsImmutableMap<TsLogMarker, TsLogLevel> logLevel)
    {
        this.logLevel = Optional.of(logLevel);
    }

    public final void setMailSwitch(final TsBoolean mailSwitch)
    {
        this.mailSwitch = Optional.of(mailSwitch);
    }

    public final void setPathPrefix(final TsCompiledTmlString pathPrefix)
    {
        this.pathPrefix = Optional.of(pathPrefix);
    }

    public final void setProfileSwitch(final TsBoolean profileSwitch)
    {
        this.profileSwitch = Optional.of(profileSwitch);
    }

    public final void setRequestTimeout(final TsNumber requestTimeout)
    {
        this.requestTimeout = Optional.of(requestTimeout);
    }

    public final void setScriptSwitch(final TsBoolean scriptSwitch)
    {
        this.scriptSwitch = Optional.of(scriptSwitch);
    }

    public final void setSessionCookie(final TsBoolean sessionCookie)
    {
        this.sessionCookie = Optional.of(sessionCookie);
    }

    public final void setSessionTimeout(final TsNumber sessionTimeout)
    {
        this.sessionTimeout = Optional.of(sessionTimeout);
    }

    /**
     * Converts a semi-colon delimited list of absolute-path directories to
     * classPath and sets the classPath.
     *
     * @param tcfSearchPath The tcfSearchPath string.
     */

    public final void setAbsoluteTcfSearchPath(final TsString tcfSearchPath)
    {
        // Entries are collected in order into an immutable list built with case- and
        // type-sensitive comparison and flagged for unique elements, so repeated components are
        // handled according to that flag.
        final TsImmutableOrderedList.Builder<TsCompiledTmlString> classPathBuilder
                = TsImmutableOrderedList.builder(TsCompiledTmlString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

        classPathBuilder.setFlags(TsOrderedList.Flags.UNIQUE_ELEMENTS);

        // StringUtils.split treats a run of semicolons as one separator and drops leading and
        // trailing ones, so ;a;;b; yields a and b. Whitespace is not trimmed, so a component
        // written as a with a leading space keeps that space.
        for (final String tcfSearchPathComponent : StringUtils.split(tcfSearchPath.asString(), ';'))
        {
            if (!tcfSearchPathComponent.isEmpty())
            {
                classPathBuilder.add(TsString.valueOf(tcfSearchPathComponent)
                                     .to(TsCompiledTmlString.class));
            }
        }

        // An empty or all-semicolon input still sets classPath, to an empty list. getTcfSearchPath
        // then reports that list as the empty string rather than absent.
        setClassPath(classPathBuilder.build());
    }

    public static final TsImmutableOrderedList<TsCompiledTmlString>
    convertRelativeTcfSearchPathToAbsoluteClassPath(final TsString tcfSearchPath)
    {
        final TsImmutableOrderedList.Builder<TsCompiledTmlString> classPathBuilder
                = TsImmutableOrderedList.builder(TsCompiledTmlString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

        classPathBuilder.setFlags(TsOrderedList.Flags.UNIQUE_ELEMENTS);

        for (final String tcfSearchPathComponent : StringUtils.split(tcfSearchPath.asString(), ';'))
        {
            if (!tcfSearchPathComponent.isEmpty())
            {
                // The prefix is added after splitting and after the empty check, so empty
                // components are still dropped and never become a bare prefix entry.
                classPathBuilder.add(TsString.valueOf("<@WEBROOT>" + tcfSearchPathComponent)
                                     .to(TsCompiledTmlString.class));
            }
        }

        return classPathBuilder.build();
    }

    /**
     * Replaces classPath outright, so any earlier entries, whether absolute or relative, are
     * discarded rather than appended to.
     */
    public final void setRelativeTcfSearchPath(final TsString tcfSearchPath)
    {
        setClassPath(convertRelativeTcfSearchPathToAbsoluteClassPath(tcfSearchPath));
    }

    public final void setTcfSearchPath(final TsString tcfSearchPath)
    {
        // Make tcfSearchPath the default for relative path names.  To get absolute-path
        // behavior, use setAbsoluteTcfSearchPath.

        setRelativeTcfSearchPath(tcfSearchPath);
    }

    /**
     * Copies the superclass state, then assigns this instance's Optional references straight into
     * copy. Both objects then share the same wrapped values, so a mutable wrapped value changed
     * through one is seen by the other. Every field is written, so copy ends with exactly this
     * instance's set of present and absent variables.
     */
    protected void _shallowCopyInto(final TsSharedServerScopeMutableConfiguration copy)
    {
        super._shallowCopyInto(copy);

        // No reason to check for presence before setting into copy -- if not present we
        // set copy's value to Optional.absent().

        copy.cacheSwitch = getCacheSwitch();
        copy.classPath = getClassPath();
        copy.debugLogMaxLines = getDebugLogMaxLines();
        copy.defaultScope = getDefaultScope();
        copy.emailLogAddresses = getEmailLogAddresses();
        copy.emailLogLevel = getEmailLogLevel();
        copy.execSwitch = getExecSwitch();
        copy.fileReadSwitch = getFileReadSwitch();
        copy.fileWriteSwitch = getFileWriteSwitch();
        copy.logArguments = getLogArguments();
        copy.logDestination = getLogDestination();
        copy.logFormat = getLogFormat();
        copy.logLevel = getLogLevel();
        copy.mailSwitch = getMailSwitch();
        copy.pathPrefix = getPathPrefix();
        copy.profileSwitch = getProfileSwitch();
        copy.requestTimeout = getRequestTimeout();
        copy.scriptSwitch = getScriptSwitch();
        copy.sessionCookie = getSessionCookie();
        copy.sessionTimeout = getSessionTimeout();
    }

    /**
     * Adds every variable to the superclass's helper, using orNull so that unset variables print
     * as null. The derived tcfSearchPath is added last, so the class path shows up twice: once as
     * the stored list and once as the joined string.
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper()
    {
        return super._toStringHelper()
                .add("cacheSwitch", getCacheSwitch().orNull())
                .add("classPath", getClassPath().orNull())
                .add("debugLogMaxLines", getDebugLogMaxLines().orNull())
                .add("defaultScope", getDefaultScope().orNull())
                .add("emailLogAddresses", getEmailLogAddresses().orNull())
                .add("emailLogLevel", getEmailLogLevel().orNull())
                .add("execSwitch", getExecSwitch().orNull())
                .add("fileReadSwitch", getFileReadSwitch().orNull())
                .add("fileWriteSwitch", getFileWriteSwitch().orNull())
                .add("logArguments", getLogArguments().orNull())
                .add("logDestination", getLogDestination().orNull())
                .add("logFormat", getLogFormat().orNull())
                .add("logLevel", getLogLevel().orNull())
                .add("mailSwitch", getMailSwitch().orNull())
                .add("pathPrefix", getPathPrefix().orNull())
                .add("profileSwitch", getProfileSwitch().orNull())
                .add("requestTimeout", getRequestTimeout().orNull())
                .add("scriptSwitch", getScriptSwitch().orNull())
                .add("sessionCookie", getSessionCookie().orNull())
                .add("sessionTimeout", getSessionTimeout().orNull())
                .add("tcfSearchPath", getTcfSearchPath().orNull());
    }

    /**
     * Clears a variable by name, using the same lowercased matching and the same case list as set;
     * unknown names go to the superclass. A cleared variable is absent, so it compares equal to
     * one that was never set.
     */
    @Override
    public void unset(final TsString name)
            throws NoSuchConfigurationVariableException
    {
        switch (name.asString().toLowerCase())
        {
            case "cacheswitch":
                unsetCacheSwitch();
                break;

            case "classpath":
                unsetClassPath();
                break;

            case "debuglogmaxlines":
                unsetDebugLogMaxLines();
                break;

            case "defaultscope":
                unsetDefaultScope();
                break;

            case "emaillogaddresses":
                unsetEmailLogAddresses();
                break;

            case "emailloglevel":
                unsetEmailLogLevel();
                break;

            case "execswitch":
                unsetExecSwitch();
                break;

            case "filereadswitch":
                unsetFileReadSwitch();
                break;

            case "filewriteswitch":
                unsetFileWriteSwitch();
                break;

            case "logarguments":
                unsetLogArguments();
                break;

            case "logdestination":
                unsetLogDestination();
                break;

            case "logformat":
                unsetLogFormat();
                break;

            case "loglevel":
                unsetLogLevel();
                break;

            case "mailswitch":
                unsetMailSwitch();
                break;

            case "pathprefix":
                unsetPathPrefix();
                break;

            case "profileswitch":
                unsetProfileSwitch();
                break;

            case "requesttimeout":
                unsetRequestTimeout();
                break;

            case "scriptswitch":
                unsetScriptSwitch();
                break;

            case "sessioncookie":
                unsetSessionCookie();
                break;

            case "sessiontimeout":
                unsetSessionTimeout();
                break;

            // tcfSearchPath has no storage of its own, so this clears classPath. Unsetting either
            // name therefore clears both.
            case "tcfsearchpath":
                unsetTcfSearchPath();
                break;

            default:
                super.unset(name);
                break;
        }
    }

    /**
     * Each unset method restores the field's initial absent state. Calling it on a variable that
     * is already unset changes nothing.
     */
    public final void unsetCacheSwitch()
    {
        cacheSwitch = Optional.absent();
    }

    public final void unsetClassPath()
    {
        classPath = Optional.absent();
    }

    public final void unsetDebugLogMaxLines()
    {
        debugLogMaxLines = Optional.absent();
    }

    public final void unsetDefaultScope()
    {
        defaultScope = Optional.absent();
    }

    public final void unsetEmailLogAddresses()
    {
        emailLogAddresses = Optional.absent();
    }

    public final void unsetEmailLogLevel()
    {
        emailLogLevel = Optional.absent();
    }

    public final void unsetExecSwitch()
    {
        execSwitch = Optional.absent();
    }

    public final void unsetFileReadSwitch()
    {
        fileReadSwitch = Optional.absent();
    }

    public final void unsetFileWriteSwitch()
    {
        fileWriteSwitch = Optional.absent();
    }

    public final void unsetLogArguments()
    {
        logArguments = Optional.absent();
    }

    public final void unsetLogDestination()
    {
        logDestination = Optional.absent();
    }

    public final void unsetLogFormat()
    {
        logFormat = Optional.absent();
    }

    public final void unsetLogLevel()
    {
        logLevel = Optional.absent();
    }

    public final void unsetMailSwitch()
    {
        mailSwitch = Optional.absent();
    }

    public final void unsetPathPrefix()
    {
        pathPrefix = Optional.absent();
    }

    public final void unsetProfileSwitch()
    {
        profileSwitch = Optional.absent();
    }

    public final void unsetRequestTimeout()
    {
        requestTimeout = Optional.absent();
    }

    public final void unsetScriptSwitch()
    {
        scriptSwitch = Optional.absent();
    }

    public final void unsetSessionCookie()
    {
        sessionCookie = Optional.absent();
    }

    public final void unsetSessionTimeout()
    {
        sessionTimeout = Optional.absent();
    }

    /**
     * Afterwards both getClassPath and getTcfSearchPath return absent, because the search path is
     * read from the class path.
     */
    public final void unsetTcfSearchPath()
    {
        unsetClassPath();
    }

    // Fields, ordered according to getters/setters

    private Optional<TsBoolean> cacheSwitch = Optional.absent();

    /**
     * Backs both classPath and the derived tcfSearchPath. A present but empty list is distinct
     * from absent: it reads back as the empty string instead of absent.
     */
    private Optional<TsImmutableOrderedList<TsCompiledTmlString>> classPath = Optional.absent();

    private Optional<TsNumber> debugLogMaxLines = Optional.absent();

    private Optional<TsString> defaultScope = Optional.absent();

    private Optional<TsImmutableOrderedList<TsString>> emailLogAddresses = Optional.absent();

    private Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> emailLogLevel = Optional.absent();

    private Optional<TsBoolean> execSwitch = Optional.absent();

    private Optional<TsBoolean> fileReadSwitch = Optional.absent();

    private Optional<TsBoolean> fileWriteSwitch = Optional.absent();

    private Optional<TsBoolean> logArguments = Optional.absent();

    private Optional<TsString> logDestination = Optional.absent();

    private Optional<TsLogFormat> logFormat = Optional.absent();

    private Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> logLevel = Optional.absent();

    private Optional<TsBoolean> mailSwitch = Optional.absent();

    /**
     * Holds a compiled template string. set stores a value that is already compiled without
     * converting it again.
     */
    private Optional<TsCompiledTmlString> pathPrefix = Optional.absent();

    private Optional<TsBoolean> profileSwitch = Optional.absent();

    private Optional<TsNumber> requestTimeout = Optional.absent();

    private Optional<TsBoolean> scriptSwitch = Optional.absent();

    private Optional<TsBoolean> sessionCookie = Optional.absent();

    private Optional<TsNumber> sessionTimeout = Optional.absent();
}
