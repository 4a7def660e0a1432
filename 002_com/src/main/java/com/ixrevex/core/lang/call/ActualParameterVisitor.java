/*
 * A visitor with one method per actual-parameter kind (block, named, positional), each returning
 * the caller's result type T.
 */
package com.ixrevex.core.lang.call;

public interface ActualParameterVisitor<T> {

    T visitBlockActualParameter(TsBlockActualParameter blockActualParameter);

    T visitNamedActualParameter(TsNamedActualParameter namedActualParameter);

    T visitPositionalActualParameter(TsPositionalActualParameter positionalActualParameter);

}
