/*
 * Scope that runs one method body: it holds the body code with the instance and method it belongs
 * to, binds the name this to the instance when opened, and evaluates the body through the given
 * interpreter. It answers to the aliases method and the empty string, and each scope carries its
 * own mutable configuration.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsAllScopeMutableConfiguration;
import com.ixrevex.core.interpreter.scope.TsNamedMutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nonnull;

import static com.google.common.base.Preconditions.checkNotNull;

public final class TsMethodScope extends TsNamedMutableScope
{

public static final TsString CANONICAL_ALIAS = TsString.valueOf("method");

/**
 * Both aliases are handed to the superclass constructor, so the scope can be named either by
 * method or by the empty string.
 */
public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS, TsString.EMPTY);

/**
 * Every argument is null-checked, so a scope cannot be built without its code, instance and
 * method.
 */
TsMethodScope(final TsObject code, final TsInstance instance, final TsMethod method)
{
    super(ALIASES);

    this.code = checkNotNull(code);
    this.method = checkNotNull(method);
    this.instance = checkNotNull(instance);
}

@Override
@Nonnull
public Optional<TsAllScopeMutableConfiguration> getConfiguration()
{
    return configuration;
}

@Nonnull
public TsInstance getInstance()
{
    return instance;
}

@Nonnull
public TsMethod getMethod()
{
    return method;
}

@Override
@Nonnull
protected TsResults _eval(@Nonnull final TsInterpreter interpreter)
{
    return interpreter.eval(code);
}

@Override
protected void _open(@Nonnull final TsInterpreter interpreter)
{
    // Binding happens on open, so code evaluated later in _eval can use this for the instance.
    this.bind(TsString.valueOf("this"), instance);
}

/**
 * A new configuration is made for each scope, so changes made in one method call's scope do not
 * reach another, and getConfiguration always returns it present.
 */
private final Optional<TsAllScopeMutableConfiguration> configuration = Optional.of(
                                                                                  new TsAllScopeMutableConfiguration());

private final TsObject code;

private final TsInstance instance;

private final TsMethod method;

}
