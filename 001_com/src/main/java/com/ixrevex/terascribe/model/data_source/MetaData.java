/*
 * Orders metadata objects by their qualified identifier strings, so each subclass sets its sort
 * order only through getQualifiedIdentifier.
 */
package com.ixrevex.terascribe.model.data_source;

import java.io.Serializable;

public abstract class MetaData<MetaDataT extends MetaData>
implements Comparable<MetaDataT>, Serializable
{
    @Override
    public final int compareTo ( final MetaDataT o )
    {
        return getQualifiedIdentifier ().compareTo ( o.getQualifiedIdentifier () );
    }
    
    public abstract String getQualifiedIdentifier ();
}
