/*
 * Exposes a script tag that selects elements by XPath under a DOM node and gathers the attributes
 * of every match into one TsArray. The node is used directly when the argument already is one.
 * Otherwise it is resolved as a variable in the given scope of the interpreter's current scope
 * stack.
 */
package com.ixrevex.stl.tag;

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
import com.ixrevex.core.xml.dom.TsDomElement;
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ElementAttributes extends TsNativeMethodTag {

    ElementAttributes()
    {
        super( StlLogMarkers.ELEMENTATTRIBUTES );
    }


    public TsObject call( final TsInterpreter interpreter, final @LegacyVariable TsObject object,
                          final @KeywordOnly TsString xpath, final @KeywordOnly @Nullable @LegacyVariableScope TsString scope,
                          final @KeywordOnly @Nullable TsString type,
                          final @Kwds TsImmutableMultimap<TsString, TsObject> kwds )
    {
        final TsDomNode domNode = object instanceof TsDomNode
            ? ( TsDomNode ) object
            : interpreter.getCurrentScopeStack().resolveVariableUnchecked(
                InterpretedVariableFactory.getInstance().valueOf( scope, object ) ).getAs( TsDomNode.class );

        final TsArray.Builder arrayBuilder = TsArray.builder();

        for( final TsDomElement element : domNode.getElementListByXPath( xpath ) )
        {
            // Each element writes its attributes into the shared builder, so rows from every match
            // end up in the same array.
            element.getAttributesArray( arrayBuilder );
        }

        arrayBuilder.setToTextAttributes( TsArray.ToTextAttributes.copyOf( kwds ) );

        final TsArray array = arrayBuilder.build();

        // Unlike the single-value tags, empty and one-row results are not collapsed here; only a
        // "text" type turns the array into a string.
        if( null != type && type.equalsIgnoreCase( "text" ) )
        {
            return array.to( TsString.class );
        }
        else return array;
    }

}
