/*
 * Wraps a parsed java.net.URL as a TsString whose string value is the URL's text, and splits it
 * into typed parts when constructed. The String constructor parses first and then delegates to the
 * URL constructor, which sets every field once; the getters only return those fields. Parse and
 * decode failures surface as exceptions built by TsException.wrap.
 */
package com.ixrevex.core.net;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Represents a URL.
 * @immutable
 */
public final class TsUrl
extends TsString {
    
    /**
     * Returns the same instance when it is already a TsUrl; otherwise it takes the object's
     * TsString form and parses it, so a string that is not a URL fails in __parse.
     */
    public static TsUrl valueOf(final TsObject object) {
        if (object instanceof TsUrl) {
            return (TsUrl) object;
        } else {
            return new TsUrl(TsString.valueOf(object).asString());
        }
    }
    
    /**
     * Turns the checked MalformedURLException, for example from a missing protocol as in
     * "example.com/x", into an unchecked wrapped exception, so the constructors need no throws
     * clause.
     */
    private static URL __parse(final String input) {
        try {
            return new URL(input);
        } catch (final MalformedURLException e) {
            throw TsException.wrap(e);
        }
    }
    
    public TsUrl(final String input) {
        this(__parse(input));
    }
    
    public TsUrl(final URL url) {
        super(url.toString());
        
        this.authority = TsString.valueOf(url.getAuthority());
        this.host = TsString.valueOf(url.getHost());
        this.path = TsString.valueOf(url.getPath());
        this.port = (url.getPort() == -1) ? Optional.<TsNumber>absent() : Optional.of(TsNumber.valueOf(url.getPort()));
        this.protocol = TsString.valueOf(url.getProtocol());
        if (url.getQuery() != null) {
            try {
                // The query is percent-decoded as UTF-8, so "q=a%20b+c" is stored as "q=a b c"; a
                // bad escape such as "%zz" makes URLDecoder throw IllegalArgumentException, which
                // is wrapped below.
                this.query = Optional.of(TsString.valueOf(URLDecoder.decode(url.getQuery(), "UTF-8")));
            } catch (final UnsupportedEncodingException e) {
                // this should not happen
                throw TsException.wrap(e);
            } catch (final IllegalArgumentException e) {
                throw TsException.wrap(e);
            }
        } else {
            this.query = Optional.absent();
        }
        // URL returns null for a missing fragment or user info, so both go through valueOfNullable
        // into Optional fields.
        this.ref = TsString.valueOfNullable(url.getRef());
        this.userInfo = TsString.valueOfNullable(url.getUserInfo());
    }
    
    public final TsString getAuthority() {
        return this.authority;
    }
    
    public final TsString getHost() {
        return this.host;
    }
    
    public final TsString getPath() {
        return this.path;
    }
    
    public final Optional<TsNumber> getPort() {
        return this.port;
    }

    public final TsString getProtocol() {
        return this.protocol;
    }
    
    public final Optional<TsString> getQuery() {
        return this.query;
    }
    
    public final Optional<TsString> getRef() {
        return this.ref;
    }
    
    public final Optional<TsString> getUserInfo() {
        return this.userInfo;
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.core.lang.TsString#_toStringHelper()
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // Adds only protocol, host, path and query to the parent's description; authority, port,
        // ref and user info are left out.
        return super._toStringHelper()
                .add("protocol", this.protocol)
                .add("host", this.host)
                .add("path", this.path)
                .add("query", this.query);
    }
    
    private final TsString authority;
    private final TsString host;
    private final TsString path;
    private final Optional<TsNumber> port;
    private final TsString protocol;
    private final Optional<TsString> query;
    private final Optional<TsString> ref;
    private final Optional<TsString> userInfo;

}
