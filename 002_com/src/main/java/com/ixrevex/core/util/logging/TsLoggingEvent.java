/*
 * Builds one immutable log record. It holds the level, marker, context map, formatted message,
 * creation timestamp and optional throwable, plus properties derived from the interpreter running
 * on the current thread, if any. The constructor does all of the work: it walks the visible frame
 * stack once, takes each property from the first frame of the matching scope kind, and stops early
 * once all of them are known. Every getter returns a value computed there. deepCopy and
 * copyOnAssignment return the same instance, and getSubscripts hands subscript lookups to a
 * reflection-based helper.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.interpreter.InterpreterFrame;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.tcf.TsClassFileScope;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.server.TsRequest;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.server.scope.TsServerScope;

/**
 * This class is a light representation of a logging event.
 */
public final class TsLoggingEvent implements TsImmutableObject<TsLoggingEvent>,
                                             TsSubscriptGettable {

  public TsLoggingEvent(
      final TsLogLevel level,
      final TsLogMarker marker,
      final ImmutableMap<TsString, TsObject> context,
      final String formattedMessage,
      final Optional<Throwable> optionalThrowable) {
    // A null context, level, marker or throwable Optional throws a NullPointerException before any
    // frame is inspected; formattedMessage is not checked here.
    this.context = Preconditions.checkNotNull(context);
    this.level = Preconditions.checkNotNull(level);
    this.marker = Preconditions.checkNotNull(marker);
    this.message = TsString.valueOf(formattedMessage);
    this.timestampMillis = TsNumber.valueOf(System.currentTimeMillis());
    this.throwable = Preconditions.checkNotNull(optionalThrowable);

    // Tag version
    if (!context.isEmpty()) {
      // A missing key gives absent, but a value of another type under that key throws a
      // ClassCastException from the cast. The isEmpty test only skips the lookup for empty maps.
      this.tagVersion = Optional.fromNullable((TsVersion) context.get(TAG_VERSION_CONTEXT_KEY));
    } else {
      this.tagVersion = Optional.absent();
    }

    // Specific properties
    // The interpreter running on the current thread, if any
    Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();

    // Default values
    TsString className = TsString.EMPTY;
    // Empty strings and zero mean "not found yet". The loop tests these defaults to decide which
    // properties it still needs, so changing them changes which frames are consulted.
    TsString file = TsString.EMPTY;
    TsString methodName = TsString.EMPTY;
    TsString remoteAddr = TsString.EMPTY;
    TsString sessionId = TsString.EMPTY;
    TsNumber requestElapsedTimeMillis = TsNumber.ZERO;

    // Find the missing properties
    if (interpreter.isPresent()) {
      // Frames are visited in the order the stack returns them, and the first frame of each kind
      // wins. Because of the else-if chain, a single frame fills at most one group of properties.
      for (InterpreterFrame frame : interpreter
          .get()
          .getCurrentVisibleFrameStack()) {

        // Skip the frames without a scope
        if (frame.getInterpretableAsScopeNullable() == null) {
          // Frames with no scope carry none of the properties, so they are passed over without
          // ending the search.
          continue;
        }

        // An action file?
        if (file.isEmpty()
            && frame.getInterpretableAsScopeNullable() instanceof TsActionFileScope) {

          // Action-file and class-file scopes both feed the same file property, so whichever of
          // the two appears first is kept.
          file = ((TsActionFileScope)
              frame.getInterpretableAsScopeNullable()).getActionFile().getAppFile();
        }

        // A class file?
        else if (file.isEmpty()
            && frame.getInterpretableAsScopeNullable() instanceof TsClassFileScope) {

          file = ((TsClassFileScope)
              frame.getInterpretableAsScopeNullable()).getClassFile().getAppFile();
        }

        // A method?
        else if (methodName.isEmpty()
            && frame.getInterpretableAsScopeNullable() instanceof TsMethodScope) {

          // The class name comes from the runtime class of the method's receiver instance, and is
          // set together with the method name.
          className = ((TsMethodScope)
              frame.getInterpretableAsScopeNullable()).getInstance().getClass_().getName();

          methodName = ((TsMethodScope)
              frame.getInterpretableAsScopeNullable()).getMethod().getName();
        }

        // A HTTP request?
        else if (requestElapsedTimeMillis == TsNumber.ZERO
                 && frame.getInterpretableAsScopeNullable() instanceof TsRequestScope) {

          // Only the first request scope is used. After it, requestElapsedTimeMillis is no longer
          // the ZERO constant, so this branch is skipped for deeper frames.
          TsRequest request = ((TsRequestScope) frame.getInterpretable()).getRequest();

          remoteAddr = request.getRemoteAddr();

          // The nanosecond difference is divided by 1,000,000 with truncation, so 2,999,999 ns
          // becomes 2 ms.
          requestElapsedTimeMillis = TsNumber.valueOf(
              (System.nanoTime() - request.getStartNanoTime()) / 1000000L);

          // A session id taken here keeps a later server-scope frame from replacing it, because
          // that branch requires an empty sessionId.
          sessionId = ((TsRequestScope) frame.getInterpretable()).getRequest()
                                                                 .getSession()
                                                                 .getId();
        }

        // A server scope?
        else if (sessionId.isEmpty()
                 && frame.getInterpretableAsScopeNullable() instanceof TsServerScope) {

          // The server scope supplies only the session id; remote address and elapsed time stay at
          // their defaults unless a request scope also appears.
          sessionId = ((TsServerScope) frame.getInterpretable()).getRequest()
                                                                .getSession()
                                                                .getId();
        }

        // All properties found?

        if (!file.isEmpty()
            && !methodName.isEmpty()
            && requestElapsedTimeMillis != TsNumber.ZERO
            && !sessionId.isEmpty()) {

          // className and remoteAddr are not tested because they are set in the same branches as
          // methodName and the elapsed time.
          break;
        }
      }
    }

    // The colon is added only to a found name, so "Foo" becomes "Foo:" while an empty name stays
    // empty. Likewise for methodName below.
    this.className = className.isEmpty() ? className : className.rightAdd(COLON);
    this.file = file;
    this.methodName = methodName.isEmpty() ? methodName : methodName.rightAdd(COLON);
    this.remoteAddr = remoteAddr;
    this.requestElapsedTimeMillis = requestElapsedTimeMillis;
    // This is the id of the thread that built the event, which may differ from the thread that
    // later appends it.
    this.threadId = TsNumber.valueOf(Thread.currentThread().getId());
    // The session id found on the stack becomes the user reference; outside any request or server
    // scope it stays empty.
    this.userReference = sessionId;
  }


  // TsImmutableObject --------------------------------------------------------

  @Override
  public TsLoggingEvent deepCopy() {
    // Every field is final and set once in the constructor, so sharing the instance is equivalent
    // to copying it.
    return this;
  }


  // TsLoggingEvent -----------------------------------------------------------

  public TsString getClassName() {
    return this.className;
  }

  /**
   * Returns the file in which the logging event occurred, an empty string if it is not found.
   */
  public TsString getFile() {
    return this.file;
  }

  public TsLogLevel getLevel() {
    return this.level;
  }

  /**
   * Returns the log marker.
   */
  public TsLogMarker getMarker() {
    return this.marker;
  }

  /**
   * Returns the log message.
   */
  public TsString getMessage() {
    return this.message;
  }

  /**
   * Returns the method in which the logging event was triggered, an empty string if it is unknown.
   */
  public TsString getMethodName() {
    return this.methodName;
  }

  public TsString getRemoteAddr() {
    return this.remoteAddr;
  }

  public TsNumber getRequestElapsedTimeMillis() {
    return this.requestElapsedTimeMillis;
  }

  @Override
  public final TsObject getSubscripts(final TsInterpreter interpreter,
                                      final TsVariableSubscriptList subscripts)
      throws SubscriptsOutOfBoundsException {

    // Lookups are resolved against this object by the shared reflection helper, so renaming a
    // public getter may change which subscripts resolve.
    return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
  }

  public Optional<TsVersion> getTagVersion() {
    return this.tagVersion;
  }

  public TsNumber getThreadId() {
    return this.threadId;
  }

  public Optional<Throwable> getThrowable() {
    return this.throwable;
  }

  public TsNumber getTimestampMillis() {
    return this.timestampMillis;
  }

  /**
   * Returns a reference to the user session, if applicable, an empty string, otherwise.
   */
  public TsString getUserReference() {
    return this.userReference;
  }


  // TsShareableObject --------------------------------------------------------

  /**
   * This object is immutable, so it is not copied on assignment.
   *
   * @return {@code this} instance.
   */
  @Override
  public TsLoggingEvent copyOnAssignment() {
    return this;
  }


  // Object -------------------------------------------------------------------

  @Override
  public String toString() {
    // Empty optional properties are passed as null and dropped by omitNullValues, as is an absent
    // throwable. The file, level, marker, message, numbers and thread id are always printed, even
    // when empty or zero.
    return MoreObjects
      .toStringHelper(this)
      .omitNullValues()
      .add("className", !className.isEmpty() ? className.asString() : null)
      .add("context", !context.isEmpty() ? context : null)
      .add("file", file.asString())
      .add("level", level)
      .add("marker", marker.getName())
      .add("message", message.asString())
      .add("methodName", !methodName.isEmpty() ? methodName.asString() : null)
      .add("remoteAddr", !remoteAddr.isEmpty() ? remoteAddr.asString() : null)
      .add("requestElapsedTimeMillis", requestElapsedTimeMillis.longValue())
      .add("threadId", threadId.longValue())
      .add("throwable", throwable.orNull())
      .add("timestampMillis", timestampMillis.longValue())
      .add("userReference", !userReference.isEmpty() ? userReference.asString() : null)
      .toString();
  }


  // Fields -------------------------------------------------------------------

  /**
   * Pre-computed.
   * Additional pairs.
   */
  private final ImmutableMap<TsString, TsObject> context;

  /**
   * Pre-computed.
   * The name of the class is not present if the name of the method is not present.
   */
  private final TsString className;

  /**
   * Empty when no action-file or class-file scope was found on the stack.
   */
  private final TsString file;

  private final TsLogLevel level;

  private final TsLogMarker marker;

  /**
   * Pre-computed.
   */
  private final TsString methodName;

  private final TsString message;

  /**
   * Pre-computed.
   */
  private final TsString remoteAddr;

  /**
   * Pre-computed.
   */
  private final TsNumber requestElapsedTimeMillis;

  /**
   * The tag version is extracted from the context to facilitate its manipulation.
   */
  private final Optional<TsVersion> tagVersion;

  /**
   * Pre-computed.
   */
  private final TsNumber threadId;

  private final Optional<Throwable> throwable;

  /**
   * Wall-clock milliseconds read at construction, not when the event is appended.
   */
  private final TsNumber timestampMillis;

  /**
   * Pre-computed.
   * Logging events outside a user session have an empty string user reference.
   */
  private final TsString userReference;


  // Class Fields -------------------------------------------------------------

  private static final TsString COLON = TsString.valueOf(":");

  /**
   * The context entry under this key must be a TsVersion, or the constructor's cast fails.
   */
  private static final TsString TAG_VERSION_CONTEXT_KEY = TsString.valueOf("tagVersion");
}
