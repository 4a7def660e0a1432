package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.Registries;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.LocalFileResourceLoader;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

public final class TsDummyRequest
    extends TsAbstractRequest
{

    /**
     * Builder whose only additions are the preset defaults and the session fallback; every other
     * setter and the build sequence come from the base builder.
     */
    public static final class Builder
        extends TsAbstractRequest.Builder<TsDummyRequest, TsDummyRequest.Builder>
    {

        /**
         * Kept only so that _build can hand it to a DummySession when the caller set no session.
         */
        private final Registries registries;

        private Builder(
            final Registries registries)
        {
            this.registries = Preconditions.checkNotNull(registries);

            // Presets run in the constructor, so any setter a caller invokes afterwards overrides
            // them; character encoding, content length, post args, remote user and password, and
            // session are not preset here and stay as the base builder leaves them.
            setContentType(CONTENT_TYPE_DEFAULT);
            // setCookies declares InvalidUserReferenceException; the default is an empty immutable
            // list, and any such exception is rethrown unchecked as IllegalStateException.
            try {
                setCookies(COOKIES_DEFAULT);
            }
            catch (InvalidUserReferenceException ioe) {
                throw new IllegalStateException(ioe);
            }
            setFileResourceLoader(FILE_RESOURCE_LOADER_DEFAULT);
            setFullHeader(FULL_HEADER_DEFAULT);
            setHeaders(HEADERS_DEFAULT);
            setMethod(METHOD_DEFAULT);
            setRemoteAddr(REMOTE_ADDR_DEFAULT);
            setRemoteHost(REMOTE_HOST_DEFAULT);
            setScriptName(SCRIPT_NAME_DEFAULT);
            setSearchArgs(SEARCH_ARGS_DEFAULT);
            setServerName(SERVER_NAME_DEFAULT);
            setServerPort(SERVER_PORT_DEFAULT);
            setUrl(URL_DEFAULT);
        }

        @Override
        protected TsDummyRequest _build(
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
            @Nullable
            Session session,
            final TsUrl url)
        {
            // A request always reaches the base constructor with a session: if none was set, a
            // DummySession is built from this request's own file loader, so both use the same root
            // directory.
            if (session == null) {
                session = new DummySession(fileResourceLoader, registries);
            }
            return new TsDummyRequest(
                characterEncoding, contentLength, contentType, cookies, fileResourceLoader,
                fullHeader, headers, method, postArgs, remoteAddr, remoteHost, remotePasswd,
                remoteUser, scriptName, searchArgs, serverName, serverPort, session, url);
        }

    }

    public static TsDummyRequest.Builder builder(
        final Registries registries)
    {
        return new TsDummyRequest.Builder(registries);
    }

    /**
     * Roots the shared loader at the process working directory; an IOException is wrapped, so a
     * failure here surfaces during class initialization as an ExceptionInInitializerError.
     */
    private static FileResourceLoader __createFileResourceLoaderDefault() {
        try {
            return new LocalFileResourceLoader(new File("."));
        }
        catch (IOException ioe) {
            throw new IllegalStateException(ioe);
        }
    }

    private TsDummyRequest(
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
        final TsUrl url)
    {
        super(
            characterEncoding, contentLength, contentType, cookies, fileResourceLoader,
            fullHeader, headers, method, postArgs, remoteAddr, remoteHost, remotePasswd,
            remoteUser, scriptName, searchArgs, serverName, serverPort, session, url);
    }

    public static final Optional<TsString> CONTENT_TYPE_DEFAULT = Optional.absent();

    public static final ImmutableList<TsCookie> COOKIES_DEFAULT = ImmutableList.of();

    public static final FileResourceLoader FILE_RESOURCE_LOADER_DEFAULT =
        __createFileResourceLoaderDefault();

    public static final TsString FULL_HEADER_DEFAULT = TsString.EMPTY;

    public static final ImmutableMultimap<TsString, TsString> HEADERS_DEFAULT =
        ImmutableMultimap.of();

    public static final TsString METHOD_DEFAULT = TsString.valueOf("GET");

    /**
     * Parsed once at class load; the repeated name gives two values for searcharg1 (1a and 1b) and
     * one for searcharg2 (2), so lookups by name have more than one match to return.
     */
    public static final Optional<TsRequestSearchArgs> SEARCH_ARGS_DEFAULT =
        Optional.of(TsRequestSearchArgs.parse(TsString.valueOf(
            "searcharg1=1a&searcharg1=1b&searcharg2=2")));

    public static final TsString REMOTE_ADDR_DEFAULT = TsString.valueOf("localhost");

    public static final TsString REMOTE_HOST_DEFAULT = TsString.valueOf("localhost");

    public static final TsString SCRIPT_NAME_DEFAULT = TsString.EMPTY;

    public static final TsString SERVER_NAME_DEFAULT = TsString.valueOf("localhost");

    public static final TsNumber SERVER_PORT_DEFAULT = TsNumber.valueOf(80);

    public static final TsUrl URL_DEFAULT =
        new TsUrl("http://" +
            SERVER_NAME_DEFAULT.asString() + ":" +
            SERVER_PORT_DEFAULT.asBigDecimal().toPlainString() +
            "/dummy1/dummy2/dummy.taf");

}
