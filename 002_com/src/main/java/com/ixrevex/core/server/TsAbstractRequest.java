/*
 * Base for immutable request objects. Each one exposes a request's method, URL, headers, cookies,
 * arguments, remote and server details, and session. The nested generic Builder gathers values
 * through fluent setters, and build passes all nineteen of them to the subclass's _build. The
 * constructor rejects null for every value, so the builder's nullable fields must be set before a
 * subclass passes them on. Each instance gets a sequential id shared across the process, a
 * nanoTime start value and a wall-clock timestamp. toLoggableString and toString include argument
 * contents only when the running interpreter's configuration turns argument logging on.
 */
package com.ixrevex.core.server;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.ixrevex.core.lang.SubscriptGettableHelper.getSubscriptsByReflection;
import static com.ixrevex.core.util.Preconditions.checkNotEmpty;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import org.slf4j.Marker;

public abstract class TsAbstractRequest implements TsRequest {
	/**
	 * BuilderT is the concrete builder type. Setters cast this to BuilderT so that chained calls
	 * keep the subclass's own setters available. The cast is unchecked, so it holds only when a
	 * subclass passes itself as BuilderT.
	 */
	protected static abstract class Builder<TsAbstractRequestT extends TsAbstractRequest, BuilderT extends Builder<TsAbstractRequestT, ?>> {
		public final TsAbstractRequestT build() {
			return _build(
					characterEncoding, contentLength, contentType, cookies, fileResourceLoader, fullHeader, headers, method, postArgs, remoteAddr, remoteHost, 
					remotePasswd, remoteUser, scriptName, searchArgs, serverName, serverPort, session, url);
		}
		
		/**
		 * The getters return the builder's current values, which may be null for unset fields.
		 * setFullHeaderFromFields reads the fields through these getters.
		 */
		public final Optional<TsString> getCharacterEncoding() {
			return characterEncoding;
		}
		
		@Nullable
		public final TsNumber getContentLength() {
			return contentLength;
		}
		
		public final Optional<TsString> getContentType() {
			return contentType;
		}
		
		public final ImmutableList<TsCookie> getCookies() {
			return cookies;
		}
		
		@Nullable
		public final FileResourceLoader getFileResourceLoader() {
			return fileResourceLoader;
		}
		
		@Nullable
		public final TsString getFullHeader() {
			return fullHeader;
		}
		
		public final ImmutableMultimap<TsString, TsString> getHeaders() {
			return headers;
		}
		
		@Nullable
		public final TsString getMethod() {
			return method;
		}
		
		public final Optional<TsRequestPostArgs> getPostArgs() {
			return postArgs;
		}
		
		@Nullable
		public final TsString getRemoteAddr() {
			return remoteAddr;
		}
		
		@Nullable
		public final TsString getRemoteHost() {
			return remoteHost;
		}
		
		public final Optional<TsString> getRemotePasswd() {
			return remotePasswd;
		}
		
		public final Optional<TsString> getRemoteUser() {
			return remoteUser;
		}
		
		@Nullable 
		public final TsString getScriptName() {
			return scriptName;
		}
		
		public final Optional<TsRequestSearchArgs> getSearchArgs() {
			return searchArgs;
		}
		
		@Nullable
		public final TsString getServerName() {
			return serverName;
		}
		
		@Nullable
		public final TsNumber getServerPort() {
			return serverPort;
		}
		
		@Nullable
		public final Session getSession() {
			return session;
		}
		
		@Nullable
		public final TsUrl getUrl() {
			return url;
		}
		
		public final BuilderT setCharacterEncoding(final Optional<TsString> characterEncoding) {
			this.characterEncoding = checkNotNull(characterEncoding);
			return (BuilderT) this;
		}
		
		public final BuilderT setContentLength(final TsNumber contentLength) {
			this.contentLength = checkNotNull(contentLength);
			return (BuilderT) this;
		}
		
		public final BuilderT setContentType(final Optional<TsString> contentType) {
			this.contentType = checkNotNull(contentType);
			return (BuilderT) this;
		}
		
		/**
		 * A convenience overload that wraps the plain string. The content type it stores is
		 * therefore always present.
		 */
		public BuilderT setContentType(final String contentType) {
			return setContentType(Optional.of(TsString.valueOf(contentType)));
		}
		
		public final BuilderT setCookies(final ImmutableList<TsCookie> cookies) throws InvalidUserReferenceException {
			this.cookies = checkNotNull(cookies);
			return (BuilderT) this;
		}
		
		/**
		 * This setter has no null check, so a null loader reaches the request constructor and is
		 * rejected there.
		 */
		public final BuilderT setFileResourceLoader(final FileResourceLoader fileResourceLoader) {
			this.fileResourceLoader = fileResourceLoader;
			return (BuilderT) this;
		}
		
		public final BuilderT setFullHeader(final TsString fullHeader) {
			this.fullHeader = checkNotNull(fullHeader);
			return (BuilderT) this;
		}
		
		/** Builds the full header from the method, URL, search arguments and headers of the builder and sets it. */
		public final BuilderT setFullHeaderFromFields() {
			// The header is built from the values at call time. Setting the method, URL, search
			// arguments or headers afterwards does not update it, so call this after those
			// setters.
			final StringBuilder fullHeaderBuilder = new StringBuilder();
			
			// The method and URL must already be set. Otherwise getMethod() or getUrl() returns
			// null and this line or the next throws.
			fullHeaderBuilder.append(getMethod().asString());
			fullHeaderBuilder.append(' ');
			fullHeaderBuilder.append(getUrl().getPath().asString());
			
			if (getSearchArgs().isPresent()) {
				fullHeaderBuilder.append('?');
				fullHeaderBuilder.append(getSearchArgs().get().getRaw().asString());
			}
			
			fullHeaderBuilder.append(" HTTP/1.1\r\n");
			
			// The loop goes over entries rather than keys. A header name with several values
			// therefore gets one line per value, in the multimap's iteration order.
			for (final Map.Entry<TsString, TsString> header: getHeaders().entries()) {
				fullHeaderBuilder.append(header.getKey().asString());
				fullHeaderBuilder.append(": ");
				fullHeaderBuilder.append(header.getValue().asString());
				fullHeaderBuilder.append("\r\n");
			}
			
			// The blank line ends the header block. For example, method GET, path /a, raw search
			// args x=1 and a single header Host: h give "GET /a?x=1 HTTP/1.1\r\nHost: h\r\n\r\n".
			fullHeaderBuilder.append("\r\n");
			
			setFullHeader(TsString.valueOf(fullHeaderBuilder.toString()));
			
			return (BuilderT) this;
		}
		
		public final BuilderT setHeaders(final ImmutableMultimap<TsString, TsString> headers) {
			this.headers = checkNotNull(headers);
			return (BuilderT) this;
		}
		
		/**
		 * The String overload also rejects an empty method through checkNotEmpty. The TsString
		 * overload below only rejects null.
		 */
		public final BuilderT setMethod(final String method) {
			this.method = TsString.valueOf(checkNotEmpty(method));
			return (BuilderT) this;
		}
		
		public final BuilderT setMethod(final TsString method) {
			this.method = checkNotNull(method);
			return (BuilderT) this;
		}
		
		public final BuilderT setPostArgs(final Optional<TsRequestPostArgs> postArgs) {
			this.postArgs = postArgs;
			return (BuilderT) this;
		}
		
		public final BuilderT setRemoteAddr(final TsString remoteAddr) {
			this.remoteAddr = checkNotNull(remoteAddr);
			return (BuilderT) this;
		}
		
		public final BuilderT setRemoteHost(final TsString remoteHost) {
			this.remoteHost = checkNotNull(remoteHost);
			return (BuilderT) this;
		}
		
		public final BuilderT setRemotePasswd(final Optional<TsString> remotePasswd) {
			this.remotePasswd = checkNotNull(remotePasswd);
			return (BuilderT) this;
		}
		
		public final BuilderT setRemoteUser(final Optional<TsString> remoteUser) {
			this.remoteUser = checkNotNull(remoteUser);
			return (BuilderT) this;
		}
		
		public final BuilderT setScriptName(final TsString scriptName) {
			this.scriptName = checkNotNull(scriptName);
			return (BuilderT) this;
		}
		
		public final BuilderT setSearchArgs(final Optional<TsRequestSearchArgs> searchArgs) {
			this.searchArgs = searchArgs;
			return (BuilderT) this;
		}
		
		public final BuilderT setServerName(final TsString serverName) {
			this.serverName = checkNotNull(serverName);
			return (BuilderT) this;
		}
		
		public final BuilderT setServerPort(final TsNumber serverPort) {
			this.serverPort = checkNotNull(serverPort);
			return (BuilderT) this;
		}
		
		public final BuilderT setSession(final Session session) {
			this.session = checkNotNull(session);
			return (BuilderT) this;
		}
		
		public final BuilderT setUrl(final TsUrl url) {
			this.url = checkNotNull(url);
			return (BuilderT) this;
		}
		
		
		
		/**
		 * Subclasses create the concrete request here. The parameters arrive in the same
		 * alphabetical order that build passes them.
		 */
		protected abstract TsAbstractRequestT _build(
				Optional<TsString> characterEncoding, 

				TsNumber contentLength, 

				Optional<TsString> contentType, 

				ImmutableList<TsCookie> cookies, 

				FileResourceLoader fileResourceLoader, 

				TsString fullHeader,

				ImmutableMultimap<TsString, TsString> headers,

				TsString method, 

				Optional<TsRequestPostArgs> postArgs, 

				TsString remoteAddr, 

				TsString remoteHost, 

				Optional<TsString> remotePasswd, 

				Optional<TsString> remoteUser, 

				TsString scriptName, 

				Optional<TsRequestSearchArgs> searchArgs, 

				TsString serverName, 

				TsNumber serverPort, 

				Session session, 

				TsUrl url);
		
		/** @return the content type */
		protected final Optional<TsString> _getContentType() {
			return contentType;
		}
		
		
		
		/**
		 * The defaults are content length zero, empty cookies and headers, and absent optionals. A
		 * request built without setting these therefore still passes the constructor's null
		 * checks.
		 */
		private Optional<TsString> characterEncoding = Optional.absent();
		private TsNumber contentLength = TsNumber.ZERO;
		private Optional<TsString> contentType = Optional.absent();
		private ImmutableList<TsCookie> cookies = ImmutableList.of();
		@Nullable private FileResourceLoader fileResourceLoader;
		@Nullable private TsString fullHeader;
		private ImmutableMultimap<TsString, TsString> headers = ImmutableMultimap.of();
		@Nullable private TsString method;
		private Optional<TsRequestPostArgs> postArgs = Optional.absent();
		@Nullable private TsString remoteAddr;
		@Nullable private TsString remoteHost;
		private Optional<TsString> remotePasswd = Optional.absent();
		private Optional<TsString> remoteUser = Optional.absent();
		@Nullable private TsString scriptName;
		private Optional<TsRequestSearchArgs> searchArgs = Optional.absent();
		@Nullable private TsString serverName;
		@Nullable private TsNumber serverPort;
		@Nullable private Session session;
		@Nullable private TsUrl url;
	}
	
	
	
	/**
	 * Every argument must be non-null, or checkNotNull throws NullPointerException before any id
	 * is taken. All fields are final and the collections are Guava immutable types, so a request
	 * does not change after construction.
	 */
	protected TsAbstractRequest(
			final Optional<TsString> characterEncoding, 
			
			final TsNumber contentLength, 
			
			final Optional<TsString> contentType, 
			
			final ImmutableList<TsCookie> cookies, 
			
			final FileResourceLoader fileResourceLoader, 
			
			final TsString fullHeader,
			
			final ImmutableMultimap<TsString, TsString> headers,
			
			final TsString method, 
			
			final Optional<TsRequestPostArgs> postArgs, 
			
			final TsString remoteAddr, 
			
			final TsString remoteHost, 
			
			final Optional<TsString> remotePasswd, 
			
			final Optional<TsString> remoteUser, 
			
			final TsString scriptName, 
			
			final Optional<TsRequestSearchArgs> searchArgs, 
			
			final TsString serverName, 
			
			final TsNumber serverPort, 
			
			final Session session, 
			
			final TsUrl url) {
		this.characterEncoding = checkNotNull(characterEncoding);
		this.contentLength = checkNotNull(contentLength);
		this.contentType = checkNotNull(contentType);
		this.cookies = checkNotNull(cookies);
		this.fileResourceLoader = checkNotNull(fileResourceLoader);
		this.fullHeader = checkNotNull(fullHeader);
		this.headers = checkNotNull(headers);
		this.method = checkNotNull(method);
		this.postArgs = checkNotNull(postArgs);
		this.remoteAddr = checkNotNull(remoteAddr);
		this.remoteHost = checkNotNull(remoteHost);
		this.remotePasswd = checkNotNull(remotePasswd);
		this.remoteUser = checkNotNull(remoteUser);
		this.searchArgs = checkNotNull(searchArgs);
		this.scriptName = checkNotNull(scriptName);
		this.serverName = checkNotNull(serverName);
		this.serverPort = checkNotNull(serverPort);
		this.session = checkNotNull(session);
		this.url = checkNotNull(url);
		
		// The counter is static, so it is shared by every subclass. getAndIncrement is atomic, so
		// requests built at the same time get distinct ids. The first request in the process gets
		// id 0, the next gets 1, and so on.
		id = TsNumber.valueOf(nextId.getAndIncrement());
		// The nanoTime value is only good for measuring elapsed time from this point. The
		// millisecond timestamp records wall-clock time.
		startNanoTime = System.nanoTime();
		timestampMillis = TsNumber.valueOf(System.currentTimeMillis());
	}
	
	
	
	@Override
	public final Optional<TsString> getCharacterEncoding() {
		return characterEncoding;
	}
	
	@Override
	public final TsNumber getContentLength() {
		return contentLength;
	}
	
	@Override
	public final Optional<TsString> getContentType() {
		return contentType;
	}
	
	@Override
	public final ImmutableList<TsCookie> getCookies() {
		return cookies;
	}
	
	@Override
	public final FileResourceLoader getFileResourceLoader() {
		return fileResourceLoader;
	}
	
	/**
	 * The headers are scanned in iteration order and the name is compared ignoring case. The first
	 * matching value wins. For example, a lookup for "ACCEPT" returns the value of the first
	 * "Accept" or "accept" entry, and the result is absent when nothing matches.
	 */
	@Override
	public final Optional<TsString> getFirstHeaderValue(final String name) {
		for (final Map.Entry<TsString, TsString> header: getHeaders().entries()) {
			if (header.getKey().equalsIgnoreCase(name)) {
				return Optional.of(header.getValue());
			}
		}
		
		return Optional.absent();
	}
	
	@Override
	public final TsString getFullHeader() {
		return fullHeader;
	}
	
	@Override
	public final ImmutableMultimap<TsString, TsString> getHeaders() {
		return headers;
	}
	
	@Override
	public TsNumber getId() {
		return id;
	}
	
	@Override
	public final TsString getMethod() {
		return method;
	}
	
	@Override
	public final Optional<TsRequestPostArgs> getPostArgs() {
		return postArgs;
	}

	@Override 
	public final TsString getRemoteAddr() {
		return remoteAddr;
	}
	
	@Override
	public final TsString getRemoteHost() {
		return remoteHost;
	}
	
	@Override
	public final Optional<TsString> getRemotePasswd() {
		return remotePasswd;
	}
	
	@Override
	public final Optional<TsString> getRemoteUser() {
		return remoteUser;
	}
	
	@Override
	public final TsString getScriptName() {
		return scriptName;
	}
	
	@Override
	public final Optional<TsRequestSearchArgs> getSearchArgs() {
		return searchArgs;
	}
	
	@Override
	public final TsString getServerName() {
		return serverName;
	}
	
	@Override
	public final TsNumber getServerPort() {
		return serverPort;
	}
	
	@Override
	public final Session getSession() {
		return session;
	}
	
	@Override
	public final long getStartNanoTime() {
		return startNanoTime;
	}
	
	/**
	 * The interpreter argument is ignored, so the lookup depends only on this object and the
	 * subscripts. A SubscriptsOutOfBoundsException from the helper propagates to the caller.
	 */
	@Override
	public final TsObject getSubscripts(
			
			@SuppressWarnings("unused") final TsInterpreter interpreter, 
			
			final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		return getSubscriptsByReflection(this, subscripts);
	}
	
	@Override
	public final TsNumber getTimestampMillis() {
		return timestampMillis;
	}
	
	@Override
	public final TsUrl getUrl() {
		return url;
	}
	
	/**
	 * The level and marker are marked unused, but they are passed on to each argument's
	 * toLoggableString. The method is not final, so subclasses can change the format.
	 */
	@Override
	public String toLoggableString(
			
			@SuppressWarnings("unused") final TsLogLevel level,
			
			@SuppressWarnings("unused") final Marker marker) {
		// The output starts with the method, URL and session id, each followed by a space. For
		// example, with argument logging off the result is "GET /x abc ".
		final StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(getMethod().asString());
		stringBuilder.append(" ");
		stringBuilder.append(getUrl().asString());
		stringBuilder.append(" ");
		stringBuilder.append(getSession().getId().asString());
		stringBuilder.append(" ");
		// When no interpreter is running, argument logging falls back to off, so argument values
		// are left out.
		final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		final boolean logArguments;
		
		if (interpreter.isPresent()) {
			logArguments = interpreter.get().getCurrentScopeStack().getConfigurationStack().getLogArguments().asBoolean();
		} else {
			logArguments = false;
		}
		
		// Each parsed post argument and then each search argument is appended with a trailing
		// space, and only when logging is on.
		if (logArguments) {
			if (getPostArgs().isPresent()) {
				for (final TsRequestPostArg parsed: getPostArgs().get().getParsed()) {
					stringBuilder.append(parsed.toLoggableString(level, marker));
					stringBuilder.append(' ');
				}
			}
			
			if (getSearchArgs().isPresent()) {
				for (final TsRequestSearchArg parsed: getSearchArgs().get().getParsed()) {
					stringBuilder.append(parsed.toLoggableString(level, marker));
					stringBuilder.append(' ');
				}
			}
		}
		
		return stringBuilder.toString();
	}
	
	@Override
	public final String toString() {
		return _toStringHelper().toString();
	}
	
	
	
	/**
	 * The method is protected and returns the helper, so a subclass can add its own fields before
	 * toString renders it. toString is final and always goes through this method.
	 */
	protected MoreObjects.ToStringHelper _toStringHelper() {
		final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		final boolean logArguments;
		
		if (interpreter.isPresent()) {
			logArguments = interpreter.get().getCurrentScopeStack().getConfigurationStack().getLogArguments().asBoolean();
		} else {
			logArguments = false;
		}
		
		// omitNullValues drops every entry mapped to null. That covers absent optionals, an empty
		// cookie list, an empty script name, and the arguments when logging is off.
		return MoreObjects.toStringHelper(this).omitNullValues()
				.add("characterEncoding", getCharacterEncoding().isPresent() ? getCharacterEncoding().get().asString() : null)
				.add("contentLength", getContentLength().asBigDecimal())
				.add("contentType", getContentType().isPresent() ? getContentType().get().asString() : null)
				.add("cookies", !getCookies().isEmpty() ? getCookies() : null)
				.add("id", id.longValue())
				.add("method", getMethod().asString())
				.add(
						"postArgs", 
						
						logArguments && postArgs.isPresent() && contentType.isPresent() && 
								contentType.get().startsWith("application/x-www-form-urlencoded") ? new String(postArgs.get().getRaw().asArray()) : null)
				.add("remoteAddr", getRemoteAddr().asString())
				.add("remoteHost", getRemoteHost().asString())
				// The password itself is masked so it never ends up in logs.
				.add("remotePasswd", getRemotePasswd().isPresent() ? "****" : null)
				.add("remoteUser", getRemoteUser().isPresent() ? getRemoteUser().get().asString() : null)
				.add("scriptName", !getScriptName().isEmpty() ? getScriptName().asString() : null)
				.add("searchArgs", logArguments && getSearchArgs().isPresent() ? getSearchArgs().get().getRaw().asString() : null)
				.add("serverName", getServerName().asString())
				.add("serverPort", getServerPort().intValue())
				.add("session", getSession())
				.add("url", getUrl().asString());
	}
	
	
	
	private final Optional<TsString> characterEncoding;
	private final TsNumber contentLength;
	private final Optional<TsString> contentType;
	private final ImmutableList<TsCookie> cookies;
	private final FileResourceLoader fileResourceLoader;
	private final TsString fullHeader;
	private final ImmutableMultimap<TsString, TsString> headers;
	private final TsString method;
	private final Optional<TsRequestPostArgs> postArgs;
	private final TsString remoteAddr;
	private final TsString remoteHost;
	private final Optional<TsString> remotePasswd;
	private final Optional<TsString> remoteUser;
	private final TsString scriptName;
	private final Optional<TsRequestSearchArgs> searchArgs;
	private final TsString serverName;
	private final TsNumber serverPort;
	private final Session session;
	private final TsUrl url;
	private final TsNumber id;
	private final long startNanoTime;
	private final TsNumber timestampMillis;
	/**
	 * Starts at zero and is never reset, so ids keep increasing for as long as this class stays
	 * loaded.
	 */
	private static final AtomicLong nextId = new AtomicLong();
}
