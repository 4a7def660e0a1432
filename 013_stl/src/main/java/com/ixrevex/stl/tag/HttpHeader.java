/*
 * Returns one HTTP header value as a string. It reads the current request by default, or the
 * response when the request keyword is false. It finds the server scope on the interpreter's scope
 * stack, and yields undefined when there is none (logging a warning) or when the header is absent.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * get an HTTP header
 *
 * <p><strong>Signatures</strong></p>
 * <ul>
 * <li>@HTTPHEADER(name)<br/>
 * Get the first request header with specified name</li>
 * <li>@HTTPHEADER(name,request)<br/>
 * {@code request} is a boolean indicating whether to get the request
 * (if true) or response (if false) header</li>
 * </ul>
 */
final class HttpHeader
    extends TsBinaryTag<TsString,TsText>
{

    HttpHeader()
    {
        super(new TsGenericFormalParameter(TsString.class,
                                           "name"),
              new TsGenericFormalParameter(TsText.class,
                                           "request",
                                           TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
              StlLogMarkers.HTTPHEADER);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsString name,
                              final @Nullable TsText request)
    {
        Optional<TsString> value;

        // Checked before the scope lookup, so a blank or whitespace-only name fails even when no
        // request is present.
        if(StringUtils.isBlank(name.asString()))
        {
            throw new TsIllegalArgumentException("header name cannot be blank");
        }

        Optional<TsServerScope> serverScope=interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        if(!serverScope.isPresent())
        {
            _warn(interpreter,"no HTTP request or response available");
            return TsUndefined.getInstance().asResults();
        }

        // Only an explicit false selects the response. A null request (keyword omitted) or any
        // value TsBoolean reads as true falls through to the request branch; for example,
        // request=false reads the response's header.
        if((request!=null)&&!TsBoolean.valueOf(request).asBoolean())
        {
            Optional<String> responseHeader=serverScope.get().getResponse().getHeader(name.asString());

            return (responseHeader.isPresent())?
                TsResults.of(TsString.valueOf(responseHeader.get())):
                TsUndefined.getInstance().asResults();
        }

        // Only the first request value is taken; HttpHeaders returns all of them.
        value=serverScope.get().getRequest().getFirstHeaderValue(name.asString());

        // A missing header gives undefined rather than an empty string, so a caller can tell an
        // absent header from a blank one.
        return (value.isPresent())?
            TsResults.of((TsObject)value.get()):
            TsUndefined.getInstance().asResults();
    }
}
