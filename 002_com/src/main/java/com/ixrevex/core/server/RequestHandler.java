package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDebugTmlInterpretable;
import com.ixrevex.core.interpreter.configuration.TsErrorTmlInterpretable;
import com.ixrevex.core.interpreter.scope.TsUnclearableCatchScope;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.server.scope.TsBootstrapScope;
import com.ixrevex.core.server.scope.TsCookieScope;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.server.scope.TsSessionScope;
import com.ixrevex.core.server.scope.TsSystemScope;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.glob.TsGlobPattern;

import java.io.IOException;
import java.util.Map;

/**
 * Services incoming requests and generates results, error pages, etc.
 */
public class RequestHandler {

  /**
   * Parent class for lazy scope wrappers.
   */
  private static abstract class TsLazyScopeWrapper implements TsInterpretable {
  }

  /**
   * Constructor.
   *
   * @param registries The registries used for the request
   */
  public RequestHandler(final Registries registries) {
    super();
    this.registries = Preconditions.checkNotNull(registries);
  }

  /**
   * Services the request and writes the results to the {@link Response}.
   *
   * @param code The code to execute
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @throws IOException If an I/O error occurs
   */
  public final void handle(final TsObject code, final TsRequest request, final Response response) throws IOException {
    // Each call uses a new interpreter, so no interpreter state carries over between requests.
    final TsInterpreter interpreter = new TsInterpreter(this.registries);
    final Optional<TsInterpreter> oldInterpreter = TsInterpreter.getRunningInstance();
    // Installs this interpreter as the running one; the finally block restores the previous one,
    // which allows nested handling.
    TsInterpreter.setRunningInstance(Optional.of(interpreter));
    try {
      final TsResults results;
      try {
	// The scope stack is built lazily, so each scope is made only while its parent evaluates.
	results = interpreter.eval(this.__createScopeStack(code, request, response));
      } catch (final TsException e) {
	throw e;
      } catch (final Exception e) {
	// Any other exception is wrapped so it is handled as a TsException below.
	throw TsException.wrap(e);
      }
      // Writing happens inside the try, so a write failure also goes to the error path.
      response.write(results);
    } catch (final TsException e) {
      // If the exception doesn't have results associated with it, build them from the error and debug TML.
      if (!e.getResults().isPresent()) {
	e.setResults(interpreter.eval(new TsUnclearableCatchScope(new TsResultsAccumulator() {
	  protected void _eval(final TsInterpreter interpreter, final TsResults.Builder resultsBuilder) {
	    // Add output of the error TML.
	    resultsBuilder.addAll(interpreter.eval(new TsErrorTmlInterpretable()));
	    // Add output of the debug TML.
	    resultsBuilder.addAll(interpreter.eval(new TsDebugTmlInterpretable()));
	  }
	}, e)));
      }
      // The error goes out with the results attached above, or with its own results if it already
      // had them.
      response.sendError(e);
    }
    finally {
      // Always restores the previous interpreter, even when the error path throws.
      TsInterpreter.setRunningInstance(oldInterpreter);
    }
  }

  /**
   * Services the request and writes the results to the {@link Response}.  This method creates a
   * {@linkplain TsRequestLoader code loader for the request} and calls {@link #handle(TsObject, TsRequest, Response)}.
   *
   * @param request The request to handle
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @throws IOException If an I/O error occurs
   */
  public final void handle(final TsRequest request, final Response response) throws IOException {
    // Uses a loader for the request as the code to run.
    this.handle(new TsRequestLoader(request), request, response);
  }

  /**
   * Returns the registries used by this handler.
   *
   * @return The registries used by this handler
   */
  protected final Registries _getRegistries() {
    return this.registries;
  }

  /**
   * Creates the bootstrap scope (and below).
   *
   * @param code The code to execute
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return A {@link TsBootstrapScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createBootstrapScope(final TsObject code, final TsRequest request, final Response response) {
    // Defers building the system scope until the bootstrap scope evaluates it.
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	return interpreter.eval(
	  new TsBootstrapScope(
	    interpreter.getRegistries().getBootstrapConfiguration(),
	    __createSystemScope(code, request, response),
	    request,
	    response
	  )
	);
      }
    };
  }

  /**
   * Creates a cookie scope (and below).
   *
   * @param code The code to execute
   * 
   * @param domainName The name of the domain that owns the session, e.g., {@code "site.example"}
   * 
   * @param interpreter The interpreter executing this scope
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return A {@link TsCookieScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createCookieScope(
    final TsObject code,
    final TsString domainName,
    final TsInterpreter interpreter,
    final TsRequest request,
    final Response response) {
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	return interpreter.eval(
	  new TsCookieScope(
	    __createRequestScope(code, request, response),
	    request,
	    response
	  )
	);
      }
    };
  }

  /**
   * Creates a domain scope (and below).
   *
   * @param code The code to execute
   * 
   * @param domainName The name of the domain, e.g., {@code "site.example"}
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @param systemScope The {@link TsSystemScope} that is a parent to the returned {@link TsDomainScope} instance
   * 
   * @return A {@link TsDomainScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createDomainScope(
    final TsObject code,
    final TsString domainName,
    final TsRequest request,
    final Response response,
    final TsSystemScope systemScope) {
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	return interpreter.eval(
	  new TsDomainScope(
	    domainName,
	    registries,
	    request,
	    response
	  ) {
	    public TsResults _eval(final TsInterpreter interpreter) {
	      // The domain scope being evaluated is fetched from the interpreter so the session scope
	      // can use its domain name.
	      final TsDomainScope domainScope = (TsDomainScope) interpreter.getCurrentScope().get();
	      return interpreter.eval(
		__createSessionScope(
		  code,
		  domainScope,
		  interpreter,
		  request,
		  response
		)
	      );
	    }
	  }
	);
      }
    };
  }

  /**
   * Creates the request scope (and below).
   *
   * @param code The code to execute
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return A {@link TsRequestScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createRequestScope(final TsObject code, final TsRequest request, final Response response) {
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	// Wraps the request code in a callable invoked with no arguments.
	return interpreter.eval(
	  new TsRequestScope(
	    new TsUnmatchedCall(
	      ImmutableList.of(),
	      new TsRequestCallable(code)
	    ),
	    request,
	    response
	  )
	);
      }
    };
  }

  /**
   * Creates a set of stacked scopes appropriate to the context of the request.
   *
   * @param code The code to execute
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return The root scope of the stack
   */
  private final TsInterpretable __createScopeStack(final TsObject code, final TsRequest request, final Response response) {
    // Scopes nest from outermost to innermost: bootstrap, system, domain, session, cookie, request.
    // Each one creates the next lazily when evaluated.
    return
      this.__createBootstrapScope(
	code,
	request,
	response
      );
  }

  /**
   * Creates the session scope (and below).
   *
   * @param code The code to execute
   * 
   * @param domainScope The {@link TsDomainScope} instance that is the parent of the session scope
   * 
   * @param interpreter The interpreter executing this scope
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return A {@link TsSessionScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createSessionScope(
    final TsObject code,
    final TsDomainScope domainScope,
    final TsInterpreter interpreter,
    final TsRequest request,
    final Response response) {
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	return interpreter.eval(
	  new TsSessionScope(
	    __createCookieScope(
	      code,
	      domainScope.getDomainName(),
	      interpreter,
	      request,
	      response
	    ),
	    request,
	    response
	  )
	);
      }
    };
  }

  /**
   * Creates the system scope (and below).
   *
   * @param code The code to execute
   * 
   * @param request The request that is to be handled
   * 
   * @param response The response that is sent when this request is complete
   * 
   * @return A {@link TsSystemScope} instance, wrapping the rest of the scopes
   */
  private final TsInterpretable __createSystemScope(final TsObject code, final TsRequest request, final Response response) {
    return new TsLazyScopeWrapper() {
      public TsResults eval(final TsInterpreter interpreter) {
	return interpreter.eval(
	  new TsSystemScope(
	    interpreter.getRegistries(),
	    request,
	    response
	  ) {
	    public TsResults _eval(final TsInterpreter interpreter) {
	      // The current scope during this evaluation is this system scope, which holds the
	      // configuration.
	      final TsSystemScope systemScope = (TsSystemScope) interpreter.getCurrentScope().get();
	      // The host is lower-cased so pattern matching does not depend on case.
	      final TsString requestUrlHostLowerCase = request.getUrl().getHost().toLowerCase();
	      // Defaults to the request host when no configured domain pattern matches.
	      TsString domainNameMatch = requestUrlHostLowerCase;
	      final Optional<TsImmutableMap<TsGlobPattern, TsString>> domains = systemScope.getConfiguration().get().getDomains();
	      if (domains.isPresent() && !domains.get().isEmpty()) {
		// The first matching entry in map order wins; entries with an empty pattern or name are
		// skipped.
		for (final Map.Entry<TsGlobPattern, TsString> domainEntry : domains.get().entries()) {
		  if (!domainEntry.getKey().isEmpty() && !domainEntry.getValue().isEmpty() && domainEntry.getKey().matches(requestUrlHostLowerCase.asString())) {
		    domainNameMatch = domainEntry.getValue();
		    break;
		  }
		}
	      }
	      return interpreter.eval(
		__createDomainScope(
		  code,
		  domainNameMatch,
		  request,
		  response,
		  systemScope
		)
	      );
	    }
	  }
	);
      }
    };
  }

  /**
   * This handler's registries.
   */
  private final Registries registries;

}
