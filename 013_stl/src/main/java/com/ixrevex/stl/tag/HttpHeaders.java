/*
 * Returns every value of a named HTTP header as an ordered, case- and type-sensitive list of
 * strings. It reads the request by default, or the response when the request keyword is false. The
 * argument check and scope lookup match HttpHeader, but this tag never yields undefined. No server
 * scope and an absent header both return the same empty list held in EMPTY_RESULTS.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

final class HttpHeaders
    extends TsBinaryTag<TsString,TsText>
{
    HttpHeaders()
    {
        super(new TsGenericFormalParameter(TsString.class,
                                           "name"),
              new TsGenericFormalParameter(TsText.class,
                                           "request",
                                           TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
              StlLogMarkers.HTTPHEADERS);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsString name,
                              final @Nullable TsText request)
    {
        Optional<TsServerScope> serverScope;

        // Blank names fail before the scope lookup, so the error is raised even when no request is
        // present.
        if(StringUtils.isBlank(name.asString()))
        {
            throw new TsIllegalArgumentException("header name cannot be blank");
        }

        serverScope=interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);
        if(!serverScope.isPresent())
        {
            _warn(interpreter,"no HTTP request or response available");

            return EMPTY_RESULTS;
        }

        // Same selection rule as HttpHeader: only an explicit false reads the response. An omitted
        // or true request keyword reads the request.
        if((request!=null)&&!TsBoolean.valueOf(request).asBoolean())
        {
            Collection<String> currentValues;
            TsImmutableOrderedList.Builder<TsString> resultBuilder;

            // Response values come back as plain Java strings. Each one is wrapped in a TsString
            // in the order getHeaders returns them; for example, two Set-Cookie headers become a
            // two-element list.
            currentValues=serverScope.get().getResponse().getHeaders(name.asString());
            if(currentValues.isEmpty())
            {
                return EMPTY_RESULTS;
            }

            resultBuilder=TsImmutableOrderedList.builder(TsString.class,
                                                         Sensitivity.CASE_AND_TYPE_SENSITIVE);
            for(final String currentValue : currentValues)
            {
                resultBuilder.add(TsString.valueOf(currentValue));
            }
            return TsResults.of(resultBuilder.build());
        }
        else
        {
            ImmutableCollection<TsString> currentValues;

            // Request headers are looked up by the TsString name itself and already hold TsString
            // values, so they go to copyOf without conversion.
            currentValues=serverScope.get().getRequest().getHeaders().get(name);
            if(currentValues.isEmpty())
            {
                return EMPTY_RESULTS;
            }

            return TsResults.of(TsImmutableOrderedList.copyOf(currentValues,
                                                              Optional.absent(),
                                                              Optional.absent(),
                                                              TsString.class,
                                                              ImmutableSet.of(),
                                                              Sensitivity.CASE_AND_TYPE_SENSITIVE));
        }
    }

    /**
     * Built once per tag instance and returned for every empty outcome. Returning the same list on
     * every call relies on it being an immutable list.
     */
    private final TsResults EMPTY_RESULTS=TsResults.of(TsImmutableOrderedList.of(TsString.class,
                                                                                 Sensitivity.CASE_AND_TYPE_SENSITIVE));
}
