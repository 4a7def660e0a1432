/*
 * Exposes a script tag that finds a DOM node, selects elements under it by XPath and collects one
 * named attribute's value from each match. The node is taken as is when the argument already is
 * one. Otherwise it is resolved as a variable in the given scope of the interpreter's current
 * scope stack. The static helper turns the collected strings into a text or a one-column array,
 * and the name and value tags reuse it.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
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
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.xml.dom.TsDomElement;
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

import java.util.List;

import javax.annotation.Nullable;

final class ElementAttribute extends TsNativeMethodTag {

    ElementAttribute()
    {
        super( StlLogMarkers.ELEMENTATTRIBUTE );
    }

    /**
     * A null or "text" type (in any case) returns the empty string for no values and the value
     * itself for one value, without building an array. Otherwise each value becomes one row of a
     * one-column array whose to-text settings come from kwds, and type "text" then converts that
     * array to a string. For example, type null with "a","b" gives a two-row array, while type
     * "list" with only "a" still gives a one-row array.
     */
    protected static TsObject _toArrayOrText( final List<? extends TsText> values,
        final @Nullable TsString type, final TsImmutableMultimap<TsString, TsObject> kwds )
    {
        if( ( null == type || type.equalsIgnoreCase( "text" ) ) )
        {
            if( values.isEmpty() )
            {
                return TsString.EMPTY;
            }
            else if( values.size() == 1 )
            {
                return values.get( 0 );
            }
        }

        final TsArray.Builder arrayBuilder = TsArray.builder( values.size(), 1
            ).setToTextAttributes( TsArray.ToTextAttributes.copyOf( kwds ) );

        for( final TsText value : values )
        {
            arrayBuilder.addRow().addCell( value );
        }

        if( null != type && type.equalsIgnoreCase( "text" ) )
        {
            return arrayBuilder.build().to( TsString.class );
        }
        else return arrayBuilder.build();
    }

    public TsObject call( final TsInterpreter interpreter, final @LegacyVariable TsObject object,
                          final TsString attribute, final @KeywordOnly TsString xpath,
                          final @KeywordOnly @Nullable @LegacyVariableScope TsString scope, final @KeywordOnly @Nullable TsString type,
                          final @Kwds TsImmutableMultimap<TsString, TsObject> kwds )
    {
        final TsDomNode domNode = object instanceof TsDomNode
            ? ( TsDomNode ) object
            : interpreter.getCurrentScopeStack().resolveVariableUnchecked(
                InterpretedVariableFactory.getInstance().valueOf( scope, object ) ).getAs( TsDomNode.class );

        final List<TsString> attributeValues = Lists.newArrayList();

        for( final TsObject element : domNode.getElementListByXPath( xpath ) )
        {
            final Optional<TsString> attributeValue = ( ( TsDomElement ) element ).getAttribute( attribute );
            // Matched elements without the attribute are skipped, so the result can be shorter
            // than the XPath match list.
            if( attributeValue.isPresent() )
            {
                attributeValues.add( attributeValue.get() );
            }
        }

        return _toArrayOrText( attributeValues, type, kwds );
    }

}
