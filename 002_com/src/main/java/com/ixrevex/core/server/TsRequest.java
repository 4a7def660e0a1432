package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.net.TsUrl;

/**
 * Read-only view of one script request, subscriptable from script code.
 */
public interface TsRequest
    extends TsSubscriptGettable
{

    // ----
    // core required attributes
    // ----

    public abstract Optional<TsString> getCharacterEncoding();

    public abstract TsNumber getContentLength();

    public abstract Optional<TsString> getContentType();

    public abstract ImmutableList<TsCookie> getCookies();

    /**
     * Get the loader used to resolve file resources for this request.
     */
    public abstract FileResourceLoader getFileResourceLoader();

    /**
     * Name lookup is by plain Java string; absent when no header of that name exists.
     */
    public abstract Optional<TsString> getFirstHeaderValue(String name);

    public abstract TsString getFullHeader();

    public abstract ImmutableMultimap<TsString, TsString> getHeaders();

    /**
     * Identifies this request; the value is supplied by implementations.
     */
    public abstract TsNumber getId();

    /**
     * Get request method, usually GET, HEAD, or POST.
     */
    public abstract TsString getMethod();

    public abstract Optional<TsRequestPostArgs> getPostArgs();

    public abstract TsString getRemoteAddr();

    public abstract TsString getRemoteHost();

    public abstract Optional<TsString> getRemotePasswd();

    public abstract Optional<TsString> getRemoteUser();

    public abstract TsString getScriptName();

    public abstract Optional<TsRequestSearchArgs> getSearchArgs();

    public abstract TsString getServerName();

    public abstract TsNumber getServerPort();

    public abstract Session getSession();

    /**
     * Get the time when this request processing was initially started, according to
     * {@link System#nanoTime()}.
     */
    public abstract long getStartNanoTime();

    /**
     * Wall-clock time in milliseconds, unlike the nanoTime value above, which is only good for
     * measuring elapsed time.
     */
    public abstract TsNumber getTimestampMillis();

    /**
     * Get the full Url<br />
     * e.g
     * <i>
     * <code>http://host:port/path/to/foo.taf?param1=123&amp;param2=456</code>
     * </i>
     */
    public abstract TsUrl getUrl();

}
