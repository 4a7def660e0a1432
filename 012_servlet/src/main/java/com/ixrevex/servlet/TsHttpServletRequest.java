/*
 * Converts a servlet container's HttpServletRequest into an immutable TsAbstractRequest by copying
 * each field into a private Builder and then building it. The static create method reads encoding,
 * content type, method, query, remote and server data, URL, cookies, headers and the POST body in
 * turn. It then derives the full header from the collected fields and attaches the session just
 * before build. On an error dispatch the query string is replaced by one carrying the error status
 * and the original URL, so search-argument parsing sees the failed request.
 */
package com.ixrevex.servlet;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.server.InvalidUserReferenceException;
import com.ixrevex.core.server.Session;
import com.ixrevex.core.server.TsAbstractRequest;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.TsRequestSearchArgs;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

/**
 * Holds no state of its own; everything lives in TsAbstractRequest, and this class only adds the
 * servlet-specific factory and the builder hook.
 */
final class TsHttpServletRequest extends TsAbstractRequest {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// BUILDER
	////////////////////////////////////////////////////////////////////////////////////////////////

	private static final class Builder extends TsAbstractRequest.Builder<TsHttpServletRequest, Builder> {

		////////////////////////////////////////////////////////////////////////////////////////////
		// BUILDING
		////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		protected TsHttpServletRequest _build(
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
			// Reached through the superclass builder's build. Many parameters share the types
			// TsString or Optional<TsString>, so a reordering here would still compile but
			// silently swap values.
			return new TsHttpServletRequest(
					characterEncoding, contentLength, contentType, cookies, fileResourceLoader, fullHeader, headers,
					method, postArgs, remoteAddr, remoteHost, remotePasswd, remoteUser, scriptName, searchArgs,
					serverName, serverPort, session, url);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// INSTANTIATION
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static TsHttpServletRequest create(
			final FileResourceLoader fileResourceLoader, final HttpServletRequest httpServletRequest, final Session session)
					throws InvalidUserReferenceException, IOException {

		final TsHttpServletRequest.Builder builder = new TsHttpServletRequest.Builder();

		// Kept in a local as well as on the builder because the POST parsing further down needs
		// it. When the container reports no encoding, the setter is skipped and the builder keeps
		// its own default.
		final Optional<TsString> characterEncoding;
		if (httpServletRequest.getCharacterEncoding() != null) {
			characterEncoding = Optional.of(TsString.valueOf(httpServletRequest.getCharacterEncoding()));
			builder.setCharacterEncoding(characterEncoding);
		} else {
			characterEncoding = Optional.absent();
		}

		// The servlet API reports -1 when the length is unknown, and that value is passed on
		// unchanged.
		builder.setContentLength(TsNumber.valueOf(httpServletRequest.getContentLength()));

		// Kept locally because its presence decides below whether the POST body is parsed or
		// stored raw.
		final Optional<TsString> contentType;
		if (httpServletRequest.getContentType() != null) {
			contentType = Optional.of(TsString.valueOf(httpServletRequest.getContentType()));
			builder.setContentType(contentType);
		} else {
			contentType = Optional.absent();
		}

		builder.setFileResourceLoader(fileResourceLoader);

		builder.setMethod(TsString.valueOf(httpServletRequest.getMethod()));

		// The container sets these attributes when it forwards to an error page; the error branch
		// is taken only when both are present.
		final Integer errorStatusCode = (Integer)httpServletRequest.getAttribute("javax.servlet.error.status_code");
		final String originalRequestUri = (String)httpServletRequest.getAttribute("javax.servlet.error.request_uri");
		final String queryString;
		if ((errorStatusCode != null) && (originalRequestUri != null)) {
			// Error dispatch: pass the status code and the original request URL on as the query string.
			int thisRequestPort = httpServletRequest.getServerPort();
			if (httpServletRequest.getScheme().equals("http") && thisRequestPort == 80) {
				thisRequestPort = -1;
			} else if (httpServletRequest.getScheme().equals("https") && thisRequestPort == 443) {
				thisRequestPort = -1;
			}
			// An empty file part makes toString produce only scheme, host and optional port, so
			// the original URI can be appended directly.
			@SuppressWarnings("deprecation")
			final URL thisRequestBaseUrl =
					new URL(
							httpServletRequest.getScheme(),	// Protocol
							httpServletRequest.getServerName(),	// Host
							thisRequestPort,	// Port
							"");	// File
			final StringBuilder queryStringBuilder = new StringBuilder();
			queryStringBuilder.append(errorStatusCode);
			queryStringBuilder.append(';');
			queryStringBuilder.append(thisRequestBaseUrl.toString());
			queryStringBuilder.append(originalRequestUri);
			final String originalQueryString = httpServletRequest.getQueryString();
			// The '?' is added only when a query exists, so an absent query leaves no trailing
			// separator.
			if (originalQueryString != null) {
				queryStringBuilder.append('?');
				queryStringBuilder.append(originalQueryString);
			}
			queryString = queryStringBuilder.toString();
		} else {
			queryString = httpServletRequest.getQueryString();
		}
		// With no query and no error dispatch, searchArgs stays unset on the builder.
		if (queryString != null) {
			builder.setSearchArgs(
					Optional.of(TsRequestSearchArgs.parse(TsString.valueOf(queryString))));
		}

		builder.setRemoteAddr(TsString.valueOf(httpServletRequest.getRemoteAddr()));

		builder.setRemoteHost(TsString.valueOf(httpServletRequest.getRemoteHost()));

		if (httpServletRequest.getRemoteUser() != null) {
			builder.setRemoteUser(Optional.of(TsString.valueOf(httpServletRequest.getRemoteUser())));
		}

		// The servlet path is what serves as the script name.
		builder.setScriptName(TsString.valueOf(httpServletRequest.getServletPath()));

		builder.setServerName(TsString.valueOf(httpServletRequest.getServerName()));

		builder.setServerPort(TsNumber.valueOf(httpServletRequest.getServerPort()));

		// Per the servlet API, getRequestURL excludes the query string, which is carried
		// separately in searchArgs.
		final TsUrl url = new TsUrl(httpServletRequest.getRequestURL().toString());
		builder.setUrl(url);

		// getCookies may return null, so both null and an empty array fall through to an empty
		// list, and cookies is never left unset.
		if ((httpServletRequest.getCookies() != null) && (httpServletRequest.getCookies().length != 0)) {
			final ImmutableList.Builder<TsCookie> cookiesBuilder = ImmutableList.builder();
			for (final Cookie cookie : httpServletRequest.getCookies()) {
				// A maxAge of -1 maps to a null expiry. Any other value becomes an absolute date
				// from now, with 1000L keeping the seconds-to-milliseconds product in long
				// arithmetic; maxAge 3600 gives now plus 3,600,000 ms.
				cookiesBuilder.add(
						TsCookie.builder()
								.setComment(cookie.getComment())
								.setDomain(cookie.getDomain())
								.setExpiryDate(cookie.getMaxAge() != -1 ? new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L) : null)
								.setName(cookie.getName())
								.setPath(cookie.getPath())
								.setSecure(cookie.getSecure())
								.setValue(cookie.getValue())
								.setVersion(cookie.getVersion())
								.build());
			}
			builder.setCookies(cookiesBuilder.build());
		} else {
			builder.setCookies(ImmutableList.of());
		}

		// A multimap keeps every value of a repeated header name, in the order the container
		// enumerates them.
		final ImmutableMultimap.Builder<TsString, TsString> headersBuilder = ImmutableMultimap.builder();
		for (Enumeration<String> headerNames = httpServletRequest.getHeaderNames(); headerNames.hasMoreElements();) {
			final String headerName = headerNames.nextElement();
			for (Enumeration<String> headerValues = httpServletRequest.getHeaders(headerName); headerValues.hasMoreElements();) {
				final String headerValue = headerValues.nextElement();
				headersBuilder.put(TsString.valueOf(headerName), TsString.valueOf(headerValue));
			}
		}
		builder.setHeaders(headersBuilder.build());

		// The body is read only for POST, matched case-insensitively, and is loaded fully into
		// memory; bodies of other methods are never read here.
		if (httpServletRequest.getMethod().equalsIgnoreCase("POST")) {
			final byte[] postByteArray = IOUtils.toByteArray(httpServletRequest.getInputStream());
			// An empty body leaves postArgs unset rather than holding an empty argument set.
			if (postByteArray.length > 0) {
				// With a content type, the body is parsed using the possibly absent encoding.
				// Without one, the raw bytes are kept alongside an empty argument list.
				if (contentType.isPresent()) {
					// Parse the post content...
					builder.setPostArgs(Optional.of(TsRequestPostArgs.parse(
							characterEncoding, contentType.get(), TsByteBuffer.wrap(postByteArray))));
				} else {
					builder.setPostArgs(Optional.of(new TsRequestPostArgs(
							ImmutableList.of(), TsByteBuffer.wrap(postByteArray))));
				}
			}
		}

		// This must run after all the other field setters, since the full header is derived from
		// what they stored.
		builder.setFullHeaderFromFields();

		// The session is supplied by the caller rather than read from the servlet request.
		builder.setSession(session);

		return builder.build();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// This class is not meant to be publicly instantiated. Use the builder.
	//
	////////////////////////////////////////////////////////////////////////////////////////////////

	protected TsHttpServletRequest(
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
		// Forwards the arguments unchanged and in the same order; the superclass stores them.
		super(
				characterEncoding, contentLength, contentType, cookies, fileResourceLoader, fullHeader, headers, method,
				postArgs, remoteAddr, remoteHost, remotePasswd, remoteUser, scriptName, searchArgs, serverName,
				serverPort, session, url);
	}
}
