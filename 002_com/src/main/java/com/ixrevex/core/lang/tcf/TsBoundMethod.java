/*
 * A callable that pairs a TsMethod with the TsInstance it is invoked on. It builds its single
 * TsBoundMethodOverload once, wrapping the method's own overload, so each call runs that method's
 * body with this instance in scope. Instances are created only from within this package.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsBoundMethod extends TsSingleOverloadCallable<TsBoundMethodOverload>
{
  private final TsInstance instance;

  private final TsMethod method;

  private final TsBoundMethodOverload overload;

  TsBoundMethod( final TsInstance instance,
                 final TsMethod method )
  {
    this.instance = Preconditions.checkNotNull( instance );
    this.method = Preconditions.checkNotNull( method );
    // this is handed out before construction ends. The instance and method fields are already set,
    // so the overload can read them through this object.
    overload = new TsBoundMethodOverload( this, method.getOverload( ) );
  }

  public TsInstance getInstance( )
  {
    return instance;
  }

  public TsMethod getMethod( )
  {
    return method;
  }

  public TsString getName( )
  {
    return method.getName( );
  }

  @Override
  public TsBoundMethodOverload getOverload( )
  {
    return overload;
  }

  @Override
  public String toLoggableString( final TsLogLevel level,
                                  final Marker marker )
  {
    // Loggable form is "instance:method", built from both parts at the same level and marker.
    return String.format( "%s:%s", instance.toLoggableString( level, marker ), method.toLoggableString( level, marker ) );
  }

  @Override
  public String toString( )
  {
    return MoreObjects.toStringHelper( this )
      .add( "instance", instance )
      .add( "method", method )
      .toString( );
  }
}
