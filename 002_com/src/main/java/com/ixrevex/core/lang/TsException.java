/*
 * Defines the runtime exception that carries script-visible error details: application file name
 * and path, position, call and meta stack snapshots, error class, help message, HTTP status, two
 * messages, two number values and a timestamp. Most constructors funnel into one private
 * constructor that derives location and stacks from the interpreter, while the explicit
 * constructor and the Builder take the values from the caller. Scripts read the fields by
 * subscript, resolved by reflection. The static formatProblemString helpers render a source
 * excerpt with the problem text set between *** markers. Only message1 and results can change
 * after construction.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.CallStack;
import com.ixrevex.core.interpreter.MetaStack;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.sql.SQLException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class TsException extends RuntimeException implements TsSubscriptGettable {
    /**
     * Error category. Inside TsException this name shadows java.lang.Class, so the getter is named
     * getClass_. The derived constructor picks only DBMS or Internal; External has to be passed in
     * explicitly.
     */
    public static enum Class {
        Internal,
        DBMS,
        External;
    }
    
    /**
     * Uses 64 characters of context on each side of the problem text.
     */
    public static String formatProblemString(final CstNode cstNode) {
        return formatProblemString(cstNode, 64);
    }
    
    /**
     * The node's start and stop indexes are treated as an inclusive range within the node's source
     * text.
     */
    public static String formatProblemString(final CstNode cstNode, final int contextCharCount) {
        return formatProblemString(cstNode.getSource().asString(), cstNode.getStartIndex(), cstNode.getStopIndex(), contextCharCount);
    }
    
    /**
     * Checks the inclusive interval and clamps it, then returns prefix + "***" + problem text +
     * "***" + suffix. For example, input "abcdefgh" with start 3, stop 4 and context 2 gives
     * "bc***de***fg".
     */
    public static String formatProblemString(final String input, final int problemIntervalStart, int problemIntervalStop,
        final int contextCharCount) {
        String problemTextPrefix;
        int maxProblemInterval;
        String problemTextSuffix;
        Preconditions.checkNotNull(input);
    
        // A start exactly at the input length means the problem lies at end of input. That returns
        // "<EOF>" before the stop index is checked.
        if (problemIntervalStart < 0) {
            throw new StringIndexOutOfBoundsException(
                String.format("problem interval [%d, %d] with input length %d", problemIntervalStart, problemIntervalStop,
                input.length()));
        } else if (problemIntervalStart == input.length()) {
            return "<EOF>";
        }
    
        if (problemIntervalStop < 0) {
            throw new StringIndexOutOfBoundsException(
                String.format("problem interval [%d, %d] with input length %d", problemIntervalStart, problemIntervalStop,
                input.length()));
        } else if (problemIntervalStop >= input.length() && !input.isEmpty()) {
             problemIntervalStop = input.length() - 1;
        } else if (problemIntervalStop > input.length()) {
            throw new StringIndexOutOfBoundsException(
                String.format("problem interval [%d, %d] with input length %d", problemIntervalStart, problemIntervalStop,
                input.length()));
        }
    
        // A reversed interval is rejected. This also catches a start beyond the input once stop
        // has been clamped to length - 1.
        if (problemIntervalStop < problemIntervalStart) {
            throw new StringIndexOutOfBoundsException(
                String.format("problem interval [%d, %d] with input length %d", problemIntervalStart, problemIntervalStop,
                input.length()));
        }
    
        if (contextCharCount < 0) {
            throw new StringIndexOutOfBoundsException("contextCharCount must be >= 0");
        }
    
        // Caps the highlighted span. If stop - start exceeds 1024, stop becomes start + 1024, so
        // at most 1025 characters appear between the markers.
        maxProblemInterval = 1024;
        if (((problemIntervalStop) - problemIntervalStart) > maxProblemInterval) {
            problemIntervalStop = problemIntervalStart + maxProblemInterval;
        }
    
        // The prefix holds up to contextCharCount characters before start, or fewer when start is
        // near the beginning.
        if (problemIntervalStart == 0) {
            problemTextPrefix = "";
        } else if (problemIntervalStart < contextCharCount) {
            problemTextPrefix = input.substring(0, problemIntervalStart);
        } else {
            problemTextPrefix = input.substring(problemIntervalStart - contextCharCount, problemIntervalStart);
        }
    
        // The suffix holds up to contextCharCount characters after stop, cut short at the end of
        // the input and empty when stop is the last index.
        if (((problemIntervalStop + 1) + contextCharCount) <= input.length()) {
            problemTextSuffix = input.substring((problemIntervalStop + 1), ((problemIntervalStop + 1) + contextCharCount));
        } else if ((problemIntervalStop + 1) < input.length()) {
            problemTextSuffix = input.substring((problemIntervalStop + 1));
        } else {
            problemTextSuffix = "";
        }
    
        return problemTextPrefix + "***" + input.substring(problemIntervalStart, problemIntervalStop + 1) + "***" +
            problemTextSuffix;
    }
    
    /**
     * Never returns normally, so callers can write "throw TsException.wrap(e)". An Exception is
     * converted to a TsException through ObjectConverter using the running interpreter, which must
     * be present for Optional.get to succeed. Anything else is rethrown as an Error.
     */
    public static TsException wrap(final Throwable e) {
        if (e instanceof Exception) {
            throw ObjectConverter.convert(TsInterpreter.getRunningInstance().get(), e, TsException.class);
        }
        throw (Error)e;
    }
    
    /**
     * The message is the root cause's message as formatted by ExceptionUtils. Location and stacks
     * come from the running interpreter, if there is one.
     */
    protected TsException(final Exception cause) {
        this(Optional.of(cause), TsInterpreter.getRunningInstance(), TsString.valueOf(ExceptionUtils.getRootCauseMessage(cause)));
    }
    
    /**
     * The only cause-based constructor that lets a subclass choose a non-default HTTP status.
     */
    protected TsException(final Exception cause, final int httpStatusCode, final TsInterpreter interpreter) {
        this(Optional.of(cause), httpStatusCode, Optional.of(interpreter),
            TsString.valueOf(ExceptionUtils.getRootCauseMessage(cause)));
    }
    
    protected TsException(final Exception cause, final Optional<TsInterpreter> interpreter) {
        this(Optional.of(cause), interpreter, TsString.valueOf(ExceptionUtils.getRootCauseMessage(cause)));
    }
    
    protected TsException(final Exception cause, final TsInterpreter interpreter) {
        this(Optional.of(cause), Optional.of(interpreter), TsString.valueOf(ExceptionUtils.getRootCauseMessage(cause)));
    }
    
    protected TsException(final Exception cause, final TsString message) {
        this(Optional.of(cause), TsInterpreter.getRunningInstance(), message);
    }
    
    protected TsException(final String message) {
        this(Optional.<Exception>absent(), TsInterpreter.getRunningInstance(), TsString.valueOf(message));
    }
    
    protected TsException(final TsInterpreter interpreter, final String message) {
        this(Optional.<Exception>absent(), Optional.of(interpreter), TsString.valueOf(message));
    }
    
    protected TsException(final TsString message) {
        this(Optional.<Exception>absent(), TsInterpreter.getRunningInstance(), message);
    }
    
    protected TsException(final TsString message, final TsInterpreter interpreter) {
        this(Optional.<Exception>absent(), Optional.of(interpreter), message);
    }
    
    /**
     * Takes every field from the caller. Only the call stack, meta stack and timestamp come from
     * the interpreter, and they are empty when it is absent. No cause is set here.
     */
    protected TsException(final TsString appfilename, final TsString appfilepath, final Class class_,
        final TsString helpMessage, final int httpStatusCode, final Optional<TsInterpreter> interpreter, final TsString message1,
        final TsString message2, final TsObject number1, final TsObject number2, final TsString position) {
        this.appfilename = Preconditions.checkNotNull(appfilename);
        this.appfilepath = Preconditions.checkNotNull(appfilepath);
        this.callStackTrace = interpreter.isPresent() ?
            interpreter.get().getCallStack().toTsImmutableOrderedList() : CallStack.EMPTY.toTsImmutableOrderedList();
        this.class_ = Preconditions.checkNotNull(class_);
        this.helpMessage = Preconditions.checkNotNull(helpMessage);
        this.httpStatusCode = httpStatusCode;
        this.message1 = Preconditions.checkNotNull(message1);
        this.message2 = Preconditions.checkNotNull(message2);
        this.metaStackTrace = interpreter.isPresent() ?
            interpreter.get().getMetaStack().toTsArray() : MetaStack.EMPTY.toTsArray();
        this.number1 = Preconditions.checkNotNull(number1);
        this.number2 = Preconditions.checkNotNull(number2);
        this.position = Preconditions.checkNotNull(position);
        this.timestamp = TsDateTime.now();
    }
    
    /**
     * Derives position from the innermost action scope's action id. Failing that it uses the CST
     * position of the meta stack's first entry, and failing that undefined. The app file name and
     * path come from the current action file, else both take the short source description of that
     * meta stack entry, else undefined.
     */
    private TsException(final Optional<Exception> cause, final int httpStatusCode, final Optional<TsInterpreter> interpreter,
        final TsString message) {
        super(cause.orNull());
        
        final CallStack callStack;
        final MetaStack metaStack;
        if (interpreter.isPresent()) {
            callStack = interpreter.get().getCallStack();
            metaStack = interpreter.get().getMetaStack();
            
            final Optional<TsActionScope> actionScope = interpreter.get().getCurrentScopeStack().getScopeByType(TsActionScope.class);
            if (actionScope.isPresent()) {
                this.position = actionScope.get().getAction().getId();
            } else if (!metaStack.isEmpty()) {
                if (metaStack.get(0).getAstNode().isPresent()) {
                    this.position = TsString.valueOf(
                        metaStack.get(0).getAstNode().get().getCstNode().toPositionString()
                    );
                } else {
                    this.position = TsUndefined.getInstance();
                }
            } else {
                this.position = TsUndefined.getInstance();
            }
            
            Optional<TsActionFile> currentActionFile = TsActionFileScope.getCurrentActionFile(interpreter.get());
            if (currentActionFile.isPresent()) {
                this.appfilename = currentActionFile.get().getAppFileName();
                this.appfilepath = currentActionFile.get().getAppFilePath();
            } else if (!metaStack.isEmpty() && metaStack.get(0).getAstNode().isPresent()) {
                this.appfilename = this.appfilepath = TsString.valueOf(
                    metaStack.get(0).getAstNode().get().getCstNode().getSource().getShortDescription()
                );
            } else {
                this.appfilename = this.appfilepath = TsUndefined.getInstance();
            }
        } else {
            // Without an interpreter all location fields are undefined and both stack snapshots
            // are empty.
            this.appfilepath = this.appfilename = this.position = TsUndefined.getInstance();
            callStack = CallStack.EMPTY;
            metaStack = MetaStack.EMPTY;
        }
        this.callStackTrace = callStack.toTsImmutableOrderedList();
        
        // SQLException causes are classed as DBMS errors. Everything else, including having no
        // cause, is Internal.
        this.class_ = cause.orNull() instanceof SQLException ? Class.DBMS : Class.Internal;
        this.helpMessage = TsString.EMPTY;
        this.httpStatusCode = httpStatusCode;
        this.message1 = Preconditions.checkNotNull(message);
        this.message2 = TsString.EMPTY;
        this.metaStackTrace = metaStack.toTsArray();
        // getClass() here returns the concrete subclass, so number1 names the actual exception
        // type. number2 names the cause's type, or is empty without a cause.
        this.number1 = TsString.valueOf(getClass().getCanonicalName());
        this.number2 = cause.isPresent() ?
            TsString.valueOf(cause.get().getClass().getCanonicalName()) : TsString.EMPTY;
    
        // Replaces this exception's own Java stack trace with the cause's, so the trace points at
        // the original throw site.
        if (cause.isPresent()) {
            setStackTrace(cause.get().getStackTrace());
        }
        
        this.timestamp = TsDateTime.now();
    }
    
    private TsException(final Optional<Exception> cause, final Optional<TsInterpreter> interpreter, final TsString message) {
        // Every cause- or message-only constructor except the one at 112 ends up here with status
        // 200.
        this(cause, HTTP_STATUS_CODE_DEFAULT, interpreter, message);
    }
    
    public final TsString getAppfilename() {
        return appfilename;
    }
    
    public final TsString getAppfilepath() {
        return appfilepath;
    }
    
    public final TsImmutableOrderedList<TsObject> getCallStackTrace() {
        return callStackTrace;
    }
    
    @Override
    public final synchronized Throwable getCause() {
        return super.getCause();
    }
    
    public final Class getClass_() {
        return class_;
    }
    
    public final TsString getHelpMessage() {
        return helpMessage;
    }
    
    public final int getHttpStatusCode() {
        return httpStatusCode;
    }
    
    /**
     * Returns message1's text, so setMessage and setMessage1 change what getMessage reports.
     */
    @Override
    public final String getMessage() {
        return message1.asString();
    }
    
    public final TsString getMessage1() {
        return message1;
    }
    
    public final TsString getMessage2() {
        return message2;
    }
    
    public final TsArray getMetaStackTrace() {
        return metaStackTrace;
    }
    
    public final TsObject getNumber1() {
        return number1;
    }
    
    public final TsObject getNumber2() {
        return number2;
    }
    
    public final TsString getPosition() {
        return position;
    }
    
    public final Optional<TsResults> getResults() {
        return results;
    }
    
    @Override
    public final StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }
    
    /**
     * Resolves subscripts against this exception's properties by reflection through
     * SubscriptGettableHelper.
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }
    
    public final TsDateTime getTimestamp() {
        return timestamp;
    }
    
    public final void setMessage(final String message) {
        setMessage1(message);
    }
    
    public final void setMessage1(final String message1) {
        setMessage1(TsString.valueOf(message1));
    }
    
    public final void setMessage1(final TsString message1) {
        this.message1 = Preconditions.checkNotNull(message1);
    }
    
    /**
     * Results stay absent until attached here after construction.
     */
    public final void setResults(final TsResults results) {
        this.results = Optional.of(results);
    }
    
    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }
    
    /**
     * Empty string fields are mapped to null so omitNullValues drops them from the output.
     * Subclasses can override this to add entries, while toString itself is final.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return MoreObjects.toStringHelper(this).omitNullValues()
            .add("appfilename", !appfilename.isEmpty() ? appfilename : null)
            .add("appfilepath", !appfilepath.isEmpty() ? appfilepath : null)
            .add("cause", getCause())
            .add("class", class_)
            .add("helpMessage", !helpMessage.isEmpty() ? helpMessage : null)
            .add("httpStatusCode", httpStatusCode)
            .add("message1", !getMessage().isEmpty() ? getMessage() : null)
            .add("message2", !message2.isEmpty() ? message2 : null)
            .add("number1", number1)
            .add("number2", number2)
            .add("position", !position.isEmpty() ? position : null)
            .add("timestamp", timestamp);
    }
    
    private final TsString appfilename;
    private final TsString appfilepath;
    private final TsImmutableOrderedList<TsObject> callStackTrace;
    private final Class class_;
    private final TsString helpMessage;
    private final int httpStatusCode;
    /**
     * Not final because the setMessage1 overloads replace it; the null check stays in the TsString
     * setter.
     */
    private TsString message1;
    private final TsString message2;
    private final TsArray metaStackTrace;
    private final TsObject number1;
    private final TsObject number2;
    private final TsString position;
    /**
     * Attached later through setResults; absent by default.
     */
    private Optional<TsResults> results = Optional.absent();
    private final TsDateTime timestamp;
    
    protected static final int HTTP_STATUS_CODE_DEFAULT = 200;
    
    /**
     * Collects field values for a concrete exception, which the subclass creates in _build.
     * Position and app file come from the interpreter's action scope and action file, else
     * undefined; unlike the private constructor, there is no meta stack fallback. Messages default
     * to empty, numbers to zero and the class to Internal. No HTTP status is collected, so _build
     * decides it.
     */
    public abstract static class Builder {
        protected Builder() {
            this(Optional.<TsInterpreter>absent());
        }
        
        protected Builder(final Optional<TsInterpreter> interpreter) {
            this.position = this.appfilepath = this.appfilename = TsUndefined.getInstance();
            if (interpreter.isPresent()) {
                Optional<TsActionScope> actionScope =
                    interpreter.get().getCurrentScopeStack().getScopeByType(TsActionScope.class);
                if (actionScope.isPresent()) {
                    position = actionScope.get().getAction().getId();
                }
                
                Optional<TsActionFile> currentActionFile = TsActionFileScope.getCurrentActionFile(interpreter.get());
                if (currentActionFile.isPresent()) {
                    appfilename = currentActionFile.get().getAppFileName();
                    appfilepath = currentActionFile.get().getAppFilePath();
                }
            }
            this.helpMessage = TsString.EMPTY;
            this.interpreter = Preconditions.checkNotNull(interpreter);
            this.message1 = this.message2 = TsString.EMPTY;
            this.number1 = this.number2 = TsNumber.ZERO;
        }
        
        protected Builder(final TsInterpreter interpreter) {
            this(Optional.of(interpreter));
        }
        
        /**
         * Passes the current values and the interpreter captured at construction. The builder can
         * be reused and built again.
         */
        public TsException build() {
            return _build(appfilename, appfilepath, class_, helpMessage, message1, message2, number1, number2,
                position, interpreter);
        }
        
        public Builder setAppfilename(final TsString appfilename) {
            this.appfilename = Preconditions.checkNotNull(appfilename);
            return this;
        }
        
        public Builder setAppfilepath(final TsString appfilepath) {
            this.appfilepath = Preconditions.checkNotNull(appfilepath);
            return this;
        }
        
        public Builder setClass(final Class class_) {
            this.class_ = Preconditions.checkNotNull(class_);
            return this;
        }
        
        public Builder setHelpMessage(final TsString helpMessage) {
            this.helpMessage = Preconditions.checkNotNull(helpMessage);
            return this;
        }
        
        public Builder setMessage1(final TsString message1) {
            this.message1 = Preconditions.checkNotNull(message1);
            return this;
        }
        
        public Builder setMessage2(final TsString message2) {
            this.message2 = Preconditions.checkNotNull(message2);
            return this;
        }
        
        public Builder setNumber1(final TsObject number1) {
            this.number1 = Preconditions.checkNotNull(number1);
            return this;
        }
    
        public Builder setNumber2(final TsObject number2) {
            this.number2 = Preconditions.checkNotNull(number2);
            return this;
        }
        
        public Builder setPosition(final TsString position) {
            this.position = Preconditions.checkNotNull(position);
            return this;
        }
        
        /**
         * Subclasses create the concrete exception from the collected values, typically through
         * the explicit protected constructor.
         */
        protected abstract TsException _build(final TsString appfilename, final TsString appfilepath, final Class class_,
                                              final TsString helpMessage, final TsString message1, final TsString message2,
                                              final TsObject number1, final TsObject number2, final TsString position,
                                              final Optional<TsInterpreter> interpreter);
        
        private final Optional<TsInterpreter> interpreter;
        
        private TsString appfilename;
        private TsString appfilepath;
        private Class class_ = Class.Internal;
        private TsString helpMessage;
        private TsString message1;
        private TsString message2;
        private TsObject number1;
        private TsObject number2;
        private TsString position;
    }
}
