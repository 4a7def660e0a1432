/*
 * Exposes a script tag that selects elements by XPath under a DOM node and returns their tag
 * names. The node is used directly or resolved as a variable through the current scope stack. The
 * names are shaped by the attribute tag's helper, so with no type, no match yields an empty string
 * and one match yields the bare name.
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

final class ElementName extends TsNativeMethodTag {

    ElementName()
    {
        super( StlLogMarkers.ELEMENTNAME );
    }

    public TsObject call( final TsInterpreter interpreter, final @LegacyVariable TsObject object,
                          final @KeywordOnly TsString xpath, final @KeywordOnly @Nullable @LegacyVariableScope TsString scope,
                          final @KeywordOnly @Nullable TsString type, final @Kwds TsImmutableMultimap<TsString, TsObject> kwds )
    {
        final TsDomNode domNode = object instanceof TsDomNode
            ? ( TsDomNode ) object
            : interpreter.getCurrentScopeStack().resolveVariableUnchecked(
                InterpretedVariableFactory.getInstance().valueOf( scope, object ) ).getAs( TsDomNode.class );

        final List<TsString> elementNames = Lists.newArrayList();

        for( final TsObject element : domNode.getElementListByXPath( xpath ) )
        {
            // Every match adds one name, so the result lines up with the XPath match list, unlike
            // the attribute tag, which skips elements.
            elementNames.add( ( ( TsDomElement ) element ).getTagName() );
        }

        return ElementAttribute._toArrayOrText( elementNames, type, kwds );
    }

}
