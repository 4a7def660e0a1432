/*
 * Abstract server scope for one domain. It is bound to that domain's shared store, fetched from
 * the registries' store manager, so scopes created for the same domain name share one store while
 * the manager keeps it. Each scope starts with a fresh TsDomainConfiguration and answers to
 * "domain", "d" and the empty name. On initialization it evaluates the domain-initialize TML taken
 * from the current configuration stack.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.Response;
import com.ixrevex.core.server.TsRequest;
import com.ixrevex.core.util.Preconditions;

public abstract class TsDomainScope extends TsSharedServerScope {
	public TsDomainScope(final TsString domainName, final Registries registries, final TsRequest request,
			final Response response) {
		super(ALIASES, new TsDomainConfiguration(), "domain " + domainName.asString(), registries, request, response,
				registries.getSharedServerScopeStoreManager().getDomainScopeStore(domainName.asString()));
		// This check runs after the super call has already looked up the store by this name.
		this.domainName = Preconditions.checkNotBlank(domainName);
		// The domain name itself is the single result that getDomainTagResults exposes.
		this.domainTagResults = TsResults.of(domainName);
	}

	@Override
	public Optional<TsDomainConfiguration> getConfiguration() {
		// The unchecked cast relies on the parent returning the TsDomainConfiguration passed to it
		// in the constructor.
		return (Optional<TsDomainConfiguration>) super.getConfiguration();
	}

	public TsString getDomainName() {
		return domainName;
	}

	public TsResults getDomainTagResults() {
		return domainTagResults;
	}

	@Override
	public DomainScopeStore getStore() {
		// The cast holds because the constructor passes a DomainScopeStore from the manager to the
		// parent.
		return (DomainScopeStore) super.getStore();
	}

	@Override
	protected void _evalInitializeTml(final TsInterpreter interpreter) {
		interpreter.eval(interpreter.getCurrentScopeStack().getConfigurationStack().getDomainScopeInitializeTml()
				.getCode());
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper().add("domainName", domainName.asString());
	}

	private final TsString domainName;
	private final TsResults domainTagResults;

	public static final TsString CANONICAL_ALIAS = TsString.valueOf("domain");
	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS, TsString.EMPTY,
			TsString.valueOf("d"));
}
