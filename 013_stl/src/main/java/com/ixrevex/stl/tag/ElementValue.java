/*
 * Exposes a script tag that selects elements by XPath under a DOM node and returns each element's
 * text content. The node is used directly when passed as one. Otherwise it is resolved as a
 * variable in the given scope of the current scope stack.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.Lists;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.xml.dom.TsDomElement;
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

import java.util.List;

import javax.annotation.Nullable;

final class ElementValue extends TsNativeMethodTag {

    ElementValue()
    {
        super( StlLogMarkers.ELEMENTVALUE );
    }

    public TsObject call( final TsInterpreter interpreter, final @LegacyVariable TsObject object,
                          final @KeywordOnly TsString xpath, final @KeywordOnly @Nullable @LegacyVariableScope TsString scope,
                          final @KeywordOnly @Nullable TsString type, final @Kwds TsImmutableMultimap<TsString, TsObject> kwds )
    {
        final TsDomNode domNode = object instanceof TsDomNode
            ? ( TsDomNode ) object
            : interpreter.getCurrentScopeStack().resolveVariableUnchecked(
                InterpretedVariableFactory.getInstance().valueOf( scope, object ) ).getAs( TsDomNode.class );

        final List<TsString> elementValues = Lists.newArrayList();

        for( final TsDomElement element : domNode.getElementListByXPath( xpath ) )
        {
            elementValues.add( element.getTextContent() );
        }

        // With no type, zero matches give an empty string, one gives that text, and two or more
        // give a one-column array; type "text" always yields a string.
        return ElementAttribute._toArrayOrText( elementValues, type, kwds );
    }

}
