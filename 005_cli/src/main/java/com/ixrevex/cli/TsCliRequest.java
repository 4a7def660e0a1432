package com.ixrevex.cli;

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

/**
 * CLI request.
 */
final class TsCliRequest extends TsAbstractRequest {
  /**
   * Builder class.
   */
  static final class Builder extends TsAbstractRequest.Builder<TsCliRequest, Builder> {
    /**
     * Passes every field collected by the builder straight to the constructor, in the same order.
     */
    @Override
    protected TsCliRequest _build(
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
      return new TsCliRequest(
          characterEncoding,
          contentLength,
          contentType,
          cookies,
          fileResourceLoader,
          fullHeader,
          headers,
          method,
          postArgs,
          remoteAddr,
          remoteHost,
          remotePasswd,
          remoteUser,
          scriptName,
          searchArgs,
          serverName,
          serverPort,
          session,
          url);
    }


    /**
     * Private, so builders come only from builder(), with the CLI defaults below preset. Any of
     * them can still be overridden by a setter.
     */
    private Builder() {
      this.setFullHeader(FULL_HEADER_DEFAULT);
      this.setMethod(METHOD_DEFAULT);
      this.setRemoteAddr(REMOTE_ADDR_DEFAULT);
      this.setRemoteHost(REMOTE_HOST_DEFAULT);
      this.setScriptName(SCRIPT_NAME_DEFAULT);
      this.setServerName(SERVER_NAME_DEFAULT);
      this.setServerPort(SERVER_PORT_DEFAULT);
    }
  }


  /**
   * Creates and returns a builder for this class.
   *
   * @return the builder
   */
  static Builder builder() {
    return new Builder();
  }


  /**
   * Initialization constructor.
   *
   * @param characterEncoding the character encoding
   * @param contentLength the content length
   * @param contentType the content type
   * @param cookies the cookies
   * @param fileResourceLoader the file resource loader
   * @param fullHeader the full header
   * @param headers the headers
   * @param method the request method
   * @param postArgs the POST arguments
   * @param remoteAddr the remote address
   * @param remoteHost the remote host
   * @param remotePasswd the remote password, if available
   * @param remoteUser the remote user, if available
   * @param scriptName the script name
   * @param searchArgs the search arguments
   * @param serverName the server name
   * @param serverPort the server port
   * @param session the session, if any
   * @param url the URL
   */
  public TsCliRequest(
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
      final TsUrl url
  ) {
    super(
        characterEncoding,
        contentLength,
        contentType,
        cookies,
        fileResourceLoader,
        fullHeader,
        headers,
        method,
        postArgs,
        remoteAddr,
        remoteHost,
        remotePasswd,
        remoteUser,
        scriptName,
        searchArgs,
        serverName,
        serverPort,
        session,
        url);
  }


  /**
   * The default full header.
   */
  private static final TsString FULL_HEADER_DEFAULT;
  static {
    // The empty string is only a placeholder until setFullHeaderFromFields replaces it before
    // build.
    FULL_HEADER_DEFAULT = TsString.EMPTY;
  }

  /**
   * The default method.
   */
  private static final TsString METHOD_DEFAULT;
  static {
    METHOD_DEFAULT = TsString.valueOf("GET");
  }

  /**
   * The default remote address.
   */
  private static final TsString REMOTE_ADDR_DEFAULT;
  static {
    // A CLI run has no network peer, so the remote side is reported as the loopback address.
    REMOTE_ADDR_DEFAULT = TsString.valueOf("127.0.0.1");
  }

  /**
   * The default remote host.
   */
  private static final TsString REMOTE_HOST_DEFAULT;
  static {
    REMOTE_HOST_DEFAULT = TsString.valueOf("localhost");
  }

  /**
   * The default script name.
   */
  private static final TsString SCRIPT_NAME_DEFAULT;
  static {
    SCRIPT_NAME_DEFAULT = TsString.EMPTY;
  }

  /**
   * The default server name.
   */
  private static final TsString SERVER_NAME_DEFAULT;
  static {
    SERVER_NAME_DEFAULT = TsString.valueOf("cli");
  }

  /**
   * The default server port.
   */
  private static final TsNumber SERVER_PORT_DEFAULT;
  static {
    // The port is kept as a number and printed as plain decimal in URLs, for example "80".
    SERVER_PORT_DEFAULT = TsNumber.valueOf(80);
  }
}
