/*
 * Answers a single named attribute of the current HTTP exchange. call finds the server scope on
 * the interpreter's scope stack, upper-cases the requested name, and switches on it to return a
 * request property, a header value, a cookie or a fixed value. Outside a server scope, most names
 * return an empty string, and the numeric ones return zero. Unknown names raise
 * TsIllegalArgumentException, and so does HTTP_COOKIE without a COOKIE keyword.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The second constructor takes the log marker from the caller instead of using the HTTPATTRIBUTE
 * one, so the same dispatch can run under another marker.
 */
class HttpAttribute
    extends TsNativeMethodTag
{
    HttpAttribute()
    {
        super(StlLogMarkers.HTTPATTRIBUTE);
    }

    HttpAttribute(final TsLogMarker logMarker)
    {
        super(logMarker);
    }

    /**
     * name is matched without regard to case, so "accept" and "Accept" both reach ACCEPT. cookie
     * is a keyword-only argument that only HTTP_COOKIE reads.
     */
    public TsObject call(final TsInterpreter interpreter,
                         final TsString name,
                         final @Nullable @KeywordOnly TsString cookie)
    {
        // Looked up once, before the switch. Each case that reads the request tests isPresent
        // before calling get().
        Optional<TsServerScope> serverScope=interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        _info(interpreter,"{}",name.asString());
        switch(name.asString().toUpperCase()) {
            case "ACCEPT":
                // Header attributes return only the first value of the header. A missing header
                // gives the empty string, the same as having no server scope.
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest()
                        .getFirstHeaderValue("accept")
                        .or(TsString.EMPTY):
                    TsString.EMPTY;
            case "CLIENT_ADDRESS":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getRemoteHost():
                    TsString.EMPTY;
            case "CLIENT_IP":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getRemoteAddr():
                    TsString.EMPTY;
            // Numeric attributes fall back to TsNumber.ZERO rather than an empty string, which
            // keeps a numeric result type when no request is present.
            case "CONTENT_LENGTH":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getContentLength():
                    TsNumber.ZERO;
            case "CONTENT_TYPE":
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest()
                        .getContentType()
                        .or(TsString.EMPTY):
                    TsString.EMPTY;
            // Always empty, whatever the request holds. SOAPACTION below behaves the same way.
            case "FROM_USER":
                return TsString.EMPTY;
            case "FULLHEADER":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getFullHeader():
                    TsString.EMPTY;
            case "HTTP_COOKIE":
                // The COOKIE check comes before the scope check. Omitting COOKIE therefore throws
                // even with no request present, while a named cookie outside a server scope simply
                // yields empty.
                if((cookie!=null)&&!cookie.isEmpty())
                {
                    if(serverScope.isPresent())
                    {
                        for(final TsCookie requestCookie : serverScope.get()
                            .getRequest()
                            .getCookies())
                        {
                            // Names compare case-insensitively and the first match in getCookies
                            // order wins. For example, with SID=a listed before sid=b,
                            // COOKIE="sid" returns a.
                            if(requestCookie
                                .getName()
                                .equalsIgnoreCase(cookie))
                            {
                                return requestCookie.getValue();
                            }
                        }
                    }
                    return TsString.EMPTY;
                }
                throw new TsIllegalArgumentException("must specify COOKIE attribute");

            case "HTTP_SEARCH_ARGS":
                {
                    // This case reads the request scope rather than the server scope, so it
                    // returns empty whenever no request scope is on the stack.
                    Optional<TsRequestScope> requestScope=interpreter.getCurrentScopeStack().getScopeByType(TsRequestScope.class);

                    return (requestScope.isPresent())
                        &&(requestScope.get().getSearchArgs().isPresent())?
                        requestScope.get().getRequest().getSearchArgs().get().getRaw():
                        TsString.EMPTY;
                }
            case "METHOD":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getMethod():
                    TsString.EMPTY;
            case "PASSWORD":
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest()
                        .getRemotePasswd()
                        .or(TsString.EMPTY):
                    TsString.EMPTY;
            case "PATH_ARGS":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getUrl().getPath():
                    TsString.EMPTY;
            case "POST_ARGS":
                // Needs both a server scope and POST arguments on the request. The getRaw form is
                // returned, and a request without POST arguments gives the empty string.
                return ((serverScope.isPresent())
                    &&(serverScope.get()
                        .getRequest()
                        .getPostArgs()
                        .isPresent()))?
                    serverScope.get().getRequest().getPostArgs().get().getRaw():
                    TsString.EMPTY;

            case "REFERER":
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest()
                        .getFirstHeaderValue("referer")
                        .or(TsString.EMPTY):
                    TsString.EMPTY;
            case "SCRIPT_NAME":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getScriptName():
                    TsString.EMPTY;
            case "SERVER_NAME":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getServerName():
                    TsString.EMPTY;
            case "SERVER_PORT":
                return serverScope.isPresent()?
                    serverScope.get().getRequest().getServerPort():
                    TsNumber.ZERO;
            case "SOAPACTION":
                return TsString.EMPTY;
            case "USER_AGENT":
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest()
                        .getFirstHeaderValue("user-agent")
                        .or(TsString.EMPTY):
                    TsString.EMPTY;
            case "USERNAME":
                return serverScope.isPresent()?
                    (TsObject)serverScope.get().getRequest().getRemoteUser().or(TsString.EMPTY):
                    TsString.EMPTY;
            // Reached for any name not listed above. The message shows the name as passed in, not
            // upper-cased.
            default:
                throw new TsIllegalArgumentException(String.format("unknown HTTP attribute '%s'",
                                                                   name));
        }
    }
}
