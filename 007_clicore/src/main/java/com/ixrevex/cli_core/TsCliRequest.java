/*
 * Request type for command-line runs. A builder preset with local defaults collects the fields,
 * _build passes them in order to the constructor, and the constructor forwards them unchanged to
 * TsAbstractRequest. Callers can override any default before building, as CliRunner does for the
 * server name, headers, URL, session and resource loader.
 */
package com.ixrevex.cli_core;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.server.Session;
import com.ixrevex.core.server.TsAbstractRequest;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.TsRequestSearchArgs;

final class TsCliRequest extends TsAbstractRequest {

	static final class Builder extends TsAbstractRequest.Builder<TsCliRequest, TsCliRequest.Builder> {

		private Builder() {
			
			setFullHeader(FULL_HEADER_DEFAULT);
			setMethod(METHOD_DEFAULT);
			setRemoteAddr(REMOTE_ADDR_DEFAULT);
			setRemoteHost(REMOTE_HOST_DEFAULT);
			setScriptName(SCRIPT_NAME_DEFAULT);
			setServerName(SERVER_NAME_DEFAULT);
			setServerPort(SERVER_PORT_DEFAULT);
		}

		/**
		 * Receives the values collected by the base builder. The argument order must match the
		 * constructor exactly, because many parameters share a type and a swapped pair would still
		 * compile.
		 */
		@Override
		protected TsCliRequest _build(final Optional<TsString> characterEncoding,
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
			
			return new TsCliRequest(characterEncoding, contentLength, contentType, cookies, fileResourceLoader, fullHeader,
					headers, method, postArgs, remoteAddr, remoteHost, remotePasswd, remoteUser, scriptName,
					searchArgs, serverName, serverPort, session, url);
		}
	}

	/**
	 * This is the only way to obtain a Builder, since its constructor is private; each call
	 * returns a fresh builder with the defaults applied.
	 */
	static TsCliRequest.Builder builder() {

		return new TsCliRequest.Builder();
	}
	
	/**
	 * The Builder constructor reads these defaults. The class is initialised before builder()
	 * runs, so the defaults are always set by the time the constructor uses them.
	 */
	private static final TsString FULL_HEADER_DEFAULT = TsString.EMPTY;
	private static final TsString METHOD_DEFAULT = TsString.valueOf("GET");
	private static final TsString REMOTE_ADDR_DEFAULT = TsString.valueOf("127.0.0.1");
	private static final TsString REMOTE_HOST_DEFAULT = TsString.valueOf("localhost");
	private static final TsString SCRIPT_NAME_DEFAULT = TsString.EMPTY;
	private static final TsString SERVER_NAME_DEFAULT = TsString.valueOf("cli");
	private static final TsNumber SERVER_PORT_DEFAULT = TsNumber.valueOf(80);

	public TsCliRequest(final Optional<TsString> characterEncoding,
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
		
		super(characterEncoding, contentLength, contentType, cookies, fileResourceLoader, fullHeader, headers, method,
				postArgs, remoteAddr, remoteHost, remotePasswd, remoteUser, scriptName, searchArgs, serverName, serverPort, session, url);
	}
}
