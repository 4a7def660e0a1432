/*
 * Holds the system-scope settings on top of the inherited shared-server-scope configuration: an
 * optional map from glob patterns to strings, and four optional compiled TML strings for domain,
 * request and session scope hooks. Each setting lives in a Guava Optional field that starts
 * absent. Scripts reach the settings by name through set and unset, which match names
 * case-insensitively and pass unknown names to the superclass; Java callers use the typed setters
 * and unsetters. The password is not stored here but read from the bootstrap scope on the given
 * scope stack. Equality, hashing, string output and both copy paths each cover the same five
 * fields after the inherited state, so a new field must be added to all of them.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.glob.TsGlobPattern;

public final
class TsSystemConfiguration
	extends TsSharedServerScopeMutableConfiguration
{
	public
	TsSystemConfiguration()
	{

	}

	/**
	 * Finds the bootstrap scope on the stack and returns its configured system password; with no
	 * bootstrap scope on the stack the result is absent. The bootstrap scope's configuration is
	 * read with get(), so it must be present whenever that scope is.
	 */
	@Override
	public
	Optional<TsString> getSetPassword(
		final ScopeStack scopeStack
	)
	{
		final Optional<TsBootstrapScope> bootstrapScope =
		    scopeStack.getScopeByType(TsBootstrapScope.class);

		if (!bootstrapScope.isPresent()) {
			return Optional.absent();
		}

		return bootstrapScope.get().getConfiguration().get().getSystemPassword();
	}


	@Override
	public final
	Optional<TsImmutableMap<TsGlobPattern, TsString>>
	getDomains()
	{
		return this.domains;
	}


	@Override
	public final
	Optional<TsCompiledTmlString>
	getDomainScopeInitializeTml()
	{
		return this.domainScopeInitializeTml;
	}


	@Override
	public final
	Optional<TsCompiledTmlString>
	getRequestScopeInitializeTml()
	{
		return this.requestScopeInitializeTml;
	}


	@Override
	public final
	Optional<TsCompiledTmlString>
	getSessionScopeDestroyTml()
	{
		return this.sessionScopeDestroyTml;
	}


	@Override
	public final
	Optional<TsCompiledTmlString>
	getSessionScopeInitializeTml()
	{
		return this.sessionScopeInitializeTml;
	}


	@Override
	public boolean
	equals(
		final Object other
	) {
		if (other == this) {
			return true;
		}

		if (!(other instanceof TsSystemConfiguration)) {
			return false;
		}

		// Routes to the typed overload below, which also compares inherited state.
		return equals((TsSystemConfiguration)other);
	}


	@Override
	public
	TsSystemConfiguration
	deepCopy()
	{
		final TsSystemConfiguration copy = new TsSystemConfiguration();

		// Copies inherited state first, then the five fields of this class.
		_deepCopyInto(copy);

		return copy;
	}


	protected
	void
	_deepCopyInto(
		final TsSystemConfiguration copy
	) {
		super._deepCopyInto(copy);

		// Absent fields are skipped, so they keep the absent default of the new instance; present
		// values are deep-copied, so the copy shares no map or TML object with this one.
		if (getDomains().isPresent()) {
			copy.setDomains(getDomains().get().deepCopy());
		}

		if (getDomainScopeInitializeTml().isPresent()) {
			copy.setDomainScopeInitializeTml(getDomainScopeInitializeTml()
			    .get()
			    .deepCopy());
		}

		if (getRequestScopeInitializeTml().isPresent()) {
			copy.setRequestScopeInitializeTml(getRequestScopeInitializeTml()
			    .get()
			    .deepCopy());
		}

		if (getSessionScopeDestroyTml().isPresent()) {
			copy.setSessionScopeDestroyTml(getSessionScopeDestroyTml()
			    .get()
			    .deepCopy());
		}

		if (getSessionScopeInitializeTml().isPresent()) {
			copy.setSessionScopeInitializeTml(getSessionScopeInitializeTml()
			    .get()
			    .deepCopy());
		}
	}


	public
	boolean
	equals(
		final TsSystemConfiguration other
	) {
		// Each Optional is compared with Optional.equals, so two absent values match and present
		// values compare by their contents' equals.
		if (!super.equals(other)) {
			return false;
		}

		if (!this.domains.equals(other.domains)) {
			return false;
		}

		if (!this.domainScopeInitializeTml.equals(other.domainScopeInitializeTml)) {
			return false;
		}

		if (!this.requestScopeInitializeTml.equals(other.requestScopeInitializeTml)) {
			return false;
		}

		if (!this.sessionScopeDestroyTml.equals(other.sessionScopeDestroyTml)) {
			return false;
		}

		if (!this.sessionScopeInitializeTml.equals(other.sessionScopeInitializeTml)) {
			return false;
		}

		return true;
	}


	@Override
	public
	int
	hashCode()
	{
		// Folds the superclass hash and each field's hash in order as result = 31 * result + h.
		// For example, a superclass hash of 2 and a first field hash of 5 give 67. The fields
		// folded here are exactly those compared in equals, which keeps equal objects at equal
		// hashes.
		final int prime = 31;
		int result = super.hashCode();

		result = (prime * result) + this.domains.hashCode();
		result = (prime * result) + this.domainScopeInitializeTml.hashCode();
		result = (prime * result) + this.requestScopeInitializeTml.hashCode();
		result = (prime * result) + this.sessionScopeDestroyTml.hashCode();
		result = (prime * result) + this.sessionScopeInitializeTml.hashCode();

		return result;
	}


	@Override
	public
	void
	set(
		final TsString name,
		final TsObject value
	) throws NoSuchConfigurationVariableException {
		// Names are lower-cased before matching, so "DomainScopeInitializeTml" and
		// "domainscopeinitializetml" select the same setting; any name not matched here goes to
		// the superclass, which declares NoSuchConfigurationVariableException.
		switch (name.asString().toLowerCase()) {
			case "domains": {
				// The script value is converted to an immutable map, and its keys and values are
				// re-typed to glob patterns and strings before being stored.
				setDomains(value.to(TsImmutableMap.class).copyAndConvert(TsGlobPattern.class, TsString.class));
				break;
			}

			case "domainscopeinitializetml": {
				// An already compiled TML string is stored as is; any other value is converted
				// with to().
				setDomainScopeInitializeTml(value instanceof TsCompiledTmlString ?
											((TsCompiledTmlString)(value)) :
											value.to(TsCompiledTmlString.class));
				break;
			}

			case "requestscopeinitializetml": {
				setRequestScopeInitializeTml(value instanceof TsCompiledTmlString ?
											 ((TsCompiledTmlString)(value)) :
											 value.to(TsCompiledTmlString.class));
				break;
			}

			case "sessionscopedestroytml": {
				setSessionScopeDestroyTml(value instanceof TsCompiledTmlString ?
										  ((TsCompiledTmlString)(value)) :
										  value.to(TsCompiledTmlString.class));
				break;
			}

			case "sessionscopeinitializetml": {
				setSessionScopeInitializeTml(value instanceof TsCompiledTmlString ?
											 ((TsCompiledTmlString)(value)) :
											 value.to(TsCompiledTmlString.class));
				break;
			}

			default: {
				super.set(name, value);
				break;
			}
		}
	}


	public final
	void
	setDomains(
		final TsImmutableMap<TsGlobPattern, TsString> domains
	) {
		// Optional.of rejects null with a NullPointerException, so clearing a setting goes through
		// the unset methods instead.
		this.domains = Optional.of(domains);
	}


	public final
	void
	setDomainScopeInitializeTml(
		final TsCompiledTmlString domainScopeInitializeTml
	) {
		this.domainScopeInitializeTml = Optional.of(domainScopeInitializeTml);
	}


	public final
	void
	setRequestScopeInitializeTml(
		final TsCompiledTmlString requestScopeInitializeTml
	) {
		this.requestScopeInitializeTml = Optional.of(requestScopeInitializeTml);
	}


	public final
	void
	setSessionScopeDestroyTml(
		final TsCompiledTmlString sessionScopeDestroyTml
	) {
		this.sessionScopeDestroyTml = Optional.of(sessionScopeDestroyTml);
	}


	public final
	void
	setSessionScopeInitializeTml(
		final TsCompiledTmlString sessionScopeInitializeTml
	) {
		this.sessionScopeInitializeTml = Optional.of(sessionScopeInitializeTml);
	}


	@Override
	public
	TsSystemConfiguration
	copyOnAssignment()
	{
		// Unlike deepCopy, the copy made for assignment shares the field values with this object.
		final TsSystemConfiguration copy = new TsSystemConfiguration();

		_shallowCopyInto(copy);

		return copy;
	}


	protected
	void
	_shallowCopyInto(
		final TsSystemConfiguration copy
	) {
		super._shallowCopyInto(copy);

		// Assigns the same Optional instances, so the map and TML objects are shared between
		// original and copy. Because Optional is immutable, a later set or unset on one object
		// replaces only its own field and leaves the other untouched.
		copy.domains = getDomains();
		copy.domainScopeInitializeTml = getDomainScopeInitializeTml();
		copy.requestScopeInitializeTml = getRequestScopeInitializeTml();
		copy.sessionScopeDestroyTml = getSessionScopeDestroyTml();
		copy.sessionScopeInitializeTml = getSessionScopeInitializeTml();
	}


	@Override
	protected
	MoreObjects.ToStringHelper
	_toStringHelper()
	{
		// orNull turns absent settings into null, so they print as null and not as an Optional
		// wrapper.
		return super._toStringHelper()
		    .add("domains", getDomains().orNull())
		    .add("domainScopeInitializeTml", getDomainScopeInitializeTml().orNull())
		    .add("requestScopeInitializeTml", getRequestScopeInitializeTml().orNull())
		    .add("sessionScopeDestroyTml", getSessionScopeDestroyTml().orNull())
		    .add("sessionScopeInitializeTml", getSessionScopeInitializeTml().orNull());
	}


	@Override
	public
	void
	unset(
		final TsString name
	) throws NoSuchConfigurationVariableException {
		// Uses the same lower-cased names as set, so each name accepted there can be cleared here.
		switch (name.asString().toLowerCase()) {
			case "domains": {
				unsetDomains();
				break;
			}

			case "domainscopeinitializetml": {
				unsetDomainScopeInitializeTml();
				break;
			}

			case "requestscopeinitializetml": {
				unsetRequestScopeInitializeTml();
				break;
			}

			case "sessionscopedestroytml": {
				unsetSessionScopeDestroyTml();
				break;
			}

			case "sessionscopeinitializetml": {
				unsetSessionScopeInitializeTml();
				break;
			}

			default: {
				super.unset(name);
				break;
			}
		}
	}


	public final
	void
	unsetDomains()
	{
		// Absent means not configured; the getter then returns absent.
		this.domains = Optional.absent();
	}


	public final
	void
	unsetDomainScopeInitializeTml()
	{
		this.domainScopeInitializeTml = Optional.absent();
	}


	public final
	void
	unsetRequestScopeInitializeTml()
	{
		this.requestScopeInitializeTml = Optional.absent();
	}


	public final
	void
	unsetSessionScopeDestroyTml()
	{
		this.sessionScopeDestroyTml = Optional.absent();
	}


	public final
	void
	unsetSessionScopeInitializeTml()
	{
		this.sessionScopeInitializeTml = Optional.absent();
	}


	/**
	 * All five settings start absent, which deepCopy relies on when it skips absent fields.
	 */
	private
	Optional<TsImmutableMap<TsGlobPattern, TsString>>
	domains =
	    Optional.absent();

	private
	Optional<TsCompiledTmlString>
	domainScopeInitializeTml =
	    Optional.absent();

	private
	Optional<TsCompiledTmlString>
	requestScopeInitializeTml =
	    Optional.absent();

	private
	Optional<TsCompiledTmlString>
	sessionScopeDestroyTml =
	    Optional.absent();

	private
	Optional<TsCompiledTmlString>
	sessionScopeInitializeTml =
	    Optional.absent();
}
