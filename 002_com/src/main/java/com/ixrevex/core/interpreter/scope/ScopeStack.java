/*
 * Resolves, binds and unbinds interpreter variables against a stack of scopes, and against the
 * configuration values that some scopes carry. Subclasses supply the alias-to-scope-list maps and
 * the iterators. Every lookup goes through those maps, with the alias "this" narrowed to the first
 * local scope. Public methods check their arguments and then delegate to double-underscore helpers
 * that split on whether the variable has subscripts. A subscripted write resolves the bare
 * variable, rebuilds its value through the subscript chain and binds the result back.
 * Configuration writes also run a password check against each mutable configuration they touch.
 */
package com.ixrevex.core.interpreter.scope;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsConfigurationStack;
import com.ixrevex.core.interpreter.configuration.TsConfigurationVariableAccessException;
import com.ixrevex.core.interpreter.configuration.TsMutableConfiguration;
import com.ixrevex.core.interpreter.configuration.TsNoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsCopyOnWriteSubscriptSettable;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsSubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.server.scope.TsSessionScope;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.Loggable;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Marker;

/**
 * Scopes are iterated in the order the subclass defines, and that order decides which match
 * getScopeByType and _toStringHelper see first.
 */
public abstract class ScopeStack
	implements Iterable<TsScope>
{
	/**
	 * With LEGACY, bindConfigurationVariable accepts an unscoped variable and tries the domain,
	 * request and session configuration aliases in that order; without it, an unscoped bind raises
	 * TsIllegalArgumentException.
	 */
	public enum BindConfigurationVariableFlag {
		LEGACY,
	}
	/**
	 * With LEGACY, an unsubscripted unscoped unbind tries the same three legacy aliases; without
	 * it, an unscoped unsubscripted unbind is rejected.
	 */
	public enum UnbindConfigurationVariableFlag {
		LEGACY,
	}
	
	/**
	 * DEFAULT is the empty set, so it requires every bound configuration variable to name its
	 * scope.
	 */
	public final static class BindConfigurationVariableFlags {
		public final static ImmutableSet<BindConfigurationVariableFlag> DEFAULT = ImmutableSet.of();
		public final static ImmutableSet<BindConfigurationVariableFlag> LEGACY = ImmutableSet.of(BindConfigurationVariableFlag.LEGACY);
	}
	
	public final static class UnbindConfigurationVariableFlags {
		public final static ImmutableSet<UnbindConfigurationVariableFlag> DEFAULT = ImmutableSet.of();
		public final static ImmutableSet<UnbindConfigurationVariableFlag> LEGACY = ImmutableSet.of(UnbindConfigurationVariableFlag.LEGACY);
	}
	
	/**
	 * Outcome of a bind: the variable as actually bound, carrying the alias used for the write,
	 * and the value it replaced, which is absent when the name or element did not exist before.
	 */
	public final static class BindResult
		implements Loggable
	{
		private final TsInterpretedVariable boundVariable;
		private final Optional<? extends TsObject> replacedValue;
		
		BindResult(
				final TsInterpretedVariable boundVariable,
				final Optional<? extends TsObject> replacedValue)
		{
			super();
			this.boundVariable = checkNotNull(boundVariable);
			this.replacedValue = checkNotNull(replacedValue);
		}
		
		public TsInterpretedVariable getBoundVariable() {
			return this.boundVariable;
		}
		
		public Optional<? extends TsObject> getReplacedValue() {
			return this.replacedValue;
		}
		
		/**
		 * Renders as scope$name followed by one bracket group per subscript list, so scope s, name
		 * a and subscripts [[1],[2,3]] give s$a[1][2,3]. An absent scope is rendered through
		 * TsString.EMPTY, and each subscript is rendered through Loggables at the given level and
		 * marker.
		 */
		@Override
		public String toLoggableString(final TsLogLevel level, final Marker marker) {
			final StringBuilder subscriptsStringBuilder = new StringBuilder();
			if (!getBoundVariable().getSubscripts().isEmpty()) {
				for (final Iterator<TsVariableSubscriptList> i = getBoundVariable().getSubscripts().iterator(); i.hasNext();) {
					subscriptsStringBuilder.append("[");
					for (final Iterator<TsObject> j = i.next().iterator(); j.hasNext();) {
						subscriptsStringBuilder.append(Loggables.toLoggableString(level, marker, j.next()));
						if (j.hasNext()) {
							subscriptsStringBuilder.append(",");
						}
					}
					subscriptsStringBuilder.append("]");
				}
			}
			
			return String.format(
					"%s$%s%s",
					getBoundVariable().getScope().or(TsString.EMPTY).asString(),
					getBoundVariable().getName().asString(),
					subscriptsStringBuilder.toString());
		}
	}
	
	/**
	 * Result of reading a configuration variable. The scope can be absent, for instance when a
	 * scoped lookup found no holder and the value fell back to TsUndefined.
	 */
	public static final class ResolveConfigurationVariableResult
		extends ResolveResult
	{
		final private TsObject valueBeforeSubscripting;
		private final Optional<TsScope> resolvedScope;
		
		ResolveConfigurationVariableResult(
				final Optional<TsScope> resolvedScope,
				final TsInterpretedVariable resolvedVariable,
				final TsObject valueAfterSubscripting,
				final TsObject valueBeforeSubscripting)
		{
			super(resolvedVariable, valueAfterSubscripting);
			this.valueBeforeSubscripting = checkNotNull(valueBeforeSubscripting);
			this.resolvedScope = checkNotNull(resolvedScope);
		}
		
		public Optional<TsScope> getResolvedScope() {
			return this.resolvedScope;
		}
		
		/**
		 * Always throws; configuration values change only through bindConfigurationVariable and
		 * unbindConfigurationVariable, which carry the password.
		 */
		@Override
		public void rebind(final TsObject newValue) {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Common read result. It holds the variable as resolved and the value after its subscripts
	 * were applied, so get returns the addressed element rather than the whole container.
	 */
	public abstract static class ResolveResult {
		private final TsInterpretedVariable resolvedVariable;
		private final TsObject valueAfterSubscripting;
		
		ResolveResult(final TsInterpretedVariable resolvedVariable, final TsObject valueAfterSubscripting) {
			super();
			this.resolvedVariable = checkNotNull(resolvedVariable);
			this.valueAfterSubscripting = checkNotNull(valueAfterSubscripting);
		}
		
		public final TsObject get() {
			return this.valueAfterSubscripting;
		}
		
		/**
		 * Returns the subscripted value cast to expectedClass, or throws
		 * TsIllegalArgumentException naming the variable. For example, getAs(TsString.class) on a
		 * non-string value fails instead of returning null.
		 */
		public final <TsObjectT> TsObjectT getAs(final Class<? extends TsObjectT> expectedClass) {
			if (expectedClass.isInstance(get())) {
				return expectedClass.cast(get());
			}
			throw new TsIllegalArgumentException(
					String.format(
					"'%s' is not a %s",
					Loggables.toLoggableString(this.resolvedVariable),
					expectedClass.getCanonicalName()));
		}
		
		public final TsInterpretedVariable getResolvedVariable() {
			return this.resolvedVariable;
		}
		
		/**
		 * Writes a new value back to where the variable was resolved; each subclass decides
		 * whether that is allowed.
		 */
		public abstract void rebind(final TsObject newValue);
	}//ResolveResult()
	
	/**
	 * Non-static because rebind calls the enclosing stack's __bindVariableSubscripts. It keeps the
	 * entry and the scope where the name was found, so a later rebind writes to that same scope
	 * without searching again.
	 */
	public final class ResolveVariableResult
		extends ResolveResult
	{
		private final TsScopeEntry resolvedScopeEntry;
		private final TsScope resolvedScope;
		
		ResolveVariableResult(
				final TsScopeEntry resolvedScopeEntry,
				final TsScope resolvedScope,
				final TsInterpretedVariable resolvedVariable,
				final TsObject valueAfterSubscripting)
		{
			super(resolvedVariable, valueAfterSubscripting);
			this.resolvedScopeEntry = checkNotNull(resolvedScopeEntry);
			this.resolvedScope = checkNotNull(resolvedScope);
		}
		
		public final TsScope getResolvedScope() {
			return this.resolvedScope;
		}
		
		public final TsScopeEntry getResolvedScopeEntry() {
			return this.resolvedScopeEntry;
		}
		
		/**
		 * With subscripts, the new value is spliced into the entry's current whole value through
		 * the subscript chain, and the resulting top-level value is bound under the bare name.
		 * Without subscripts, the name is bound directly.
		 */
		@Override
		public void rebind(final TsObject newValue) {
			if (!getResolvedVariable().getSubscripts().isEmpty()) {
				final BindVariableSubscriptsResult result;
				try {
					result = __bindVariableSubscripts(resolvedScopeEntry.getValue(), getResolvedVariable(), newValue);
				} catch (final SubscriptsOutOfBoundsException e) {
					// rebind declares no checked exceptions, so an out-of-bounds subscript while
					// walking the chain is rethrown as an unchecked TsException.
					throw TsException.wrap(e);
				}
				this.resolvedScope.bind(getResolvedVariable().getName(), result.modifiedVariableWithoutSubscriptsValue);
			}//if
			else {
				this.resolvedScope.bind(getResolvedVariable().getName(), newValue);
			}
		}
	}//ResolveVariableResult()
	
	/**
	 * Outcome of an unbind. For subscripted or configuration unbinds, the entry is a fresh
	 * TsScopeEntry wrapping the removed value. The variable carries the alias it was removed from.
	 */
	public final static class UnbindResult {
		private final TsScopeEntry unboundEntry;
		private final TsInterpretedVariable unboundVariable;
		
		UnbindResult(final TsScopeEntry unboundEntry, final TsInterpretedVariable unboundVariable) {
			super();
			this.unboundEntry = checkNotNull(unboundEntry);
			this.unboundVariable = checkNotNull(unboundVariable);
		}
		
		public TsScopeEntry getUnboundEntry() {
			return this.unboundEntry;
		}
		
		public TsInterpretedVariable getUnboundVariable() {
			return this.unboundVariable;
		}
	}
	
	/**
	 * Search order for unscoped configuration variables under the LEGACY flags: domain first, then
	 * request, then session.
	 */
	private static final ImmutableList<TsString> LEGACY_CONFIGURATION_VARIABLE_SCOPE_ALIASES =
			ImmutableList.of(
					TsDomainScope.CANONICAL_ALIAS,
					TsRequestScope.CANONICAL_ALIAS,
					TsSessionScope.CANONICAL_ALIAS);
	
	/**
	 * __resolveVariableScopeNullable compares against this alias case-insensitively and, on a
	 * match, narrows the local scope list to its first entry instead of doing a plain map lookup.
	 */
	public static final TsString THIS_SCOPE_ALIAS = TsString.valueOf("this");
	
	private final TsInterpreter interpreter;
	private final TsConfigurationStack configurationStack;
	
	protected ScopeStack(final TsInterpreter interpreter) {
		super();
		// The configuration stack serves unscoped configuration reads through getScoped. Its
		// getDefaultScope chooses where new unscoped variables are bound.
		this.configurationStack = new TsConfigurationStack(interpreter.getRegistries().getDefaultConfiguration(), this);
		this.interpreter = checkNotNull(interpreter);
	}
	
	/**
	 * Checked lookup and subscript failures are rethrown as TsNoSuchConfigurationVariableException
	 * and TsSubscriptsOutOfBoundsException. The password must be Optional.absent(), not null, when
	 * none is given.
	 */
	public final BindResult bindConfigurationVariable(
			final ImmutableSet<BindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final TsObject value,
			final Optional<TsString> password)
	{
		checkNotNull(flags);
		checkNotNull(password);
		checkNotNull(value);
		checkNotNull(variable);
		
		try {
			return __bindConfigurationVariable(flags, variable, value, password);
		} catch (final NoSuchConfigurationVariableException e) {
			throw new TsNoSuchConfigurationVariableException(e);
		} catch (final SubscriptsOutOfBoundsException e) {
			throw new TsSubscriptsOutOfBoundsException(e);
		}
	}//bindConfigurationVariable()
	
	/**
	 * Binds with an empty set of scope entry flags.
	 */
	public final BindResult bindVariable(
			final TsInterpretedVariable variable,
			final TsObject value)
	{
		return bindVariable(variable, value, ImmutableSet.<TsScopeEntry.Flag>of());
	}
	
	/**
	 * Flags are allowed only on an unsubscripted variable; a subscripted variable with non-empty
	 * flags raises TsIllegalArgumentException. Checked scope, name and subscript failures become
	 * their Ts runtime counterparts.
	 */
	public final BindResult bindVariable(
			final TsInterpretedVariable variable,
			final TsObject value,
			final ImmutableSet<TsScopeEntry.Flag> scopeEntryFlags)
	{
		checkNotNull(variable);
		checkNotNull(value);
		checkNotNull(scopeEntryFlags);
		
		try {
			return __bindVariable(scopeEntryFlags, variable, value);
		} catch (final NoSuchVariableException e) {
			throw new TsNoSuchVariableException(e);
		} catch (final NoSuchVariableScopeException e) {
			throw new TsNoSuchVariableScopeException(e);
		} catch (final SubscriptsOutOfBoundsException e) {
			throw new TsSubscriptsOutOfBoundsException(e);
		}
	}//bindVariable()
	
	public abstract Iterator<TsScope> configurationScopeIterator();
	
	public abstract ScopeStack freeze();
	
	public final TsConfigurationStack getConfigurationStack() {
		return this.configurationStack;
	}
	
	/**
	 * Lowercases the alias before the lookup and returns the first scope listed for it. For
	 * example, "THIS" becomes "this" and yields the first local scope. An unmapped alias gives
	 * absent.
	 */
	public final Optional<TsScope> getScopeByAlias(TsString scopeAlias) {
		scopeAlias = scopeAlias.toLowerCase();
		
		final List<TsScope> scopes = __resolveVariableScopeNullable(scopeAlias);
		
		if (scopes != null) {
			return Optional.<TsScope>of(scopes.get(0));
		}
		
		return Optional.absent();
	}//getScopeByAlias()
	
	/**
	 * Walks the scopes in iteration order and returns the first whose class is scopeType or a
	 * subtype of it.
	 */
	public final <TsScopeT extends TsScope> Optional<TsScopeT> getScopeByType(final Class<TsScopeT> scopeType) {
		for (final TsScope scope : this) {
			if (scopeType.isAssignableFrom(scope.getClass())) {
				return Optional.<TsScopeT>of(scopeType.cast(scope));
			}
		}
		
		return Optional.absent();
	}//getScopeByType()
	
	/**
	 * Reads with an absent password, so the password check in __resolveConfigurationVariable is
	 * never triggered on this path.
	 */
	public final ResolveConfigurationVariableResult resolveConfigurationVariable(final TsInterpretedVariable variable)
		throws NoSuchConfigurationVariableException, SubscriptsOutOfBoundsException
	{
		checkNotNull(variable);
		
		return __resolveConfigurationVariable(variable, Optional.<TsString>absent());
	}
	
	/**
	 * Fails with NoSuchVariableScopeException when the alias maps to no scope list; an unscoped
	 * variable uses the TsString.EMPTY key. Fails with NoSuchVariableException when no listed
	 * scope holds the name. Otherwise the first scope in list order that holds the name wins, and
	 * the subscripts are applied to its value.
	 */
	public final ResolveVariableResult resolveVariableChecked(final TsInterpretedVariable variable)
		throws NoSuchVariableException, NoSuchVariableScopeException, SubscriptsOutOfBoundsException
	{
		checkNotNull(variable);
		
		final List<TsScope> scopesWithVariableScope = __resolveVariableScopeNullable(variable);
		if (scopesWithVariableScope == null) {
			throw new NoSuchVariableScopeException(variable.getScope().or(TsString.EMPTY));
		}
		
		final ResolveVariableResult result = __resolveVariableNullable(scopesWithVariableScope, variable);
		if (result != null) {
			return result;
		}
		else {
			throw new NoSuchVariableException(variable);
		}
	}//resolveVariableChecked()
	
	/**
	 * Runs the same search as resolveVariableChecked, but returns absent for a missing alias or
	 * name. Subscript failures still propagate as checked exceptions.
	 */
	public final Optional<ResolveVariableResult> resolveVariableOptional(final TsInterpretedVariable variable)
		throws SubscriptsOutOfBoundsException
	{
		checkNotNull(variable);
		
		final List<TsScope> scopesWithVariableScope = __resolveVariableScopeNullable(variable);
		if (scopesWithVariableScope == null) {
			return Optional.absent();
		}
		
		return Optional.fromNullable(__resolveVariableNullable(scopesWithVariableScope, variable));
	}//resolveVariableOptional()
	
	/**
	 * Converts each checked failure of resolveVariableChecked into the matching Ts runtime
	 * exception.
	 */
	public final ResolveVariableResult resolveVariableUnchecked(final TsInterpretedVariable variable) {
		try {
			return resolveVariableChecked(variable);
		} catch (final NoSuchVariableException e) {
			throw new TsNoSuchVariableException(e);
		} catch (final NoSuchVariableScopeException e) {
			throw new TsNoSuchVariableScopeException(e);
		} catch (final SubscriptsOutOfBoundsException e) {
			throw new TsSubscriptsOutOfBoundsException(e);
		}
	}//resolveVariableUnchecked()
	
	public abstract Iterator<TsScope> reverseConfigurationScopeIterator();
	
	@Override
	public final String toString() {
		return _toStringHelper().toString();
	}//toString()
	
	/**
	 * Unlike bindConfigurationVariable, this lets the checked exceptions reach the caller
	 * unwrapped.
	 */
	public final UnbindResult unbindConfigurationVariable(
			final ImmutableSet<UnbindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final Optional<TsString> password)
		throws NoSuchConfigurationVariableException, SubscriptsOutOfBoundsException
	{
		checkNotNull(flags);
		checkNotNull(password);
		checkNotNull(variable);
		
		return __unbindConfigurationVariable(flags, variable, password);
	}
	
	/**
	 * Returns absent when the alias, the name or the base of a subscripted variable is missing.
	 * Out-of-bounds subscripts are logged and also give absent.
	 */
	public final Optional<UnbindResult> unbindVariable(final TsInterpretedVariable variable) {
		checkNotNull(variable);
		
		return __unbindVariable(variable);
	}//unbindVariable()
	
	/**
	 * Alias-to-scopes map used only for configuration lookups and writes, kept apart from
	 * _getScopesByAlias. List order decides which configuration is tried first.
	 */
	protected abstract Map<TsString, List<TsScope>> _getConfigurationScopesByAlias();
	
	protected final TsInterpreter _getInterpreter() {
		return this.interpreter;
	}
	
	/**
	 * getScopeByAlias lowercases the alias before querying this map, while the variable paths pass
	 * the alias exactly as the variable carries it.
	 */
	protected abstract Map<TsString, List<TsScope>> _getScopesByAlias();
	
	/**
	 * Adds the scopes in iteration order as an unnamed value; subclasses can extend the helper,
	 * and toString uses whatever it returns.
	 */
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this)
				.omitNullValues()
				.addValue(ImmutableList.copyOf(this));
	}//_toStringHelper()
	
	private BindResult __bindConfigurationVariable(
			final ImmutableSet<BindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final TsObject value,
			final Optional<TsString> password)
		throws
			NoSuchConfigurationVariableException,
			SubscriptsOutOfBoundsException
	{
		// A subscripted write rebuilds the whole configuration value and then stores it through
		// the unsubscripted path.
		if (!variable.getSubscripts().isEmpty()) {
			return __bindSubscriptedConfigurationVariable(flags, variable, value, password);
		}
		else {
			return __bindUnsubscriptedConfigurationVariable(flags, variable, value, password);
		}
	}//__bindConfigurationVariable()
	
	private BindResult __bindSubscriptedConfigurationVariable(
			final ImmutableSet<BindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final TsObject value,
			final Optional<TsString> password)
		throws
			NoSuchConfigurationVariableException,
			SubscriptsOutOfBoundsException
	{
		// Subscripts are dropped to read the whole current value; for scope s, name cfg and
		// subscript [k], s$cfg is read first.
		final TsInterpretedVariable variableWithoutSubscripts = InterpretedVariableFactory.getInstance().valueOf(
				variable.getScope(),
				variable.getName());
		final ResolveConfigurationVariableResult entryWithoutSubscripts = __resolveConfigurationVariable(variableWithoutSubscripts, password);
		final Optional<TsScope> resolvedScope = entryWithoutSubscripts.getResolvedScope();
		// Checked again unconditionally, because __resolveConfigurationVariable skips the check
		// when no password is supplied; a protected configuration therefore rejects an absent
		// password here.
		if (resolvedScope.isPresent() && resolvedScope.get().getConfiguration().get() instanceof TsMutableConfiguration) {
			__checkConfigurationPassword((TsMutableConfiguration)resolvedScope.get().getConfiguration().get(), password);
		}
		// The old element becomes the replaced value. The rebuilt whole value is then written back
		// with the caller's flags and password, so an unscoped variable still needs LEGACY.
		final BindVariableSubscriptsResult bindVariableSubscriptsResult = __bindVariableSubscripts(entryWithoutSubscripts.get(), variable, value);
		__bindUnsubscriptedConfigurationVariable(flags, variableWithoutSubscripts, bindVariableSubscriptsResult.modifiedVariableWithoutSubscriptsValue, password);
		// The reported variable keeps the scope as the caller gave it, since the read result holds
		// the caller's bare variable, together with the original subscripts.
		return new BindResult(
				InterpretedVariableFactory.getInstance().valueOf(
						entryWithoutSubscripts.getResolvedVariable().getScope(),
						variable.getName(),
						variable.getSubscripts()),
				bindVariableSubscriptsResult.oldSubscriptsValue);
	}//__bindSubscriptedConfigurationVariable()
	
	private BindResult __bindSubscriptedVariable(
			final ImmutableSet<TsScopeEntry.Flag> scopeEntryFlags,
			final TsInterpretedVariable variable,
			final TsObject value)
		throws NoSuchVariableException, NoSuchVariableScopeException, SubscriptsOutOfBoundsException
	{
		// Scope entry flags belong to a whole entry, and an element write creates no entry of its
		// own.
		if (!scopeEntryFlags.isEmpty()) {
			throw new TsIllegalArgumentException("cannot set flags on a subscript");
		}
		
		final TsInterpretedVariable variableWithoutSubscripts = InterpretedVariableFactory.getInstance().valueOf(
				variable.getScope(),
				variable.getName());
		// The bare variable must already be bound, since resolveVariableChecked throws otherwise.
		// A write to x[1] therefore never creates x.
		final ResolveVariableResult entryWithoutSubscripts = resolveVariableChecked(variableWithoutSubscripts);
		final BindVariableSubscriptsResult result = __bindVariableSubscripts(entryWithoutSubscripts.get(), variable, value);
		// rebind writes into the scope where the bare variable was found. This is required when
		// the change lives only in a rebuilt copy-on-write value.
		entryWithoutSubscripts.rebind(result.modifiedVariableWithoutSubscriptsValue);
		// Reported under the canonical alias of the scope that held the bare variable, with the
		// original subscripts.
		return new BindResult(
				InterpretedVariableFactory.getInstance().valueOf(
						entryWithoutSubscripts.getResolvedVariable().getScope(),
						variable.getName(),
						variable.getSubscripts()),
				result.oldSubscriptsValue);
	}//__bindSubscriptedVariable()
	
	private BindResult __bindUnsubscriptedConfigurationVariable(
			final ImmutableSet<BindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final TsObject value,
			final Optional<TsString> password)
		throws
			NoSuchConfigurationVariableException,
			SubscriptsOutOfBoundsException
	{
		// The callers strip subscripts first or dispatch only unsubscripted variables here.
		checkState(variable.getSubscripts().isEmpty());
		
		final ImmutableList<TsString> variableScopes;
		// A scoped variable searches only its own alias. An unscoped one needs LEGACY and then
		// searches the three legacy aliases in order.
		if (variable.getScope().isPresent()) {
			variableScopes = ImmutableList.of(variable.getScope().get());
		}
		else {
			if (!flags.contains(BindConfigurationVariableFlag.LEGACY)) {
				throw new TsIllegalArgumentException(String.format("configuration variables must be scoped on bind: '%s'", variable));
			}
			variableScopes = LEGACY_CONFIGURATION_VARIABLE_SCOPE_ALIASES;
		}//else
		
		// First pass: overwrite the variable in a mutable configuration that already has it
		for (final TsString variableScope : variableScopes) {
			// An alias with no configuration scope list is skipped instead of failing, so the
			// legacy search tolerates stacks lacking some of those scopes.
			final List<TsScope> scopesWithVariableScope = __resolveConfigurationVariableScopeNullable(variableScope);
			if (scopesWithVariableScope == null) {
				continue;
			}
			
			for (final TsScope scope : scopesWithVariableScope) {
				// Configurations that are not mutable are never written to and are skipped in both
				// passes.
				if (!(scope.getConfiguration().get() instanceof TsMutableConfiguration)) {
					continue;
				}
				// The password is checked before the name is looked up. A wrong password therefore
				// fails at the first mutable configuration visited, even when a later one holds
				// the name.
				__checkConfigurationPassword((TsMutableConfiguration)scope.getConfiguration().get(), password);
				// The configuration is read through a TsOptionalConfiguration cast, so the old
				// value can come back as an Optional.
				final Optional<? extends TsObject> oldValue = ((TsOptionalConfiguration)scope.getConfiguration().get()).get(variable.getName());
				if (oldValue.isPresent()) {
					((TsMutableConfiguration)scope.getConfiguration().get()).set(variable.getName(), value);
					// Reported under the canonical alias of the scope written. For example, an
					// unscoped legacy variable found in the request configuration is reported with
					// the request alias.
					return new BindResult(
							InterpretedVariableFactory.getInstance().valueOf(scope.getCanonicalAlias(), variable.getName()),
							oldValue);
				}
			}//for
		}//for
		
		// Second pass: set it in the first mutable configuration found
		for (final TsString variableScope : variableScopes) {
			final List<TsScope> scopesWithVariableScope = __resolveConfigurationVariableScopeNullable(variableScope);
			if (scopesWithVariableScope == null) {
				continue;
			}
			
			for (final TsScope scope : scopesWithVariableScope) {
				if (!(scope.getConfiguration().get() instanceof TsMutableConfiguration)) {
					continue;
				}
				__checkConfigurationPassword((TsMutableConfiguration)scope.getConfiguration().get(), password);
				// The first pass visited these same configurations in the same order and returned
				// on any hit, so the old value read here comes back absent.
				final Optional<? extends TsObject> oldValue = ((TsOptionalConfiguration)scope.getConfiguration().get()).get(variable.getName());
				((TsMutableConfiguration)scope.getConfiguration().get()).set(variable.getName(), value);
				return new BindResult(
						InterpretedVariableFactory.getInstance().valueOf(scope.getCanonicalAlias(), variable.getName()),
						oldValue);
			}//for
		}//for
		
		// Reached when no listed alias has a mutable configuration, for example a scoped variable
		// whose alias maps only to read-only configurations.
		throw new TsIllegalArgumentException(
				String.format("the configuration variable %s cannot be set in the scope %s",
						variable.getName().asString(),
						variable.getScope().or(TsString.EMPTY).asString()));
	}//__bindUnsubscriptedConfigurationVariable()
	
	private BindResult __bindUnsubscriptedVariable(
			final ImmutableSet<TsScopeEntry.Flag> scopeEntryFlags,
			final TsInterpretedVariable variable,
			final TsObject value)
		throws
			NoSuchVariableException,
			NoSuchVariableScopeException,
			SubscriptsOutOfBoundsException
	{
		checkState(variable.getSubscripts().isEmpty());
		
		// An unscoped variable is looked up under the TsString.EMPTY key. A missing list fails
		// before any scope is touched.
		final List<TsScope> scopesWithVariableScope = __resolveVariableScopeNullable(variable);
		if (scopesWithVariableScope == null) {
			throw new NoSuchVariableScopeException(variable.getScope().or(TsString.EMPTY));
		}
		
		for (final TsScope scope : scopesWithVariableScope) {
			// bindIfPresent replaces only an existing entry, so the first scope in list order that
			// already has the name receives the new value.
			final Optional<TsScopeEntry> oldEntry = scope.bindIfPresent(variable.getName(), value, scopeEntryFlags);
			if (oldEntry.isPresent()) {
				checkState(oldEntry.isPresent());
				return new BindResult(
						InterpretedVariableFactory.getInstance().valueOf(
								scope.getCanonicalAlias(),
								variable.getName()),
						Optional.<TsObject>of(oldEntry.get().getValue()));
			}
		}//for
		
		// Unscoped variables that are not yet bound go into the configured default scope
		if (!variable.getScope().isPresent()) {
			// The configured default alias is lowercased before the lookup. If it maps to no
			// scopes, control falls through to binding in the variable's own first scope.
			final TsString defaultScope = this.configurationStack.getDefaultScope().toLowerCase();
			final List<TsScope> defaultScopes = __resolveVariableScopeNullable(defaultScope);
			if (defaultScopes != null) {
				for (final TsScope scope : defaultScopes) {
					// Only the first scope of the default list is used; bind creates the entry or
					// replaces it and returns any previous one.
					final Optional<TsScopeEntry> oldEntry = scope.bind(variable.getName(), value, scopeEntryFlags);
					return new BindResult(
							InterpretedVariableFactory.getInstance().valueOf(
									scope.getCanonicalAlias(),
									variable.getName()),
							oldEntry.isPresent() ? Optional.<TsObject>of(oldEntry.get().getValue()) : Optional.<TsObject>absent());
				}//for
			}
		}
		
		// Reached for scoped variables, or for unscoped ones whose default alias is unmapped: the
		// value is bound into the first listed scope. An empty list drops through to the exception
		// below.
		for (final TsScope scope : scopesWithVariableScope) {
			final Optional<TsScopeEntry> oldEntry = scope.bind(variable.getName(), value, scopeEntryFlags);
			return new BindResult(
					InterpretedVariableFactory.getInstance().valueOf(
							scope.getCanonicalAlias(),
							variable.getName()),
					oldEntry.isPresent() ? Optional.<TsObject>of(oldEntry.get().getValue()) : Optional.<TsObject>absent());
		}
		
		throw new NoSuchVariableScopeException(variable.getScope().or(TsString.EMPTY));
	}//__bindUnsubscriptedVariable()
	
	private BindResult __bindVariable(
			final ImmutableSet<TsScopeEntry.Flag> scopeEntryFlags,
			final TsInterpretedVariable variable,
			final TsObject value)
		throws NoSuchVariableException, NoSuchVariableScopeException, SubscriptsOutOfBoundsException
	{
		// Dispatches on subscripts; flags are passed to both paths, and the subscripted path
		// rejects non-empty flags.
		if (!variable.getSubscripts().isEmpty()) {
			return __bindSubscriptedVariable(scopeEntryFlags, variable, value);
		}
		else {
			return __bindUnsubscriptedVariable(scopeEntryFlags, variable, value);
		}
	}//__bindVariable()
	
	/**
	 * Returns the whole value to bind back and the element it replaced.
	 */
	private BindVariableSubscriptsResult __bindVariableSubscripts(
			final TsObject resolvedVariableWithoutSubscripts,
			final TsInterpretedVariable variable,
			final TsObject value)
		throws SubscriptsOutOfBoundsException
	{
		checkArgument(!variable.getSubscripts().isEmpty());
		
		// subscriptableValues[i] is the container that subscript group i applies to. Index 0 is
		// the bare value, and each later entry is the result of applying the previous group; for
		// a[1][2] it holds a and a[1].
		final List<TsObject> subscriptableValues = new ArrayList<TsObject>(variable.getSubscripts().size());
		subscriptableValues.add(resolvedVariableWithoutSubscripts);
		for (int subscriptGroupI = 0; subscriptGroupI < variable.getSubscripts().size()-1; ++subscriptGroupI) {
			subscriptableValues.add(
					TsSubscriptGettable.getSubscripts(
							interpreter,
							subscriptableValues.get(subscriptableValues.size() - 1),
							variable.getSubscripts().get(subscriptGroupI)));
		}
		// One container per subscript group: the loop added size-1 entries after the bare value.
		checkState(subscriptableValues.size() == variable.getSubscripts().size());
		
		Optional<TsObject> oldSubscriptsValue;
		try {
			// A missing element is not an error for a write; it only makes the replaced value
			// absent. Out-of-bounds failures in the intermediate groups above still propagate.
			oldSubscriptsValue = Optional.<TsObject>of(
					TsSubscriptGettable.getSubscripts(
							interpreter,
							subscriptableValues.get(subscriptableValues.size()-1),
							variable.getSubscripts().get(variable.getSubscripts().size()-1)));
		} catch (final SubscriptsOutOfBoundsException e) {
			oldSubscriptsValue = Optional.<TsObject>absent();
		}
		
		// Walk back up the chain: copy-on-write values are replaced, settable values are modified in place
		TsObject newSubscriptableValue = value;
		// For a[1][2] = v with copy-on-write a and a[1]: at i=1 a copy of a[1] gets [2]=v, at i=0
		// a copy of a gets [1] set to that copy, and the new a is returned for the caller to bind.
		for (int subscriptGroupI = variable.getSubscripts().size() - 1; subscriptGroupI >= 0; --subscriptGroupI) {
			final TsObject oldSubscriptableValue = subscriptableValues.get(subscriptGroupI);
			if (oldSubscriptableValue instanceof TsCopyOnWriteSubscriptSettable) {
				newSubscriptableValue = ((TsCopyOnWriteSubscriptSettable)oldSubscriptableValue).copyAndSetSubscripts(
						variable.getSubscripts().get(subscriptGroupI), newSubscriptableValue);
			}//if
			else if (oldSubscriptableValue instanceof TsSubscriptSettable) {
				((TsSubscriptSettable)oldSubscriptableValue).setSubscripts(
						variable.getSubscripts().get(subscriptGroupI), newSubscriptableValue);
				// An in-place container ends the walk, because every level above it still refers
				// to the same object. The original bare value is returned unchanged for rebinding.
				return new BindVariableSubscriptsResult(
						oldSubscriptsValue,
						resolvedVariableWithoutSubscripts);
			}//else if
			else {
				// A level that is neither kind of settable stops the write; copies made at deeper
				// levels are discarded.
				throw new TsIllegalArgumentException(
						String.format("%s value not subscriptable", oldSubscriptableValue.getClass().getCanonicalName()));
			}//else
		}//for
		
		return new BindVariableSubscriptsResult(
				oldSubscriptsValue,
				newSubscriptableValue);
	}//__bindVariableSubscripts()
	
	/**
	 * getSetPassword is queried with this stack. When a password is expected, the supplied one
	 * must be present and equal to it. When none is expected, a supplied password is accepted only
	 * if it equals TsString.EMPTY.
	 */
	private void __checkConfigurationPassword(final TsMutableConfiguration configuration, final Optional<TsString> password) {
		final Optional<TsString> expectedPassword = configuration.getSetPassword(this);
		if (expectedPassword.isPresent()) {
			if (!password.isPresent()) {
				throw new TsConfigurationVariableAccessException("writing to the configuration variable requires a password");
			}
			if (!password.get().equals(expectedPassword.get())) {
				throw new TsConfigurationVariableAccessException("configuration password mismatch");
			}
		}
		else {
			if (password.isPresent() && !password.get().equals(TsString.EMPTY)) {
				throw new TsConfigurationVariableAccessException("writing to the configuration variable requires a password");
			}
		}
	}//__checkConfigurationPassword()
	
	private ResolveConfigurationVariableResult __resolveConfigurationVariable(
			final TsInterpretedVariable variable,
			final Optional<TsString> password)
		throws NoSuchConfigurationVariableException, SubscriptsOutOfBoundsException
	{
		TsObject value = null;
		Optional<TsScope> valueScope = Optional.absent();
		
		// A scoped variable searches only that alias's configuration scopes, and the first holder
		// wins. A missing alias or name yields TsUndefined with an absent scope instead of an
		// exception.
		if (variable.getScope().isPresent()) {
			final List<TsScope> scopesWithVariableScope = __resolveConfigurationVariableScopeNullable(variable.getScope().get());
			if (scopesWithVariableScope != null) {
				for (final TsScope scope : scopesWithVariableScope) {
					// Each configuration is read through a TsOptionalConfiguration cast, with no
					// instanceof check first.
					final Optional<? extends TsObject> optionalValue = ((TsOptionalConfiguration)scope.getConfiguration().get()).get(variable.getName());
					if (optionalValue.isPresent()) {
						value = optionalValue.get();
						valueScope = Optional.<TsScope>of(scope);
						break;
					}
				}//for
				if (value == null) {
					value = (TsUndefined.getInstance());
				}
			}
			else {
				value = (TsUndefined.getInstance());
			}
		}//if
		else {
			// Unscoped reads defer to the configuration stack, which reports both the value and
			// the scope it came from.
			final TsConfigurationStack.ScopedConfigurationValue<?> scopedValue = this.configurationStack.getScoped(variable.getName());
			value = scopedValue.getValue();
			valueScope = scopedValue.getScope();
		}//else
		
		// The check runs only when a password was given, a holding scope is known and its
		// configuration is mutable. Callers that must enforce an absent password check again
		// themselves.
		if (valueScope.isPresent()
				&& password.isPresent()
				&& (valueScope.get().getConfiguration().get() instanceof TsMutableConfiguration))
		{
			__checkConfigurationPassword((TsMutableConfiguration)valueScope.get().getConfiguration().get(), password);
		}
		
		// Subscripts apply to the found value, which may be TsUndefined. The unsubscripted value
		// is kept as well.
		return new ResolveConfigurationVariableResult(
				valueScope,
				variable,
				!variable.getSubscripts().isEmpty() ?
						TsSubscriptGettable.getSubscripts(interpreter, value, variable.getSubscripts()) :
						value,
				value);
	}//__resolveConfigurationVariable()
	
	/**
	 * Uses the configuration alias map, so "this" is narrowed to the first local configuration
	 * scope here too.
	 */
	@Nullable
	private List<TsScope> __resolveConfigurationVariableScopeNullable(final TsString alias) {
		return __resolveVariableScopeNullable(alias, _getConfigurationScopesByAlias());
	}
	
	/**
	 * Tries the scopes in list order and returns the first hit, or null when no scope holds the
	 * name.
	 */
	@Nullable
	private ResolveVariableResult __resolveVariableNullable(
			final List<TsScope> scopesWithVariableScope,
			final TsInterpretedVariable variable)
		throws SubscriptsOutOfBoundsException
	{
		for (final TsScope scope : scopesWithVariableScope) {
			final ResolveVariableResult result = __tryResolveVariableNullable(scope, variable);
			if (result != null) {
				return result;
			}
		}//for
		return null;
	}//__resolveVariableNullable()
	
	@Nullable
	private List<TsScope> __resolveVariableScopeNullable(final TsInterpretedVariable variable) {
		return __resolveVariableScopeNullable(variable.getScope().or(TsString.EMPTY));
	}
	
	@Nullable
	private List<TsScope> __resolveVariableScopeNullable(final TsString alias) {
		return __resolveVariableScopeNullable(alias, _getScopesByAlias());
	}
	
	@Nullable
	private List<TsScope> __resolveVariableScopeNullable(final TsString alias, final Map<TsString, List<TsScope>> scopesByAlias) {
		// Aliases other than "this" use an exact map lookup, so case matters for them.
		if (!alias.equalsIgnoreCase(THIS_SCOPE_ALIAS)) {
			return scopesByAlias.get(alias);
		}
		
		// "this" refers to the innermost local scope only
		final List<TsScope> localScopes = scopesByAlias.get(TsLocalScope.CANONICAL_ALIAS);
		// For example, a local list [L0, L1, L2] gives [L0]. A list with zero or one entries is
		// returned as is, and an unmapped local alias gives null.
		if (localScopes != null && localScopes.size() > 1) {
			return ImmutableList.of(localScopes.get(0));
		}
		return localScopes;
	}//__resolveVariableScopeNullable()
	
	@Nullable
	private ResolveVariableResult __tryResolveVariableNullable(
			final TsScope scope,
			final TsInterpretedVariable variable)
		throws SubscriptsOutOfBoundsException
	{
		final Optional<TsScopeEntry> scopeEntry = scope.resolveEntry(variable.getName());
		if (!scopeEntry.isPresent()) {
			return null;
		}
		
		return new ResolveVariableResult(
				scopeEntry.get(),
				scope,
				InterpretedVariableFactory.getInstance().valueOf(
						scope.getCanonicalAlias(),
						variable.getName(),
						variable.getSubscripts()),
				!variable.getSubscripts().isEmpty() ?
						TsSubscriptGettable.getSubscripts(interpreter, scopeEntry.get().getValue(), variable.getSubscripts()) :
						scopeEntry.get().getValue());
	}//__tryResolveVariableNullable()
	
	@Nullable
	private UnbindResult __tryUnbindConfigurationVariableNullable(
			final TsString variableName,
			final TsString variableScope,
			final Optional<TsString> password)
		throws
			NoSuchConfigurationVariableException,
			SubscriptsOutOfBoundsException
	{
		final List<TsScope> scopesWithVariableScope = __resolveConfigurationVariableScopeNullable(variableScope);
		if (scopesWithVariableScope == null) {
			return null;
		}
		
		for (final TsScope scope : scopesWithVariableScope) {
			if (!(scope.getConfiguration().get() instanceof TsMutableConfiguration)) {
				continue;
			}
			__checkConfigurationPassword((TsMutableConfiguration)scope.getConfiguration().get(), password);
			final Optional<? extends TsObject> oldValue = ((TsOptionalConfiguration)scope.getConfiguration().get()).get(variableName);
			if (oldValue.isPresent()) {
				((TsMutableConfiguration)scope.getConfiguration().get()).unset(variableName);
				// The configuration returns a plain value rather than an entry, so the removed
				// value is wrapped in a new TsScopeEntry.
				return new UnbindResult(
						new TsScopeEntry(oldValue.get()),
						InterpretedVariableFactory.getInstance().valueOf(scope.getCanonicalAlias(), variableName));
			}
		}//for
		
		return null;
	}//__tryUnbindConfigurationVariableNullable()
	
	/**
	 * Returns absent when this scope does not bind the name; otherwise it reports the removed
	 * entry under the scope's canonical alias.
	 */
	private Optional<UnbindResult> __tryUnbindVariable(
			final TsScope scope,
			final TsInterpretedVariable variable)
	{
		final Optional<TsScopeEntry> unboundEntry = scope.unbind(variable.getName());
		if (!unboundEntry.isPresent()) {
			return Optional.absent();
		}
		return Optional.of(
				new UnbindResult(
						unboundEntry.get(),
						InterpretedVariableFactory.getInstance().valueOf(scope.getCanonicalAlias(), variable.getName())));
	}//__tryUnbindVariable()
	
	private UnbindResult __unbindConfigurationVariable(
			final ImmutableSet<UnbindConfigurationVariableFlag> flags,
			final TsInterpretedVariable variable,
			final Optional<TsString> password)
		throws NoSuchConfigurationVariableException, SubscriptsOutOfBoundsException
	{
		// Subscripted unbinds ignore the flags, and their write-back uses empty bind flags, so the
		// variable needs a scope at that step.
		if (!variable.getSubscripts().isEmpty()) {
			return __unbindSubscriptedConfigurationVariable(variable, password);
		}
		else {
			// Under LEGACY, a scoped variable tries its own alias. An unscoped one tries domain,
			// request and session in turn and stops at the first removal.
			if (flags.contains(UnbindConfigurationVariableFlag.LEGACY)) {
				if (variable.getScope().isPresent()) {
					final UnbindResult result = __tryUnbindConfigurationVariableNullable(
							variable.getName(),
							variable.getScope().get(),
							password);
					if (result != null) {
						return result;
					}
				}//if
				else {
					for (final TsString variableScope : LEGACY_CONFIGURATION_VARIABLE_SCOPE_ALIASES) {
						final UnbindResult result = __tryUnbindConfigurationVariableNullable(
								variable.getName(),
								variableScope,
								password);
						if (result != null) {
							return result;
						}
					}//for
				}//else
			}//if
			else {
				// Without LEGACY, only scoped variables can be unbound.
				if (!variable.getScope().isPresent()) {
					throw new TsIllegalArgumentException(
							String.format(
									"configuration variables must be scoped on unbind: '%s'",
									variable));
				}
				
				final UnbindResult result = __tryUnbindConfigurationVariableNullable(
						variable.getName(),
						variable.getScope().get(),
						password);
				if (result != null) {
					return result;
				}
			}
		}
		
		// Reached whenever nothing was removed, including when the alias is unmapped.
		throw new NoSuchConfigurationVariableException(Loggables.toLoggableString(variable));
	}//__unbindConfigurationVariable()
	
	private UnbindResult __unbindSubscriptedConfigurationVariable(
			final TsInterpretedVariable variable,
			final Optional<TsString> password)
		throws NoSuchConfigurationVariableException, SubscriptsOutOfBoundsException
	{
		final TsInterpretedVariable variableWithoutSubscripts = InterpretedVariableFactory.getInstance().valueOf(
				variable.getScope(),
				variable.getName());
		final ResolveConfigurationVariableResult entryWithoutSubscripts = __resolveConfigurationVariable(variableWithoutSubscripts, password);
		final Optional<TsScope> resolvedScope = entryWithoutSubscripts.getResolvedScope();
		if (resolvedScope.isPresent() && resolvedScope.get().getConfiguration().get() instanceof TsMutableConfiguration) {
			// Checked here even with an absent password, because the read above checks only a
			// supplied one.
			__checkConfigurationPassword((TsMutableConfiguration)resolvedScope.get().getConfiguration().get(), password);
		}
		// The element is removed from the whole value, and the rebuilt value is stored back
		// through the bind path with the same password.
		final UnbindVariableSubscriptsResult unbindVariableSubscriptsResult = __unbindVariableSubscripts(entryWithoutSubscripts.get(), variable);
		__bindUnsubscriptedConfigurationVariable(ImmutableSet.<BindConfigurationVariableFlag>of(), variableWithoutSubscripts, unbindVariableSubscriptsResult.modifiedVariableWithoutSubscriptsValue, password);
		return new UnbindResult(
				new TsScopeEntry(unbindVariableSubscriptsResult.oldSubscriptsValue),
				InterpretedVariableFactory.getInstance().valueOf(
						entryWithoutSubscripts.getResolvedVariable().getScope(),
						variable.getName(),
						variable.getSubscripts()));
	}//__unbindSubscriptedConfigurationVariable()
	
	private Optional<UnbindResult> __unbindSubscriptedVariable(
			final List<TsScope> scopesWithVariableScope,
			final TsInterpretedVariable variable)
		throws SubscriptsOutOfBoundsException
	{
		final TsInterpretedVariable variableWithoutSubscripts = InterpretedVariableFactory.getInstance().valueOf(
				variable.getScope(),
				variable.getName());
		final ResolveVariableResult entryWithoutSubscripts = __resolveVariableNullable(scopesWithVariableScope, variableWithoutSubscripts);
		if (entryWithoutSubscripts == null) {
			return Optional.absent();
		}
		
		// Unlike the bind path, a missing element propagates SubscriptsOutOfBoundsException;
		// __unbindVariable turns that into a logged warning and an absent result.
		final UnbindVariableSubscriptsResult result = __unbindVariableSubscripts(entryWithoutSubscripts.get(), variable);
		entryWithoutSubscripts.rebind(result.modifiedVariableWithoutSubscriptsValue);
		return Optional.of(
				new UnbindResult(
						new TsScopeEntry(result.oldSubscriptsValue),
						InterpretedVariableFactory.getInstance().valueOf(
								entryWithoutSubscripts.getResolvedVariable().getScope(),
								variable.getName(),
								variable.getSubscripts())));
	}//__unbindSubscriptedVariable()
	
	private Optional<UnbindResult> __unbindVariable(
			final TsInterpretedVariable variable)
	{
		try {
			// The alias list is resolved once and shared by the subscripted and unsubscripted
			// paths.
			final List<TsScope> scopesWithVariableScope = __resolveVariableScopeNullable(variable);
			if (scopesWithVariableScope == null) {
				return Optional.absent();
			}
			
			if (!variable.getSubscripts().isEmpty()) {
				return __unbindSubscriptedVariable(scopesWithVariableScope, variable);
			}
			
			// Removes the name only from the first listed scope that binds it; the other scopes
			// keep their entries.
			for (final TsScope scope : scopesWithVariableScope) {
				final Optional<UnbindResult> result = __tryUnbindVariable(scope, variable);
				if (result.isPresent()) {
					return result;
				}
			}
			
			return Optional.absent();
		} catch (final SubscriptsOutOfBoundsException e) {
			// Logged rather than rethrown, so unbinding a missing element appears to the caller as
			// nothing to unbind.
			TsInterpreter.getCurrentLoggerStatic().warn(CoreLogMarkers.SCOPE, "ignoring exception on unbind: {}", e);
			return Optional.absent();
		}
	}//__unbindVariable()
	
	/**
	 * Mirrors __bindVariableSubscripts, but removes the element addressed by the last group
	 * instead of setting it.
	 */
	private UnbindVariableSubscriptsResult __unbindVariableSubscripts(
			final TsObject resolvedVariableWithoutSubscripts,
			final TsInterpretedVariable variable)
		throws SubscriptsOutOfBoundsException
	{
		checkArgument(!variable.getSubscripts().isEmpty());
		
		final List<TsObject> subscriptableValues = new ArrayList<TsObject>(variable.getSubscripts().size());
		subscriptableValues.add(resolvedVariableWithoutSubscripts);
		for (int subscriptGroupI = 0; subscriptGroupI < variable.getSubscripts().size()-1; ++subscriptGroupI) {
			subscriptableValues.add(
					TsSubscriptGettable.getSubscripts(
							interpreter,
							subscriptableValues.get(subscriptableValues.size() - 1),
							variable.getSubscripts().get(subscriptGroupI)));
		}
		checkState(subscriptableValues.size() == variable.getSubscripts().size());
		
		// The removed element is read first and must exist, or SubscriptsOutOfBoundsException
		// propagates before anything changes.
		final TsObject oldSubscriptsValue = TsSubscriptGettable.getSubscripts(
				interpreter,
				subscriptableValues.get(subscriptableValues.size()-1),
				variable.getSubscripts().get(variable.getSubscripts().size()-1));
		
		final TsObject lastSubscriptableValue = subscriptableValues.get(subscriptableValues.size()-1);
		final TsVariableSubscriptList lastSubscriptGroup = variable.getSubscripts().get(variable.getSubscripts().size()-1);
		
		// For a copy-on-write last container, the element is removed on a copy and copies are then
		// set up the chain as in the bind walk. For example, unsetting a[1][2] makes a copy of
		// a[1] without [2], then a copy of a with [1] set to it.
		if (lastSubscriptableValue instanceof TsCopyOnWriteSubscriptSettable) {
			TsObject newSubscriptableValue = ((TsCopyOnWriteSubscriptSettable)lastSubscriptableValue).copyAndUnsetSubscripts(lastSubscriptGroup);
			
			// With a single group, the copy made above is already the new bare value.
			if (variable.getSubscripts().size() > 1) {
				for (int subscriptGroupI = variable.getSubscripts().size() - 2; subscriptGroupI >= 0; --subscriptGroupI) {
					final TsVariableSubscriptList subscriptGroup = variable.getSubscripts().get(subscriptGroupI);
					final TsObject oldSubscriptableValue = subscriptableValues.get(subscriptGroupI);
					if (oldSubscriptableValue instanceof TsCopyOnWriteSubscriptSettable) {
						newSubscriptableValue = ((TsCopyOnWriteSubscriptSettable)oldSubscriptableValue).copyAndSetSubscripts(
								subscriptGroup, newSubscriptableValue);
					}//if
					else if (oldSubscriptableValue instanceof TsSubscriptSettable) {
						((TsSubscriptSettable)oldSubscriptableValue).setSubscripts(subscriptGroup, newSubscriptableValue);
						// An in-place container higher up absorbs the rebuilt child, so the
						// original bare value is what gets rebound.
						return new UnbindVariableSubscriptsResult(
								oldSubscriptsValue,
								resolvedVariableWithoutSubscripts);
					}//else if
					else {
						throw new TsIllegalArgumentException(
								String.format("%s value not subscriptable", oldSubscriptableValue.getClass().getCanonicalName()));
					}//else
				}//for
			}//if
			
			return new UnbindVariableSubscriptsResult(
					oldSubscriptsValue,
					newSubscriptableValue);
		}//if
		else if (lastSubscriptableValue instanceof TsSubscriptSettable) {
			((TsSubscriptSettable)lastSubscriptableValue).unsetSubscripts(lastSubscriptGroup);
			// In-place removal changes the container itself, so the bare value is rebound as it
			// is.
			return new UnbindVariableSubscriptsResult(
					oldSubscriptsValue,
					resolvedVariableWithoutSubscripts);
		}//else if
		else {
			throw new TsIllegalArgumentException(
					String.format("%s value not subscriptable", lastSubscriptableValue.getClass().getCanonicalName()));
		}//else
	}//__unbindVariableSubscripts()
	
	/**
	 * modifiedVariableWithoutSubscriptsValue is the whole value to bind back: a fresh copy, or the
	 * original when it was changed in place. oldSubscriptsValue is the replaced element, absent
	 * when it did not exist.
	 */
	private static final class BindVariableSubscriptsResult {
		private final TsObject modifiedVariableWithoutSubscriptsValue;
		private final Optional<TsObject> oldSubscriptsValue;
		
		public BindVariableSubscriptsResult(
				final Optional<TsObject> oldSubscriptsValue,
				final TsObject modifiedVariableWithoutSubscriptsValue)
		{
			super();
			this.oldSubscriptsValue = checkNotNull(oldSubscriptsValue);
			this.modifiedVariableWithoutSubscriptsValue = checkNotNull(modifiedVariableWithoutSubscriptsValue);
		}
	}//BindVariableSubscriptsResult()
	
	/**
	 * Unbind counterpart. The old element is always present, because __unbindVariableSubscripts
	 * throws before building this when the element is missing.
	 */
	private static final class UnbindVariableSubscriptsResult {
		private final TsObject modifiedVariableWithoutSubscriptsValue;
		private final TsObject oldSubscriptsValue;
		
		public UnbindVariableSubscriptsResult(
				final TsObject oldSubscriptsValue,
				final TsObject modifiedVariableWithoutSubscriptsValue)
		{
			super();
			this.oldSubscriptsValue = checkNotNull(oldSubscriptsValue);
			this.modifiedVariableWithoutSubscriptsValue = checkNotNull(modifiedVariableWithoutSubscriptsValue);
		}
	}//UnbindVariableSubscriptsResult()
}//ScopeStack()
