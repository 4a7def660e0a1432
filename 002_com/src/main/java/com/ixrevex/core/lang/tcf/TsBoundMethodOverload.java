/*
 * Binds a method overload to one instance so it can be called like any other call overload. A call
 * evaluates a call scope built from the actual arguments. Inside that scope the overload's call
 * block runs wrapped in method, instance and class scopes, and in a class-file scope when the
 * class has one. Block, formal parameters and return type are taken from the wrapped overload,
 * while instance, method and name come from the bound method.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallOverload;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public final class TsBoundMethodOverload extends TsCallOverload
{
  private final TsBoundMethod boundMethod;

  private final TsMethodOverload methodOverload;

  public TsBoundMethodOverload( final TsBoundMethod boundMethod,
                                final TsMethodOverload methodOverload )
  {
    // Both collaborators are rejected when null, so every getter below can dereference them
    // without further checks.
    this.boundMethod = Preconditions.checkNotNull( boundMethod );
    this.methodOverload = Preconditions.checkNotNull( methodOverload );
  }

  @Override
  public TsResults _call( final CallState state,
                          final ImmutableList<TsObject> actualParameterValues )
  {
    return state.getInterpreter( ).eval
    (
      new TsBoundMethodCallScope( actualParameterValues, boundMethod, state.getInterpreter( ) )
      {
        @Override
        protected TsResults _eval( final TsInterpreter interpreter )
        {
          // The innermost code hands off to _evalCallBlock, passing the original arguments and
          // state together with the caller scope stack held by the enclosing call scope.
          TsObject code =
            new TsInterpretable( )
            {
              @Override
              public TsResults eval( final TsInterpreter interpreter )
              {
                return TsBoundMethodOverload.this._evalCallBlock( actualParameterValues, getCallerScopeStack( ), state );
              }
            };
          // Each step wraps the previous code, so the nesting is built inside-out: the method
          // scope sits closest to the block and the last wrapper added ends up outermost.
          code = new TsMethodScope( code, TsBoundMethodOverload.this.getInstance( ), TsBoundMethodOverload.this.getMethod( ) );
          code = new TsInstanceScope( code, TsBoundMethodOverload.this.getInstance( ) );
          code = new TsClassScope( TsBoundMethodOverload.this.getInstance( ).getClass_( ), code );
          // The class-file scope is added only when the instance's class reports a class file;
          // otherwise the class scope stays outermost.
          if( TsBoundMethodOverload.this.getInstance( ).getClass_( ).getClassFile( ).isPresent( ) )
          {
            code = new TsClassFileScope( TsBoundMethodOverload.this.getInstance( ).getClass_( ).getClassFile( ).get( ), code );
          }
          return interpreter.eval( code );
        }
      }
    );
  }

  @Override
  public TsBlock getBlock( )
  {
    return methodOverload.getBlock( );
  }

  @Override
  public ImmutableList<TsFormalParameter<?>> getFormalParameters( )
  {
    return methodOverload.getFormalParameters( );
  }

  public TsInstance getInstance( )
  {
    return boundMethod.getInstance( );
  }

  public TsMethod getMethod( )
  {
    return boundMethod.getMethod( );
  }

  public TsString getName( )
  {
    return boundMethod.getMethod( ).getName( );
  }

  @Override
  public TsReturnType getReturnType( )
  {
    return methodOverload.getReturnType( );
  }

  @Override
  public String toLoggableString( final TsLogLevel level,
                                  final Marker marker )
  {
    // The instance and method loggable forms are joined by a single colon, at the same log level
    // and marker.
    return String.format( "%s:%s",
      getInstance( ).toLoggableString( level, marker ),
      getMethod( ).toLoggableString( level, marker ) );
  }

  @Override
  public String toString( )
  {
    return MoreObjects.toStringHelper( this )
      .add( "instance", getInstance( ) )
      .add( "method", getMethod( ) )
      .toString( );
  }
}
